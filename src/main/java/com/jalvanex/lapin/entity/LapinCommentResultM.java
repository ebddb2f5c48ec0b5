/*
 * Same shape as LapinCommentFloorAllEntity, but result is one CommentFloorAllEntity instead of a
 * list.
 */
package com.jalvanex.lapin.entity;

/**
 * Reply of the comment API that returns one comment floor.
 */
public class LapinCommentResultM {

    private boolean success;
    private CommentFloorAllEntity result;

    public boolean isSuccess() {
        return success;
    }

    public CommentFloorAllEntity getResult() {
        return result;
    }
}
