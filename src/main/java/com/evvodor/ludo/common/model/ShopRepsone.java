/*
 * Holds one Coin wrapper and an array of Item entries. Coin keeps an int coins value, and each
 * Item pairs int coins and price with string sku and type.
 */
package com.evvodor.ludo.common.model;

public class ShopRepsone {

    private Coin coins;

    /**
     * The array is returned as stored, so callers that write into it change this object's
     * contents; null until set.
     */
    private Item[] items;

    public Item[] getItems() {
        return items;
    }

    public Coin getCoins() {
        return coins;
    }

    public void setItems(Item[] items) {
        this.items = items;
    }

    public void setCoins(Coin coins) {
        this.coins = coins;
    }

    /**
     * Static nested; reading the total takes getCoins().getCoins(), which throws
     * NullPointerException when no Coin was set.
     */
    public static class Coin {
        private int coins;

        public int getCoins() {
            return coins;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }
    }

    /**
     * Static nested; each instance is one element of the items array.
     */
    public static class Item {

        /**
         * Both ints default to 0; coins and price are separate values with no ratio computed
         * between them here.
         */
        private int coins, price;
        private String sku;

        private String type;


        public int getCoins() {
            return coins;
        }

        public int getPrice() {
            return price;
        }

        public String getSku() {
            return sku;
        }

        public String getType() {
            return type;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

}
