/*
 * Closes a Closeable without masking an earlier failure. When one is passed in, any close error is
 * added to it as suppressed; otherwise the close error propagates. rethrow uses an unchecked
 * generic cast, so checked exceptions escape without being declared.
 */
package util;

import java.io.Closeable;

import kotlin.ExceptionsKt;

public abstract class Closeables {
   public static final void close(Closeable closeable, Throwable throwable) {
      try {
         if (closeable != null) {
            if (throwable == null) {
               closeable.close();
            } else {
               try {
                  closeable.close();
               } catch (Throwable closeException) {
                  ExceptionsKt.addSuppressed(throwable, closeException);
               }
            }
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }

   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
