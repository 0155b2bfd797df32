/*
 * Asks the player to confirm leaving a game, showing a message supplied by the caller.
 * ExitGameListener is notified only when the OK button is tapped. A new Dialog is built on each
 * show().
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evvodor.ludo.R;

public class ExitGameDialog {
    private volatile Dialog dialog;

    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }


    public void show(Activity activity, String message, ExitGameListener listener) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_exitgame, null, false);

        dialog = new Dialog(activity, R.style.DialogAnimation);
        // Touches outside cannot close it, so the choice comes from the buttons or the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        TextView txtMessage = dialoglayout.findViewById(R.id.txtAlert);
        txtMessage.setText(message);

        View btnOk = dialoglayout.findViewById(R.id.buttonOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then calls onConfirm, so the listener acts with the dialog already
                // dismissed.
                dismiss();
                if (listener != null)
                    listener.onConfirm();
            }
        });
        View btnCancel = dialoglayout.findViewById(R.id.buttonCancle);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling sends no callback, so the caller learns nothing when the player
                // stays.
                dismiss();

            }
        });


        dialog.setContentView(dialoglayout);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();
    }

    public interface ExitGameListener {
        void onConfirm();
    }
}
