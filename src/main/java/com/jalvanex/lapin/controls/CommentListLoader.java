/*
 * Loads a thread's comments from the API named by the cloud config and turns each response into a
 * flat list of display rows, all driven by EventBus. Request events reach the ASYNC subscribers on
 * background threads. Each subscriber builds a URL, most of them with an id encrypted under the
 * unmasked key. It posts the request through HttpUtils, parses the JSON with Gson, and posts a
 * result event back to CommentListActivity or HotCommentViewActivity. arrangeFloors inserts reply
 * rows, unfold markers and section headers, and records hasMore and lastCommentId, which the next
 * load-more request reads, so a first-page request has to come before paging. Single-comment
 * lookups use buildHotCommentFloors and toFloorEntity instead.
 */
package com.jalvanex.lapin.controls;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.activity.CommentListActivity;
import com.jalvanex.lapin.activity.HotCommentViewActivity;
import com.jalvanex.lapin.entity.CommentFloorAllEntity;
import com.jalvanex.lapin.entity.CommentFloorEntity;
import com.jalvanex.lapin.entity.CommentTostModel;
import com.jalvanex.lapin.entity.CommentTostResult;
import com.jalvanex.lapin.entity.LapinCommentFloorAllEntity;
import com.jalvanex.lapin.entity.LapinCommentResultM;
import com.jalvanex.lapin.entity.LapinCommentTostResult;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.CryptoUtils;
import com.jalvanex.lapin.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentListLoader {
    private Context context;
    /**
     * True when the last page fetched reported further pages; it starts false, so a load-more that
     * comes before any first page returns null without sending a request.
     */
    private boolean hasMore;
    /**
     * Set from the constructor's floorNum; the handlers that filter on it ignore events for other
     * threads, so several loaders can stay registered at once.
     */
    private int listType;
    /**
     * Id of the last top-level comment on the latest page, sent as commentidlessthan to fetch the
     * next page.
     */
    private int lastCommentId;
    
    // XOR-masked key bytes (placeholder values)
    private static final byte[] scrambledKey = {0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Filled once by the static initializer below and not written afterwards; every request turns
     * it into a String to encrypt its id.
     */
    private static final byte[] key = new byte[scrambledKey.length];
    /**
     * Number of replies shown under a comment before the rest collapse into an unfold row; a
     * comment with exactly four replies shows all four.
     */
    public static final int MAX_VISIBLE_FOLD = 4;
    public static final int MODE_FLOOR = 1;
    
    static {
        // unmask the key used for encrypting request ids
        for (int i = 0; i < scrambledKey.length; i++) {
            key[i] = (byte) (scrambledKey[i] ^ 0xDA);
        }
    }

    /** The key the comment API's ids are encrypted with. */
    public static String idKey() {
        // Builds a new String from the unmasked bytes on each call, with the platform default
        // charset, just as the request code does inline.
        return new String(key);
    }

    public CommentListLoader(Context context, int floorNum) {
        this.context = context;
        this.listType = floorNum;
        EventBus.getDefault().register(this);
    }
    
    /**
     * Rewrites the parsed page in place. It marks every fetched comment as a main row, inserts its
     * reply rows right after it and, on a first page only, adds the hot and all-comments headers.
     * It also updates hasMore and lastCommentId; null or empty input changes nothing.
     */
    private void arrangeFloors(List<CommentFloorAllEntity> comments, boolean isLoadMore) {
        if (comments != null && !comments.isEmpty()) {
            CommentFloorAllEntity lastComment = comments.get(comments.size() - 1);
            // F on the page's last comment decides paging: a value of 1 or less means no further
            // page, otherwise that comment's ci becomes the cursor for the next request.
            if (lastComment.getF() <= 1) {
                hasMore = false;
            } else {
                hasMore = true;
                lastCommentId = lastComment.getM().getCi();
            }
            
            for (CommentFloorAllEntity entity : comments) {
                entity.setItemType(CommentFloorAllEntity.TYPE_MAIN_FLOOR);
                // Hot comments take their floor number from the wrapper's SF, others from the
                // inner comment's SF.
                if (entity.isH()) {
                    entity.getM().setRealFloor(entity.getSF());
                } else {
                    entity.getM().setRealFloor(entity.getM().getSF());
                }
            }
            
            List<CommentFloorAllEntity> subList = new ArrayList<>();
            int count = comments.size();
            // Walks backward over the original comments, so inserting reply rows after index i
            // never shifts the parents still to be visited at lower indexes.
            for (int i = count - 1; i >= 0; i--) {
                CommentFloorAllEntity parent = comments.get(i);
                List<CommentFloorEntity> replies = parent.getR();
                if (replies == null || replies.isEmpty()) continue;
                
                for (CommentFloorEntity child : replies) {
                    // Each reply's floor label combines its parent's SF with its own SF.
                    child.setRealFloor(parent.getM().getSF() + child.getSF());
                }
                
                int repliesSize = replies.size();
                // Example with seven replies: replies one to four become TOP, ITEM, ITEM, ITEM
                // with fold types 1 to 4. An unfold row follows with fold type ci_<parent ci>_5_3,
                // which carries the parent id and the count of three hidden replies.
                if (repliesSize > MAX_VISIBLE_FOLD) {
                    // The buffer is shared across parents; clearing it keeps the previous parent's
                    // rows out, and addAll copies its contents into the list.
                    subList.clear();
                    for (int j = 0; j < MAX_VISIBLE_FOLD; j++) {
                        CommentFloorEntity child = replies.get(j);
                        CommentFloorAllEntity entity2 = new CommentFloorAllEntity();
                        if (j == 0) entity2.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP);
                        else entity2.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM);
                        child.setFoldType(j + 1 + "");
                        entity2.setM(child);
                        subList.add(entity2);
                    }
                    CommentFloorAllEntity viewAll = new CommentFloorAllEntity();
                    viewAll.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_UNFOLD);
                    CommentFloorEntity dummy = new CommentFloorEntity();
                    dummy.setFoldType("ci_" + parent.getM().getCi() + "_5_" + (repliesSize - MAX_VISIBLE_FOLD));
                    viewAll.setM(dummy);
                    subList.add(viewAll);
                    comments.addAll(i + 1, subList);
                } else {
                    subList.clear();
                    // One reply becomes a single WHOLE row. Two to four become TOP, any ITEMs,
                    // then BOTTOM; for example, three replies give TOP, ITEM, BOTTOM with fold
                    // types 1, 2 and 3.
                    if (repliesSize == 1) {
                        CommentFloorAllEntity singleReply = new CommentFloorAllEntity();
                        CommentFloorEntity child = replies.get(0);
                        singleReply.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE);
                        child.setFoldType("1");
                        singleReply.setM(child);
                        subList.add(singleReply);
                    } else {
                        for (int j = 0; j < repliesSize; j++) {
                            CommentFloorAllEntity entity3 = new CommentFloorAllEntity();
                            CommentFloorEntity child2 = replies.get(j);
                            child2.setFoldType(j + 1 + "");
                            if (j == 0) entity3.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP);
                            else if (j == repliesSize - 1) entity3.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM);
                            else entity3.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM);
                            entity3.setM(child2);
                            subList.add(entity3);
                        }
                    }
                    comments.addAll(i + 1, subList);
                }
            }
            
            // Headers go on the first page only; load-more pages are appended below the headers
            // already shown.
            if (!isLoadMore) {
                // When the page starts with a hot comment, a hot header goes to index 0. An
                // all-comments header goes before the first entry whose isH() is false, and the
                // row just before that entry gets fold type h.
                if (comments.get(0).isH()) {
                    CommentFloorAllEntity hotHeader = new CommentFloorAllEntity();
                    hotHeader.setItemType(CommentFloorAllEntity.TYPE_HEADER_HOT);
                    comments.add(0, hotHeader);
                    
                    for (int i = 1; i < comments.size(); i++) {
                        CommentFloorAllEntity entry = comments.get(i);
                        if (entry != null && !entry.isH()) {
                            CommentFloorAllEntity prevEntry = comments.get(i - 1);
                            prevEntry.getM().setFoldType("h");
                            CommentFloorAllEntity newEntry = new CommentFloorAllEntity();
                            newEntry.setItemType(CommentFloorAllEntity.TYPE_HEADER_ALL);
                            comments.add(i, newEntry);
                            break;
                        }
                    }
                } else {
                    // Without hot comments, one all-comments header goes at the top.
                    CommentFloorAllEntity newEntry = new CommentFloorAllEntity();
                    newEntry.setItemType(CommentFloorAllEntity.TYPE_HEADER_ALL);
                    comments.add(0, newEntry);
                }
            }
        }
    }

    /**
     * Fetches one page for the thread id, with sort=2 when descending and sort=1 otherwise, then
     * arranges it. A load-more also adds commentidlessthan with lastCommentId. Returns null when
     * no further page exists; on any exception it returns whatever list had been parsed so far.
     */
    private List<CommentFloorAllEntity> fetchCommentPage(int threadId, boolean descending, boolean isLoadMore) {
        String threadIdStr = String.valueOf(threadId);
        // Paging stops here once the previous page reported no more, so no request is sent.
        if (isLoadMore && !hasMore) return null;
        List<CommentFloorAllEntity> result = null;
        try {
            String url = "";
            if (!isLoadMore) {
                if (descending) {
                    try {
                        url = CloudConfigManager.getInstance().getApi().getCommentList() + CryptoUtils.desEncrypt(threadIdStr, new String(key)) + "&sort=2";
                    } catch (Exception ignored) {}
                } else {
                    try {
                        url = CloudConfigManager.getInstance().getApi().getCommentList() + CryptoUtils.desEncrypt(threadIdStr, new String(key)) + "&sort=1";
                    } catch (Exception ignored) {}
                }
            } else {
                try {
                    if (descending) {
                        url = CloudConfigManager.getInstance().getApi().getCommentList() + CryptoUtils.desEncrypt(threadIdStr, new String(key)) + "&commentidlessthan=" + lastCommentId + "&sort=2";
                    } else {
                        url = CloudConfigManager.getInstance().getApi().getCommentList() + CryptoUtils.desEncrypt(threadIdStr, new String(key)) + "&commentidlessthan=" + lastCommentId + "&sort=1";
                    }
                } catch (Exception ignored) {}
            }
            // The request has no body; the result list from the JSON wrapper is arranged in place
            // and that same list object is returned.
            String response = HttpUtils.postEmpty(url);
            LapinCommentFloorAllEntity resultObj = new Gson().fromJson(response, new TypeToken<LapinCommentFloorAllEntity>(){}.getType());
            if (resultObj != null) {
                result = resultObj.getResult();
            } else {
                result = null;
            }
            this.arrangeFloors(result, isLoadMore);
        } catch (Exception ignored) {}
        return result;
    }

    /**
     * ASYNC delivery runs this on an EventBus background thread, which keeps the blocking HTTP
     * call off the main thread. Floor 0 gets an immediate reply with no list and the current
     * hasMore; any other floor is used as the thread id for the next page.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadMore(LoadMoreEvent event) {
        if (event.floor == listType) {
            if (event.floor == 0) {
                EventBus.getDefault().post(new CommentListActivity.LoadMoreFinishedEvent(event.floor, null, hasMore));
            } else {
                List<CommentFloorAllEntity> newComments = fetchCommentPage(event.floor, event.descending, true);
                EventBus.getDefault().post(new CommentListActivity.LoadMoreFinishedEvent(event.floor, newComments, hasMore));
            }
        }
    }

    /**
     * Unlike the other handlers, this one does not filter by listType, so every registered loader
     * answers it. It looks up one comment by its encrypted floor id and always posts
     * CommentDataEvent, with null items when the call fails, reports no success or returns no
     * results.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetSingleCommentData(SingleCommentEvent event) {
        List<CommentFloorAllEntity> items = null;
        try {
            byte[] emptyData = "".getBytes();
            String response = HttpUtils.postBytes(CloudConfigManager.getInstance().getApi().getCommentUnFold() + CryptoUtils.desEncrypt(String.valueOf(event.floor), new String(key)), 10000, emptyData);
            LapinCommentTostResult result = new Gson().fromJson(response, new TypeToken<LapinCommentTostResult>(){}.getType());
            if (result != null && result.isSuccess()) {
                List<CommentTostResult> tostResults = result.getResult();
                if (tostResults != null && !tostResults.isEmpty()) {
                    items = buildHotCommentFloors(tostResults);
                }
            }
        } catch (Exception ignored) {}
        EventBus.getDefault().post(new HotCommentViewActivity.CommentDataEvent(event.floor, items));
    }

    /**
     * Fetches the current user's latest comment, with the user id appended unencrypted, and sends
     * it to HotCommentViewActivity when isHot is true, otherwise to CommentListActivity. sortMode
     * and position are passed back unchanged so the receiver can place the row; the comment is
     * null on any failure.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetUserLastComment(UserLastCommentEvent event) {
        if (event.floor == listType) {
            CommentFloorAllEntity userLastComment = null;
            try {
                byte[] emptyData = "".getBytes();
                String userId = UserManager.getInstance().getUserInfo2().getUserID();
                String response = HttpUtils.postBytes(CloudConfigManager.getInstance().getApi().getCommentLast() + userId, 10000, emptyData);
                LapinCommentResultM resultM = new Gson().fromJson(response, new TypeToken<LapinCommentResultM>(){}.getType());
                if (resultM != null && resultM.isSuccess()) {
                    userLastComment = resultM.getResult();
                }
            } catch (Exception ignored) {}
            if (!event.isHot) {
                EventBus.getDefault().post(new CommentListActivity.UserLastCommentFinishedEvent(event.floor, event.sortMode, event.position, userLastComment));
            } else {
                EventBus.getDefault().post(new HotCommentViewActivity.UserLastCommentEvent(event.floor, event.sortMode, event.position, userLastComment));
            }
        }
    }

    /**
     * Loads the first page for the matching thread, and floor 0 gets an immediate answer with no
     * list. With silent set, the page is still fetched and hasMore and lastCommentId still update,
     * but no event is posted.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetCommentListData(CommentListRequestEvent event) {
        if (event.floor == listType) {
            if (event.floor == 0) {
                EventBus.getDefault().post(new CommentListActivity.CommentListDataEvent(event.floor, null, null, hasMore));
            } else {
                List<CommentFloorAllEntity> comments = fetchCommentPage(event.floor, event.descending, false);
                if (!event.silent) {
                    EventBus.getDefault().post(new CommentListActivity.CommentListDataEvent(event.floor, null, comments, hasMore));
                }
            }
        }
    }

    /**
     * Builds rows for the first result only: one main row, then every reply with no folding limit,
     * as WHOLE for a single reply or TOP, ITEM and BOTTOM otherwise. No headers are added and the
     * paging state is left alone; the caller passes a non-empty list.
     */
    private List<CommentFloorAllEntity> buildHotCommentFloors(List<CommentTostResult> results) {
        List<CommentFloorAllEntity> items = new ArrayList<>();
        CommentTostResult tostResult = results.get(0);
        CommentFloorAllEntity entry = new CommentFloorAllEntity();
        entry.setItemType(CommentFloorAllEntity.TYPE_MAIN_FLOOR);
        entry.setM(toFloorEntity(tostResult.getM()));
        entry.getM().setRealFloor(entry.getM().getSF());
        items.add(entry);
        
        List<CommentTostModel> replies = tostResult.getR();
        int repliesCount = replies.size();
        if (repliesCount > 0) {
            if (repliesCount <= 1) {
                CommentFloorAllEntity childEntry = new CommentFloorAllEntity();
                childEntry.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE);
                CommentFloorEntity child = toFloorEntity(replies.get(0));
                child.setFoldType("1");
                childEntry.setM(child);
                
                // Uses the same parent-plus-reply floor label as arrangeFloors, and the trailing
                // empty-string concatenation makes the result a String.
                String realFloor = entry.getM().getSF() + childEntry.getM().getSF() + "";
                childEntry.getM().setRealFloor(realFloor);
                items.add(childEntry);
            } else {
                for (int i = 0; i < repliesCount; i++) {
                    CommentFloorAllEntity childEntry = new CommentFloorAllEntity();
                    CommentFloorEntity child = toFloorEntity(replies.get(i));
                    child.setFoldType((i + 1) + "");
                    childEntry.setM(child);
                    
                    String realFloor2 = entry.getM().getSF() + childEntry.getM().getSF() + "";
                    childEntry.getM().setRealFloor(realFloor2);
                    
                    if (i == 0) childEntry.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP);
                    else if (i == repliesCount - 1) childEntry.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM);
                    else childEntry.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM);
                    items.add(childEntry);
                }
            }
        }
        return items;
    }
    /**
     * Copies the fields one by one, so results from the unfold endpoint fit the CommentFloorEntity
     * rows; fold type and real floor are not copied and the caller sets them.
     */
    private CommentFloorEntity toFloorEntity(CommentTostModel model) {
        CommentFloorEntity entity = new CommentFloorEntity();
        entity.setA(model.getA());
        entity.setC(model.getC());
        entity.setCi(model.getCi());
        entity.setCl(model.getCl());
        entity.setIr(model.isIr());
        entity.setN(model.getN());
        entity.setS(model.getS());
        entity.setT(model.getT());
        entity.setTa(model.getTa());
        entity.setUi(model.getUi());
        entity.setY(model.getY());
        entity.setUl(model.getUl());
        entity.setSF(model.getSF());
        entity.setTl(model.getTl());
        entity.setRl(model.getRl());
        return entity;
    }
    
    
    /**
     * First-page request: floor is matched against listType and also serves as the thread id,
     * descending picks the sort, and silent suppresses the reply event.
     */
    public static class CommentListRequestEvent {
        public boolean descending;
        public int floor;
        public boolean silent;
        public int page;
        
        public CommentListRequestEvent(int floor, int page, boolean descending, boolean silent) {
            this.floor = floor;
            this.page = page;
            this.descending = descending;
            this.silent = silent;
        }
    }
    
    /**
     * Asks for the page after the last one loaded for the thread in floor; it only fetches once a
     * first page has set the cursor.
     */
    public static class LoadMoreEvent {
        public boolean descending;
        public int floor;
        
        public LoadMoreEvent(int floor, boolean descending) {
            this.floor = floor;
            this.descending = descending;
        }
    }
    /**
     * Asks for one comment by the id in floor; every registered loader handles it.
     */
    public static class SingleCommentEvent {
        public int floor;
        
        public SingleCommentEvent(int floor) {
            this.floor = floor;
        }
    }
    /**
     * Request for the user's latest comment: floor selects the loader, isHot selects where the
     * reply goes, and sortMode and position come back unchanged.
     */
    public static class UserLastCommentEvent {
        public int floor;
        public boolean isHot;
        public int page;
        public int position;
        public int sortMode;
        
        public UserLastCommentEvent(int floor, int page, int sortMode, int position, boolean isHot) {
            this.floor = floor;
            this.page = page;
            this.sortMode = sortMode;
            this.position = position;
            this.isHot = isHot;
        }
    }
}
