/*
 * Request that adds one other username, blockuser, to the credentials inherited from User.
 */
package com.evvodor.ludo.common.model;

import com.evvodor.ludo.common.data.User;

/**
 * Unblocks a user the user had blocked.
 */
public class BlockRequest extends User {
    private String blockuser;

    public String getBlockuser() {
        return blockuser;
    }

    public void setBlockuser(String blockuser) {
        this.blockuser = blockuser;
    }
}
