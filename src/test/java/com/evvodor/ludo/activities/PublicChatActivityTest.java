/*
 * Tests PublicChatActivity against the ChatRooms server on its fixed port. A second socket.io
 * client logs in, joins the same room and answers the user's first line. The first test waits for
 * the room-list dialog, picks a room, sends a line, checks both chat rows, then reports the other
 * player's line and reads the report the server stored. The second test drives RoomListDialog on
 * its own and checks that its listener gets exactly one call for each close.
 */
package com.evvodor.ludo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.RoomListAdapter;
import com.evvodor.ludo.testing.Looper;
import com.evvodor.ludo.testing.Screens;
import com.evvodor.ludo.testing.Server;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.dialog.RoomListDialog;
import io.socket.client.IO;
import io.socket.client.Socket;
import standin.ChatRooms;
import standin.StandInServer;

/**
 * The public chat against the chat rooms stand-in: ana on the screen, bob on a second socket.io
 * client in the same room.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicChatActivityTest {
    /**
     * The rule runs the server on ChatRooms.PORT, which is the same port the second client
     * connects to.
     */
    @Rule
    public Server server = new Server(ChatRooms.PORT);

    private Socket bob;

    /** bob logs in and joins the room; he answers ana's first line with "you lose". */
    private void bobJoins(int room) throws Exception {
        // Counts down once the server confirms the join, letting bobJoins return only after bob is
        // in the room.
        CountDownLatch joined = new CountDownLatch(1);
        bob = IO.socket(URI.create("http://127.0.0.1:" + ChatRooms.PORT));
        // Login is emitted from the connect handler, so it is sent only once the connection is up.
        bob.on(Socket.EVENT_CONNECT, args -> bob.emit("login", "{\"username\":\"bob\",\"password\":\"pw2\"}"));
        // Every server reply arrives as a "message" event; its JSON names its kind, driving the
        // sequence loginchat, then joinChat, then ready.
        bob.on("message", args -> {
            try {
                JSONObject message = new JSONObject((String) args[0]);
                switch (message.getString("message")) {
                    case "loginchat":
                        bob.emit("joinChat", "{\"roomId\":" + room + "}");
                        break;
                    case "joinChat":
                        joined.countDown();
                        break;
                    case "chat":
                        // Because only ana's lines get an answer, bob never answers his own line
                        // if the room sends it back.
                        if (message.getString("username").equals("ana")) {
                            bob.emit("chat", "{\"chatText\":\"you lose\"}");
                        }
                        break;
                }
            } catch (Exception e) {
                // A malformed reply fails as an AssertionError that carries the cause.
                throw new AssertionError(e);
            }
        });
        bob.connect();
        // If the join is not confirmed within ten seconds, the test fails here before the activity
        // is built.
        assertTrue(joined.await(10, TimeUnit.SECONDS));
    }

    @After
    public void bobLeaves() {
        if (bob != null) {
            bob.close();
        }
    }

    @Test
    public void joinsARoomChatsAndReportsAnotherPlayersLine() throws Exception {
        // The display name "Bob" is what the chat row later shows as the sender.
        server.server.addAccount("bob", "pw2").name = "Bob";
        bobJoins(1);
        Context app = RuntimeEnvironment.getApplication();
        server.signIn(app, "ana", "pw");
        ActivityController<PublicChatActivity> controller = Robolectric.buildActivity(PublicChatActivity.class).setup();
        PublicChatActivity activity = controller.get();

        // the login brings the room list, with bob counted in room 1 ("Friends")
        Looper.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        RecyclerView rooms = ShadowDialog.getLatestDialog().findViewById(R.id.roomsRec);
        // Four rooms appear; child 1 is room 1, the room bob joined.
        Looper.idleUntil(() -> rooms.getChildCount() == 4);
        TextView count = rooms.getChildAt(1).findViewById(R.id.txtCount);
        // The count reads the number of members followed by the nafar string, here "1 ".
        assertEquals("1 " + activity.getString(R.string.nafar), count.getText().toString());
        rooms.getChildAt(1).performClick();

        Button send = activity.findViewById(R.id.btnSendChat);
        // Send is enabled only after the join completes, so the test waits for it rather than
        // clicking early.
        Looper.idleUntil(send::isEnabled);
        TextView title = activity.findViewById(R.id.txtTitle);
        // The title is the GroupChat string, a dash, and the room name.
        assertEquals(activity.getString(R.string.GroupChat) + "-Friends", title.getText().toString());

        // ana's line comes back as her own row, and bob's answer as another's
        TextView text = activity.findViewById(R.id.txtChatText);
        text.setText("hello");
        send.performClick();
        RecyclerView chats = activity.findViewById(R.id.chatList);
        // Two rows: ana's own line first, then bob's answer.
        Looper.idleUntil(() -> chats.getChildCount() == 2);
        assertEquals("hello", ((TextView) chats.getChildAt(0).findViewById(R.id.txtChatText)).getText().toString());
        assertEquals("you lose", ((TextView) chats.getChildAt(1).findViewById(R.id.txtChatText)).getText().toString());
        assertEquals("Bob", ((TextView) chats.getChildAt(1).findViewById(R.id.txtSender)).getText().toString());

        // tapping bob's line reports it over HTTP
        chats.getChildAt(1).findViewById(R.id.incontainer).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.btnSendReport).performClick();
        Looper.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.reportSendSuccess), ShadowToast.getTextOfLatestToast());
        // The report names the sender, the reported user and the exact line, taken from the tapped
        // row.
        StandInServer.Report sent = server.server.reports.get(0);
        assertEquals("ana", sent.from);
        assertEquals("bob", sent.reported);
        assertEquals("you lose", sent.chatText);
        // pause, stop and destroy in this order so the activity runs its closing callbacks the way
        // a real exit would.
        controller.pause().stop().destroy();
    }

    @Test
    public void theRoomListReportsEveryCloseAndEmptiesWithoutFailing() {
        // A plain AppCompatActivity hosts the dialog, so no chat screen or server is involved.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> closes = new ArrayList<>();
        RoomListDialog.RoomListListener listener = new RoomListDialog.RoomListListener() {
            @Override
            public void onRoomSelected(int roomIndex) {
                closes.add("room " + roomIndex);
            }

            @Override
            public void onDismissed() {
                closes.add("dismissed");
            }
        };
        RoomListDialog rooms = new RoomListDialog();
        // The list holds one member count per room; room 1 shows one member.
        rooms.show(activity, new ArrayList<>(Arrays.asList(0, 1, 0, 0)), listener);
        // Choosing room 1 closes the first dialog; the final list shows that this close counts
        // only as a selection, not as a dismissal.
        Screens.row(ShadowDialog.getLatestDialog().findViewById(R.id.roomsRec), 1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        rooms.show(activity, new ArrayList<>(Arrays.asList(0, 1, 0, 0)), listener);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.roomsRec);
        ((RoomListAdapter) list.getAdapter()).clear();
        assertEquals(0, list.getAdapter().getItemCount());
        // Backing out of the second dialog is the close that reports "dismissed".
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Exactly one entry per close, in order: the selection first, then the dismissal.
        assertEquals(Arrays.asList("room 1", "dismissed"), closes);
    }
}
