/*
 * Extends CoinsResponse, so it also carries the inherited coins string, and adds an int err, a
 * boolean result and the three strings sku, token and packageName.
 */
package com.evvodor.ludo.common.model;

public class BuyCoinsResponse extends CoinsResponse {

    /**
     * Defaults to 0; no set of codes is defined in this class.
     */
    private int err;


    private String sku, token, packageName;
    /**
     * Read through isResult; defaults to false until set.
     */
    private boolean result;

    public int getErr() {
        return err;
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

    public boolean isResult() {
        return result;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
