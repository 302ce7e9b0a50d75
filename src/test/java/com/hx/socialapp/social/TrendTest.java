/*
 * Exercises the neighbours' post feed, the post detail, the issuance screen and a user's own post
 * page through Robolectric, backed by the in-process backend. Tests open the feed with Social.tab
 * on page 1 or build MyTrendActivity and TrendIssuanceActivity directly, act through taps,
 * dialogs, popups and results handed back with receiveResult, then check both the views and the
 * trends and trendcomments tables. Visibility is checked from several users' views: u000001's own
 * feed, u000003 in the same community and u000004, held in the variable named friendElsewhere.
 * Likes are kept as a comma-joined list of user ids, with a new liker appended at the end.
 */
package com.hx.socialapp.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.MainActivity;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.home.BaiduMapActivity;
import com.hx.socialapp.activity.social.IssuanceSeenActivity;
import com.hx.socialapp.activity.social.TrendDetailActivity;
import com.hx.socialapp.activity.social.TrendIssuanceActivity;
import com.hx.socialapp.activity.user.MyTrendActivity;
import com.hx.socialapp.activity.user.MyTrendDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import backend.Backend;
import lzy.imagepicker.bean.ImageItem;

/** Neighbours' posts and my posts. */
@RunWith(RobolectricTestRunner.class)
public class TrendTest {

    /**
     * Screens.start prepares the harness before each test.
     */
    @Before
    public void setUp() {
        Screens.start();
    }

    /**
     * Screens.finish undoes what setUp started after each test.
     */
    @After
    public void tearDown() {
        Screens.finish();
    }

    /** My community's and my friends' posts, newest first; I like one and delete mine. */
    @Test
    public void postsOfMyCommunityAreLikedAndMineDeleted() {
        MainActivity main = Social.tab("u000001", 1);
        ListView list = (ListView) main.findViewById(R.id.trend_listview);
        View row = Social.row(list, "楼下的桂花开了，整栋楼都是香味");
        assertEquals(4, list.getCount()); // 另一小区的非好友的, 以及仅自己可见的, 都不在
        // w000001 is the one post listed on u000002's page below, so u000001 sees no delete button
        // on it.
        assertEquals(View.GONE, row.findViewById(R.id.trend_delete).getVisibility());
        Screens.click(row.findViewById(R.id.like_layout));
        // u000001 is appended to the existing liker, turning u000003 into u000003,u000001.
        Screens.until(() -> Social.row("trends", "w000001").getString("likers").equals("u000003,u000001"));
        // The row is fetched again, since the like reply can rebind row views before the label is
        // read.
        assertEquals("2赞", ((TextView) Social.row(list, "楼下的桂花开了，整栋楼都是香味").findViewById(R.id.like_text)).getText());
        assertEquals(0, list.getPositionForView(Social.row(list, "深圳今天下大雨，出门记得带伞"))); // 最新的在最前

        // w000003 is u000001's own post, so its delete button shows and leads to a confirm dialog.
        Screens.click(Social.row(list, "小区门口新开了一家面包店，味道不错").findViewById(R.id.trend_delete));
        Social.confirm();
        // Deleting takes the feed from four rows to three.
        Screens.until(() -> list.getCount() == 3);
        assertNull(Social.row("trends", "w000003"));
    }

