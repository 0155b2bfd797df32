/*
 * Pops up a small menu for one DefaultChat and reports the choice through ChatMenuListener. The
 * menu toggles the chat's selected flag and, for a chat that is already selected, also offers a
 * reorder action. A new Dialog is built on every show(). The selection limit is checked against
 * the counterChat value the caller passes in.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.data.DefaultChat;

public class ChatMenuDialog {
    private volatile Dialog dialog;

    public ChatMenuDialog() {
    }

    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void show(Activity activity, DefaultChat chat, int counterChat, ChatMenuListener listener) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_chatmenu, null, false);

        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button selectChat = dialoglayout.findViewById(R.id.buttonSelect);
        Button orderChat = dialoglayout.findViewById(R.id.buttonOrder);

        // An unselected chat shows Select and hides the order button; a selected one shows
        // Unselect and keeps it.
        if (!chat.isSelected()) {
            selectChat.setText(R.string.select);
            orderChat.setVisibility(View.GONE);
        } else {
            selectChat.setText(R.string.unselect);
        }

        selectChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu closes before the limit check, so a refused selection leaves only the
                // error dialog on screen.
                dismiss();

                // Selecting is refused once counterChat reaches 80 (for example 80 or 81), and the
                // chat is left unchanged. Unselecting is allowed at any count.
                if (counterChat >= 80 && !chat.isSelected()) {
                    MessageDialog messageDialog = new MessageDialog();
                    messageDialog.show(activity, activity.getString(R.string.countofChatError), false);
                    return;
                }

                // Flips the flag on the caller's own object, so the listener receives the chat
                // already updated.
                chat.setSelected(!chat.isSelected());
                if (listener != null) {

                    listener.onSelect(chat);
                }
            }
        });

        orderChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null)
                    listener.onOrder();
            }
        });

        dialog.setContentView(dialoglayout);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();
    }


    public interface ChatMenuListener {
        void onSelect(DefaultChat chat);

        void onOrder();
    }
}
