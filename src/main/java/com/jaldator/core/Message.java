package com.jaldator.core;

/**
 * A status message: a code, a title and the text shown with it.
 */
public class Message {
    private int code;
    private String title;
    private String text;

    public Message(int code, String title, String text) {
        this.code = code;
        this.title = title;
        this.text = text;
    }
}
