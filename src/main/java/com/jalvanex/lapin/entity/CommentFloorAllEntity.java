/*
 * One row of a multi-type comment list. itemType selects the row layout from the constants 0 to 8:
 * main floor, child-floor parts, an unfold row and three section headers. The row wraps a
 * CommentFloorEntity in M and a list of them in R, plus an unfold flag that the list toggles.
 */
package com.jalvanex.lapin.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class CommentFloorAllEntity implements MultiItemEntity {

    //主楼
    public static final int TYPE_MAIN_FLOOR = 0;
    /**
     * These child-floor codes differ from CommentFloorEntity's floor types: whole is 1 here but 4
     * there, top 2 versus 1, item 3 versus 2, bottom 4 versus 3. Values must be mapped, not
     * copied, between the two.
     */
    public static final int TYPE_CHILD_FLOOR_WHOLE = 1;
    public static final int TYPE_CHILD_FLOOR_TOP = 2;
    public static final int TYPE_CHILD_FLOOR_ITEM = 3;
    public static final int TYPE_CHILD_FLOOR_BOTTOM = 4;
    //展开楼中楼
    public static final int TYPE_CHILD_FLOOR_UNFOLD = 5;

    //热门评论标题栏
    public static final int TYPE_HEADER_HOT = 6;
    //所有评论标题栏
    public static final int TYPE_HEADER_ALL = 7;
    //实况评论标题栏
    public static final int TYPE_HEADER_LIVE = 8;

    //楼层类型
    private int itemType;

    private CommentFloorEntity M;

    private int F;

    private String Hfc;

    private String SF;

    private boolean H;

    //是否展开
    private boolean mIsUnfold;

    private List<CommentFloorEntity> R;

    /**
     * Read by the multi-type adapter to choose which layout binds this row.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    //是否是主楼
    public boolean isMainFloor() {
        return (itemType == TYPE_MAIN_FLOOR);
    }

    public String getSF() {
        return SF;
    }

    public void setSF(String sf) {
        SF = sf;
    }

    public CommentFloorEntity getM() {
        return M;
    }

    public void setM(CommentFloorEntity m) {
        M = m;
    }

    public boolean isH() {
        return H;
    }

    public void setH(boolean h) {
        H = h;
    }

    public int getF() {
        return F;
    }

    public void setF(int f) {
        F = f;
    }

    public List<CommentFloorEntity> getR() {
        return R;
    }

    public void setR(List<CommentFloorEntity> r) {
        R = r;
    }

    public String getHfc() {
        return Hfc;
    }

    public void setHfc(String hfc) {
        Hfc = hfc;
    }

    public boolean isUnfold() {
        return mIsUnfold;
    }

    public void setUnfold(boolean isUnfold) {
        this.mIsUnfold = isUnfold;
    }

}
