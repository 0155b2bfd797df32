/*
 * Holds three strings, url, api and ca, each null until set, with plain getters and setters and no
 * validation of their content.
 */
package com.evvodor.ludo.common.model;

public class ExtraConnection {
    private String url, api, ca;

    public String getApi() {
        return api;
    }

    public String getCa() {
        return ca;
    }

    public String getUrl() {
        return url;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
