// A plain stand-in for the Tapsell Plus ad service (not served, and an ad service is not rebuilt): a
// served ad, by its response id.
package ir.tapsell.plus.model;

public class TapsellPlusAdModel {
    private final String responseId;

    public TapsellPlusAdModel(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseId() {
        return responseId;
    }
}
