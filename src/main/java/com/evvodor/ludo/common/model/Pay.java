/*
 * Holds three strings, packageName, token and sku, plus a long purchaseTime, each with a plain
 * getter and setter.
 */
package com.evvodor.ludo.common.model;

public class Pay {
    private String packageName, token, sku;
    /**
     * Stored as a long, so values above Integer.MAX_VALUE (2147483647) fit; defaults to 0 and its
     * unit is not fixed by this class.
     */
    private long purchaseTime;

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
