/*
 * Static helpers for reaching list rows Robolectric does not lay out on its own, and for acting on
 * the most recently shown dialog.
 */
package com.evvodor.ludo.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

/**
 * Small steps of a user on the screens: rows of a list, the open dialog and its buttons.
 */
public final class Screens {
    private Screens() {
    }

    /** The row at position, laid out as the screen would show it. */
    public static View row(RecyclerView list, int position) {
        // A RecyclerView binds rows only after measure and layout, so a fixed 1080 by 4000 pixel
        // size is given to hold the rows. A position that is not laid out gives no view holder,
        // and reading itemView then throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static Dialog dialog() {
        // This is the last dialog Robolectric saw shown, which may already be dismissed.
        return ShadowDialog.getLatestDialog();
    }

    public static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** Clicks a button of the open dialog and lets the main thread run what follows. */
    public static void tap(int id) {
        dialog().findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, before the caller checks the
        // result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
