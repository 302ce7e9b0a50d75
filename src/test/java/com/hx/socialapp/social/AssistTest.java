/*
 * Drives the neighbour-help page of the social tab through Robolectric against the in-process
 * backend, checking both what the screens show and the rows left in the helps, helpcomments, users
 * and points tables. Screens.start runs before each test and Screens.finish after it. The private
 * open helper signs a user in, opens help page 2, taps the row with a given description and
 * returns the detail screen once its comment list is bound. The signed-in user decides which
 * action the detail button offers: taking for a neighbour, cancelling for the owner of an untaken
 * request, confirming for the owner of a taken one.
 */
package com.hx.socialapp.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.MainActivity;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.home.BaiduMapActivity;
import com.hx.socialapp.activity.social.AssistDetailActivity;
import com.hx.socialapp.activity.social.AssistIssuanceActivity;
import com.hx.socialapp.view.NavigationTabStrip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;

import backend.Backend;

/** Neighbour help for points. */
@RunWith(RobolectricTestRunner.class)
public class AssistTest {

    /**
     * Screens.start prepares the harness that every later Screens and Backend call in the test
     * relies on.
     */
    @Before
    public void setUp() {
        Screens.start();
    }

    /**
     * Pairs with setUp, so each test ends with Screens.finish whatever it left open.
     */
    @After
    public void tearDown() {
        Screens.finish();
    }

    /**
     * Which user is signed in decides the detail's button label, so each caller picks the user for
     * the case it checks.
     */
    private static AssistDetailActivity open(String userId, String description) {
        MainActivity main = Social.tab(userId, 2);
        ListView list = (ListView) main.findViewById(R.id.assist_listview);
        // Social.row scrolls the list and retries for up to 20 seconds until a row shows the text,
        // so the row exists and is laid out when open taps it.
        Social.open(list, Social.row(list, description));
        AssistDetailActivity detail = Screens.next(AssistDetailActivity.class);
        // 接单人, 然后评论: 评论列表有了适配器, 两次回复都已处理
        Screens.until(() -> ((ListView) detail.findViewById(R.id.assist_detail_review_listview)).getAdapter() != null);
        // Callers read the button and comment list straight away, since the wait above has already
        // passed.
        return detail;
    }

    /** My community's requests, newest first, with their state, points and place. */
    @Test
    public void helpRequestsOfMyCommunityShowTheirState() {
        MainActivity main = Social.tab("u000001", 2);
        ListView list = (ListView) main.findViewById(R.id.assist_listview);
        View mine = Social.row(list, "出差三天，求邻居帮忙代收快递");
        // getCount counts adapter items, not just the rows on screen, so the count covers the
        // whole list.
        assertEquals(3, list.getCount()); // 另一小区仅邻居可见的不在
        assertEquals(0, list.getPositionForView(mine));
        // Each label is read from the view Social.row returned just before, because scrolling can
        // rebind row views to other items.
        assertEquals("已接受", ((TextView) mine.findViewById(R.id.assist_status)).getText());
        View ladder = Social.row(list, "想借一把梯子换灯泡");
        assertEquals("待接受", ((TextView) ladder.findViewById(R.id.assist_status)).getText());
        // The point label is the request's number followed by 积分, here 10.
        assertEquals("10积分", ((TextView) ladder.findViewById(R.id.point_text)).getText());
        assertEquals("8栋楼下", ((TextView) ladder.findViewById(R.id.assist_adress)).getText());
    }

    /** A neighbour takes a request before its end time. */
    @Test
    public void aNeighbourTakesARequest() {
        // u000003 does not own h000001, so the button offers taking it.
        AssistDetailActivity detail = open("u000003", "家里水管漏水，求会修的邻居帮忙看看");
        View take = detail.findViewById(R.id.assist_detail_accept_btn);
        assertEquals("我来帮忙", Social.text(detail, R.id.assist_detail_accept_btn));
        Screens.click(take);
        // The button disabling itself is the sign that the take reply arrived, so the backend row
        // is read only after it.
        Screens.until(() -> !take.isEnabled());
        JSONObject help = Social.row("helps", "h000001");
        assertEquals("u000003", help.getString("acceptuid"));
        // Status 1 marks a taken request; a new one holds 0 and a completed one 2 in the tests
        // below.
        assertEquals(1, help.getIntValue("status"));
    }

