/*
 * Checks the app's IM chat layer under Robolectric against the stub house server. Each test first
 * drops any IM connection and in-memory account, then drives the app through AppTestBase's helpers
 * (signIn, startInCity, openFirstHouse). It then checks the SDK's connect state, the IM account
 * kept in preferences, the chat list's lines and the requests the server records. Private helpers
 * build the chat intent, type and send text, and poll for the connection or a chat line, because
 * network answers arrive on other threads.
 */
package cn.caldetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.caldetro.view.ConsultantCenterActivity;
import cn.caldetro.view.LoginActivity;
import cn.caldetro.view.MainActivity;
import cn.caldetro.view.R;
import cn.caldetro.view.SecondHandDetailActivity;
import cn.caldetro.view.common.CCPAppManager;
import cn.caldetro.view.common.utils.ECPreferenceSettings;
import cn.caldetro.view.common.utils.ECPreferences;
import cn.caldetro.view.ui.LauncherActivity;
import cn.caldetro.view.ui.SDKCoreHelper;
import cn.caldetro.view.ui.chatting.ChattingActivity;
import cn.caldetro.view.widget.MenuRowView;

import com.yuntongxun.ecsdk.ECDevice;

/** The chat (IM) layer: IM login on the main screen, the chat screen, the unread count hand-on. */
public class ChatTest extends AppTestBase {

    /** Each test starts as a new process does: no IM connection, no IM account in memory. */
    @Before
    public void disconnected() {
        // The SDK session and the app's client user are both cleared, so a connection left by one
        // test cannot make the next test's connect-state or saved-account checks pass.
        ECDevice.logout(null);
        CCPAppManager.setClientUser(null);
    }

