/*
 * Pairs a nested Coins wrapper with a list of UserInformation stored under the field frinds.
 */
package com.evvodor.ludo.common.model;

import com.evvodor.ludo.common.data.UserInformation;

import java.util.List;

public class FriendsResponse {

    /**
     * A Coins object, not a string; reading the value takes getCoins().getCoins(), which throws
     * NullPointerException if this field was never set.
     */
    private Coins coins;

    private List<UserInformation> frinds;

    public Coins getCoins() {
        return coins;
    }

    public List<UserInformation> getFrinds() {
        return frinds;
    }

    public void setCoins(Coins coins) {
        this.coins = coins;
    }

    public void setFrinds(List<UserInformation> frinds) {
        this.frinds = frinds;
    }

    /**
     * Static nested wrapper keeping coins as a String, like CoinsResponse but unlike
     * ShopRepsone.Coin, which keeps an int.
     */
    public static class Coins {
        private String coins;

        public String getCoins() {
            return coins;
        }

        public void setCoins(String coins) {
            this.coins = coins;
        }
    }

}
