/*
 * Robolectric tests of reporting a chat player: each test fills a ChatAdapter2 with lines, opens
 * ChatDialog with this user at stage 1, taps the settings card to open the report window and taps
 * send. The Server rule points the app at a local test server whose reports list records what
 * arrived, and the tests idle the looper until a toast shows before checking its text. They cover
 * a sent report, a refused one, a stopped server and a chosen player with no chat lines.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.ChatAdapter2;
import com.evvodor.ludo.common.data.User;
import com.evvodor.ludo.common.response.ReciveChatMessage;
import com.evvodor.ludo.testing.Looper;
import com.evvodor.ludo.testing.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

import session.SessionManager;
import standin.StandInServer;

/**
 * Reporting a player from the in-game chat: ChatDialog, then ReportDialog2, then the report sent
 * over HTTP to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatReportTest {
    @Rule
    public Server server = new Server();

    private AppCompatActivity activity;

    /**
     * Lines come in threes: username, stage id and text, e.g. "bob", "3", "you lose"; the display
     * name is the upper-cased username, which is why the transcript shows BOB. The signed-in user
     * ana is saved in the session so the report request can carry her credentials.
     */
    private ChatAdapter2 chatWith(String... lines) {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        server.pointAppAt(activity);
        User me = new User();
        me.setUsername("ana");
        me.setPassword("pw");
        SessionManager.saveUser(activity, me);
        ChatAdapter2 adapter = new ChatAdapter2(activity, me);
        adapter.setProfiles(new HashMap<>(), new HashMap<>());
        for (int i = 0; i < lines.length; i += 3) {
            ReciveChatMessage chat = new ReciveChatMessage();
            chat.setUsername(lines[i]);
            chat.setName(lines[i].toUpperCase());
            chat.setStageId(Integer.parseInt(lines[i + 1]));
            chat.setChatText(lines[i + 2]);
            adapter.addChat(chat);
        }
        return adapter;
    }

    private void report(ChatAdapter2 adapter) {
        ChatDialog chat = new ChatDialog();
        // This user sits at stage 1 and stages 1 and 3 are listed, so stage 3 is the only other
        // player to report.
        chat.setStage(1, Arrays.asList(1, 3));
        chat.show(activity, adapter, text -> { });
        Dialog chatWindow = ShadowDialog.getLatestDialog();
        chatWindow.findViewById(R.id.cardSetting).performClick();
        Dialog reportWindow = ShadowDialog.getLatestDialog();
        // The test expects the rdG group hidden in this setup, where stage 3 is the only other
        // stage.
        assertEquals(View.GONE, reportWindow.findViewById(R.id.rdG).getVisibility());
        reportWindow.findViewById(R.id.btnSendReport).performClick();
    }

    @Test
    public void sendsTheTranscriptAndTheChosenPlayer() {
        // The account must exist on the server for the report to be taken.
        server.server.addAccount("ana", "pw");
        report(chatWith("ana", "1", "hello", "bob", "3", "you lose"));

        Looper.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.reportSendSuccess), ShadowToast.getTextOfLatestToast());
        StandInServer.Report sent = server.server.reports.get(0);
        assertEquals("ana", sent.from);
        assertEquals("bob", sent.reported);
        // The transcript starts with the chatSingle text, marks this user's line with $ and other
        // lines with #, and ends every line with |.
        assertEquals("#" + activity.getString(R.string.chatSingle) + "|$ANA:hello|#BOB:you lose|", sent.chatText);
    }

    @Test
    public void aRefusedReportSaysTheConnectionFailed() {
        // No account is added, so the server turns the report down; the app shows the same
        // connection message as for a lost server.
        report(chatWith("bob", "3", "you lose"));

        Looper.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.errorConnection), ShadowToast.getTextOfLatestToast());
        assertTrue(server.server.reports.isEmpty());
    }

    @Test
    public void anUnreachableServerSaysTheConnectionFailed() {
        ChatAdapter2 adapter = chatWith("bob", "3", "you lose");
        // Stopped after chatWith pointed the app at it, so the request finds nothing listening.
        server.server.stop();
        report(adapter);

        Looper.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.errorConnection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingIsSentWhenTheChosenPlayerNeverChatted() {
        server.server.addAccount("ana", "pw");
        report(chatWith("ana", "1", "hello"));

        // No looper wait here: the noChat toast comes straight from the click, before any request
        // could go out.
        assertEquals(activity.getString(R.string.noChat), ShadowToast.getTextOfLatestToast());
        assertTrue(server.server.reports.isEmpty());
    }
}
