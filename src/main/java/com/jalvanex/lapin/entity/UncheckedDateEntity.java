/*
 * A plain holder for a remaining-day count, a title, a coin amount and an ordered map of message
 * strings. It has getters and setters and checks none of its values.
 */
package com.jalvanex.lapin.entity;

import java.util.LinkedHashMap;

public class UncheckedDateEntity {

    private int                 remainday;
    private String              title;
    /**
     * A LinkedHashMap keeps insertion order, so iterating returns the messages in the order they
     * were put in.
     */
    private LinkedHashMap<String, String> message;
    private int                 coin;

    public int getRemainday() {
        return remainday;
    }

    public void setRemainday(int remainday) {
        this.remainday = remainday;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LinkedHashMap<String, String> getMessage() {
        return message;
    }

    public void setMessage(LinkedHashMap<String, String> message) {
        this.message = message;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

}
