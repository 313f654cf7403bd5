package io.rong.imlib.model;

/**
 * Stand-in for the chat SDK's message: a text from one sender (see io.rong.imkit.RongIM).
 */
public class Message {
    private final String senderUserId;
    private final String text;

    public Message(String senderUserId, String text) {
        this.senderUserId = senderUserId;
        this.text = text;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getText() {
        return text;
    }
}
