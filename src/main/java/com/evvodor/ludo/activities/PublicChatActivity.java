/*
 * Runs a room-based group chat over a Socket.IO connection that onCreate opens to the API server
 * host on a fixed port. Socket callbacks run off the main thread, so they only post Messages to
 * the handler, which parses the text and acts on the main thread. The exchange runs in order: on
 * connect a login is emitted; the server's room list opens a dialog; picking a room stores roomId
 * and emits joinChat; the join answer enables sending and sets the title; later chat messages are
 * appended to the list. A disconnect or connection error closes the screen only once a room has
 * been chosen, and a tapped message can be reported through a separate HTTP request.
 */
package com.evvodor.ludo.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiConfig;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.PublicChatAdapter;
import com.evvodor.ludo.common.AppUtils;

import com.evvodor.ludo.common.controls.LinearLayoutThatDetectsSoftKeyboard;
import com.evvodor.ludo.common.data.User;
import com.evvodor.ludo.common.messages.BaseMessage;
import com.evvodor.ludo.common.messages.ChatMessage;
import com.evvodor.ludo.common.messages.JoinChatMessage;
import com.evvodor.ludo.common.model.SendReportRequest;
import com.evvodor.ludo.common.response.AuthorizationMessage;
import com.evvodor.ludo.common.response.ChatLoginResponse;
import com.evvodor.ludo.common.response.JoinChatResponse;
import com.evvodor.ludo.common.response.ReciveChatMessage;
import com.evvodor.ludo.common.response.ResponseMessage;

import errors.ApiError;

import java.net.URISyntaxException;

import okhttp3.OkHttpClient;

import session.SessionManager;

import io.socket.client.IO;
import io.socket.client.Socket;

import io.socket.emitter.Emitter;

import api.ApiClient;

import app.dialog.ExitGameDialog;
import app.dialog.MessageDialog;
import app.dialog.ReportDialog;
import app.dialog.RoomListDialog;

public class PublicChatActivity extends AppCompatActivity implements View.OnClickListener, PublicChatAdapter.ChatClickListener, View.OnTouchListener, LinearLayoutThatDetectsSoftKeyboard.SoftKeyboardListener {

    private Socket socket;
    private ImageButton btnBack;
    /**
     * Appended after a colon to the server URL when the socket is created.
     */
    private String port = "9405";
    /**
     * The handler tells the two kinds of posted Message apart by these what codes: 201 for a lost
     * connection and 200 for server text.
     */
    private int DISCONNECT = 201;
    private int MESSAGE = 200;
    /**
     * Never changed in the shown code, so both startActionMode overrides return null and no
     * selection action bar (copy, paste) appears.
     */
    private boolean shouldBlockCopyPaste = true;
    LinearLayoutManager layoutManager;
    FloatingActionButton toBottom;
    private Button btnSendChat;
    private TextView txtChatText, txtTitle;
    private RecyclerView rcChat;
    private PublicChatAdapter chatAdapter;
    /**
     * -1 means no room chosen yet; it is set from the room dialog and read by disconnect and by
     * the title lookup.
     */
    public int roomId = -1;
    /**
     * Read from the "rm" intent extra (0 if absent) and shown in the first title as days
     * remaining.
     */
    private int days;
    /**
     * Kept up to date by onSoftKeyboardShown and read by onTouch.
     */
    private boolean isKeyShowing;

