/*
 * Serializable bean for a sign-up; unlike the other requests it does not extend User, so it
 * carries no password, only an optional username. Each field is filled through its own setter, and
 * until then the strings stay null and the ints 0. Nothing here checks one field against another,
 * so an email, a username and a selected value that disagree travel as they are.
 */
package com.evvodor.ludo.common.model;

import java.io.Serializable;

/**
 * A sign-up: who signs up (a Google account or a guest), the chosen name and avatar, the device,
 * and, when the device already has an account, which one to use ("new" or its username).
 */
public class SignUpRequset implements Serializable {
    private String email;
    private String name;
    private String profileImage;
    /**
     * An int code for the account kind; the codes themselves are not defined in this class.
     */
    private int userType;
    private String username;
    /**
     * Model and brand are separate free strings; either may stay null.
     */
    private String model;
    private String brand;
    /**
     * Avatar number as an int, the same form ChangeNameRequset uses.
     */
    private int avatar;
    /**
     * An int, so only a whole-number version fits, not a dotted release string.
     */
    private int osVersion;
    private String deviceId;
    /**
     * A plain string with no check; whatever is set here is sent as is.
     */
    private String selected;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public int getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
