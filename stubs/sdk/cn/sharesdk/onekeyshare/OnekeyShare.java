// Stand-in for the ShareSDK one-key share dialog. It keeps what the app sets, and show(Context)
// hands the title, the text and the link on to Android's share chooser: an ACTION_SEND Intent of
// type text/plain with EXTRA_SUBJECT = title and EXTRA_TEXT = text + " " + url (either alone when the
// other is empty; the title url stands in for an unset url), wrapped in Intent.createChooser and started
// with startActivity.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String imageUrl;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;
    private String installUrl;
    private String platform;
    private boolean silent;
    private boolean shareFromQQAuthSupport;
    private boolean dialogMode;
    private OnekeyShareTheme theme;

    public OnekeyShare() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setInstallUrl(String installUrl) {
        this.installUrl = installUrl;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setShareFromQQAuthSupport(boolean shareFromQQAuthSupport) {
        this.shareFromQQAuthSupport = shareFromQQAuthSupport;
    }

    public void setDialogMode() {
        this.dialogMode = true;
    }

    public void setTheme(OnekeyShareTheme theme) {
        this.theme = theme;
    }

    public void show(Context context) {
        String link = TextUtils.isEmpty(url) ? titleUrl : url;
        String shareText = text == null ? "" : text;
        if (!TextUtils.isEmpty(link)) {
            shareText = shareText.length() == 0 ? link : shareText + " " + link;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, shareText);
        Intent chooser = Intent.createChooser(send, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
