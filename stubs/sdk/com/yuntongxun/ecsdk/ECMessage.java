// Stand-in for the Yuntongxun IM SDK: a text message of a conversation.
package com.yuntongxun.ecsdk;

public class ECMessage {
    private final String from;
    private final String to;
    private final String text;

    public ECMessage(String from, String to, String text) {
        this.from = from;
        this.to = to;
        this.text = text;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }
}
