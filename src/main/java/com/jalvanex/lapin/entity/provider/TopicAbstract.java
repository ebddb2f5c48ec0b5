/*
 * Immutable row holding the abstract text, fixed by the constructor and read through getContent.
 */
package com.jalvanex.lapin.entity.provider;

/**
 * The abstract text row of a topic page.
 */
public class TopicAbstract {

    private String content;

    public TopicAbstract(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
