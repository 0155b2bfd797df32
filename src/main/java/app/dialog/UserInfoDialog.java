/*
 * Shows an incoming request described by an FcmMessage given to the constructor. show() looks for
 * the other player in the message, shows their name and picture, picks one of two bold coin
 * descriptions by whether the message is single, and wires Yes, No and Block. Each button closes
 * the dialog and then calls the matching UserActionListener method if a listener was passed. The
 * message's avatars, scores and profile image maps are all keyed by username.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.data.User;
import com.evvodor.ludo.common.response.FcmMessage;

import java.util.Iterator;

import session.SessionManager;

public class UserInfoDialog {
    private volatile Dialog dialog;
    /**
     * Fixed at construction; each call to show() reads the same message.
     */
    private final FcmMessage message;

    public interface UserActionListener {
        void onBlock();

        void onNo();

        void onYes();
    }

    public UserInfoDialog(FcmMessage message) {
        this.message = message;
    }

    /**
     * Uses the dialog created by show(), which must have run first.
     */
    public void dismiss() {
        this.dialog.dismiss();
        this.dialog.cancel();
    }

    public void show(Activity activity, UserActionListener listener) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_accept, null, false);
        this.dialog = new Dialog(activity, R.style.DialogAnimation);
        this.dialog.setCanceledOnTouchOutside(false);
        // FEATURE_NO_TITLE must be requested before setContentView, which is why the content is
        // set last.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the inflated layout's own background shows.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textView = (TextView) view.findViewById(R.id.name);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // When no user is logged in the name and image keep whatever the layout defines.
        if (SessionManager.isLoggedIn(activity)) {
            User user = SessionManager.getUser(activity);
            // The avatars map's key set lists the players; its iteration order decides which one
            // is shown if more than one differs from the current user.
            Iterator it = this.message.getAvatars().keySet().iterator();
            // Shows the first player in the message who is not the current user
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String username = (String) it.next();
                // If the only key is the current user, nothing is filled in.
                if (!username.equals(user.getUsername())) {
                    // The scores map must hold an entry for this username, since its name is read
                    // without a check.
                    String label = activity.getString(R.string.userinfo) + " : <b>" + this.message.getScores().get(username).getName() + "</b>";
                    textView.setText(AppUtils.fromHtml(label));
                    // Passes the player's profile image and avatar, with ic_player_90 as the
                    // drawable given for fallback.
                    AppUtils.loadProfileImage(activity, imageView, this.message.getProfileimages().get(username), this.message.getAvatars().get(username), R.drawable.ic_player_90);
                    break;
                }
            }
        }
        view.findViewById(R.id.buttonYes).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                UserInfoDialog.this.dismiss();
                if (listener != null) {
                    listener.onYes();
                }
            }
        });
        view.findViewById(R.id.buttonNo).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                UserInfoDialog.this.dismiss();
                if (listener != null) {
                    listener.onNo();
                }
            }
        });
        view.findViewById(R.id.buttonBlock).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                UserInfoDialog.this.dismiss();
                if (listener != null) {
                    listener.onBlock();
                }
            }
        });
        TextView coinsDescText = (TextView) view.findViewById(R.id.txtAlertCoinsDesc);
        // Single requests show accptDesc1_coins, all others accptDesc2_coins, both in bold.
        if (this.message.isSingle()) {
            StringBuilder sb = new StringBuilder();
            sb.append("<b>");
            sb.append(activity.getString(R.string.accptDesc1_coins));
            sb.append("</b>");
            coinsDescText.setText(AppUtils.fromHtml(sb.toString()));
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("<b>");
            sb.append(activity.getString(R.string.accptDesc2_coins));
            sb.append("</b>");
            coinsDescText.setText(AppUtils.fromHtml(sb.toString()));
        }
        this.dialog.setContentView(view);
        // Forces left-to-right even under a right-to-left locale.
        this.dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        this.dialog.show();
    }
}
