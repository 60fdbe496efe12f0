/*
 * Shows the messages exchanged with one contact and sends new ones. onCreate reads the extras,
 * saves the contact's name through ContactSqlManager and reloads ContactsCache, then wires the
 * send button. sendMessage hands the text to ECDevice; on success it clears the input, rebuilds
 * the list from ECDevice.getMessages and broadcasts ACTION_SYNC_MESSAGE.
 */
package cn.caldetro.view.ui.chatting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.view.R;
import cn.caldetro.view.common.CCPAppManager;
import cn.caldetro.view.common.utils.ToastUtil;
import cn.caldetro.view.core.ClientUser;
import cn.caldetro.view.core.ContactsCache;
import cn.caldetro.view.storage.ContactSqlManager;
import cn.caldetro.view.ui.ECSuperActivity;
import cn.caldetro.view.ui.SDKCoreHelper;
import cn.caldetro.view.ui.contact.ECContacts;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.ArrayList;

/**
 * A conversation with one contact: extras "recipients" (the contact's IM account) and
 * "contact_user" (the name shown; the account when empty). A message goes out through the IM
 * service and, once sent, shows in the conversation.
 */
public class ChattingActivity extends ECSuperActivity {
    private String mRecipients;
    private String mContactUser;
    private EditText mInput;
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecipients = getIntent().getStringExtra("recipients");
        mContactUser = getIntent().getStringExtra("contact_user");
        if (TextUtils.isEmpty(mContactUser)) {
            mContactUser = mRecipients;
        }
        setTitle(mContactUser);
        ((TextView) findViewById(R.id.ec_chatting_title)).setText(mContactUser);

        // The contact is kept so the conversation list can show its name.
        if (!TextUtils.isEmpty(mRecipients)) {
            ECContacts contact = new ECContacts(mRecipients);
            contact.setNickname(mContactUser);
            ArrayList<ECContacts> contacts = new ArrayList<ECContacts>();
            contacts.add(contact);
            // This overwrites any name stored earlier for this account with the one passed in, or
            // with the account itself when no name was passed.
            ContactSqlManager.insertContacts(contacts);
            ContactsCache.getInstance().load();
        }

        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.ec_chatting_list)).setAdapter(mAdapter);
        mInput = (EditText) findViewById(R.id.ec_chatting_input);
        findViewById(R.id.ec_chatting_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        // Fills the list once on open; it is refreshed again only after a successful send, not
        // when messages arrive.
        refreshMessages();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ec_chatting_activity;
    }

    private void sendMessage() {
        String text = mInput.getText().toString();
        // Whitespace-only input is ignored, but a non-blank message is sent untrimmed, e.g. "  hi
        // " goes out with its spaces.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        ClientUser user = CCPAppManager.getClientUser();
        // With no ClientUser the sender is null, and the message is still handed to ECDevice.
        ECMessage message = new ECMessage(user == null ? null : user.getUserId(), mRecipients, text);
        ECDevice.sendMessage(message, new ECDevice.OnSendMessageListener() {
            @Override
            public void onSendMessageComplete(int errorCode, ECMessage message) {
                // 200 is the success code, the same value SDKCoreHelper broadcasts once connected;
                // any other code keeps the typed text so the user can retry.
                if (errorCode == 200) {
                    mInput.setText("");
                    refreshMessages();
                    Intent intent = new Intent(SDKCoreHelper.ACTION_SYNC_MESSAGE);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                } else {
                    ToastUtil.showMessage("消息发送失败");
                }
            }
        });
    }

    /**
     * Each line is "<sender>：<text>"; the user's own messages show as "我".
     */
    private void refreshMessages() {
        mAdapter.clear();
        for (ECMessage message : ECDevice.getMessages(mRecipients)) {
            // A message whose sender is the contact's account shows under the contact's name;
            // every other message, including one with a null sender, shows as the user's own.
            String sender = TextUtils.equals(mRecipients, message.getFrom()) ? mContactUser : "我";
            mAdapter.add(sender + "：" + message.getText());
        }
        mAdapter.notifyDataSetChanged();
    }
}
