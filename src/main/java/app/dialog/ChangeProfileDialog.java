/*
 * Builds and shows a dialog where the player edits their name and picks an avatar from a
 * horizontal scrolling list, then reports the choice through ProfileChangeListener. show()
 * inflates the layout, fills it from UserInformation and wires the buttons; dismiss() and both
 * button handlers work on the dialog that show() created, so show() has to run first. The OK
 * handler checks the input and passes the trimmed name together with either a 1-based avatar
 * number or -1 when the user already has a web profile image.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.AvatarAdapter;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.data.UserInformation;

public class ChangeProfileDialog {
    private volatile Dialog dialog;
    /**
     * Becomes true in show() when the stored profile image is a web address; it then exempts the
     * user from picking an avatar and makes OK report -1.
     */
    private boolean hasProfileImage = false;
    private ProfileChangeListener listener;

    public interface ProfileChangeListener {
        void changeNameAndAvatar(String name, int avatar);
    }

    /**
     * Relies on the dialog field set by show(); both the Cancel and OK handlers close the dialog
     * through this method.
     */
    public void dismiss() {
        this.dialog.dismiss();
        this.dialog.cancel();
    }

    public void setListener(ProfileChangeListener listener) {
        this.listener = listener;
    }

    public void show(final Activity activity, UserInformation userInformation) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_change_profile, null, false);
        this.dialog = new Dialog(activity, R.style.DialogAnimation);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        EditText editUserName = (EditText) view.findViewById(R.id.editUserName);
        // The stored name is trimmed before it is shown, so leading or trailing spaces never reach
        // the edit box.
        editUserName.setText(userInformation.getName().trim());
        if (userInformation.getProfileimage() != null && userInformation.getProfileimage().trim().toLowerCase().startsWith("http")) {
            view.findViewById(R.id.layNoImage).setVisibility(View.GONE);
            this.hasProfileImage = true;
        }
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.avatorRec);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        final AvatarAdapter avatarAdapter = new AvatarAdapter(activity);
        recyclerView.setAdapter(avatarAdapter);
        // The saved avatar is a 1-based number kept as text, for example "3", which selects
        // adapter position 2.
        if (userInformation.getAvatar() != null) {
            try {
                final int avatar = Integer.parseInt(userInformation.getAvatar());
                // Zero or a negative number leaves the list with no selection, so the user must
                // pick one unless they have a profile image.
                if (avatar > 0) {
                    avatarAdapter.setSelected(avatar - 1);
                    // The scroll is posted so that it runs after the RecyclerView has been laid
                    // out, when the layout manager can place position avatar - 1 at the left edge.
                    recyclerView.post(new Runnable() {
                        public void run() {
                            linearLayoutManager.scrollToPositionWithOffset(avatar - 1, 0);
                        }
                    });
                }
            } catch (NumberFormatException ex) {
                // A non-numeric avatar is only logged, and the dialog opens with nothing selected.
                ex.printStackTrace();
            }
        }
        final Button buttonOk = (Button) view.findViewById(R.id.btnOk);
        ((Button) view.findViewById(R.id.btnCancle)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ChangeProfileDialog.this.dismiss();
            }
        });
        buttonOk.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A blank or all-space name shows a toast and leaves the dialog open.
                if (editUserName.getText().toString().trim().equals("")) {
                    AppUtils.showToast(activity, activity.getString(R.string.notNameEnterd));
                    return;
                }
                // getSelected() below zero means no avatar was picked, and this only blocks OK
                // when there is no profile image.
                if (!ChangeProfileDialog.this.hasProfileImage && avatarAdapter.getSelected() < 0) {
                    AppUtils.showToast(activity, activity.getString(R.string.notAvatarEnterd));
                    return;
                }
                // -1 keeps the web profile image instead of an avatar
                int avatar = !ChangeProfileDialog.this.hasProfileImage ? avatarAdapter.getSelected() + 1 : -1;
                if (ChangeProfileDialog.this.listener != null) {
                    // Selected position 4, for example, is reported as avatar 5; the same trimmed
                    // name that passed the blank check is the one passed on.
                    ChangeProfileDialog.this.listener.changeNameAndAvatar(editUserName.getText().toString().trim(), avatar);
                }
                ChangeProfileDialog.this.dismiss();
            }
        });
        this.dialog.setContentView(view);
        // The layout stays left-to-right even when the device uses a right-to-left language.
        this.dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        this.dialog.show();
    }
}
