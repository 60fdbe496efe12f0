// Stand-in for the ShareSDK social-share SDK: the look of the share dialog.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC, SKYBLUE
}
