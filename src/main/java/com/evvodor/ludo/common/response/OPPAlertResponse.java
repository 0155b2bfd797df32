/*
 * Holds two lists of strings, listUnSupport and listLowCoins, stored and returned by reference
 * with no copying or null replacement.
 */
package com.evvodor.ludo.common.response;

import java.util.List;

public class OPPAlertResponse extends ResponseMessage {

    /**
     * Both lists are null until set, so code iterating them must allow for that.
     */
    private List<String> listUnSupport;
    private List<String> listLowCoins;

    public List<String> getListLowCoins() {
        return listLowCoins;
    }

    public List<String> getListUnSupport() {
        return listUnSupport;
    }

    public void setListLowCoins(List<String> listLowCoins) {
        this.listLowCoins = listLowCoins;
    }

    public void setListUnSupport(List<String> listUnSupport) {
        this.listUnSupport = listUnSupport;
    }
}
