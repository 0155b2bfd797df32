// A plain stand-in for the Tapsell Plus ad service (not served, and an ad service is not rebuilt):
// it initialises and serves no ad. Only the members the app calls are here.
package ir.tapsell.plus;

import android.app.Activity;
import android.view.ViewGroup;

import ir.tapsell.plus.model.AdNetworks;

public final class TapsellPlus {
    private TapsellPlus() {
    }

    public static void initialize(Activity activity, String key, TapsellPlusInitListener listener) {
        listener.onInitializeSuccess(AdNetworks.TAPSELL);
    }

    public static void setGDPRConsent(Activity activity, boolean consent) {
    }

    /** There is never an ad to serve. */
    public static void requestStandardBannerAd(Activity activity, String zoneId, TapsellPlusBannerType type,
                                               AdRequestCallback callback) {
        callback.error("no ad");
    }

    public static void showStandardBannerAd(Activity activity, String responseId, ViewGroup container,
                                            AdShowListener listener) {
    }

    public static void destroyStandardBanner(Activity activity, String responseId, ViewGroup container) {
        container.removeAllViews();
    }
}