    /** A post and its comments; reply to one, delete mine, like it; an empty comment is refused. */
    @Test
    public void aPostIsCommentedRepliedAndLiked() {
        MainActivity main = Social.tab("u000001", 1);
        ListView list = (ListView) main.findViewById(R.id.trend_listview);
        Social.open(list, Social.row(list, "楼下的桂花开了，整栋楼都是香味"));
        TrendDetailActivity detail = Screens.next(TrendDetailActivity.class);
        ListView comments = (ListView) detail.findViewById(R.id.trend_detail_review_listview);
        // The post holds two comments before the test adds any.
        Screens.until(() -> comments.getCount() == 2);
        EditText edit = (EditText) detail.findViewById(R.id.et_sendmessage);

        Screens.click(detail.findViewById(R.id.btn_send));
        assertEquals("评论内容不能为空", Screens.toast());

        // Tapping a comment makes the next send a reply to its author, so the stored text becomes
        // 回复李娜说: 谢谢, naming the author of the tapped comment.
        Social.open(comments, Social.row(comments, "回复张伟说: 5栋门口那两棵"));
        edit.setText("谢谢");
        Screens.click(detail.findViewById(R.id.btn_send));
        Screens.until(() -> comments.getCount() == 3);
        JSONObject reply = Backend.state().table("trendcomments").find("content", "回复李娜说: 谢谢");
        assertEquals("u000001", reply.getString("userinfoid"));
        // The header count follows the list, two comments plus the reply.
        assertEquals("3评论", Social.text(detail, R.id.trend_detail_review_text));

        // Opening one's own comment shows the delete popup for tc000001.
        Social.open(comments, Social.row(comments, "说: 真的很香，在哪一栋？"));
        Screens.click(Social.popup(R.id.delete_button));
        Screens.until(() -> comments.getCount() == 2);
        assertNull(Social.row("trendcomments", "tc000001"));

        // A like from the detail writes the same liker list as a like from the feed.
        Screens.click(detail.findViewById(R.id.trend_detail_like_layout));
        Screens.until(() -> Social.text(detail, R.id.trend_detail_like_text).equals("2赞"));
        assertEquals("u000003,u000001", Social.row("trends", "w000001").getString("likers"));
    }

    /** Text, a picture, the place and who may see it, sent multipart; the post lists for those it is open to. */
    @Test
    public void aPostWithPicturePlaceAndVisibilityIsPublished() throws Exception {
        MainActivity main = Social.tab("u000001", 1);
        ListView list = (ListView) main.findViewById(R.id.trend_listview);
        Screens.click(main.findViewById(R.id.trend_release_layout));
        TrendIssuanceActivity issue = Screens.next(TrendIssuanceActivity.class);
        ((EditText) issue.findViewById(R.id.trend_desc_edit)).setText("今晚小区广场有露天电影");

        // Storage permission is granted before tapping the first grid cell, which opens the
        // picture source dialog; the settle lets the screen see it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.settle(100);
        Screens.click(((RecyclerView) issue.findViewById(R.id.trend_recyclerView)).getChildAt(0));
        Screens.click(Screens.dialog().findViewById(R.id.text_album));
        // The intent the album choice started is captured so a result can be handed back as if
        // from that picker.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "movie.png");
        // A few bytes starting with the PNG signature are written, so the upload can later be
        // compared byte for byte.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        ImageItem item = new ImageItem();
        item.path = picture.getAbsolutePath();
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(item);
        // The screen is handed request code 1004 with the picked ImageItem list under
        // extra_result_items, as a picker result.
        shadowOf(issue).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", picked));

        Screens.click(issue.findViewById(R.id.trend_place_layout));
        BaiduMapActivity map = Screens.next(BaiduMapActivity.class);
        // Confirming without typing keeps the map screen's default place, the location asserted
        // below.
        Screens.click(map.findViewById(R.id.location_confirm_button));
        Social.returnResult(map, issue);
        Screens.click(issue.findViewById(R.id.trend_seen_layout));
        IssuanceSeenActivity seen = Screens.next(IssuanceSeenActivity.class);
        ListView options = (ListView) seen.findViewById(R.id.seen_listview);
        // Choosing 仅邻居可见 is stored as openstatus 3.
        Social.open(options, Social.row(options, "仅邻居可见"));
        Screens.click(seen.findViewById(R.id.menu_text));
        Social.returnResult(seen, issue);
        assertEquals("仅邻居可见", Social.text(issue, R.id.trend_seen_text));

        Screens.click(issue.findViewById(R.id.menu_text));
        Screens.until(issue::isFinishing);
        assertEquals("发布成功", Screens.toast());
        JSONObject post = Backend.state().table("trends").find("content", "今晚小区广场有露天电影");
        assertEquals("u000001", post.getString("userinfoid"));
        assertEquals("广东省广州市市辖区水木年华小区", post.getString("location"));
        assertEquals(3, post.getIntValue("openstatus"));
        // The stored picture path is read from the backend host after its colon, and the fetched
        // bytes must equal the file written above.
        try (InputStream in = new URL("https://api.example:" + post.getString("bpicpath1")).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
        assertEquals(0, list.getPositionForView(Social.row(list, "今晚小区广场有露天电影")));

        // u000003 is in the same community, so the neighbour-only post reaches their feed.
        ListView neighbours = (ListView) Social.tab("u000003", 1).findViewById(R.id.trend_listview);
        assertNotNull(Social.row(neighbours, "今晚小区广场有露天电影"));
        ListView friendElsewhere = (ListView) Social.tab("u000004", 1).findViewById(R.id.trend_listview);
        // The count is checked again after a settle, so a late reply adding the post would fail
        // the test.
        Screens.until(() -> friendElsewhere.getCount() == 3);
        Screens.settle(300);
        assertEquals(3, friendElsewhere.getCount());
    }

    /** My posts from the user centre: like one, comment in its detail, delete it. */
    @Test
    public void myPostsAreLikedCommentedAndDeleted() {
        Screens.signIn("u000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main.findViewById(R.id.main_tab_user));
        Screens.click(main.findViewById(R.id.user_trend_layout));
        MyTrendActivity mine = Screens.next(MyTrendActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.my_trend_listview);
        String text = "小区门口新开了一家面包店，味道不错";
        Screens.click(Social.row(list, text).findViewById(R.id.like_layout));
        // u000001 is appended after u000002 in w000003's likers.
        Screens.until(() -> Social.row("trends", "w000003").getString("likers").equals("u000002,u000001"));
        assertEquals("2赞", ((TextView) Social.row(list, text).findViewById(R.id.like_text)).getText());

        Social.open(list, Social.row(list, text));
        MyTrendDetailActivity detail = Screens.next(MyTrendDetailActivity.class);
        ((EditText) detail.findViewById(R.id.et_sendmessage)).setText("欢迎来尝");
        Screens.click(detail.findViewById(R.id.btn_send));
        ListView comments = (ListView) detail.findViewById(R.id.trend_detail_review_listview);
        Screens.until(() -> comments.getCount() == 1);
        // webchatid ties the new comment to w000003, and its text carries the 说: prefix.
        assertEquals("w000003", Backend.state().table("trendcomments").find("content", "说: 欢迎来尝").getString("webchatid"));
        // The detail is closed so the delete below is tapped on the list screen.
        detail.finish();

        Screens.click(Social.row(list, text).findViewById(R.id.trend_delete));
        Social.confirm();
        // With its only post gone, the page shows its empty text.
        Screens.until(() -> list.getCount() == 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mytrend_empty_text).getVisibility());
        assertNull(Social.row("trends", "w000003"));
    }

    /** Another person's posts (from their profile): only what is open to me, no delete. */
    @Test
    public void anotherPersonsPostsCanOnlyBeDeletedByThem() {
        Screens.signIn("u000001");
        // The personid extra makes the page list u000002's posts as seen by the signed-in u000001.
        MyTrendActivity theirs = Robolectric.buildActivity(MyTrendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyTrendActivity.class).putExtra("personid", "u000002"))
                .setup().get();
        ListView list = (ListView) theirs.findViewById(R.id.my_trend_listview);
        View row = Social.row(list, "楼下的桂花开了，整栋楼都是香味");
        assertEquals(1, list.getCount()); // 仅自己可见的不在
        assertEquals(View.GONE, row.findViewById(R.id.trend_delete).getVisibility());
    }

