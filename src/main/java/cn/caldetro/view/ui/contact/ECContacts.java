package cn.caldetro.view.ui.contact;

/**
 * An IM contact: its account and the name shown for it.
 */
public class ECContacts {
    private String contactid;
    private String nickname;

    public ECContacts(String contactid) {
        this.contactid = contactid;
    }

    public String getContactid() {
        return contactid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
