/*
 * A stand-in for the app store's billing service (Google Play's or Cafe Bazaar's in-app billing),
 * which is not rebuilt here: every purchase answers unpaid, so nothing is bought and no coins
 * are added. Only a test's own call to payNext makes the next answer paid.
 */
package billing;

import android.app.Activity;

public final class StoreBilling {
    private StoreBilling() {
    }

    public interface PurchaseListener {
        /** token and purchaseTime are the store's receipt of a paid purchase; token is null when unpaid. */
        void onPurchaseFinished(String sku, boolean paid, String token, long purchaseTime);
    }

    /** The sku of the last purchase asked for. */
    public static volatile String lastSku;

    private static String nextToken;

    /** For a test only: the next purchase answers paid, with this token. */
    public static void payNext(String token) {
        nextToken = token;
    }

    public static void purchase(Activity activity, String sku, PurchaseListener listener) {
        lastSku = sku;
        String token = nextToken;
        nextToken = null;
        listener.onPurchaseFinished(sku, token != null, token, System.currentTimeMillis());
    }
}
