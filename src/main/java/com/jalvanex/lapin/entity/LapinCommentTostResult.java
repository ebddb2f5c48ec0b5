/*
 * Success flag plus the CommentTostResult list; result is null until set.
 */
package com.jalvanex.lapin.entity;

import java.util.List;

/**
 * Reply of the comment unfold API.
 */
public class LapinCommentTostResult {

    private boolean success;
    private List<CommentTostResult> result;

    public boolean isSuccess() {
        return success;
    }

    public List<CommentTostResult> getResult() {
        return result;
    }
}
