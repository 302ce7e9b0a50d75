/*
 * Checks the notice list and a single notice page for u000001 against the Backend notices table.
 * The list shows 10 notices, one load-more adds the remaining two, and each row's status
 * background tells unread from read. A tap opens the detail screen and records the reader on the
 * server without touching other notices. The detail test builds an AnnouncementEntity from the
 * stored row with fastjson, then reads the title, the sponsor and the URL the WebView was told to
 * load.
 */
package com.hx.socialapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.home.AnnouncementActivity;
import com.hx.socialapp.activity.home.AnnouncementDetailActivity;
import com.hx.socialapp.datastruct.AnnouncementEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** My community's notices: the list with its read marks and one notice's page. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Before
    public void setUp() {
        Screens.start();
        Screens.signIn("u000001");
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    @Test
    public void listPagesAndOpeningAnUnreadOneMarksItRead() {
        AnnouncementActivity screen = Home.open(AnnouncementActivity.class, "title", "物业公告");
        ListView list = screen.findViewById(R.id.announcement_listview);
        // The page size is 10, so the twelve seeded notices need one load-more to appear in full.
        Screens.until(() -> Home.count(list) == 10);
        screen.onLoadMore();
        Screens.until(() -> Home.count(list) == 12);
        assertEquals("年末停车位续租通知", Home.text(list, 0, R.id.announcement_title));
        assertNotNull(Home.row(list, 0).findViewById(R.id.announcement_status).getBackground());   // unread
        assertNull(Home.row(list, 11).findViewById(R.id.announcement_status).getBackground());     // read before
        // performItemClick needs a laid-out child view at position 0, so the screen is laid out
        // first.
        Home.layout(screen);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AnnouncementDetailActivity detail = Screens.next(AnnouncementDetailActivity.class);
        assertEquals("n000012", ((AnnouncementEntity) detail.getIntent().getSerializableExtra("item")).getId());
        Screens.until(() -> Backend.state().table("notices").get("n000012").getString("readers").contains("u000001"));
        // Only the opened notice gains the reader; n000011 keeps an empty readers string.
        assertEquals("", Backend.state().table("notices").get("n000011").getString("readers"));
    }

    @Test
    public void noticePageIsRenderedFromTheStoredNotice() throws Exception {
        JSONObject stored = Backend.state().table("notices").get("n000004");
        // Passing the row through JSON builds the same entity the list would pass, so the page is
        // shown from stored data.
        AnnouncementEntity item = JSONObject.parseObject(stored.toJSONString(), AnnouncementEntity.class);
        AnnouncementDetailActivity screen = Home.open(AnnouncementDetailActivity.class, "item", item);
        assertEquals("二次供水水箱清洗停水通知", ((TextView) screen.findViewById(R.id.detail_title_txt)).getText().toString());
        assertEquals("水木年华物业服务中心", ((TextView) screen.findViewById(R.id.detail_sponser_txt)).getText().toString());
        // Robolectric's WebView shadow records the last URL passed to load, and that URL is
        // compared in full.
        String url = shadowOf((WebView) screen.findViewById(R.id.detail_webView)).getLastLoadedUrl();
        assertEquals("https://portal.company.example:1008/portal/app/noticeid.html?version=1.01&noticeid=n000004&smallareaid=1", url);
    }
}
