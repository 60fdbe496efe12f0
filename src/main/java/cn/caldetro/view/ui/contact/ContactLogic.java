package cn.caldetro.view.ui.contact;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Builds the contacts that are stored after an IM login.
 */
public class ContactLogic {

    /**
     * The preset contacts. This app ships none; contacts are added as chats are opened.
     */
    public static ArrayList<ECContacts> initContacts() {
        return new ArrayList<ECContacts>();
    }

    /**
     * The contacts ready to be stored: a contact without a name is shown by its account.
     */
    public static ArrayList<ECContacts> converContacts(ArrayList<ECContacts> contacts) {
        ArrayList<ECContacts> result = new ArrayList<ECContacts>();
        if (contacts == null) {
            return result;
        }
        for (ECContacts contact : contacts) {
            if (TextUtils.isEmpty(contact.getNickname())) {
                contact.setNickname(contact.getContactid());
            }
            result.add(contact);
        }
        return result;
    }
}