    @Test
    public void signedInUserLogsIntoChatOnStart() throws Exception {
        // The user is saved before the launcher runs, so the main screen finds a signed-in user
        // when it starts.
        signIn("13800000001");
        startInCity("合肥");
        waitFor("the IM connection", new Callable<Boolean>() {
            public Boolean call() {
                if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS) {
                    return false;
                }
                // Connected is not enough: every shown dialog must also be closed, so the saved
                // account is read only after the login's dialogs are gone.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
        // Once connected, the account that logged in is kept for the next start.
        String saved = savedImAccount();
        // The failure message is the stored string itself; the test expects the voipAccount and
        // voipPassword that signIn copied from the server's voipInfo for this number.
        assertTrue(saved, saved.contains("voip100001") && saved.contains("pw100001"));
    }

    @Test
    public void houseDetailLogsIntoChatAfterLoginForConsultant() throws Exception {
        // Nobody is signed in here, so tapping the chat-with-consultant row must lead to the login
        // screen instead of a chat.
        SecondHandDetailActivity detail = openFirstHouse(startInCity("合肥"));
        detail.findViewById(R.id.chatConsultantLayout).performClick();
        Intent login = waitForStarted(detail);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS);

        // The login screen's work is replayed: the user is saved, then RESULT_OK is delivered for
        // the login intent, and the detail is expected to start the IM login from that result.
        signIn("13800000001");
        shadowOf(detail).receiveResult(login, Activity.RESULT_OK, new Intent());
        waitForConnection();
        // The account is written only after the connection succeeds, so it is polled rather than
        // read once.
        waitFor("the account kept", new Callable<Boolean>() {
            public Boolean call() {
                return savedImAccount().contains("voip100001");
            }
        });
    }

    @Test
    public void signedOutUserSkipsChatLoginAndCannotSend() throws Exception {
        startInCity("合肥");
        // Posted work is run first, so a connect broadcast the app queued would show up in the
        // list checked below.
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent broadcast : shadowOf(app()).getBroadcastIntents()) {
            assertFalse(SDKCoreHelper.ACTION_SDK_CONNECT.equals(broadcast.getAction()));
        }
        assertTrue(SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS);
        // The empty string is savedImAccount's default when nothing was ever stored.
        assertEquals("", savedImAccount());

        // The chat is opened directly with an intent shaped like the consultant page's, bypassing
        // any IM login.
        ChattingActivity chat = start(ChattingActivity.class, chatIntent("voip900001", "王晓明"));
        send(chat, "在吗");
        waitFor("the failure toast", new Callable<Boolean>() {
            public Boolean call() {
                // String.valueOf turns a missing toast into "null", which never matches, so the
                // wait keeps polling until a toast appears.
                return "消息发送失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        ListView list = (ListView) chat.findViewById(R.id.ec_chatting_list);
        // Adapter items are the displayed lines, such as "我：在吗"; a failed send must not add one.
        for (int i = 0; i < list.getCount(); i++) {
            assertFalse("我：在吗".equals(list.getAdapter().getItem(i)));
        }
    }

    @Test
    public void chatWithConsultantShowsContactAndSentMessage() throws Exception {
        signIn("13800000001");
        startInCity("合肥");
        waitForConnection();
        ChattingActivity chat = openConsultantChat();
        send(chat, "这套房还在吗");
        waitForLastLine(chat, "我：这套房还在吗");
        // A successful send is expected to empty the input box.
        assertEquals("", ((EditText) chat.findViewById(R.id.ec_chatting_input)).getText().toString());
    }

    @Test
    public void messagesRowListsTheConversationAndReopensIt() throws Exception {
        signIn("13900000801");
        MainActivity main = startInCity("合肥");
        waitForConnection();
        ChattingActivity chat = openConsultantChat();
        // The contact's name is kept so the conversation row can be found by it later.
        String name = ((TextView) chat.findViewById(R.id.ec_chatting_title)).getText().toString();
        send(chat, "这套房还在吗");
        waitForLastLine(chat, "我：这套房还在吗");
        send(chat, "周末能看房吗");
        waitForLastLine(chat, "我：周末能看房吗");

        View tab = findText(main.getWindow().getDecorView(), "我的");
        // The tab's text view is not itself clickable, so tap climbs to the clickable row that
        // holds it.
        tap(tab);
        main.findViewById(R.id.user_center_message).performClick();
        Intent intent = waitForStarted(main);
        assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
        LauncherActivity launcher = start(LauncherActivity.class, intent);
        ListView conversations = (ListView) launcher.findViewById(android.R.id.list);
        View row = findText(conversations, name);
        // The row's second text view shows the conversation's latest message, which must be the
        // second one sent.
        assertEquals("周末能看房吗", ((TextView) ((View) row.getParent()).findViewById(android.R.id.text2)).getText().toString());
        clickItem(conversations, row);

        ChattingActivity again = start(ChattingActivity.class, waitForStarted(launcher));
        ListView lines = (ListView) again.findViewById(R.id.ec_chatting_list);
        // Reopening shows exactly the two sent lines, in the order they were sent.
        assertEquals(2, lines.getCount());
        assertEquals("我：这套房还在吗", lines.getAdapter().getItem(0));
        assertEquals("我：周末能看房吗", lines.getAdapter().getItem(1));
    }

    @Test
    public void sentMessageRefreshesUserCenterCounter() throws Exception {
        signIn("13800000001");
        final MainActivity main = startInCity("合肥");
        waitForConnection();
        View tab = findText(main.getWindow().getDecorView(), "我的");
        // This climbs to the MenuRowView itself rather than the nearest clickable parent that tap
        // would pick.
        while (!(tab instanceof MenuRowView)) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // The user center counts as shown once its unread-number request reaches the server.
        waitFor("the user center", new Callable<Boolean>() {
            public Boolean call() {
                return server.lastRequest("home/get-recommend-unread-number") != null;
            }
        });

        // Clearing the recorded requests means the wait below can only pass on a request made
        // after the message is sent.
        server.clearRequests();
        ChattingActivity chat = start(ChattingActivity.class, chatIntent("voip900001", "王晓明"));
        send(chat, "你好");
        waitFor("the counter refreshed", new Callable<Boolean>() {
            public Boolean call() {
                return server.lastRequest("home/get-recommend-unread-number") != null;
            }
        });
    }

    /** Opens the consultant's page and, from it, the chat with the consultant. */
    private static ChattingActivity openConsultantChat() {
        final ConsultantCenterActivity consultant = start(ConsultantCenterActivity.class,
                new Intent(app(), ConsultantCenterActivity.class));
        // The name text fills in only when the consultant's data has arrived from the server.
        waitFor("the consultant", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) consultant.findViewById(R.id.consultant_name)).getText().length() > 0;
            }
        });
        String name = ((TextView) consultant.findViewById(R.id.consultant_name)).getText().toString();
        consultant.findViewById(R.id.chat_layout).performClick();
        Intent intent = waitForStarted(consultant);
        assertEquals(ChattingActivity.class.getName(), intent.getComponent().getClassName());
        ChattingActivity chat = start(ChattingActivity.class, intent);
        // The chat screen's title must be the consultant's name taken from the page that opened
        // it.
        assertEquals(name, ((TextView) chat.findViewById(R.id.ec_chatting_title)).getText().toString());
        return chat;
    }

    private static void waitForLastLine(final ChattingActivity chat, final String line) {
        waitFor("the line " + line, new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) chat.findViewById(R.id.ec_chatting_list);
                // Count is checked first so an empty list gives false instead of reading index -1.
                return list.getCount() > 0 && line.equals(list.getAdapter().getItem(list.getCount() - 1));
            }
        });
    }

    private static void waitForConnection() {
        waitFor("the IM connection", new Callable<Boolean>() {
            public Boolean call() {
                return SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS;
            }
        });
    }

    /** The chat screen's intent as ConsultantCenterActivity builds it. */
    private static Intent chatIntent(String voip, String name) {
        // The flag and the three extras copy what the consultant page puts in its intent; the
        // values are passed through as given.
        Intent intent = new Intent(app(), ChattingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("recipients", voip);
        intent.putExtra("contact_user", name);
        intent.putExtra("contact_type", "2");
        return intent;
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.ec_chatting_input)).setText(text);
        chat.findViewById(R.id.ec_chatting_send).performClick();
    }

    private static String savedImAccount() {
        // "" is returned when the auto-login setting has never been saved.
        return ECPreferences.getSharedPreferences().getString(ECPreferenceSettings.SETTINGS_REGIST_AUTO.getId(), "");
    }
}
