/*
 * Holds two strings, username and sku, each null until set; the class has no link to Pay or
 * BuyCoinsRequest.
 */
package com.evvodor.ludo.common.model;

public class PayZarin {

    private String username, sku;

    public String getSku() {
        return sku;
    }

    public String getUsername() {
        return username;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
