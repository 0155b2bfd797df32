/*
 * Lets the user pick a player type for each of the four colours using multi-state toggles, and
 * starts a game only when at least two colours are in use. The start button converts each toggle's
 * value with UserType.fromInteger and checks the count with hasEnoughPlayers. It then either
 * passes the four types to the listener and closes, or shows an error message and stays open.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.evvodor.comm.UserType;
import com.evvodor.ludo.R;
import com.evvodor.ludo.common.AppUtils;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;

import java.util.Objects;

public class PlayerTypeDialog {

    private volatile Dialog dialog;

    /**
     * Counts the colours whose type is not None and needs more than one. Red None with the other
     * three set gives 3, which passes; only blue set gives 1, which fails.
     */
    private boolean hasEnoughPlayers(UserType red, UserType blue, UserType green, UserType yellow) {
        int count = 0;
        if (red != UserType.None)
            count++;
        if (blue != UserType.None)
            count++;
        if (green != UserType.None)
            count++;
        if (yellow != UserType.None)
            count++;

        return count > 1;
    }

    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void show(final Activity context, final TypeSelectListener listener) {
        View view = context.getLayoutInflater().inflate(R.layout.dialog_selecttype, null,
                false);
        MultiStateToggleButton mstbGreen, mstbBlue, mstbRed, mstbYellow;
        mstbGreen = view.findViewById(R.id.mstbgreen);
        mstbBlue = view.findViewById(R.id.mstbblue);
        mstbRed = view.findViewById(R.id.mstbred);
        mstbYellow = view.findViewById(R.id.mstbyellow);

        // Initial toggle values applied on every show; red starts at a different value from the
        // other three.
        mstbGreen.setValue(1);
        mstbYellow.setValue(1);
        mstbRed.setValue(0);
        mstbBlue.setValue(1);
        view.findViewById(R.id.stratGame).setOnClickListener(v -> {
            // With no listener, the start button does nothing at all: no count check and no
            // closing.
            if (listener != null) {
                if (hasEnoughPlayers(UserType.fromInteger(mstbRed.getValue()), UserType.fromInteger(mstbBlue.getValue()),
                        UserType.fromInteger(mstbGreen.getValue()), UserType.fromInteger(mstbYellow.getValue()))) {
                    listener.onTypesSelected(UserType.fromInteger(mstbRed.getValue()), UserType.fromInteger(mstbBlue.getValue()),
                            UserType.fromInteger(mstbGreen.getValue()), UserType.fromInteger(mstbYellow.getValue()));
                    dismiss();
                } else
                    AppUtils.showMessage(context,
                            context.getString(R.string.notValidCount));
            }
        });

        dialog = new Dialog(context, R.style.DialogAnimation);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(view);
        // Forces left-to-right on the window decor regardless of the device locale.
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();

    }

    public interface TypeSelectListener {
        void onTypesSelected(UserType red, UserType blue, UserType green, UserType yellow);
    }
}
