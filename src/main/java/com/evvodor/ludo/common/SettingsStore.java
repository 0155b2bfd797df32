/*
 * Reads and writes app settings in the private "setting" SharedPreferences file, falling back to
 * built-in default tables for keys that were never written. Boolean and string settings have
 * separate getter and putter pairs, and the putters save synchronously, so a getter called right
 * after sees the new value.
 */
package com.evvodor.ludo.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public abstract class SettingsStore
{
    /**
     * Defaults for boolean keys, used only while the key is absent from preferences; a key missing
     * from this table makes getBooleanSetting return null.
     */
    private static final Map defaultFlags = new HashMap();
    static {
        defaultFlags.put("notification", true);
        defaultFlags.put("sound", true);
        defaultFlags.put("random", true);
        defaultFlags.put("chatstate", false);
        defaultFlags.put("waitingimage", true);

        defaultFlags.put("vibre", true);
        defaultFlags.put("theme", true);
        defaultFlags.put("themeborder", true);
        defaultFlags.put("chatSound", true);
        defaultFlags.put("notification_first", false);
        defaultFlags.put("emojitype", false);
    }

    /**
     * Defaults for string keys; the three extra entries default to null, and getSocketFactory in
     * SslUtils returns null when "extraCA" is null.
     */
    private static final Map defaultValues = new HashMap();
    static {
        defaultValues.put("grade", "0");
        defaultValues.put("last_message", "0");
        defaultValues.put("extraUrl", null);
        defaultValues.put("extraApi", null);
        defaultValues.put("extraCA", null);
    }

    public static Boolean getBooleanSetting(Context context, String key)
    {
        // A null context yields false rather than the table default, so callers without a context
        // always see the flag as off.
        if(context == null)
            return false;
        SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // contains is checked first so that a stored false or "0" is not confused with a missing
        // key.
        if (prefs.contains(key))
        {
            return  prefs.getBoolean(key, false);
        }
        return ((Boolean)defaultFlags.get(key));
    }

    public static String getStringSetting(Context context, String key)
    {
        SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        if (prefs.contains(key))
        {
            return  prefs.getString(key, "0");
        }
        return ((String)defaultValues.get(key));
    }


    public static void putBooleanSetting(Context context, String key, Boolean value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        // commit writes to storage before returning, unlike apply.
        editor.commit();
    }

    public static void putStringSetting(Context context, String key, String value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

}
