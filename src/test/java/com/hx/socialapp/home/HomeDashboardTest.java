/*
 * Drives the home tab of MainActivity under Robolectric against the Backend test server. Each test
 * signs a seeded user in through Screens, builds the main screen, starts the service it launches,
 * then polls with Screens.until until the asynchronous loads have filled the views. Some tests
 * change Backend rows before the screen is built, because the screen reads them when it is
 * created. Taps are followed through Screens.next to the activity they open, and the badge helper
 * reads the unread-notice count from whatever badge the screen shows.
 */
package com.hx.socialapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hx.socialapp.Constant;
import com.hx.socialapp.MainActivity;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.home.AnnouncementDetailActivity;
import com.hx.socialapp.activity.home.HotGroupActivity;
import com.hx.socialapp.activity.home.HotSalesActivity;
import com.hx.socialapp.activity.home.ServiceActivity;
import com.hx.socialapp.activity.social.GroupDetailActivity;
import com.hx.socialapp.datastruct.CommodityListEntity;
import com.hx.socialapp.datastruct.GroupEntity;
import com.hx.socialapp.db.ShopCartTable;
import com.hx.socialapp.service.FriendApplyService;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The home tab: dashboard, the notice ticker, hot sales and hot groups. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {

    /**
     * Set by home() and read by tests that look at views outside the home layout, such as the
     * title bar and the badge; it stays null in tests that never call home().
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Screens.start runs before each test and Screens.finish after it, so every test gets the
        // shared environment set up and torn down.
        Screens.start();
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    /** MainActivity for the user, with the service it starts running (Android would create it). */
    private View home(String user) {
        Screens.signIn(user);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity starts FriendApplyService when it is created, but Robolectric only records
        // the intent and does not run the service, so the service is created here by hand from
        // that intent.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(FriendApplyService.class, service).create();
        // Returns the pull-to-refresh container of the home tab, which holds the notice ticker and
        // the group and sales panels that the tests search.
        return main.findViewById(R.id.home_refresh_layout);
    }

    /**
     * Depth-first search that returns the text of the first visible BadgeView in child order, or
     * null when none is visible; hidden badges are skipped.
     */
    static String badge(View root) {
        if (root instanceof BadgeView && root.getVisibility() == View.VISIBLE) {
            return ((BadgeView) root).getText().toString();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                String b = badge(((ViewGroup) root).getChildAt(i));
                // Returns at the first match found in a subtree, so a badge later in the tree is
                // never read.
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void dashboardShowsMyCommunity() {
        View home = home("u000001");
        TextView notice = home.findViewById(R.id.id_notice_content);
        // The ticker text, a group name and a product name come from separate loads; waiting for
        // all three keeps the later assertions from racing them.
        Screens.until(() -> "年末停车位续租通知".contentEquals(notice.getText())
                && Screens.withText(home, "水木年华业主群") != null && Screens.withText(home, "广西沙糖桔 5斤装") != null);
        assertEquals("水木年华小区", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
        assertEquals("6", badge(main.getWindow().getDecorView()));  // 12 notices, 6 read
        assertEquals(View.GONE, home.findViewById(R.id.tourist_layout).getVisibility());
        AdapterView<?> grid = home.findViewById(R.id.service_listview);
        // The service grid fills asynchronously, so the click waits until its adapter holds the
        // four entries; position 1 is expected to open ServiceActivity titled 便民服务.
        Screens.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        grid.performItemClick(null, 1, 1);
        Activity services = Screens.next(ServiceActivity.class);
        assertEquals("便民服务", services.getIntent().getStringExtra("title"));
    }

    @Test
    public void guestSeesTheRegisterPanel() {
        // Setting usertype to -1 before sign-in makes the screen treat this seeded user as a
        // guest, the same value the guest-login test finds stored.
        Backend.state().table("users").get("u000003").put("usertype", -1);
        View home = home("u000003");
        Screens.until(() -> Screens.withText(home, "广西沙糖桔 5斤装") != null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tourist_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_group_scrollview).getVisibility());
        // Tapping the register panel should raise a dialog rather than open another screen.
        Screens.click(home.findViewById(R.id.tourist_button_layout));
        assertNotNull(Screens.dialog());
    }

    @Test
    public void tickerOpensTheLatestNoticeAndMarksItRead() {
        View home = home("u000001");
        TextView notice = home.findViewById(R.id.id_notice_content);
        // Waits for both the ticker text and a badge of 6, so the later drop to 5 is measured from
        // a count that has fully loaded.
        Screens.until(() -> notice.getText().length() > 0 && "6".equals(badge(main.getWindow().getDecorView())));
        Screens.click(notice);
        AnnouncementDetailActivity detail = Screens.next(AnnouncementDetailActivity.class);
        assertEquals("年末停车位续租通知", ((TextView) detail.findViewById(R.id.detail_title_txt)).getText().toString());
        // Opening the notice lowers the static Constant.ANNOUN_COUNT, and the server records the
        // reader; the badge then follows the counter.
        Screens.until(() -> Constant.ANNOUN_COUNT == 5);
        assertTrue(Backend.state().table("notices").get("n000012").getString("readers").contains("u000001"));
        Screens.until(() -> "5".equals(badge(main.getWindow().getDecorView())));
    }

    @Test
    public void hotSalesPageAndAddToCartWithinStock() {
        // With a stock of one, the first add succeeds and the second must be refused with the 库存不足
        // toast while the cart quantity stays at 1.
        Backend.state().table("products").get("p000007").put("stockcount", 1);
        View home = home("u000001");
        Screens.until(() -> Screens.withText(home, "广西沙糖桔 5斤装") != null);
        Screens.click(home.findViewById(R.id.home_sales_layout));
        HotSalesActivity sales = Screens.next(HotSalesActivity.class);
        AdapterView<?> list = sales.findViewById(R.id.hotsales_commodity_listview);
        // The first page holds 10 products; refresh reloads page 0 and the total, and load-more
        // then appends the next 10, giving 20.
        assertEquals(10, list.getAdapter().getCount());
        sales.onRefresh();       // pull down: page 0 and the total
        // settle lets the refresh reply land before load-more asks for the next page, so the two
        // pages arrive in order.
        Screens.settle(500);
        sales.onLoadMore();      // then the next page
        Screens.until(() -> list.getAdapter().getCount() == 20);  // every product my community may buy

        View row = list.getAdapter().getView(0, null, list);   // 广西沙糖桔, the best seller
        // CART_COUNT is a static counter shared across screens, so the test compares against its
        // value before the tap rather than a fixed number.
        int before = Constant.CART_COUNT;
        row.findViewById(R.id.commodity_add).performClick();
        assertEquals(1, (int) ShopCartTable.getItem("p000007").getQuantity());
        assertEquals(before + 1, Constant.CART_COUNT);
        row.findViewById(R.id.commodity_add).performClick();
        assertEquals("库存不足", Screens.toast());
        assertEquals(1, (int) ShopCartTable.getItem("p000007").getQuantity());
    }

    @Test
    public void hotSalesOpenedBeforeTheHomeListCameLoadTheFirstPageThenTheNext() {
        Screens.signIn("u000001");
        // An empty CommodityListEntity passed as the item extra means no products were handed
        // over, so the screen must load page 0 itself.
        HotSalesActivity sales = Home.open(HotSalesActivity.class,
                HotSalesActivity.item, new CommodityListEntity(new ArrayList<>()));
        AdapterView<?> list = sales.findViewById(R.id.hotsales_commodity_listview);
        Screens.until(() -> Home.count(list) == 10);
        assertEquals("广西沙糖桔 5斤装", Home.text(list, 0, R.id.commodity_name));   // the best seller
        sales.onLoadMore();
        Screens.until(() -> Home.count(list) == 20);
        // Collecting the 20 names in a set shows that the second page added new products rather
        // than repeating the first.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            names.add(Home.text(list, i, R.id.commodity_name));
        }
        assertEquals(20, names.size());
    }

    @Test
    public void hotGroupsOpenTheChatOfAJoinedGroupElseItsDetails() {
        View home = home("u000001");
        Screens.until(() -> Screens.withText(home, "水木跑团") != null);
        Screens.click(home.findViewById(R.id.home_group_more_layout));
        HotGroupActivity groups = Screens.next(HotGroupActivity.class);
        AdapterView<?> grid = groups.findViewById(R.id.more_gridview);
        grid.performItemClick(null, 0, 0);     // 水木年华业主群, which I am in
        // A joined group opens its chat through an implicit intent instead of a known activity
        // class, so the next started intent is read directly and its decoded data URI is compared.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("rong://com.hx.socialapp/conversation/group?targetId=g000001&title=水木年华业主群",
                uri(chat));
        grid.performItemClick(null, 1, 1);     // 水木跑团
        GroupDetailActivity detail = Screens.next(GroupDetailActivity.class);
        // A group the user has not joined opens GroupDetailActivity with the group passed as the
        // serialized item extra.
        assertEquals("g000002", ((GroupEntity) detail.getIntent().getSerializableExtra("item")).getId());
    }

    /**
     * Decodes the percent-escaped URI so the Chinese title compares as plain text.
     */
    private static String uri(Intent intent) {
        return android.net.Uri.decode(intent.getData().toString());
    }
}
