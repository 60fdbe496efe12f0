// Stand-in for the Baidu analytics SDK (mobstat): when logs would be sent. Nothing is sent.
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START
}
