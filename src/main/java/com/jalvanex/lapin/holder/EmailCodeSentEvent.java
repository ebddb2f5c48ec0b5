/*
 * Wraps one reply string in a public field set by the constructor.
 */
package com.jalvanex.lapin.holder;

/**
 * Reply to an e-mail verification code request: "ok" or the server's message; empty on failure.
 */
public class EmailCodeSentEvent {
    public String text;

    public EmailCodeSentEvent(String text) {
        this.text = text;
    }
}
