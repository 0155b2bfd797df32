/*
 * Shows a dialog with a horizontal list of levels, reports the tapped level to a listener, then
 * closes. show builds a new layout, adapter and Dialog each time and stores the Dialog so dismiss
 * can close it; dismiss must not run before show.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.LevelAdapter;

import java.util.Objects;

public class LevelDialog {
    private volatile Dialog dialog;

    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void show(final Activity context, final LevelSelectListener listener) {
        View view = context.getLayoutInflater().inflate(R.layout.dialog_selectlevel, null, false);

        // The main layout is set to RTL, while the window decor is set to LTR further
        // down. Children that inherit their direction, such as the horizontal level list, follow
        // the RTL setting.
        view.findViewById(R.id.mainLayout).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        RecyclerView recyclerView;
        recyclerView = view.findViewById(R.id.winners);
        // Turns off nested scrolling so the list does not take part in a parent's nested scroll.
        recyclerView.setNestedScrollingEnabled(false);
        LevelAdapter adapter = new LevelAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The dialog closes after a selection even when no listener was given.
        adapter.setSelectListiner(level -> {
            if (listener != null)
                listener.onLevelSelected(level);
            dismiss();
        });

        dialog = new Dialog(context, R.style.DialogAnimation);

        // This call must come before setContentView, because Android refuses window features once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(view);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();

    }

    public interface LevelSelectListener {
        void onLevelSelected(int level);
    }
}
