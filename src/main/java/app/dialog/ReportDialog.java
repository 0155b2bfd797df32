/*
 * Shows the details of a received chat message — the sender's name, their username with the tail
 * hidden, and the chat text — and lets the user confirm or cancel a report. Cancel only closes;
 * send closes and then calls ReportListener.onSend(), and the dialog itself sends nothing. The
 * dialog field is set in show() and used by dismiss().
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
import com.evvodor.ludo.common.response.ReciveChatMessage;

public class ReportDialog {
    private volatile Dialog dialog;

    public interface ReportListener {
        void onSend();
    }

    // Hides the last three characters of usernames starting with "m_"
    private String maskUsername(String username) {
        // username must not be null. For example "m_player" has length 8, so sub is 5 and the
        // result is "m_pla***".
        if (username.startsWith("m_")) {
            int len = username.length();
            // Names of five characters or fewer, such as "m_abc", come back unchanged, as does any
            // name without the "m_" prefix.
            if (len > 5) {
                int sub = len - 3;
                return username.substring(0, sub) + "***";
            }
        }
        return username;
    }

    public void dismiss() {
        this.dialog.dismiss();
        this.dialog.cancel();
    }

    public void show(Activity activity, ReciveChatMessage reciveChatMessage, ReportListener listener) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_alert_report, null, false);
        this.dialog = new Dialog(activity, R.style.DialogAnimation);
        // Touching outside does not close the report dialog.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView text = (TextView) view.findViewById(R.id.txtAlert);
        TextView name = (TextView) view.findViewById(R.id.txtName);
        // Each label is a string resource with the value appended directly; no separator is added
        // here.
        name.setText(activity.getString(R.string.sendername) + reciveChatMessage.getName());
        // Only the username is masked; the display name and chat text are shown as received.
        String usename = maskUsername(reciveChatMessage.getUsername());
        ((TextView) view.findViewById(R.id.txtUsername)).setText(activity.getString(R.string.senderUsername) + usename);
        text.setText(activity.getString(R.string.chatText) + reciveChatMessage.getChatText());
        View buttonReport = view.findViewById(R.id.btnSendReport);
        view.findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ReportDialog.this.dismiss();
            }
        });
        buttonReport.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The dialog closes before onSend() runs, and a null listener just closes it.
                ReportDialog.this.dismiss();
                if (listener != null) {
                    listener.onSend();
                }
            }
        });
        this.dialog.setContentView(view);
        this.dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        this.dialog.show();
    }
}