    // Socket events arrive on a background thread and are handled here on the main thread
    private final Handler handler = new Handler() {


        @Override
        public void handleMessage(Message message) {
            // Server text travels in the Bundle under the "message" key; any exception while
            // parsing or handling it is printed and that message is dropped.
            if (message.what == MESSAGE) {
                String string = message.getData().getString("message");

                try {
                    ResponseMessage response = ResponseMessage.getMessage(string);
                    // An AuthorizationMessage makes the client log in again on the same socket
                    // instead of being passed to onResponse.
                    if (response instanceof AuthorizationMessage) {
                        sendLogin();
                    } else {
                        onResponse(response);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (message.what == DISCONNECT) {
                disconnect();
            }
        }
    };

    private void disconnect() {
        // Before a room is chosen, a disconnect or connection error leaves the screen open, for
        // example while the room list dialog is showing.
        if (roomId != -1) {
            finish();
        }
    }

    private void onResponse(ResponseMessage response) {
        if (response instanceof ChatLoginResponse) {
            // The room list dialog is the next step after login; dismissing it without picking a
            // room closes the activity.
            RoomListDialog listDialog = new RoomListDialog();
            listDialog.show(this, ((ChatLoginResponse) response).getRooms(), new RoomListDialog.RoomListListener() {
                @Override
                public void onRoomSelected(int roomId) {
                    // roomId is stored before joinChat is emitted, so a disconnect from this point
                    // on closes the screen.
                    PublicChatActivity.this.roomId = roomId;
                    JoinChatMessage message = new JoinChatMessage();
                    message.setRoomId(roomId);
                    sendMessage("joinChat", message);
                }

                @Override
                public void onDismissed() {
                    finish();
                }
            });
        } else if (response instanceof JoinChatResponse) {
            // Sending is enabled here, only once the server confirms the join.
            btnSendChat.setEnabled(true);
            if (roomId >= 0) {
                // roomId is used as an index into the chatRooms array; if it is out of range the
                // title is left unchanged, e.g. roomId 5 with three room names keeps the
                // days-remaining title.
                String[] rooms = getResources().getStringArray(R.array.chatRooms);
                if (rooms.length > roomId) {
                    txtTitle.setText(getString(R.string.GroupChat) + "-" + rooms[roomId]);
                }
            }
        } else if (response instanceof ReciveChatMessage) {
            // Chat messages that arrive before a join answer are appended in the same way, because
            // no check on roomId is made here.
            handChat((ReciveChatMessage) response);
        }
    }

    private Emitter.Listener handleIncomingMessages = new Emitter.Listener() {

        @Override
        public void call(Object... args) {

            try {
                // Only a non-empty first argument is forwarded; its text is copied into a Bundle
                // and posted as a MESSAGE, and any exception is printed.
                if (!args[0].equals(null) && !args[0].equals("")) {
                    Message message = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("message", args[0].toString());
                    message.setData(bundle);
                    message.what = MESSAGE;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void sendLogin() {
        try {
            if (SessionManager.isLoggedIn(this)) {
                User user = SessionManager.getUser(this);
                // Sends the stored user serialized to JSON as the "login" event; if no one is
                // logged in, nothing is sent and the server gets no login.
                socket.emit("login", AppUtils.toJson(user));
            }
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }


    private void sendChat(String chatText) {

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setChatText(chatText);
        sendMessage("chat", chatMessage);
    }

    /**
     * Every outgoing event passes through here as an event name plus the JSON form of the message;
     * a serialization failure is printed and nothing is emitted.
     */
    public void sendMessage(String eventName, BaseMessage message) {
        try {
            socket.emit(eventName, AppUtils.toJson(message));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().
                setLayoutDirection(
                        View.LAYOUT_DIRECTION_LTR);
        setContentView(R.layout.activity_publicchat);
        days = getIntent().getIntExtra("rm", 0);
        toBottom = findViewById(R.id.toBottom);
        toBottom.hide();
        btnSendChat = findViewById(R.id.btnSendChat);
        txtChatText = findViewById(R.id.txtChatText);
        txtChatText.setOnTouchListener(this);


        LinearLayoutThatDetectsSoftKeyboard mainLine = (LinearLayoutThatDetectsSoftKeyboard) findViewById(R.id.mainLine);
        mainLine.setListener(this);

        btnSendChat.setOnClickListener(this);
        chatAdapter = new PublicChatAdapter(this, SessionManager.getUser(this));
        chatAdapter.setChatEvents(this);
        rcChat = (RecyclerView) findViewById(R.id.chatList);

        rcChat.setAdapter(chatAdapter);


        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end fills the list from the bottom, so new chat lines appear above the
        // input.
        layoutManager.setStackFromEnd(true);
        rcChat.setLayoutManager(layoutManager);


        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        rcChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int pos = layoutManager.findLastCompletelyVisibleItemPosition();
                // Counts as far from the bottom when the last fully visible row is more than four
                // rows from the end, e.g. with 20 items pos below 16; there, scrolling up shows
                // the jump button and scrolling down hides it, while near the end it is always
                // hidden.
                if (pos < chatAdapter.getItemCount() - 4) {
                    if (dy > 0 && toBottom.getVisibility() == View.VISIBLE) {
                        toBottom.hide();
                    } else if (dy < 0 && toBottom.getVisibility() != View.VISIBLE) {
                        toBottom.show();
                    }
                    Log.e("a", String.valueOf(pos));
                    Log.e("b", String.valueOf(dy));

                } else
                    toBottom.hide();

            }
        });

        txtTitle = findViewById(R.id.txtTitle);
        // This title shows the days remaining until a join answer replaces it with the room name.
        txtTitle.setText(getString(R.string.GroupChat) + "(" + days + " " + getString(R.string.daysremain) + " )");
        toBottom.setOnClickListener(this);
        // The connection is opened only after every view is bound, because the handler's callbacks
        // use btnSendChat, txtTitle and the adapter.
        conectOnline();
        findViewById(R.id.cardHowReport).setOnClickListener(this);
    }




    @Override
    public void clickChat(ReciveChatMessage msg) {
        // The report carries the stored credentials, the reported message's text and its sender;
        // only the error argument decides which message the user sees.
        new ReportDialog().show(this, msg, new ReportDialog.ReportListener() {
            @Override
            public void onSend() {
                if (SessionManager.isLoggedIn(PublicChatActivity.this)) {
                    User user = SessionManager.getUser(PublicChatActivity.this);
                    SendReportRequest sendReportRequest = new SendReportRequest();
                    sendReportRequest.setUsername(user.getUsername());
                    sendReportRequest.setPassword(user.getPassword());
                    sendReportRequest.setChatText(msg.getChatText());
                    sendReportRequest.setReportedUser(msg.getUsername());
                    ApiClient.sendReport(PublicChatActivity.this, sendReportRequest, Boolean.class, new ApiClient.ResponseCallback() {
                        @Override
                        public void response(ApiConfig.RequestType type, Object resp, ApiError err) {

                            if (err == null) {
                                AppUtils.showMessage(PublicChatActivity.this, getString(R.string.reportSendSuccess));
                            } else
                                AppUtils.showMessage(PublicChatActivity.this, getString(R.string.errorConnection));
                        }
                    });

                }
            }
        });
    }


    public void handChat(ReciveChatMessage response) {
        chatAdapter.addChat(response);
        // The list auto-scrolls only if the reader was already near the bottom, e.g. after the
        // count reaches 20, pos 17 scrolls to item 19 while pos 10 stays put.
        int pos = layoutManager.findLastCompletelyVisibleItemPosition();
        if (pos > chatAdapter.getItemCount() - 4) rcChat.smoothScrollToPosition(chatAdapter.getItemCount() - 1);

    }

    @Override
    public void onBackPressed() {

        // Back only asks for confirmation; the screen closes only when the user confirms.
        new ExitGameDialog().show(this, getString(R.string.exitRoom), new ExitGameDialog.ExitGameListener() {
            @Override
            public void onConfirm() {
                finish();

            }
        });
    }

    public void clear(final View view) {
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSendChat) {
            // Blank input is ignored; otherwise the text is emitted, the field is cleared and the
            // list scrolls to its last row if it has one.
            if (txtChatText.getText().toString().equals("")) return;
            sendChat(txtChatText.getText().toString());
            txtChatText.setText("");
            if (chatAdapter.getItemCount() > 0) rcChat.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
        } else if (v.getId() == R.id.toBottom) {
            rcChat.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
        } else if (v.getId() == R.id.cardHowReport) {
            showAlert(getString(R.string.howReportto));

        }
        // A separate if rather than else-if, so btnBack is checked on its own after the other
        // branches.
        if (v.getId() == R.id.btnBack) {
            onBackPressed();

        }
    }


    @Override
    protected void onDestroy() {
        // Closing the socket here stops its events from reaching this finished screen.
        socket.disconnect();
        super.onDestroy();


    }

    @Nullable
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        if (shouldBlockCopyPaste) {
            return null;
        }
        return super.startActionMode(callback);
    }

    @Nullable
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        if (shouldBlockCopyPaste) {
            return null;
        }
        return super.startActionMode(callback);
    }

    private void conectOnline() {
        try {
            IO.Options options = new IO.Options();
            OkHttpClient okHttpClient = new OkHttpClient();
            // One OkHttpClient serves both transports, and the transport list tries websocket
            // before polling.
            options.webSocketFactory = okHttpClient;
            options.callFactory = okHttpClient;
            options.transports = new String[]{"websocket", "polling"};
            String url = ApiConfig.getServerUrl(this) + ":" + port;
            options.callFactory = okHttpClient;
            options.webSocketFactory = okHttpClient;

            (socket = IO.socket(url, options))

                    .on(
                            "connect",
                            new Emitter.Listener() {
                                @Override
                                public void call(Object... args) {
                                    // Login is emitted straight from the socket thread because it
                                    // touches no views.
                                    sendLogin();

                                }
                            })
                    .on(
                            "disconnect",
                            new Emitter.Listener() {
                                @Override
                                public void call(Object... args) {
                                    // Both disconnect and connect_error go through sendDisconnect,
                                    // so disconnect runs on the main thread via the handler.
                                    sendDisconnect();
                                }
                            })
                    .on(
                            "connect_error",
                            new Emitter.Listener() {
                                @Override
                                public void call(Object... args) {
                                    sendDisconnect();
                                }
                            })


                    .on("message", handleIncomingMessages);

            socket.connect();

        } catch (URISyntaxException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onSoftKeyboardShown(boolean isShowing) {
        isKeyShowing = isShowing;
        // Hiding the keyboard also clears any text not yet sent.
        if(!isShowing){
            txtChatText.setText("");
        }

    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // While the keyboard is showing, touches on the text field are consumed; otherwise false
        // lets the field handle them as usual.
        if(isKeyShowing){
            return true;
        }
        return false;
    }

    void showAlert(String s) {

        new MessageDialog().show(this, s, false);

    }

    void sendDisconnect() {
        // The DISCONNECT message carries no data; only its what code matters to the handler.
        Message message = handler.obtainMessage();
        message.what = DISCONNECT;
        handler.sendMessage(message);
    }

}
