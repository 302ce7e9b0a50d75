/*
 * Checks the my-investments screen reached from the user tab for u000002. It checks the header
 * figures and four status tabs. An unpaid invest record is inserted before any screen opens, so
 * the tab counts show that unpaid investments are left out.
 */
package com.hx.socialapp.crowd;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.MainActivity;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.crowd.MyCrowdActivity;
import com.hx.socialapp.datastruct.CrowdEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** My investments in four tabs under the balance and profit header. */
@RunWith(RobolectricTestRunner.class)
public class MyCrowdTest {

    @Before
    public void setUp() {
        Screens.start();
        Screens.signIn("u000002");
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    @Test
    public void myPaidInvestmentsShowByStatusUnderBalanceAndProfit() {
        // 未支付的投资不算
        JSONObject unpaid = new JSONObject();
        unpaid.put("identity_id", "u000002");
        unpaid.put("kind", "invest");
        unpaid.put("cfitemsid", "4");
        unpaid.put("quantity", 1);
        unpaid.put("amount", "1000.00");
        unpaid.put("status", "unpaid");
        unpaid.put("createdate", "2026-12-16 10:00:00");
        // Inserted before MainActivity is built, so the first load of the lists already includes
        // this record.
        Backend.state().table("hostedRecords").insert(unpaid);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main.findViewById(R.id.main_tab_user));
        // Waits for the saved user to show a real name before the crowd entry is tapped.
        Screens.until(() -> Hosted.saved().getHasSetTruename() == 1);
        Screens.click(main.findViewById(R.id.lay_crowd));
        MyCrowdActivity mine = Screens.next(MyCrowdActivity.class);

        Screens.until(() -> "12160.00".equals(Hosted.text(mine, R.id.txt_account)));
        // The header shows the account as 12160.00 and the second figure as 160.00.
        assertEquals("160.00", Hosted.text(mine, R.id.txt_blance));
        ViewPager tabs = (ViewPager) mine.findViewById(R.id.mViewPager);
        final ListView[] lists = new ListView[4];
        for (int i = 0; i < 4; i++) {
            lists[i] = (ListView) ((FragmentPagerAdapter) tabs.getAdapter()).getItem(i).getView().findViewById(R.id.listview);
        }
        // The first tab's 4 rows equal the 1 + 2 + 1 rows of the other three tabs.
        Screens.until(() -> lists[0].getCount() == 4 && lists[1].getCount() == 1 && lists[2].getCount() == 2
                && lists[3].getCount() == 1);
        assertEquals("小区便利店扩建", ((CrowdEntity.DataBean) lists[1].getItemAtPosition(0)).getItemname());
    }
}
