// Stand-in for the ShareSDK social-share SDK: set-up calls. There are no share platforms to set up;
// OnekeyShare hands a share on to Android's share chooser, so these do nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void registerPlatform(Class<? extends CustomPlatform> platform) {
    }

    public static void setConnTimeout(int timeout) {
    }

    public static void setReadTimeout(int timeout) {
    }
}
