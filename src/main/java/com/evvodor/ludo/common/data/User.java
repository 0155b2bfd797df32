/*
 * Serializable bean holding the two credentials; the request types in the model package extend it,
 * so every request carries username and password beside its own fields.
 */
package com.evvodor.ludo.common.data;

import java.io.Serializable;

/**
 * The signed-in account: the server knows a user by username and password.
 */
public class User implements Serializable {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
