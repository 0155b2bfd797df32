/*
 * Holds three resource ids per level, one drawable and two strings, and builds the fixed list of
 * levels.
 */
package com.evvodor.ludo.common.data;

import com.evvodor.ludo.R;

import java.util.ArrayList;
import java.util.List;

public class Level {
    private int imageId;
    private int levelId;
    private int coinsId;

    public Level(int imageId, int levelId, int coinsId) {
        this.imageId = imageId;
        this.levelId = levelId;
        this.coinsId = coinsId;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public int getCoinsId() {
        return coinsId;
    }

    public void setCoinsId(int coinsId) {
        this.coinsId = coinsId;
    }

    /**
     * Builds a new list on each call with three entries in order t1, t2, t3, each paired with the
     * matching inputcoins and riward strings, so callers may change it without affecting later
     * calls.
     */
    public static List<Level> getLevels() {
        List<Level> levels = new ArrayList<>();
        levels.add(new Level(R.drawable.t1, R.string.inputcoins1, R.string.riward1));
        levels.add(new Level(R.drawable.t2, R.string.inputcoins2, R.string.riward2));
        levels.add(new Level(R.drawable.t3, R.string.inputcoins3, R.string.riward3));
        return levels;
    }
}
