/*
 * A stand-in for the app store's billing service (Google Play's or Cafe Bazaar's in-app billing),
 * which is not rebuilt here: every purchase answers unpaid, so nothing is bought and no coins
 * are added.
 */
package billing;

import android.app.Activity;

public final class StoreBilling {
    private StoreBilling() {
    }

    public interface PurchaseListener {
        void onPurchaseFinished(String sku, boolean paid);
    }

    /** The sku of the last purchase asked for. */
    public static volatile String lastSku;

    public static void purchase(Activity activity, String sku, PurchaseListener listener) {
        lastSku = sku;
        listener.onPurchaseFinished(sku, false);
    }
}
