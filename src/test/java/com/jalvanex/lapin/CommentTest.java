/*
 * Robolectric tests of a deal's comments: opening the list from the detail screen, the order and
 * paging of the list, writing, supporting, opposing and reporting, opening a floor's thread, and
 * the phone-check and mute paths taken when posting. Every test starts from DetailTest's
 * logged-out setup. Helpers work by polling: they idle the looper until the adapter or a row holds
 * what is expected. The assertions depend on the comments the app fetches for product ids 1006 to
 * 1010.
 */
package com.jalvanex.lapin;

import static com.jalvanex.lapin.DetailTest.click;
import static com.jalvanex.lapin.DetailTest.follow;
import static com.jalvanex.lapin.DetailTest.idle;
import static com.jalvanex.lapin.DetailTest.openDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvanex.lapin.adapter.CommentAdapter;
import com.jalvanex.lapin.entity.CommentFloorAllEntity;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.CryptoUtils;

import com.jalvanex.lapin.activity.CommentActivity;
import com.jalvanex.lapin.activity.CommentListActivity;
import com.jalvanex.lapin.activity.HotCommentViewActivity;
import com.jalvanex.lapin.activity.LapinDetailActivity;
import com.jalvanex.lapin.activity.UserInfoActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Before
    public void loggedOut() throws Exception {
        // Reuses DetailTest's setup, so each test here starts from the same state as the detail
        // tests.
        new DetailTest().loggedOutAndClicksOpen();
    }

    /** The detail's comment button opens the deal's comments. */
    static CommentListActivity openComments(int productId) {
        LapinDetailActivity detail = openDetail(productId);
        click(detail, R.id.fl_detail_comment);
        CommentListActivity list = follow(detail, CommentListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_commentList);
        // Polls for at most 100 × 200 ms of looper time. If the list is still empty after that, it
        // is returned anyway and the test's own assertions fail.
        for (int i = 0; i < 100 && rv.getAdapter().getItemCount() == 0; i++) idle(200); // the first page, or none
        // The extra idle gives the fetched rows time to be bound to views, which row() reads.
        idle(500);
        return list;
    }

    /** The comments the list holds (the screen shows only the first rows). */
    static String listed(CommentListActivity list) {
        StringBuilder sb = new StringBuilder();
        RecyclerView rv = list.findViewById(R.id.rv_commentList);
        for (Object o : ((CommentAdapter) rv.getAdapter()).getData()) {
            CommentFloorAllEntity e = (CommentFloorAllEntity) o;
            // Entries without getM() are the section headers, so they add nothing to the string.
            if (e.getM() != null) sb.append(e.getM().getC()).append('|');
        }
        return sb.toString();
    }

    /** Opens the writer from the list's button and sends the text (none when null). */
    static CommentActivity send(CommentListActivity list, String text) {
        click(list, R.id.ll_commentList_writeComment);
        CommentActivity write = follow(list, CommentActivity.class);
        // Null leaves the field as the writer opened it, which is how an empty comment is sent.
        if (text != null) ((EditText) write.findViewById(R.id.et_postComment_content)).setText(text);
        click(write, R.id.btn_postComment_send);
        return write;
    }

    @Test
    public void commentListShowsTheDealsFloorsWithTheirReplies() {
        String shown = listed(openComments(1010));
        assertTrue(shown, shown.contains("音质不错，降噪够用"));
        assertTrue(shown, shown.contains("同感"));
        assertTrue(shown, shown.contains("京东自营发货快"));
    }

    @Test
    public void postingACommentAsksForLogInFirst() {
        CommentListActivity list = openComments(1010);
        CommentActivity write = send(list, "好价");
        Intent login = shadowOf(write).getNextStartedActivity();
        // The writer sends a logged-out user to UserInfoActivityNew, and its "comment" extra marks
        // that the login comes from posting.
        assertEquals(UserInfoActivityNew.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("comment", false));
    }

    @Test
    public void aPostedCommentIsKeptAndShowsInTheList() {
        DetailTest.logIn();
        CommentListActivity list = openComments(1008);
        CommentActivity write = send(list, "手感很好，已入手");
        DetailTest.waitToast("评论成功");
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        // Robolectric does not hand the writer's result back by itself. The list is given the
        // request it started, together with the writer's result code and intent, and this is what
        // makes it reload.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(write).getResultIntent());
        idle(2000);
        String shown = listed(list);
        assertTrue(shown, shown.contains("手感很好，已入手"));
    }

    @Test
    public void anEmptyCommentIsSentAndTheServersRefusalShown() {
        DetailTest.logIn();
        CommentListActivity list = openComments(1010);
        CommentActivity write = send(list, null);
        DetailTest.waitToast("评论内容不能为空");
        // With no result intent set, the list would get nothing to reload from.
        assertNull(shadowOf(write).getResultIntent());
    }

    /** The list's row of the floor whose content is given, once the list shows it. */
    static View row(CommentListActivity list, String content) {
        RecyclerView rv = list.findViewById(R.id.rv_commentList);
        // Makes at most 50 passes, idling 200 ms after each one that misses. Only attached
        // children are searched, so the row must be laid out on screen, unlike listed(), which
        // reads the adapter.
        for (int n = 0; n < 50; n++, idle(200)) {
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView t = rv.getChildAt(i).findViewById(R.id.tv_content);
                if (t != null && t.getText().toString().equals(content)) return rv.getChildAt(i);
            }
        }
        // The message lists every entry the adapter holds, so a failure shows what was there
        // instead.
        throw new AssertionError(content + " not shown in " + rows(list));
    }

    @Test
    public void aFloorUnfoldsIntoItsThreadAndSupportIsKept() {
        DetailTest.logIn();
        CommentListActivity list = openComments(1010);
        // In this list, clicking a row's tv_report view is what opens that floor's thread.
        row(list, "音质不错，降噪够用").findViewById(R.id.tv_report).performClick();
        HotCommentViewActivity thread = follow(list, HotCommentViewActivity.class);
        RecyclerView rv = thread.findViewById(R.id.rv_hotComment);
        for (int i = 0; i < 50 && ((CommentAdapter) rv.getAdapter()).getData().isEmpty(); i++) idle(200);
        StringBuilder sb = new StringBuilder();
        for (Object o : ((CommentAdapter) rv.getAdapter()).getData()) sb.append(((CommentFloorAllEntity) o).getM().getC()).append('|');
        // The thread holds the floor first and then its reply.
        assertEquals("音质不错，降噪够用|同感|", sb.toString());

        row(list, "京东自营发货快").findViewById(R.id.tv_support).performClick();
        idle(1500);
        // Each call to openComments builds a fresh detail screen and list, so the data is fetched
        // again rather than read from the list already on screen.
        assertTrue(listed(openComments(1010)).contains("京东自营发货快"));
        boolean kept = false;
        for (Object o : ((CommentAdapter) ((RecyclerView) openComments(1010).findViewById(R.id.rv_commentList)).getAdapter()).getData()) {
            CommentFloorAllEntity e = (CommentFloorAllEntity) o;
            // Matches the floor by its id, 1002, and compares only the magnitude of getS().
            kept |= e.getM() != null && e.getM().getCi() == 1002 && Math.abs(e.getM().getS()) == 2;
        }
        assertTrue(kept); // the server counted the support: 1 -> 2
    }

    /** The list's rows: "#6"/"#7" for the hot and all headers, else the comment. */
    static String rows(CommentListActivity list) {
        StringBuilder sb = new StringBuilder();
        RecyclerView rv = list.findViewById(R.id.rv_commentList);
        for (Object o : ((CommentAdapter) rv.getAdapter()).getData()) {
            CommentFloorAllEntity e = (CommentFloorAllEntity) o;
            sb.append(e.getM() != null && e.getM().getC() != null ? e.getM().getC() : "#" + e.getItemType()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void hotCommentsLeadTheNewestFirstListAndTheOrderSwitchesToEarliest() {
        CommentListActivity list = openComments(1010);
        // Expected order: hot header (#6), the hot floor, all header (#7), then the floors newest
        // first, each followed by its reply.
        assertEquals("#6|音质不错，降噪够用|#7|京东自营发货快|音质不错，降噪够用|同感|", rows(list));
        list.findViewById(R.id.rb_commentList_type_early).performClick();
        idle(1500);
        // Switching to earliest reorders only the section after #7; the hot section stays the
        // same.
        assertEquals("#6|音质不错，降噪够用|#7|音质不错，降噪够用|同感|京东自营发货快|", rows(list));
        assertTrue(((android.widget.RadioButton) list.findViewById(R.id.rb_commentList_type_early)).isChecked());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        CommentListActivity list = openComments(1007);
        // The first page ends at 第3条评论; 第2条评论 only arrives with the next page.
        assertTrue(rows(list), rows(list).contains("|第3条评论|") && !rows(list).contains("|第2条评论|"));
        RecyclerView rv = list.findViewById(R.id.rv_commentList);
        // Scrolling to the last position is what asks for the next page, which is appended after
        // the current rows.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle(2000);
        assertTrue(rows(list), rows(list).endsWith("|第3条评论|第2条评论|第1条评论|"));
    }

    @Test
    public void aCommentPostedUnderAListThatHasFloorsIsFetchedAsTheUsersLastAndShownFirst() {
        DetailTest.logIn();
        CommentListActivity list = openComments(1007);
        CommentActivity write = send(list, "翻到底了");
        idle(1500);
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(write).getResultIntent());
        idle(2000);
        // The new comment is placed directly after the all header rather than at the end of the
        // list.
        assertTrue(rows(list), rows(list).startsWith("#7|翻到底了|"));
    }

    @Test
    public void opposingACommentIsCountedByTheServer() {
        DetailTest.logIn();
        CommentListActivity list = openComments(1010);
        // a comment this user has not supported (one who supported is told they voted already)
        TextView against = row(list, "音质不错，降噪够用").findViewById(R.id.tv_against);
        against.performClick();
        idle(1500);
        // After the click, the view shows the cancel label with the count of 1.
        assertEquals("取消(1)", against.getText().toString());
        boolean counted = false;
        for (Object o : ((CommentAdapter) ((RecyclerView) openComments(1010).findViewById(R.id.rv_commentList)).getAdapter()).getData()) {
            CommentFloorAllEntity e = (CommentFloorAllEntity) o;
            // A freshly fetched list is checked to confirm that comment 1001 now carries an
            // opposition count of 1.
            counted |= e.getM() != null && e.getM().getCi() == 1001 && Math.abs(e.getM().getA()) == 1;
        }
        assertTrue(counted);
    }

    /** Reports the comment through the row's menu and its confirmation. */
    static void report(CommentListActivity list, String content) {
        idle(600);
        // Clicking the row opens its menu dialog. Choosing the report item then opens an
        // AlertDialog, whose positive button confirms the report.
        row(list, content).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_report).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1500);
    }

    @Test
    public void aReportedCommentIsKeptAndASecondReportRefused() {
        DetailTest.logIn();
        CommentListActivity list = openComments(1010);
        report(list, "京东自营发货快");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        report(list, "京东自营发货快");
        // Reporting the same comment a second time gets the refusal toast, not a second success.
        assertEquals("你已经举报过该评论", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserWithoutAVerifiedPhoneVerifiesItBySmsAndTheCommentIsThenPosted() {
        // The password is sent as an MD5 digest. The loop then waits up to 150 × 200 ms for the
        // user info to load, because posting needs it.
        UserManager.getInstance().login("newcomer@example.com", CryptoUtils.md5("newbie789"));
        for (int i = 0; i < 150 && !UserManager.getInstance().hasUserInfo(); i++) idle(200);
        CommentListActivity list = openComments(1006);
        CommentActivity write = send(list, "新人报到");
        DetailTest.waitToast("请先验证手机后再发言");
        // The dialog shown after the toast is the phone check. Entering the number, asking for the
        // code, then entering it and verifying completes the post that is still pending.
        Dialog sms = ShadowDialog.getLatestDialog();
        ((EditText) sms.findViewById(R.id.et_phone)).setText("13700000000");
        sms.findViewById(R.id.tv_check).performClick();
        DetailTest.waitToast("短信已发送，请查收…");
        ((EditText) sms.findViewById(R.id.et_check)).setText("246810");
        sms.findViewById(R.id.b_verify).performClick();
        DetailTest.waitToast("评论成功");
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
    }

    @Test
    public void aMutedUsersPostShowsUntilWhenAndWhyAndIsNotPosted() {
        UserManager.getInstance().login("muted@example.com", CryptoUtils.md5("muted123"));
        for (int i = 0; i < 150 && !UserManager.getInstance().hasUserInfo(); i++) idle(200);
        CommentActivity write = send(openComments(1010), "加群领券");
        // The loop waits until the latest dialog is the mute dialog, recognised by its date view.
        // Until then, no dialog or a different one may be the latest.
        for (int i = 0; i < 150 && (ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_slience_date) == null); i++) idle(200);
        Dialog muted = ShadowDialog.getLatestDialog();
        assertEquals("您被禁言到2099年12月31日", ((TextView) muted.findViewById(R.id.tv_dialog_slience_date)).getText().toString());
        assertEquals("发布广告链接", ((TextView) muted.findViewById(R.id.tv_dialog_slience_reason)).getText().toString());
        assertNull(shadowOf(write).getResultIntent());
        muted.findViewById(R.id.btn_dialog_slience_confirm).performClick();
        // Confirming closes the dialog, and a fresh list shows that the text was never posted.
        assertTrue(!muted.isShowing());
        assertTrue(!listed(openComments(1010)).contains("加群领券"));
    }
}
