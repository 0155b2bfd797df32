// A plain stand-in for the Tapsell Plus ad service (not served, and an ad service is not rebuilt): banner
// sizes.
package ir.tapsell.plus;

public enum TapsellPlusBannerType {
    BANNER_320x50
}
