/*
 * Exercises the convenience-service, service-area and merchant screens for the signed-in user
 * u000001. Each screen is opened through Home.open with its title extra and checked once
 * Screens.until sees its lists loaded from Backend. Robolectric does not deliver results between
 * activities, so one test passes the area picker's result back into ServiceActivity by hand.
 * Another runs the area screen three ways: with the server stopped, with a cached area list whose
 * city has no areas, and after the picker closes. The merchant test checks ordering,
 * recommendations on the detail screen and filtering by type.
 */
package com.hx.socialapp.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.home.BusinessActivity;
import com.hx.socialapp.activity.home.BusinessDetailActivity;
import com.hx.socialapp.activity.home.ServiceActivity;
import com.hx.socialapp.activity.home.ServiceAreaActivity;
import com.hx.socialapp.activity.home.ServiceDetailActivity;
import com.hx.socialapp.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.Backend;

/** Convenience services by type and area and local merchants' promotions. */
@RunWith(RobolectricTestRunner.class)
public class LocalServicesTest {

    @Before
    public void setUp() {
        Screens.start();
        // Every test here runs as u000001, whose community sets the default service area.
        Screens.signIn("u000001");
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    @Test
    public void servicesOfMyAreaThenAnotherAreaAndAnOrganisationsOffers() {
        ServiceActivity screen = Home.open(ServiceActivity.class, "title", "便民服务");
        ListView list = screen.findViewById(R.id.service_content_listview);
        Screens.until(() -> Home.count(list) == 2);   // 家政保洁 in 广州市市辖区
        assertEquals("好帮手家政", Home.text(list, 0, R.id.service_name));
        // Counts the type buttons added to the strip; four children means all four service types
        // arrived.
        assertEquals(4, ((LinearLayout) screen.findViewById(R.id.service_type_layout)).getChildCount());

        Screens.click(screen.findViewById(R.id.address_layout));
        ServiceAreaActivity area = Screens.next(ServiceAreaActivity.class);
        ListView areas = area.findViewById(R.id.area_listview);
        Screens.until(() -> Home.count(areas) == 2);
        // Lays the area screen out so the list has real child views, because performItemClick is
        // given the child at position 1.
        Home.layout(area);
        areas.performItemClick(areas.getChildAt(1), 1, 1);   // 天河区
        Screens.click(area.findViewById(R.id.menu_text));
        assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
        // The area screen only sets its result; receiveResult hands that intent to
        // ServiceActivity's onActivityResult, which should reload the list for 天河区.
        shadowOf(screen).receiveResult(area.getIntent(), Activity.RESULT_OK, shadowOf(area).getResultIntent());
        Screens.until(() -> Home.count(list) == 1 && "天河管家家政".equals(Home.text(list, 0, R.id.service_name)));

        list.performItemClick(null, 0, 0);
        ServiceDetailActivity detail = Screens.next(ServiceDetailActivity.class);
        ListView offers = detail.findViewById(R.id.detail_listview);
        Screens.until(() -> Home.count(offers) == 1);
        assertEquals("钟点工", Home.text(offers, 0, R.id.service_name));
        assertEquals("￥40.00/小时", Home.text(offers, 0, R.id.service_price));
        // The lifeservices row fetched with key 5 should show its click count raised to 16 after
        // the detail screen was opened.
        assertEquals(16, Backend.state().table("lifeservices").get(5).getIntValue("clickcount"));
    }

    @Test
    public void theAreaScreenBeforeItsAreasCameForACityWithoutAreasAndAfterThePickerClosed() {
        Intent mine = new Intent().putExtra("province", "广东省").putExtra("city", "广州市").putExtra("area", "市辖区");
        Backend.stop(); // no network, no areas cached
        ServiceAreaActivity failed = Robolectric.buildActivity(ServiceAreaActivity.class, mine).setup().get();
        // With the server stopped, the failed area request shows a toast; the province tap must
        // then open nothing, which is why Screens.next returns null.
        Screens.until(() -> Screens.toast() != null);
        Screens.click(failed.findViewById(R.id.service_province_layout));
        assertEquals(null, Screens.next());
        // Backend restarts here so the later requests in this test reach it again.
        Backend.start();
        failed.finish();

        // Caches an area list under AREA in which 广州市 has an empty areas array, so a screen built
        // for 广州市 has nothing to list.
        AppConfig.put(failed, "AREA", "{\"data\":[{\"province\":\"广东省\",\"cities\":[{\"city\":\"广州市\",\"areas\":[]},"
                + "{\"city\":\"深圳市\",\"areas\":[{\"area\":\"福田区\",\"areaid\":\"440304\",\"smallAreas\":[{\"id\":4,\"name\":\"福田花园\"}]}]}]}]}");
        ServiceAreaActivity empty = Robolectric.buildActivity(ServiceAreaActivity.class, mine).setup().get();
        Screens.settle(300);
        assertEquals(0, Home.count(empty.findViewById(R.id.area_listview)));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()); // nothing waits on a row
        empty.finish();

        // the picker opened at its default city and left: the shown city's area still saves
        Intent shenzhen = new Intent().putExtra("province", "广东省").putExtra("city", "深圳市").putExtra("area", "福田区");
        // The cached list gives 深圳市 one area, 福田区; opening and leaving the picker and then
        // confirming must still return 福田区 as the result.
        ServiceAreaActivity other = Robolectric.buildActivity(ServiceAreaActivity.class, shenzhen).setup().get();
        Screens.click(other.findViewById(R.id.service_province_layout));
        Screens.click(other.findViewById(R.id.menu_text));
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
        assertEquals("福田区", shadowOf(other).getResultIntent().getStringExtra("area"));
    }

    @Test
    public void merchantsByTypeNewestFirstAndRecommendationsByClicks() {
        BusinessActivity screen = Home.open(BusinessActivity.class, "title", "商家业务");
        ListView list = screen.findViewById(R.id.business_listview);
        Screens.until(() -> Home.count(list) == 3);   // 餐饮美食 near me
        // 川味小厨 first and 老广茶楼 last among the three 餐饮美食 merchants reflects the newest-first order.
        assertEquals("川味小厨", Home.text(list, 0, R.id.business_name));
        assertEquals("老广茶楼", Home.text(list, 2, R.id.business_name));

        list.performItemClick(null, 1, 1);
        BusinessDetailActivity detail = Screens.next(BusinessDetailActivity.class);
        assertEquals("甜心烘焙", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
        AdapterView<?> recommended = detail.findViewById(R.id.recommand_listview);
        // The detail screen loads its recommendations separately; 老广茶楼 comes first because it has
        // the most clicks.
        Screens.until(() -> Home.count(recommended) == 3);
        assertEquals("老广茶楼", Home.text(recommended, 0, R.id.item_name));

        LinearLayout types = screen.findViewById(R.id.business_type_layout);
        Screens.click(types.getChildAt(1).findViewById(R.id.item_business_type_layout));   // 休闲娱乐
        // Picking the second type replaces the list with that type's single merchant.
        Screens.until(() -> Home.count(list) == 1 && "悦动健身".equals(Home.text(list, 0, R.id.business_name)));
    }
}
