/*
 * Constructing one always succeeds and ignores the key. Every call to process fails with
 * GeneralSecurityException without reading from in or writing to out, so callers must treat those
 * assets as unreadable.
 */
package app.ludo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

// The cipher that StreamCrypto reads the hidden textures through (icons/..._en: the piece icons,
// the board, the dice sheet and the emoji sheet). That art is hidden by the original game; this
// project does not ship it and does not decode it. The key and the cipher are not part of this
// code, so there is no working decoder here: process always refuses. Do not guess a cipher.
public class StreamCipher {

	public StreamCipher(String key) {
		// The key is not kept: nothing here can use it.
	}

	public void process(int len, InputStream in, OutputStream out)
			throws IOException, GeneralSecurityException {
		// The streams are left open and untouched; closing them stays with the caller.
		throw new GeneralSecurityException(
				"StreamCipher: the key and cipher are not part of this code; hidden assets are not decoded");
	}
}
