/*
 * Request that adds one token string to the inherited username and password, nothing more.
 */
package com.evvodor.ludo.common.model;

import com.evvodor.ludo.common.data.User;

/**
 * Registers the device's push token for the user.
 */
public class SaveToken extends User {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
