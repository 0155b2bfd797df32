/*
 * Keeps at most one MediaPlayer per cue in a static map, guarded by the class lock. Starting a cue
 * first stops its previous player. A finished player removes itself only if it is still the one in
 * the map.
 */
package com.evvodor.ludo.common;

import android.content.Context;
import android.media.MediaPlayer;

import com.evvodor.ludo.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * Plays the app's sound cues while the "sound" setting is on. setStateFlag starts a cue (WAIT
 * loops until cleared), clearStateFlag stops it.
 */
public abstract class AnalyticsTracker {
    public enum StateFlagType {
        GameOver, Won, DOCK, SCORE, Chat, ROUND, JOIN, WAIT, TIMEOUT
    }

    private static final Map<StateFlagType, MediaPlayer> playing = new EnumMap<>(StateFlagType.class);

    private static int soundOf(StateFlagType type) {
        switch (type) {
            case GameOver:
                return R.raw.gameover;
            case Won:
                return R.raw.won;
            case DOCK:
                return R.raw.dock;
            case SCORE:
                return R.raw.score;
            case Chat:
                return R.raw.chat;
            case ROUND:
                return R.raw.round;
            case JOIN:
                return R.raw.join;
            case WAIT:
                return R.raw.wait;
            default:
                return R.raw.timeout;
        }
    }

    public static synchronized void setStateFlag(Context context, StateFlagType type) {
        if (!SettingsStore.getBooleanSetting(context, "sound")) {
            return;
        }
        clearStateFlag(context, type);
        // The application context keeps the player from holding a screen. create returns null when
        // the sound cannot be prepared, and then nothing plays.
        MediaPlayer player = MediaPlayer.create(context.getApplicationContext(), soundOf(type));
        if (player == null) {
            return;
        }
        // A looping player fires no completion, so WAIT's entry leaves the map only through
        // clearStateFlag.
        player.setLooping(type == StateFlagType.WAIT);
        player.setOnCompletionListener(done -> {
            synchronized (AnalyticsTracker.class) {
                // A newer player for the same cue may already be in the map; only the player that
                // finished is removed.
                if (playing.get(type) == done) {
                    playing.remove(type);
                }
            }
            done.release();
        });
        playing.put(type, player);
        player.start();
    }

    public static synchronized void clearStateFlag(Context context, StateFlagType type) {
        // Works even with sound off, so a looping WAIT can always be stopped.
        MediaPlayer player = playing.remove(type);
        if (player != null) {
            player.stop();
            player.release();
        }
    }
}
