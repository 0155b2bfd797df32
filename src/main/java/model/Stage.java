/*
 * Holds the state of one seat during a game: its player's type, its seat enum, its piece actors, a
 * badge offset and the end-of-game state. The index given to the constructor picks the colour from
 * COLORS, so it must be 0 to 3 or getColor() throws. The actor list starts empty and is handed out
 * as is, so callers fill it through getActors(); the yard, home and over checks read that list and
 * the rank and left fields.
 */
package model;

import com.evvodor.comm.UserType;

import java.util.ArrayList;
import java.util.List;

import app.ludo.ColorOrb;
import app.ludo.TileActor;

/**
 * One seat of the board: who plays it, its colour (by index 0..3: red, green, blue, yellow), its
 * four pieces, where its badge goes, its finishing rank and whether its player left.
 */
public class Stage {
    private static final ColorOrb.OrbColor[] COLORS = {
            ColorOrb.OrbColor.RED, ColorOrb.OrbColor.GREEN, ColorOrb.OrbColor.BLUE, ColorOrb.OrbColor.YELLOW};

    private final int index;
    private final UserType userType;
    private final HelpType helpType;
    private final List<TileActor> actors = new ArrayList<>();
    private float offsetX;
    private float offsetY;
    /**
     * 0 means no rank yet; isOver() treats any positive value as finished.
     */
    private int rank;
    private boolean left;

    public Stage(int index, UserType userType, HelpType helpType) {
        this.index = index;
        this.userType = userType;
        this.helpType = helpType;
    }

    public UserType getUserType() {
        return userType;
    }

    public HelpType getHelpType() {
        return helpType;
    }

    public ColorOrb.OrbColor getColor() {
        return COLORS[index];
    }

    /**
     * Returns the live list, not a copy; pieces added through it are what isInYard() and isHome()
     * read.
     */
    public List<TileActor> getActors() {
        return actors;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Every piece is still in the yard, so the seat may roll up to three times for a six.
     */
    public boolean isInYard() {
        // Position -1 marks a piece in the yard; any other value ends the check. With no pieces at
        // all the loop never runs and the answer is true.
        for (TileActor actor : actors) {
            if (actor.getPosition() != -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every piece has reached the seat's home column (path indices 40 to 43).
     */
    public boolean isHome() {
        // Only a lower bound is checked: pieces at 40, 41, 43 and 42 give true, while one at 39
        // gives false.
        for (TileActor actor : actors) {
            if (actor.getPosition() < 40) {
                return false;
            }
        }
        // An empty list would pass the loop, so it is ruled out here: a seat with no pieces is
        // never home.
        return !actors.isEmpty();
    }

    /**
     * The seat is out of play: it holds a finishing rank or its player left.
     */
    public boolean isOver() {
        // E.g. rank 2 with left false gives true; rank 0 with left false gives false.
        return rank > 0 || left;
    }

    public boolean hasRank(int rank) {
        // hasRank(0) is true for every seat still unranked.
        return this.rank == rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    /**
     * True once the seat's player left the game: the board shows the "left" arrow there.
     */
    public boolean hasLeft() {
        return left;
    }
}
