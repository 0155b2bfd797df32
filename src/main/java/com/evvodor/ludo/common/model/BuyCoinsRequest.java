/*
 * Groups three strings, username, pay and password, with plain getters and setters.
 */
package com.evvodor.ludo.common.model;

public class BuyCoinsRequest {

    /**
     * All three start null; the password is kept as a String in this object and returned unchanged
     * by its getter.
     */
    private String username, pay, password;

    public String getPassword() {
        return password;
    }

    public String getPay() {
        return pay;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
