/*
 * Lists the given chats in a two-column grid and reports the tapped one through
 * ChatPickerListener, then closes itself. Each show() builds a fresh Dialog and adapter. The extra
 * txtChat view closes the picker and opens an informational MessageDialog in its place.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.DefaultChatAdapter;

import java.util.List;

public class ChatPickerDialog {
    private volatile Dialog dialog;
    private RecyclerView recyclerView;

    /**
     * Must only be called after show(), which creates the dialog.
     */
    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }

    /**
     * chats is passed straight to DefaultChatAdapter. The int handed to the listener is the
     * position that adapter reports, not a value read here.
     */
    public void show(Activity activity, List chats, ChatPickerListener listener) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_chat, null, false);

        recyclerView = dialogLayout.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        DefaultChatAdapter defaultChatAdapter = new DefaultChatAdapter(activity, chats);
        defaultChatAdapter.setOnItemClick(new DefaultChatAdapter.OnChatClickListener() {
            @Override
            public void onChatSelected(int pos) {
                // The listener is notified before the dialog closes, so it runs while the picker
                // is still showing.
                if (listener != null) {

                    listener.onChatSelected(pos);
                }
                dismiss();
            }
        });
        recyclerView.setAdapter(defaultChatAdapter);

        dialogLayout.findViewById(R.id.btnCancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Closes the picker before opening the alert so the two dialogs are not stacked.
        dialogLayout.findViewById(R.id.txtChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                MessageDialog messageDialog = new MessageDialog();
                messageDialog.show(activity, activity.getString(R.string.overChatAlert), false);
            }
        });


        // The Dialog can still be cancelled by the back key, which closes it without notifying the
        // listener.
        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(dialogLayout);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();
    }

    public interface ChatPickerListener {
        void onChatSelected(int id);
    }


}