    /** A request opened from its comments, after another was looked at, is the one the list shows taken. */
    @Test
    public void aRequestTakenFromItsCommentsShowsTakenInTheList() {
        // MainActivity is built here rather than through Social.tab so the controller is kept for
        // the pause and resume below.
        Screens.signIn("u000003");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        Screens.click(main.findViewById(R.id.main_tab_social));
        ((NavigationTabStrip) main.findViewById(R.id.social_tabStrip)).setTabIndex(2, true);
        ListView list = (ListView) main.findViewById(R.id.assist_listview);
        // The ladder request is opened and closed first, so the later detail must show the request
        // tapped next, not the one seen before.
        Social.open(list, Social.row(list, "想借一把梯子换灯泡"));
        Screens.next(AssistDetailActivity.class).finish();

        // The comments area of a row opens the detail as well as a tap on the row does.
        Screens.click(Social.row(list, "家里水管漏水，求会修的邻居帮忙看看").findViewById(R.id.review_layout));
        AssistDetailActivity detail = Screens.next(AssistDetailActivity.class);
        View take = detail.findViewById(R.id.assist_detail_accept_btn);
        // Without the open helper, the test waits for the take label itself before tapping.
        Screens.until(() -> "我来帮忙".equals(Social.text(detail, R.id.assist_detail_accept_btn)));
        Screens.click(take);
        Screens.until(() -> !take.isEnabled());
        detail.finish();
        // Pausing and resuming the main screen runs its resume path, which must refresh the list's
        // states.
        screen.pause().resume();
        // Gives the refresh replies time to rebind the rows before they are read.
        Screens.settle(300);
        // Both rows are checked so the taken state lands on the request taken and not on the one
        // opened earlier.
        assertEquals("已接受", ((TextView) Social.row(list, "家里水管漏水，求会修的邻居帮忙看看").findViewById(R.id.assist_status)).getText());
        assertEquals("待接受", ((TextView) Social.row(list, "想借一把梯子换灯泡").findViewById(R.id.assist_status)).getText());
    }

    /** The owner cancels a request nobody has taken. */
    @Test
    public void theOwnerCancelsAnUntakenRequest() {
        // u000002 owns h000001 and nobody has taken it, so the button offers cancelling.
        AssistDetailActivity detail = open("u000002", "家里水管漏水，求会修的邻居帮忙看看");
        assertEquals("撤销互助", Social.text(detail, R.id.assist_detail_accept_btn));
        Screens.click(detail.findViewById(R.id.assist_detail_accept_btn));
        Social.confirm();
        // The detail finishing itself marks a cancel that went through.
        Screens.until(detail::isFinishing);
        assertNull(Social.row("helps", "h000001"));
        // Cancelling also removes the request's comments, so no helpcomments row still points at
        // h000001.
        assertEquals(0, Backend.state().table("helpcomments").where("neighbourshelpid", "h000001").size());
    }

    /** The owner likes the helper once, then completes: the points move to the helper. */
    @Test
    public void completingMovesThePointsToTheHelper() {
        // h000003 is u000001's request, already taken by u000002, so the button offers confirming.
        AssistDetailActivity detail = open("u000001", "出差三天，求邻居帮忙代收快递");
        assertEquals("李娜", Social.text(detail, R.id.assist_detail_accept_nick));
        Screens.click(detail.findViewById(R.id.assist_detail_like_layout));
        Screens.until(() -> Social.text(detail, R.id.assist_detail_like_text).equals("1赞"));
        // A second tap should change nothing, so the test settles instead of waiting for a change.
        Screens.click(detail.findViewById(R.id.assist_detail_like_layout));
        Screens.settle(500);
        // likers still holds only u000001, so the second tap added no duplicate.
        assertEquals("u000001", Social.row("helps", "h000003").getString("likers"));

        assertEquals("确认完成", Social.text(detail, R.id.assist_detail_accept_btn));
        Screens.click(detail.findViewById(R.id.assist_detail_accept_btn));
        Screens.until(() -> !detail.findViewById(R.id.assist_detail_accept_btn).isEnabled());
        assertEquals(2, Social.row("helps", "h000003").getIntValue("status"));
        assertEquals(105, Social.row("users", "u000001").getIntValue("score"));
        assertEquals(95, Social.row("users", "u000002").getIntValue("score"));
        // The ledger check relies on order: the payer's row is appended before the earner's, so
        // they are the last two rows, with score carrying the sign and status -1 or 1 the
        // direction.
        List<JSONObject> points = Backend.state().table("points").all();
        JSONObject paid = points.get(points.size() - 2);
        JSONObject earned = points.get(points.size() - 1);
        assertEquals("u000001", paid.getString("userinfoid"));
        assertEquals(-15, paid.getIntValue("score"));
        assertEquals(-1, paid.getIntValue("status"));
        assertEquals("u000002", earned.getString("userinfoid"));
        assertEquals(15, earned.getIntValue("score"));
        assertEquals(1, earned.getIntValue("status"));
    }

