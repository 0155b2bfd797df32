/*
 * Base holder for a coins value kept as a String.
 */
package com.evvodor.ludo.common.model;

public class CoinsResponse {

    /**
     * Protected so subclasses such as BuyCoinsResponse can reach it directly.
     */
    protected String coins;

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

}
