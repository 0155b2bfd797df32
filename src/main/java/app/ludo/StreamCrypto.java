/*
 * Reads a whole file into memory through StreamCipher and returns the processed bytes. The length
 * passed to the cipher is whatever available() reports, and the input is closed even if processing
 * fails.
 */
package app.ludo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import com.badlogic.gdx.files.FileHandle;

public abstract class StreamCrypto {
	public static byte[] readStreamBytes(FileHandle source)
			throws IOException, GeneralSecurityException {
		InputStream input = source.read();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		StreamCipher crypto = new StreamCipher("CIPHER_KEY_PLACEHOLDER");
		try {
			int len = input.available();
			crypto.process(len, input, b);
		} finally {
			input.close();
		}
		b.flush();
		byte[] data = b.toByteArray();
		b.close();
		return data;
	}
}
