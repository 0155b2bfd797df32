/*
 * Shows a single-button alert with the given message. Pressing OK closes it, finishes the calling
 * activity when finishOnOk is true, and then calls the OkListener if one is set.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.evvodor.ludo.R;

public class MessageDialog {
    private volatile Dialog dialog;
    private OkListener listener;

    public interface OkListener {
        void onOk();
    }

    public void dismiss() {
        this.dialog.dismiss();
        this.dialog.cancel();
    }

    public void setListener(OkListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, String message, boolean finishOnOk) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_alert, null, false);
        this.dialog = new Dialog(activity, R.style.DialogAnimation);
        // Touching outside does not close this alert, so on screen the OK button is the way out.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) view.findViewById(R.id.txtAlert)).setText(message);
        view.findViewById(R.id.buttonOk).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MessageDialog.this.dismiss();
                // The activity is told to finish before the listener runs, so onOk() is called
                // while the activity is already finishing.
                if (finishOnOk) {
                    activity.finish();
                }
                // The listener is read at click time, so one set through setListener() after
                // show() is still called.
                if (MessageDialog.this.listener != null) {
                    MessageDialog.this.listener.onOk();
                }
            }
        });
        this.dialog.setContentView(view);
        this.dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        this.dialog.show();
    }
}
