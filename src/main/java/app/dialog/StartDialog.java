/*
 * Shows a confirmation dialog whose message depends on whether the game is single-table, and calls
 * the listener when the user confirms. Touches outside the dialog do not close it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evvodor.ludo.R;

import java.util.Objects;

public class StartDialog {
    private volatile Dialog dialog;
    private ConfirmListener listener;

    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void show(final Activity context, boolean isSingleTable) {
        View view = context.getLayoutInflater().inflate(R.layout.dialog_start, null, false);

        dialog = new Dialog(context, R.style.DialogAnimation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        TextView text = (TextView) view.findViewById(R.id.txtAlert);

        // Picks the single-table or multi-table message from the flag passed to show.
        text.setText(isSingleTable ? context.getString(R.string.singleAlert) : context.getString(R.string.multiAlert));


        // Closes first, then notifies the listener; with no listener set, OK just closes, the same
        // as Cancel.
        view.findViewById(R.id.buttonOk).setOnClickListener(v -> {
            dismiss();
            if (listener != null)
                listener.onConfirmed();
        });
        view.findViewById(R.id.buttonCancle).setOnClickListener(v -> dismiss());

        dialog.setContentView(view);
        // Forces left-to-right on the window decor regardless of the device locale.
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();
    }


    public interface ConfirmListener {
        void onConfirmed();
    }
}
