/*
 * Lists the kinds of occupant a seat can have, with None for an empty seat, and maps integers to
 * them.
 */
package com.evvodor.comm;

import java.io.Serializable;

public enum UserType implements Serializable {
    User, Cpu, None,
    OnlineUser,

    WIN1,WIN2,WIN3;

    /**
     * Maps 0 to 6 to the constants in declaration order; any other number gives null.
     */
    public static UserType fromInteger(int x) {
        switch(x) {
            case 0:
                return User;
            case 1:
                return Cpu;
            case 2:
                return None;
            case 3:
                return OnlineUser;
            case 4:
                return WIN1;
            case 5:
                return WIN2;
            case 6:
                return WIN3;
        }
        return null;
    }
}
