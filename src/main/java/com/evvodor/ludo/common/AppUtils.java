/*
 * Static helpers with no shared state apart from one cached Typeface. Most wrap a platform call:
 * toasts, HTML, dp conversion, the keyboard, notification settings and asset reads. The rest
 * format numbers and dates, read the last players and the new-user flag from SharedPreferences,
 * and start GameActivity for a computer or online game.
 */
package com.evvodor.ludo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.evvodor.comm.UserType;
import com.evvodor.ludo.activities.GameActivity;
import com.evvodor.ludo.common.data.UserInformation;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import api.JsonMapper;
import app.dialog.LevelDialog;

/**
 * Small helpers shared by the screens: messages, JSON, images, fonts and number formats.
 */
public abstract class AppUtils {
    private static final String FONT = "fonts/app_font.ttf";
    /**
     * Loaded from assets on the first getTypeface call and reused afterwards.
     */
    private static Typeface typeface;

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static CharSequence fromHtml(String html) {
        // From API 24 the flag form is used; FROM_HTML_MODE_LEGACY keeps the older one-argument
        // behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    public static String toJson(Object value) throws JsonProcessingException {
        // Unlike JsonMapper.toJson and fromJson, these two let Jackson's checked exception reach
        // the caller.
        return JsonMapper.MAPPER.writeValueAsString(value);
    }

    public static Object parseJson(String json, Class type) throws JsonProcessingException {
        return JsonMapper.MAPPER.readValue(json, type);
    }

    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), FONT);
        }
        return typeface;
    }

    public static float dpToPx(int dp, Context context) {
        // 16 dp on a screen of density 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Shows the picture at url when there is one, else the avatar drawable a&lt;avatar&gt;, else
     * the fallback.
     */
    public static void loadProfileImage(Context context, ImageView view, String url, String avatar, int fallbackRes) {
        if (url != null && !url.isEmpty()) {
            // Picasso loads asynchronously, showing the fallback while loading and on failure.
            Picasso.get().load(url).placeholder(fallbackRes).error(fallbackRes).into(view);
            return;
        }
        // An avatar of 7 looks up the drawable a7; getIdentifier returns 0 when there is none,
        // which leads to the fallback.
        int res = avatar == null ? 0 : context.getResources().getIdentifier("a" + avatar, "drawable", context.getPackageName());
        view.setImageResource(res != 0 ? res : fallbackRes);
    }

    /**
     * Digits 0-9 written as Persian digits.
     */
    public static String localizeDigits(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // Each ASCII digit is shifted into the run starting at U+06F0, so 7 becomes U+06F7;
            // other characters pass through. A null text throws NullPointerException.
            out.append(c >= '0' && c <= '9' ? (char) ('\u06F0' + (c - '0')) : c);
        }
        return out.toString();
    }

    /**
     * A number with its thousands grouped, in Persian digits; other text is only localized.
     */
    public static String formatNumber(String number) {
        try {
            // Surrounding spaces are trimmed first. Locale.US keeps ASCII digits and commas before
            // localizing, so 1234567 becomes 1,234,567 in Persian digits.
            return localizeDigits(String.format(Locale.US, "%,d", Long.parseLong(number.trim())));
        } catch (NumberFormatException e) {
            // Non-integers such as 12.5, and values outside the long range, land here and are only
            // localized, without trimming.
            return localizeDigits(number);
        }
    }

    public static String formatTime(long time) {
        // Takes milliseconds since the epoch and uses the device's time zone. A new formatter per
        // call means no SimpleDateFormat state is shared.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(new Date(time));
    }

    /**
     * The usernames of the last players, for suggestions.
     */
    public static ArrayList<String> getUsernames(Context context) {
        ArrayList<String> names = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences("plLastDOT", Context.MODE_PRIVATE);
        // The preferences file and the key are both plLastDOT, holding a JSON array of players.
        String json = prefs.getString("plLastDOT", null);
        if (json != null) {
            try {
                for (UserInformation player : (UserInformation[]) parseJson(json, UserInformation[].class)) {
                    names.add(player.getUsername());
                }
            } catch (JsonProcessingException e) {
                // Parsing fails before any name is added, so the result is empty, just as when
                // nothing is stored.
                e.printStackTrace();
            }
        }
        return names;
    }

    /**
     * Marks whether the signed-in user has just signed up; the main screen reads it.
     */
    public static void setNewUser(Context context, boolean newUser) {
        // commit writes synchronously, so the flag is on disk when this returns.
        context.getSharedPreferences("session", Context.MODE_PRIVATE).edit().putBoolean("newUser", newUser).commit();
    }

    public static boolean isNewUser(Context context) {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE).getBoolean("newUser", false);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With nothing focused, the decor view's window token is used instead.
        keyboard.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * A game against the computer, with the four seats' players in the order red, blue, green,
     * yellow.
     */
    public static void startComputerGame(Activity activity, UserType[] seats) {
        Intent intent = new Intent(activity, GameActivity.class);
        // The seats go to GameActivity as a JSON array under game. A serialization failure throws
        // IllegalArgumentException before any screen starts.
        intent.putExtra("game", JsonMapper.toJson(seats));
        activity.startActivity(intent);
    }

    /**
     * An online game with players the server finds, at the level the player picks.
     */
    public static void startDotGame(Activity activity) {
        new LevelDialog().show(activity, level -> {
            // Nothing starts until the dialog hands back a level; the intent is built inside that
            // callback.
            Intent intent = new Intent(activity, GameActivity.class);
            intent.putExtra("online", true);
            intent.putExtra("level", level);
            activity.startActivity(intent);
        });
    }

    public static boolean isNotificationAllowed(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the system's notification settings of this app.
     */
    public static void openNotificationSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        // ACTION_APP_NOTIFICATION_SETTINGS exists only from API 26, so older systems open the
        // app's details screen instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }

    /**
     * The bytes of an asset, or null when there is no such asset.
     */
    public static byte[] readAssetBytes(Context context, String name) {
        // try-with-resources closes the stream on every path; a missing asset and a failed read
        // both give null.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The chat cue that goes with sending an animated emoji.
     */
    public static void playEmojiSound(Context context, String emoji) {
        // Silent when the sound setting is off, since setStateFlag checks it.
        AnalyticsTracker.setStateFlag(context, AnalyticsTracker.StateFlagType.Chat);
    }

    /**
     * The animated emoji in assets/animated_emoji, by name without ".png".
     */
    public static ArrayList<String> loadEmojiNames(Context context) {
        ArrayList<String> names = new ArrayList<>();
        try {
            for (String file : context.getAssets().list("animated_emoji")) {
                if (file.endsWith(".png")) {
                    // heart.png gives heart: the 4 characters removed are the .png suffix, and
                    // other files are skipped.
                    names.add(file.substring(0, file.length() - 4));
                }
            }
        } catch (IOException e) {
            // A listing failure happens before the loop, so it is logged and an empty list is
            // returned.
            e.printStackTrace();
        }
        return names;
    }
}
