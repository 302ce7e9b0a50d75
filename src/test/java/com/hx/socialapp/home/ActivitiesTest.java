/*
 * Drives the community activity screens. It covers the ongoing and finished lists in
 * ActivityActivity, the detail screen with like, join, chat and delete, and publishing through
 * IssuanceActivity. Home opens screens as the home grid would and reads list rows, while
 * assertions check the activities table in Backend.state(). The list screen is kept in a field so
 * that list(0) and list(1) read the same instance. detail() taps a row and waits for the join
 * button to get its text.
 */
package com.hx.socialapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.home.ActivityActivity;
import com.hx.socialapp.activity.home.BaiduMapActivity;
import com.hx.socialapp.activity.home.FinishActivityFragment;
import com.hx.socialapp.activity.home.FinishDetailActivity;
import com.hx.socialapp.activity.home.IssuanceActivity;
import com.hx.socialapp.activity.home.IssuanceNumberActivity;
import com.hx.socialapp.activity.home.ProgressActivityFragment;
import com.hx.socialapp.activity.home.ProgressDetailActivity;
import com.hx.socialapp.datastruct.ActivityEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import backend.Backend;
import lzy.imagepicker.ui.ImageGridActivity;

/** Community activities: the two lists, one activity, publishing one. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    /**
     * Null at the start of every test, since JUnit creates a new instance for each test method.
     */
    private ActivityActivity screen;

    @Before
    public void setUp() throws Exception {
        Screens.start();
        Screens.signIn("u000001");
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    /** The activities screen as the home grid opens it; the ongoing (0) or finished (1) tab's list. */
    private ListView list(int tab) {
        if (screen == null) {
            // Opened on first use, with the title extra that the home grid passes.
            screen = Home.open(ActivityActivity.class, "title", "社区活动");
        }
        // The tab's fragment is found by its class, not by its pager position.
        Class<?> type = tab == 0 ? ProgressActivityFragment.class : FinishActivityFragment.class;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.activity_listview);
            }
        }
        // Reached when no attached fragment is of the wanted class.
        throw new AssertionError("no tab " + tab);
    }

    private static JSONObject activity(String id) {
        return Backend.state().table("activities").get(id);
    }

    private ProgressDetailActivity detail(ListView ongoing, int row) {
        // Clicks by position, with no row view, and uses the position as the id.
        ongoing.performItemClick(null, row, row);
        ProgressDetailActivity detail = Screens.next(ProgressDetailActivity.class);
        Screens.until(() -> ((Button) detail.findViewById(R.id.activity_join_btn)).getText().length() > 0);   // members came
        return detail;
    }

    @Test
    public void listsLikeAndDeleteMine() {
        ListView ongoing = list(0);
        ListView finished = list(1);
        // Three ongoing and two finished activities, newest first.
        Screens.until(() -> Home.count(ongoing) == 3 && Home.count(finished) == 2);
        assertEquals("小区羽毛球友谊赛", Home.text(ongoing, 0, R.id.activity_title));   // newest first
        assertEquals("中秋游园会", Home.text(finished, 0, R.id.activity_title));
        // Lays out the screen so that getChildAt returns the visible rows.
        Home.layout(screen);

        ongoing.getChildAt(1).findViewById(R.id.like_layout).performClick();          // 周末亲子手工课
        Screens.until(() -> activity("a000001").getString("likers").contains("u000001"));
        // The like is stored in the likers field and the row then shows 2.
        Screens.until(() -> "2赞".equals(((TextView) ongoing.getChildAt(1).findViewById(R.id.activity_like_text)).getText().toString()));

        // Row 1 belongs to someone else, so its delete button is hidden. Row 0 is the user's own.
        assertEquals(View.GONE, Home.row(ongoing, 1).findViewById(R.id.activity_delete).getVisibility());
        ongoing.getChildAt(0).findViewById(R.id.activity_delete).performClick();      // mine, nobody else in it
        Screens.click(Screens.dialog().findViewById(R.id.txt_confirm));
        Screens.until(() -> Home.count(ongoing) == 2);
        // Deleting row 0 removes a000002 from the table.
        assertNull(activity("a000002"));

        finished.getChildAt(1).findViewById(R.id.member_layout).performClick();       // 春季植树活动
        FinishDetailActivity past = Screens.next(FinishDetailActivity.class);
        assertEquals("a000005", ((ActivityEntity) past.getIntent().getSerializableExtra("item")).getId());
        // The finished screen gets the tapped item and its row position 1.
        assertEquals(1, past.getIntent().getIntExtra("index", -1));
    }

    @Test
    public void aLikeCountsOncePerUser() {
        ListView ongoing = list(0);
        Screens.until(() -> Home.count(ongoing) == 3);
        ProgressDetailActivity detail = detail(ongoing, 1);
        Intent before = new Intent(detail.getIntent());   // the activity as the list had it (Android would copy it)
        // Round-trips the item through JSON so that the second screen holds its own copy, not the
        // object the first screen updates.
        before.putExtra("item", JSONObject.parseObject(JSONObject.toJSONString(before.getSerializableExtra("item")), ActivityEntity.class));
        Screens.click(detail.findViewById(R.id.detail_like_layout));
        Screens.until(() -> "2赞".equals(((TextView) detail.findViewById(R.id.detail_like_text)).getText().toString()));
        ProgressDetailActivity stale = Robolectric.buildActivity(ProgressDetailActivity.class, before).setup().get();
        Screens.click(stale.findViewById(R.id.detail_like_layout));
        Screens.until(() -> "您已经赞过了".equals(Screens.toast()));
        // The second like is refused, so likers lists u000001 once, after u000003.
        assertEquals("u000003,u000001", activity("a000001").getString("likers"));
    }

    @Test
    public void joinChatAndQuitAnActivity() {
        ListView ongoing = list(0);
        Screens.until(() -> Home.count(ongoing) == 3);
        ProgressDetailActivity detail = detail(ongoing, 1);                          // 周末亲子手工课, by 李娜
        Button join = detail.findViewById(R.id.activity_join_btn);
        // The button is enabled only once the detail has loaded.
        Screens.until(join::isEnabled);
        assertEquals("我要报名", join.getText().toString());
        Screens.click(join);
        Screens.until(() -> activity("a000001").getString("partpersons").contains("u000001"));
        // Joining adds u000001 to partpersons, and the member count shows 3.
        Screens.until(() -> "3人".equals(((TextView) detail.findViewById(R.id.detail_number)).getText().toString()));

        Screens.click(detail.findViewById(R.id.activity_chat_btn));
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Decoded because the title is percent-encoded in the chat URI.
        assertEquals("rong://com.hx.socialapp/conversation/chatroom?targetId=a000001&title=周末亲子手工课",
                android.net.Uri.decode(chat.getData().toString()));

        Screens.click(join);                                                           // now "取消报名"
        Screens.until(() -> !activity("a000001").getString("partpersons").contains("u000001"));
    }

    @Test
    public void joiningAfterTheDeadlineIsRefusedByTheScreen() {
        ListView ongoing = list(0);
        Screens.until(() -> Home.count(ongoing) == 3);
        ProgressDetailActivity detail = detail(ongoing, 2);                          // 社区健步走打卡, closed in November
        // Gives the screen time to apply the enrollment deadline before the button is read.
        Screens.settle(500);
        Button join = detail.findViewById(R.id.activity_join_btn);
        assertFalse(join.isEnabled());
        join.performClick();
        assertEquals("报名已截止", Screens.toast());
        // Even a click on the disabled button only toasts, so partpersons stays unchanged.
        assertEquals("u000002", activity("a000003").getString("partpersons"));
    }

    @Test
    public void aDeletedActivityAnswersItNoLongerExists() {
        ListView ongoing = list(0);
        Screens.until(() -> Home.count(ongoing) == 3);
        ProgressDetailActivity mine = detail(ongoing, 0);
        Screens.click(mine.findViewById(R.id.activity_join_btn));                   // the sender's button deletes
        Screens.click(Screens.dialog().findViewById(R.id.txt_confirm));
        Screens.until(mine::isFinishing);
        assertNull(activity("a000002"));
        // A new screen for the deleted activity must close itself with a toast.
        ProgressDetailActivity stale = Robolectric.buildActivity(ProgressDetailActivity.class, mine.getIntent()).setup().get();
        Screens.until(stale::isFinishing);                                            // joinName answered "004"
        assertEquals("该活动已不存在", Screens.toast());
    }

    @Test
    public void publishAnActivityWithAPhoto() throws Exception {
        IssuanceActivity issue = Home.open(IssuanceActivity.class);
        TextView publish = issue.findViewById(R.id.menu_text);
        Screens.click(publish);
        // Publishing with an empty title is stopped by a toast.
        assertEquals("标题不能为空", Screens.toast());

        ((TextView) issue.findViewById(R.id.activity_title_edit)).setText("楼道清洁日");
        ((TextView) issue.findViewById(R.id.activity_desc_edit)).setText("一起打扫楼道");
        Calendar day = Calendar.getInstance();
        // Three days ahead keeps the picked times in the future.
        day.add(Calendar.DATE, 3);
        Screens.click(issue.findViewById(R.id.activity_start_layout));
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pick(picker, R.id.datePickerStart, R.id.timePickerStart, day, 9);
        // The activity runs from 9:00 to 11:00 on the same day.
        pick(picker, R.id.datePickerEnd, R.id.timePickerEnd, day, 11);
        Screens.click(picker.findViewById(R.id.sure_text));
        Screens.click(issue.findViewById(R.id.activity_enroll_layout));
        picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Enrollment closes at 8:00 that day, before the start.
        pick(picker, R.id.datePickerEnroll, R.id.timePickerEnroll, day, 8);
        Screens.click(picker.findViewById(R.id.sure_text));

        Screens.click(issue.findViewById(R.id.activity_place_layout));
        BaiduMapActivity map = Screens.next(BaiduMapActivity.class);
        Screens.click(map.findViewById(R.id.location_confirm_button));
        // Robolectric does not pass results between screens, so the map's result is handed to the
        // publishing screen by hand.
        shadowOf(issue).receiveResult(map.getIntent(), Activity.RESULT_OK, shadowOf(map).getResultIntent());
        Screens.click(issue.findViewById(R.id.activity_number_layout));
        IssuanceNumberActivity number = Screens.next(IssuanceNumberActivity.class);
        ((TextView) number.findViewById(R.id.number_edit)).setText("10");
        Screens.click(number.findViewById(R.id.menu_text));
        // The count of 10 comes back the same way and becomes the involvement field.
        shadowOf(issue).receiveResult(number.getIntent(), Activity.RESULT_OK, shadowOf(number).getResultIntent());

        // The camera permission is granted before the "+" cell is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Home.layout(issue);
        ((RecyclerView) issue.findViewById(R.id.activity_recyclerView)).getChildAt(0).performClick();   // "+"
        Screens.click(Screens.dialog().findViewById(R.id.text_camera));
        ImageGridActivity grid = Screens.next(ImageGridActivity.class);
        Intent camera = shadowOf(grid).getNextStartedActivityForResult().intent;
        Screens.takePhoto(grid, camera);
        // The camera intent that the grid started is answered with a photo, and the grid's result
        // is then handed back to the publishing screen.
        shadowOf(issue).receiveResult(grid.getIntent(), shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());

        Screens.click(publish);
        Screens.until(issue::isFinishing);
        assertEquals("发布成功", Screens.toast());
        JSONObject added = Backend.state().table("activities").find("title", "楼道清洁日");
        // The creator becomes the only entry in partpersons, and the place comes from the map
        // confirmation.
        assertEquals("u000001", added.getString("partpersons"));
        assertEquals(10, added.getIntValue("involvement"));
        assertEquals("广东省广州市市辖区水木年华小区", added.getString("activityadd"));
        assertTrue(added.getString("starttime").endsWith(" 09:00:00"));
        // The photo was uploaded and stored under an upload path.
        assertTrue(added.getString("bpicpath1").startsWith("9997/upload/"));
        ListView ongoing = list(0);
        // Reuses the cached list screen, which must show the new activity first among four.
        Screens.until(() -> Home.count(ongoing) == 4 && "楼道清洁日".equals(Home.text(ongoing, 0, R.id.activity_title)));
    }

    /**
     * Sets the date and the hour, with minutes at zero, on the given pair of pickers.
     */
    private static void pick(View picker, int dateId, int timeId, Calendar day, int hour) {
        ((DatePicker) picker.findViewById(dateId)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        ((TimePicker) picker.findViewById(timeId)).setCurrentHour(hour);
        ((TimePicker) picker.findViewById(timeId)).setCurrentMinute(0);
    }
}
