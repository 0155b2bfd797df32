// A plain stand-in for the Tapsell Plus ad service (not served, and an ad service is not rebuilt): an
// error while showing an ad.
package ir.tapsell.plus.model;

public class TapsellPlusErrorModel {
}