    /** Comment, delete my comment; an empty comment is refused. */
    @Test
    public void aRequestIsCommentedAndMyCommentDeleted() {
        // u000003 is a neighbour here, so the send box adds a comment rather than acting as owner.
        AssistDetailActivity detail = open("u000003", "家里水管漏水，求会修的邻居帮忙看看");
        ListView comments = (ListView) detail.findViewById(R.id.assist_detail_review_listview);
        // Sending with an empty box only shows the toast; nothing reaches the backend.
        Screens.click(detail.findViewById(R.id.btn_send));
        assertEquals("评论内容不能为空", Screens.toast());

        ((EditText) detail.findViewById(R.id.et_sendmessage)).setText("傍晚过来看看");
        Screens.click(detail.findViewById(R.id.btn_send));
        // The count goes from one seeded comment to two, and the stored text carries a 说: prefix,
        // so the lookup uses the prefixed form.
        Screens.until(() -> comments.getCount() == 2);
        assertEquals("h000001", Backend.state().table("helpcomments").find("content", "说: 傍晚过来看看")
                .getString("neighbourshelpid"));

        // Opening one's own comment shows a popup window, and Social.popup searches window views
        // from the newest for its delete button.
        Social.open(comments, Social.row(comments, "说: 我家有扳手，可以借你"));
        Screens.click(Social.popup(R.id.delete_button));
        Screens.until(() -> comments.getCount() == 1);
        assertNull(Social.row("helpcomments", "hc000001"));
    }

    /** A request past its end time can't be taken: the screen offers no taking. */
    @Test
    public void aRequestPastItsEndTimeCannotBeTaken() {
        AssistDetailActivity detail = open("u000001", "想借一把梯子换灯泡");
        assertFalse(detail.findViewById(R.id.assist_detail_accept_btn).isEnabled());
    }

    /** A request offering all my points (the dialog stops there), with its times and place. */
    @Test
    public void aRequestOfferingMyPointsIsPosted() {
        MainActivity main = Social.tab("u000003", 2);
        ListView list = (ListView) main.findViewById(R.id.assist_listview);
        Screens.click(main.findViewById(R.id.assist_release_layout));
        AssistIssuanceActivity issue = Screens.next(AssistIssuanceActivity.class);
        ((EditText) issue.findViewById(R.id.assist_desc_edit)).setText("求借电钻，用完100%归还");

        Screens.click(issue.findViewById(R.id.assist_point_layout));
        Dialog points = Screens.dialog();
        View up = points.findViewById(R.id.btn_up);
        // The loop ends only when the dialog disables the up button; 30 is where it stops for this
        // user.
        while (up.isEnabled()) {
            Screens.click(up);
        }
        assertEquals("30", ((TextView) points.findViewById(R.id.point_text)).getText());
        Screens.click(points.findViewById(R.id.btn_complete));
        assertEquals("30", Social.text(issue, R.id.assist_point_text));

        Screens.click(issue.findViewById(R.id.assist_time_layout));
        // Tomorrow is used for both start and end so the times lie ahead of now.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // Both date pickers get the same day; the time pickers below set 09:00 and 11:30.
        for (int id : new int[]{R.id.datePickerStart, R.id.datePickerEnd}) {
            ((DatePicker) Social.popup(id)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        }
        ((TimePicker) Social.popup(R.id.timePickerStart)).setHour(9);
        ((TimePicker) Social.popup(R.id.timePickerStart)).setMinute(0);
        ((TimePicker) Social.popup(R.id.timePickerEnd)).setHour(11);
        ((TimePicker) Social.popup(R.id.timePickerEnd)).setMinute(30);
        // sure_text closes the time popup and applies what the pickers hold.
        Screens.click(Social.popup(R.id.sure_text));

        Screens.click(issue.findViewById(R.id.assist_place_layout));
        BaiduMapActivity map = Screens.next(BaiduMapActivity.class);
        ((EditText) map.findViewById(R.id.location_edit)).setText("8栋楼下");
        Screens.click(map.findViewById(R.id.location_confirm_button));
        // The map's result code and intent are handed to the issuance screen by hand, as
        // Robolectric delivers no result between these screens unless passed on.
        Social.returnResult(map, issue);

        Screens.click(issue.findViewById(R.id.menu_text));
        Screens.until(issue::isFinishing);
        assertEquals("发布成功", Screens.toast());
        JSONObject help = Backend.state().table("helps").find("description", "求借电钻，用完100%归还");
        assertEquals("u000003", help.getString("userinfoid"));
        assertEquals(30, help.getIntValue("score"));
        // %tF formats the Calendar as year-month-day, to which the stored start time adds
        // 09:00:00.
        assertEquals(String.format("%tF 09:00:00", day), help.getString("starttime"));
        assertEquals(String.format("%tF 11:30:00", day), help.getString("endtime"));
        assertEquals("8栋楼下", help.getString("address"));
        assertEquals(0, help.getIntValue("status"));
        // The list fetched before publishing now shows the new request on top, so it was refreshed
        // when the issuance screen closed.
        assertEquals(0, list.getPositionForView(Social.row(list, "求借电钻，用完100%归还")));
    }
}
