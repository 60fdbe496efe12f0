// Stand-in for the Yuntongxun IM SDK: the device API. The chat server cannot be had, so
// the stand-in plays it in memory:
// - initial() answers through the app's InitListener (onInitialized).
// - login() reports CONNECTING (code 100) and then CONNECT_SUCCESS (code 200) to the connect
//   listener; a login without user id, app key, token or (for PASSWORD_AUTH) password gets
//   CONNECT_FAILED (code 400) instead.
// - sendMessage() needs a connected login; the message is then kept in its conversation (keyed by
//   the recipient) and the listener gets code 200; otherwise it gets 400 and nothing is kept.
// - logout() drops the connection and calls the listener.
// All answers come after the call returns, on the main thread. Conversations are kept for each
// account that logged in, as long as the process lasts.
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECDevice {

    public enum ECConnectState {
        CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED
    }

    public interface InitListener {
        void onInitialized();
    }

    public interface OnECDeviceConnectListener {
        void onConnectState(ECConnectState state, int errorCode);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    public interface OnSendMessageListener {
        void onSendMessageComplete(int errorCode, ECMessage message);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static OnECDeviceConnectListener connectListener;
    private static ECConnectState connectState = ECConnectState.CONNECT_FAILED;
    /** The account of the last successful login. */
    private static String account;
    /** Each account's conversations by the other side's account, most recent first. */
    private static final Map<String, List<String>> sessions = new HashMap<String, List<String>>();
    /** The messages of each conversation, by account and other side's account. */
    private static final Map<String, List<ECMessage>> messages = new HashMap<String, List<ECMessage>>();

    public static void initial(Context context, final InitListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitialized();
            }
        });
    }

    public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
        connectListener = listener;
    }

    public static void login(ECInitParams params) {
        boolean valid = !TextUtils.isEmpty(params.userId) && !TextUtils.isEmpty(params.appKey)
                && !TextUtils.isEmpty(params.token)
                && (params.authType != ECInitParams.LoginAuthType.PASSWORD_AUTH || !TextUtils.isEmpty(params.password));
        report(ECConnectState.CONNECTING, 100);
        if (valid) {
            account = params.userId;
            report(ECConnectState.CONNECT_SUCCESS, 200);
        } else {
            report(ECConnectState.CONNECT_FAILED, 400);
        }
    }

    public static ECConnectState getECConnectState() {
        return connectState;
    }

    public static void logout(final OnLogoutListener listener) {
        connectState = ECConnectState.CONNECT_FAILED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogout();
                }
            }
        });
    }

    public static void sendMessage(final ECMessage message, final OnSendMessageListener listener) {
        final boolean sent = connectState == ECConnectState.CONNECT_SUCCESS && !TextUtils.isEmpty(message.getTo());
        if (sent) {
            synchronized (sessions) {
                List<ECMessage> conversation = messages.get(account + "/" + message.getTo());
                if (conversation == null) {
                    conversation = new ArrayList<ECMessage>();
                    messages.put(account + "/" + message.getTo(), conversation);
                }
                conversation.add(message);
                List<String> list = sessions.get(account);
                if (list == null) {
                    list = new ArrayList<String>();
                    sessions.put(account, list);
                }
                list.remove(message.getTo());
                list.add(0, message.getTo());
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSendMessageComplete(sent ? 200 : 400, message);
                }
            }
        });
    }

    /**
     * The accounts of the logged-in account's conversations, most recent first.
     */
    public static List<String> getSessions() {
        synchronized (sessions) {
            List<String> list = sessions.get(account);
            return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
        }
    }

    /**
     * The messages of one of the logged-in account's conversations, oldest first.
     */
    public static List<ECMessage> getMessages(String sessionId) {
        synchronized (sessions) {
            List<ECMessage> conversation = messages.get(account + "/" + sessionId);
            return conversation == null ? new ArrayList<ECMessage>() : new ArrayList<ECMessage>(conversation);
        }
    }

    private static void report(final ECConnectState state, final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                connectState = state;
                if (connectListener != null) {
                    connectListener.onConnectState(state, errorCode);
                }
            }
        });
    }
}
