/*
 * Holds one UserInformation under info and a list of UserInformation under lastplayed; both are
 * stored and returned as given.
 */
package com.evvodor.ludo.common.model;

import com.evvodor.ludo.common.data.UserInformation;

import java.util.List;

public class DozProfileResponse {

    private UserInformation info;

    /**
     * Null until set; the list reference is shared with whoever passed it in.
     */
    private List<UserInformation> lastplayed;

    public UserInformation getInfo() {
        return info;
    }

    public List<UserInformation> getLastplayed() {
        return lastplayed;
    }

    public void setInfo(UserInformation info) {
        this.info = info;
    }

    public void setLastplayed(List<UserInformation> lastplayed) {
        this.lastplayed = lastplayed;
    }

}
