/*
 * Success flag plus a list of comment floors; result is null until set, so check it along with
 * isSuccess before iterating.
 */
package com.jalvanex.lapin.entity;

import java.util.List;

/**
 * Reply of the comment list API.
 */
public class LapinCommentFloorAllEntity {

    private boolean success;
    private List<CommentFloorAllEntity> result;

    public boolean isSuccess() {
        return success;
    }

    public List<CommentFloorAllEntity> getResult() {
        return result;
    }
}
