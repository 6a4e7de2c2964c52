package com.melvivo.requeststore;

/**
 * One chat message between a head and a branch (or a shop and a driver). The field names are the
 * stored keys, so DataSnapshot.getValue(AdminManagerChatMessages.class) fills them.
 */
public class AdminManagerChatMessages {

    private String from;
    private String message;

    public AdminManagerChatMessages() {
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
