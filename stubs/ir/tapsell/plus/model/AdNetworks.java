// A plain stand-in for the Tapsell Plus ad service (not served, and an ad service is not rebuilt): the
// ad networks it mediates.
package ir.tapsell.plus.model;

public enum AdNetworks {
    TAPSELL
}
