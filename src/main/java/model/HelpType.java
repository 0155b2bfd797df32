/*
 * Plain enum of seats; STAGE1 to STAGE4 have ordinals 0 to 3.
 */
package model;

/**
 * The four seats of the board, in the order of Game's stages 1 to 4.
 */
public enum HelpType {
    STAGE1, STAGE2, STAGE3, STAGE4
}
