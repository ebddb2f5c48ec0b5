/*
 * Success flag and message; setMessage is the only mutator, letting a caller replace the server's
 * text before showing it.
 */
package com.jalvanex.lapin.entity;

/**
 * Reply of the comment publish/complain APIs.
 */
public class LapinCommentResult {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
