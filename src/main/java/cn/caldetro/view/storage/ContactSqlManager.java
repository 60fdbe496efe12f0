/*
 * Keeps IM contacts as one preferences entry per account, whose value is the shown name.
 * insertContacts writes a whole list through a single editor, and getContacts rebuilds an
 * ECContacts from every entry in the file.
 */
package cn.caldetro.view.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.caldetro.view.UILApplication;
import cn.caldetro.view.ui.contact.ECContacts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stores the IM contacts, account -> name, in a preferences file.
 */
public class ContactSqlManager {
    private static final String PREFS_NAME = "ec_contacts";

    public static void insertContacts(List<ECContacts> contacts) {
        if (contacts == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        for (ECContacts contact : contacts) {
            if (!TextUtils.isEmpty(contact.getContactid())) {
                // An account seen again overwrites its earlier name, so a duplicate in the list
                // keeps the name of its last occurrence.
                editor.putString(contact.getContactid(), contact.getNickname());
            }
        }
        // commit writes synchronously, so a getContacts call made right after sees the new
        // entries.
        editor.commit();
    }

    public static ArrayList<ECContacts> getContacts() {
        ArrayList<ECContacts> contacts = new ArrayList<ECContacts>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            ECContacts contact = new ECContacts(entry.getKey());
            contact.setNickname((String) entry.getValue());
            contacts.add(contact);
        }
        return contacts;
    }

    private static SharedPreferences prefs() {
        return UILApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
