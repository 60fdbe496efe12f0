package cn.caldetro.view.core;

import cn.caldetro.view.storage.ContactSqlManager;
import cn.caldetro.view.ui.contact.ECContacts;

import java.util.ArrayList;

/**
 * The stored IM contacts in memory; load() reads them again (after an IM login and when a chat adds
 * a contact).
 */
public class ContactsCache {
    private static ContactsCache sInstance;

    private ArrayList<ECContacts> mContacts = new ArrayList<ECContacts>();

    public static synchronized ContactsCache getInstance() {
        if (sInstance == null) {
            sInstance = new ContactsCache();
        }
        return sInstance;
    }

    public void load() {
        mContacts = ContactSqlManager.getContacts();
    }

    /**
     * The contact of an account as last loaded, or null.
     */
    public ECContacts getContact(String contactid) {
        for (ECContacts contact : mContacts) {
            if (contact.getContactid().equals(contactid)) {
                return contact;
            }
        }
        return null;
    }
}