    /** A like counts once per user: a liked post sends no second like. */
    @Test
    public void aLikeCountsOncePerUser() {
        MainActivity main = Social.tab("u000003", 1);
        ListView list = (ListView) main.findViewById(R.id.trend_listview);
        // u000003 already likes w000001, so both taps must leave the liker list as it is.
        for (int i = 0; i < 2; i++) {
            Screens.click(Social.row(list, "楼下的桂花开了，整栋楼都是香味").findViewById(R.id.like_layout));
            Screens.settle(500);
            assertEquals("u000003", Social.row("trends", "w000001").getString("likers"));
        }
    }

    /** A post with neither text nor picture is refused by the screen. */
    @Test
    public void anEmptyPostIsRefused() {
        Screens.signIn("u000001");
        // The issuance screen is built directly, with nothing typed or picked.
        TrendIssuanceActivity issue = Robolectric.buildActivity(TrendIssuanceActivity.class).setup().get();
        Screens.click(issue.findViewById(R.id.menu_text));
        Screens.settle(300);
        assertEquals("请输入动态内容或添加图片", Screens.toast());
        assertTrue(!issue.isFinishing());
        // A refused post adds no row, so the table keeps the six it holds at start.
        assertEquals(6, Backend.state().table("trends").size());
    }
}
