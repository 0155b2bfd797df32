// A plain stand-in for the Tapsell Plus ad service (not served, and an ad service is not rebuilt): the
// listener of a shown ad.
package ir.tapsell.plus;

import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

public abstract class AdShowListener {
    public void onOpened(TapsellPlusAdModel adModel) {
    }

    public void onError(TapsellPlusErrorModel errorModel) {
    }
}
