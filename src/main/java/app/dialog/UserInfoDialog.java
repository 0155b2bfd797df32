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
import com.evvodor.ludo.common.data.Score;
import com.evvodor.ludo.common.data.User;
import com.evvodor.ludo.common.response.FcmMessage;

import java.util.Iterator;

import session.SessionManager;

/**
 * Dialog for an FcmMessage. It shows another player's name and picture and reports Yes, No or
 * Block to an optional listener.
 */
public class UserInfoDialog {
    private volatile Dialog dialog;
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
     * Valid only after show() has assigned dialog; before that the field is null.
     */
    public void dismiss() {
        this.dialog.dismiss();
        this.dialog.cancel();
    }

    public void show(Activity activity, UserActionListener listener) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_accept, null, false);
        this.dialog = new Dialog(activity, R.style.DialogAnimation);
        this.dialog.setCanceledOnTouchOutside(false);
        // 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, which is why
        // the content is set last.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Color 0 is fully transparent, so only the inflated layout's own background shows.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textView = (TextView) view.findViewById(R.id.name);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // When no one is logged in, the name and image keep whatever the layout defines.
        if (SessionManager.isLoggedIn(activity)) {
            User user = SessionManager.getUser(activity);
            Iterator it = this.message.getAvatars().keySet().iterator();
            // Shows the first player in the message who is not the current user
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String str = (String) it.next();
                if (!str.equals(user.getUsername())) {
                    // The key comes from the avatars map, but it is also looked up in scores and
                    // profileimages, so it must be present in all three.
                    String str2 = activity.getString(R.string.userinfo) + " : <b>" + ((Score) this.message.getScores().get(str)).getName() + "</b>";
                    textView.setText(AppUtils.fromHtml(str2));
                    AppUtils.loadProfileImage(activity, imageView, (String) this.message.getProfileimages().get(str), (String) this.message.getAvatars().get(str), R.drawable.ic_player_90);
                    break;
                }
            }
        }
        view.findViewById(R.id.buttonYes).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Each button closes the dialog before calling the listener. With a null listener
                // the buttons only close it.
                UserInfoDialog.this.dismiss();
                UserActionListener userActionListener = listener;
                if (userActionListener != null) {
                    userActionListener.onYes();
                }
            }
        });
        view.findViewById(R.id.buttonNo).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                UserInfoDialog.this.dismiss();
                UserActionListener userActionListener = listener;
                if (userActionListener != null) {
                    userActionListener.onNo();
                }
            }
        });
        view.findViewById(R.id.buttonBlock).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                UserInfoDialog.this.dismiss();
                UserActionListener userActionListener = listener;
                if (userActionListener != null) {
                    userActionListener.onBlock();
                }
            }
        });
        TextView textView2 = (TextView) view.findViewById(R.id.txtAlertCoinsDesc);
        // Single and non-single messages get different coin descriptions, both rendered bold
        // through HTML.
        if (this.message.isSingle()) {
            StringBuilder sb = new StringBuilder();
            sb.append("<b>");
            sb.append(activity.getString(R.string.accptDesc1_coins));
            sb.append("</b>");
            textView2.setText(AppUtils.fromHtml(sb.toString()));
        } else {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("<b>");
            sb2.append(activity.getString(R.string.accptDesc2_coins));
            sb2.append("</b>");
            textView2.setText(AppUtils.fromHtml(sb2.toString()));
        }
        this.dialog.setContentView(view);
        // 0 is LAYOUT_DIRECTION_LTR, which forces left-to-right even under a right-to-left locale.
        this.dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        this.dialog.show();
    }
}
