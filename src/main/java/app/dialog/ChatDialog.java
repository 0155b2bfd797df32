/*
 * Shows an in-game chat window whose views and listeners are built on the first show() call and
 * reused after that. Sent messages go to the caller's ChatSendListener. The chat-sound switch is
 * stored in SettingsStore and copied onto the adapter. A settings card opens ReportDialog2 so one
 * player's messages can be reported to the server through ApiClient. setStage() feeds that report
 * dialog. scrollChatTo() does nothing and isShowing() returns false until the first show().
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiConfig;
import errors.ApiError;
import api.ApiClient;
import session.SessionManager;

import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.ChatAdapter2;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.SettingsStore;
import com.evvodor.ludo.common.data.User;
import com.evvodor.ludo.common.model.SendReportRequest;
import com.evvodor.ludo.common.response.ReciveChatMessage;

import java.util.List;

public class ChatDialog {
    /**
     * Null until the first show(). After that the same Dialog, layout and listeners are reused, so
     * dismiss() must only be called after show().
     */
    private volatile Dialog dialog;
    private RecyclerView chatList;
    private ToggleButton chatSoundToggle;

    /**
     * The current chat-sound choice, loaded from the "chatSound" setting when the dialog is built
     * and updated by the toggle.
     */
    private Boolean chatSoundEnabled;
    /**
     * Stage data handed to ReportDialog2 when the report card is tapped; it holds whatever the
     * last setStage() call stored.
     */
    private int stageId;
    private List stageList;

    public ChatDialog() {
    }

    /**
     * Closes the dialog but keeps the object, so the next show() redisplays the same views and
     * chat list.
     */
    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }

    public boolean isShowing() {
        if (dialog == null)
            return false;
        return dialog.isShowing();
    }

    /**
     * Does nothing until show() has built the list.
     */
    public void scrollChatTo(int pos) {
        if (chatList != null)
            chatList.scrollToPosition(pos);
    }

    public void setStage(int stageId, List stageList) {
        this.stageId = stageId;
        this.stageList = stageList;
    }

    /**
     * Only the first call uses activity, chatAdapter and listener to build the dialog. Later calls
     * just redisplay it, so a different adapter or listener passed later is ignored.
     */
    public void show(Activity activity, ChatAdapter2 chatAdapter, ChatSendListener listener) {
        if (dialog == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.dialog_mchat, null, false);

            ImageButton btnCloseChat = dialoglayout.findViewById(R.id.btnCloseChat);
            Button btnSendChat = dialoglayout.findViewById(R.id.btnSendChat);

            // The stored choice is applied to both the adapter and the toggle before any click, so
            // they start in agreement.
            chatSoundEnabled = SettingsStore.getBooleanSetting(activity, "chatSound");
            chatAdapter.setChatSound(chatSoundEnabled);
            chatSoundToggle = dialoglayout.findViewById(R.id.chatSound);
            chatSoundToggle.setChecked(chatSoundEnabled);
            chatSoundToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the toggle's state after the click has flipped it, then saves it and
                    // passes it to the adapter.
                    chatSoundEnabled = chatSoundToggle.isChecked();
                    SettingsStore.putBooleanSetting(activity, "chatSound", chatSoundEnabled);
                    chatAdapter.setChatSound(chatSoundEnabled);

                }
            });

            final TextView chatText = dialoglayout.findViewById(R.id.txtChatText);

            btnCloseChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            btnSendChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String chatTxt = chatText.getText().toString();
                    // Blank or whitespace-only text is ignored, and so is text of 500 characters
                    // or more: 499 characters pass, 500 do not. The field is cleared only when a
                    // message is actually sent.
                    if (!chatTxt.trim().equals("") && chatTxt.length() < 500) {
                        listener.onSend(chatText.getText().toString());
                        chatText.setText("");
                    }
                }
            });

            chatList = dialoglayout.findViewById(R.id.chatList);
            chatList.setAdapter(chatAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            // Stacking from the end keeps the newest messages, at the bottom, in view when the
            // list opens.
            layoutManager.setStackFromEnd(true);
            chatList.setLayoutManager(layoutManager);

            View btnSetting = dialoglayout.findViewById(R.id.cardSetting);
            btnSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // stageId and stageList are read at click time, so values set by setStage()
                    // after show() still reach the report dialog.
                    ReportDialog2 dialog = new ReportDialog2(stageId, stageList);
                    dialog.setListener(new ReportDialog2.ReportListener() {
                        @Override
                        public void onReportSubmitted(int position) {
                            // A report is built only for a logged-in user; otherwise the
                            // submission does nothing.
                            if (SessionManager.isLoggedIn(activity)) {
                                User user = SessionManager.getUser(activity);
                                List<ReciveChatMessage> chats = chatAdapter.getChatList();
                                if (chats == null)
                                    return;

                                // Builds a transcript of every message: a "#" label header, then
                                // one "name:text|" entry per chat. An entry is prefixed "#" when
                                // the chat's stage id equals the chosen position and "$"
                                // otherwise. With chats A (stage 1, "hi") and B (stage 2, "yo")
                                // and position 2, the text is "#<label>|$A:hi|#B:yo|" and B's
                                // username is reported. If several chats match, the last one's
                                // username wins.
                                String chatRep = "#" + activity.getString(R.string.chatSingle) + "|";
                                String selectedUser = "";
                                for (ReciveChatMessage chat : chats) {

                                    if (position != chat.getStageId()) {
                                        chatRep += "$" + chat.getName() + ":";
                                    } else {
                                        chatRep += "#" + chat.getName() + ":";
                                        selectedUser = chat.getUsername();
                                    }

                                    chatRep += chat.getChatText() + "|";

                                }

                                // No chat matched the chosen position, so there is no one to
                                // report and nothing is sent.
                                if (selectedUser.equals("")) {
                                    AppUtils.showMessage(activity, activity.getString(R.string.noChat));
                                    return;
                                }

                                SendReportRequest sendReportRequest = new SendReportRequest();
                                sendReportRequest.setUsername(user.getUsername());
                                sendReportRequest.setPassword(user.getPassword());
                                sendReportRequest.setChatText(chatRep);
                                sendReportRequest.setReportedUser(selectedUser);
                                // Success is judged only by a null error; the response body is not
                                // read.
                                ApiClient.sendReport(activity, sendReportRequest, Boolean.class, new ApiClient.ResponseCallback() {
                                    @Override
                                    public void response(ApiConfig.RequestType requestType, Object response, ApiError error) {
                                        if (error == null) {
                                            AppUtils.showMessage(activity, activity.getString(R.string.reportSendSuccess));
                                        } else {
                                            AppUtils.showMessage(activity, activity.getString(R.string.errorConnection));

                                        }
                                    }
                                });

                            }

                        }
                    });
                    dialog.show(activity);

                }
            });

            dialog = new Dialog(activity, R.style.DialogAnimation);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Hides the soft keyboard on every dismissal. It uses the focused view's
                    // window token or, when nothing has focus, the token of a new unattached View.
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    //Find the currently focused view, so we can grab the correct window token from it.
                    View view = activity.getCurrentFocus();
                    //If no view currently has focus, create a new one, just so we can grab a window token from it
                    if (view == null) {
                        view = new View(activity);
                    }
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                }
            });
            // Touches outside do not close the chat; the close button or the back key does.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Resizing the window for the keyboard keeps the input row and the list above it
            // instead of covered.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            dialog.setContentView(dialoglayout);
            // Forces left-to-right layout whatever the device locale is.
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        dialog.show();
    }

    public interface ChatSendListener {
        void onSend(String text);
    }

}
