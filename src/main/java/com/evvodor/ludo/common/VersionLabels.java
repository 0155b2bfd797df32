/*
 * Maps an integer version or status code to a localized label from string resources; null, or any
 * code without a case, yields an empty string.
 */
package com.evvodor.ludo.common;

import android.content.Context;

import com.evvodor.ludo.R;

public abstract class VersionLabels
{
    public static String getVersionLabel(Context context, Integer version)
    {
        if (version == null) {
            return "";
        }

        // The null check above must stay before the switch, because switching on a null Integer
        // throws NullPointerException; for example -21 returns the vs_21 string, while 5 reaches
        // default and returns "".
        switch (version) {

            case 100:
                return context.getString(R.string.vs_100);

            case 101:
                return context.getString(R.string.vs_101);


            case -1:
                return context.getString(R.string.vs_1);

            case -2:
                return context.getString(R.string.vs_2);

            case -3:
                return context.getString(R.string.vs_3);

            case -4:
                return context.getString(R.string.vs_4);

            case -11:
                return context.getString(R.string.vs_11);

            case -21:
                return context.getString(R.string.vs_21);

            case -22:
                return context.getString(R.string.vs_22);

            case -33:
                return context.getString(R.string.vs_33);

            case -54:
                return context.getString(R.string.vs_54);


            default:
                return "";

        }



    }

}
