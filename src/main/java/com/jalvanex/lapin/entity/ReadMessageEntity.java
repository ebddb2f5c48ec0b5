/*
 * Holds the unread count that getUnRead returns, 0 unless set.
 */
package com.jalvanex.lapin.entity;

/**
 * Reply of the read-message API: how many messages are still unread.
 */
public class ReadMessageEntity {

    private int UnRead;

    public int getUnRead() {
        return UnRead;
    }
}
