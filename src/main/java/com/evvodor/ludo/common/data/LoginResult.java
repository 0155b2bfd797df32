/*
 * Carries the outcome of a login as plain fields: a user object, a nested record of the older
 * account, and success and block flags. Unset references stay null and the flags false, so callers
 * must check userinfo and oldUser before use.
 */
package com.evvodor.ludo.common.data;

public class LoginResult {
    private User userinfo;
    private OldUser oldUser;
    private boolean succ;
    private boolean block;

    public User getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(User userinfo) {
        this.userinfo = userinfo;
    }

    public boolean isSucc() {
        return succ;
    }

    public void setSucc(boolean succ) {
        this.succ = succ;
    }

    public OldUser getOldUser() {
        return oldUser;
    }

    public void setOldUser(OldUser oldUser) {
        this.oldUser = oldUser;
    }

    public boolean isBlock() {
        return block;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }

    /**
     * Static nested class, so it can be created without a LoginResult; it holds three strings and
     * an int scoredot with plain accessors.
     */
    public static class OldUser {
        private String username;
        private String name;
        private String avatar;
        private int scoredot;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getScoredot() {
            return scoredot;
        }

        public void setScoredot(int scoredot) {
            this.scoredot = scoredot;
        }
    }
}
