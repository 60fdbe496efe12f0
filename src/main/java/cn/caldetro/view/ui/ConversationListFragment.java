/*
 * Lists the IM conversations by reading every session from ECDevice on each resume, naming each by
 * its cached contact and showing its last message. A tap opens ChattingActivity for that row.
 * mConversations holds the row maps that both the adapter and the click handler index, so its
 * order is the list order.
 */
package cn.caldetro.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.caldetro.view.core.ContactsCache;
import cn.caldetro.view.ui.chatting.ChattingActivity;
import cn.caldetro.view.ui.contact.ECContacts;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversations, most recent first: the contact's name and the last message. A tap opens the
 * conversation. It is read again on every resume.
 */
public class ConversationListFragment extends ListFragment {

    /**
     * Implemented by a screen that shows the unread message count.
     */
    public interface OnUpdateMsgUnreadCountsListener {
        void OnUpdateMsgUnreadCounts();
    }

    /**
     * Each map holds "id" (the session), "name" and "text"; the adapter shows "name" and "text",
     * and a click passes "id" and "name" on.
     */
    private final List<Map<String, String>> mConversations = new ArrayList<Map<String, String>>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText("暂无消息");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before refilling so that a second resume does not add every session twice.
        mConversations.clear();
        for (String sessionId : ECDevice.getSessions()) {
            List<ECMessage> messages = ECDevice.getMessages(sessionId);
            ECContacts contact = ContactsCache.getInstance().getContact(sessionId);
            Map<String, String> item = new HashMap<String, String>();
            item.put("id", sessionId);
            // With no cached contact, the session id stands in as the name, e.g. a session "u123"
            // with no stored name shows as "u123".
            item.put("name", contact == null ? sessionId : contact.getNickname());
            item.put("text", messages.isEmpty() ? "" : messages.get(messages.size() - 1).getText());
            mConversations.add(item);
        }
        setListAdapter(new SimpleAdapter(getActivity(), mConversations, android.R.layout.simple_list_item_2,
                new String[]{"name", "text"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Map<String, String> item = mConversations.get(position);
        Intent intent = new Intent(getActivity(), ChattingActivity.class);
        intent.putExtra("recipients", item.get("id"));
        intent.putExtra("contact_user", item.get("name"));
        startActivity(intent);
    }
}
