/*
 * Six constants with no fields; ordinals follow declaration order, SAVE being 0.
 */
package com.evvodor.ludo.common.model;

public enum SaveUserResponse {
    SAVE, UNSAVE, OVER20, NOTEXIST, BLOCK, SAME
}
