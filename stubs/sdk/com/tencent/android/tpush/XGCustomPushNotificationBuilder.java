// Stand-in for the Tencent XG push SDK: the custom notification builder. It only keeps the values
// the app sets; the stand-in shows no notifications itself.
package com.tencent.android.tpush;

import android.net.Uri;

/**
 * The five layout setters return nothing, and the other four return the builder for chaining; no
 * code here reads the stored fields.
 */
public class XGCustomPushNotificationBuilder {
    private int layoutId;
    private int layoutTextId;
    private int layoutTitleId;
    private int layoutIconId;
    private int layoutIconDrawableId;
    private int icon;
    private int notificationLargeIcon;
    private Uri sound;
    private int defaults;

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setLayoutTextId(int layoutTextId) {
        this.layoutTextId = layoutTextId;
    }

    public void setLayoutTitleId(int layoutTitleId) {
        this.layoutTitleId = layoutTitleId;
    }

    public void setLayoutIconId(int layoutIconId) {
        this.layoutIconId = layoutIconId;
    }

    public void setLayoutIconDrawableId(int layoutIconDrawableId) {
        this.layoutIconDrawableId = layoutIconDrawableId;
    }

    public XGCustomPushNotificationBuilder setNotificationLargeIcon(int notificationLargeIcon) {
        this.notificationLargeIcon = notificationLargeIcon;
        return this;
    }

    public XGCustomPushNotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public XGCustomPushNotificationBuilder setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public XGCustomPushNotificationBuilder setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }
}
