/*
 * Shows a message with OK and Cancel buttons on the dialog_adduser layout and reports the choice
 * through MessageDialogListener. onConfirm and cancel map one-to-one onto the two buttons. Each
 * show() builds a new Dialog.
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

public class MessageDialog2 {
    private volatile Dialog dialog;

    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }


    /**
     * listener may be null, in which case both buttons only close the dialog.
     */
    public void show(Activity activity, String message, MessageDialogListener listener) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_adduser, null, false);

        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        TextView txtMessage = dialoglayout.findViewById(R.id.txtAlert);
        txtMessage.setText(message);

        View btnOk = dialoglayout.findViewById(R.id.buttonOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons dismiss before calling back, so a listener that opens another
                // dialog does not stack it on this one.
                dismiss();
                if (listener != null)
                    listener.onConfirm();
            }
        });
        View btnCancle = dialoglayout.findViewById(R.id.buttonCancle);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null)
                    listener.cancel();
            }
        });


        // Closing by the back key calls neither onConfirm nor cancel, so the buttons are not the
        // only way out.
        dialog.setContentView(dialoglayout);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();
    }

    public interface MessageDialogListener {
        void onConfirm();

        void cancel();
    }
}
