/*
 * Holds two lists of Accepted entries and an int count, each read and written through plain
 * accessors with no validation or copying.
 */
package com.evvodor.ludo.common.response;

import java.util.List;

public class AcceptedResponse extends ResponseMessage {

    /**
     * Both list fields have package access and no type argument, so code in the same package can
     * assign them directly; the getters hand back the stored reference as List<Accepted>.
     */
    List accepted;
    List canceled;
    private int count;

    public List<Accepted> getAccepted() {
        return accepted;
    }

    public List<Accepted> getCanceled() {
        return canceled;
    }

    public int getCount() {
        return count;
    }

    public void setAccepted(List<Accepted> accepted) {
        this.accepted = accepted;
    }

    public void setCanceled(List<Accepted> canceled) {
        this.canceled = canceled;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * One entry per listed user: an int color plus name and username strings, which stay 0 or null
     * until their setters run.
     */
    public static class Accepted {
        private int color;
        private String name;
        private String username;

        public int getColor() {
            return color;
        }

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
