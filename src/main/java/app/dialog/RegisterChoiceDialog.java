/*
 * Asks the user whether to create a new account or use an existing one. Each button closes the
 * dialog first and then calls the matching RegisterChoiceListener method; with a null listener the
 * buttons only close it. show() sets the dialog that dismiss() uses.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.evvodor.ludo.R;

public class RegisterChoiceDialog {
    private volatile Dialog dialog;

    public interface RegisterChoiceListener {
        void onNewAccount();

        void onOldAccount();
    }

    public void dismiss() {
        this.dialog.dismiss();
        this.dialog.cancel();
    }

    public void show(Activity activity, RegisterChoiceListener listener) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_alertreg, null, false);
        this.dialog = new Dialog(activity, R.style.DialogAnimation);
        // Touching outside is ignored, so the user has to press one of the two buttons.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.buttonNewAccount).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The dialog is already closed when onNewAccount() runs.
                RegisterChoiceDialog.this.dismiss();
                if (listener != null) {
                    listener.onNewAccount();
                }
            }
        });
        view.findViewById(R.id.buttonOldAcount).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The same order holds here: close first, then onOldAccount().
                RegisterChoiceDialog.this.dismiss();
                if (listener != null) {
                    listener.onOldAccount();
                }
            }
        });
        this.dialog.setContentView(view);
        this.dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        this.dialog.show();
    }
}
