/*
 * Lets the player pick a room from a vertical list. RoomListListener is told either which room was
 * picked or that the list closed without a pick. The autoDismiss flag separates the two cases: a
 * room tap clears it before dismissing, and the dismiss listener calls onDismissed only while it
 * is still set.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.RoomListAdapter;

import java.util.List;

public class RoomListDialog {
    private volatile Dialog dialog;
    private boolean itemClicked = false;
    /**
     * Set to false when a room is picked; show() sets it back to true.
     */
    private boolean autoDismiss = true;

    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void show(Activity activity, List roomList, RoomListListener listener) {
        // Resets the flag so that a dialog reused after an earlier pick again reports plain
        // closes.
        autoDismiss = true;

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_roomlist, null, false);
        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView rec = dialoglayout.findViewById(R.id.roomsRec);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rec.setLayoutManager(layoutManager);
        RoomListAdapter roomListAdapter = new RoomListAdapter(activity, roomList);
        rec.setAdapter(roomListAdapter);
        roomListAdapter.setClickListiner(new RoomListAdapter.RoomClickListener() {
            @Override
            public void onRoomClick(int roomId) {
                // The listener hears of the pick first. Clearing autoDismiss before dismiss()
                // keeps onDismissed from also firing, because the dismiss listener reads the flag
                // when it runs.
                if (listener != null) {
                    // The id reported by the adapter is passed on unchanged as roomIndex.
                    listener.onRoomSelected(roomId);
                }

                autoDismiss = false;
                dismiss();
            }
        });

        dialog.setContentView(dialoglayout);

        // Fires for every dismissal, back presses included, so onDismissed covers any close other
        // than a room tap.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null && autoDismiss)
                    listener.onDismissed();
            }
        });
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();
    }

    public interface RoomListListener {
        void onRoomSelected(int roomIndex);

        void onDismissed();
    }
}
