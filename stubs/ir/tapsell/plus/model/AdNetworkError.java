// A plain stand-in for the Tapsell Plus ad service (not served, and an ad service is not rebuilt): an
// initialisation error.
package ir.tapsell.plus.model;

public class AdNetworkError {
    private final String errorMessage;

    public AdNetworkError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
