// Stand-in for the ShareSDK social-share SDK: the base class of an app-defined share platform. The
// app only names the class when registering it.
package cn.sharesdk.framework;

public abstract class CustomPlatform {
}
