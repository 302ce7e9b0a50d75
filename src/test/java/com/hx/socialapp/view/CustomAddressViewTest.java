/*
 * Tests that CustomAddressView resolves a community by its place in the province, city and area
 * tree, not by its name alone. Each test builds the view from inline JSON and selects with
 * setAddress. confirm then sets a listener and clicks the popup's confirm button, collecting the
 * city, area and community text and the community id.
 */
package com.hx.socialapp.view;

import static org.junit.Assert.assertEquals;

import com.hx.socialapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomAddressViewTest {

    // 两个城市各有一个同名小区
    private static final String AREAS = "{\"data\":[{\"province\":\"广东省\",\"cities\":["
            + "{\"city\":\"广州市\",\"areas\":[{\"area\":\"天河区\",\"areaid\":\"440106\",\"smallAreas\":["
            + "{\"id\":5,\"name\":\"幸福小区\"},{\"id\":3,\"name\":\"天河名苑\"}]}]},"
            + "{\"city\":\"深圳市\",\"areas\":[{\"area\":\"南山区\",\"areaid\":\"440305\",\"smallAreas\":["
            + "{\"id\":6,\"name\":\"幸福小区\"}]}]}]}]}";

    @Test
    public void confirmGivesTheIdOfTheChosenCommunityNotOfItsNamesake() {
        // 幸福小区 exists under 广州市天河区 (id 5) and under 深圳市南山区 (id 6); choosing the 广州 one must yield
        // 5, not 6.
        CustomAddressView view = new CustomAddressView(RuntimeEnvironment.getApplication(), AREAS, 0);
        view.setAddress("广东省", "广州市", "天河区", "幸福小区");
        Object[] chosen = confirm(view);

        assertEquals("广州市天河区幸福小区", chosen[0]);
        assertEquals(5, chosen[1]);
    }

    @Test
    public void anAreaNamedAlikeInTwoCitiesOffersTheCommunitiesOfTheChosenCity() {
        // 两个城市各有一个同名的区
        String areas = "{\"data\":[{\"province\":\"广东省\",\"cities\":["
                + "{\"city\":\"广州市\",\"areas\":[{\"area\":\"市辖区\",\"areaid\":\"440101\",\"smallAreas\":["
                + "{\"id\":1,\"name\":\"水木年华小区\"}]}]},"
                + "{\"city\":\"深圳市\",\"areas\":[{\"area\":\"市辖区\",\"areaid\":\"440301\",\"smallAreas\":[]}]}]}]}";
        CustomAddressView view = new CustomAddressView(RuntimeEnvironment.getApplication(), areas, 0);
        view.setAddress("广东省", "广州市", "市辖区", "水木年华小区");
        // getSocial must give id 1 for 广州市/市辖区 although 深圳市 also has a 市辖区, whose community list
        // is empty.
        assertEquals(1, view.getSocial("广州市", "市辖区"));
        Object[] chosen = confirm(view);

        assertEquals("广州市市辖区水木年华小区", chosen[0]);
        assertEquals(1, chosen[1]);
    }

    /** Taps confirm; gives city + area + community, and the community's id. */
    private static Object[] confirm(CustomAddressView view) {
        // The array is read right after the click, so this relies on the view calling the listener
        // during the click itself.
        final Object[] chosen = new Object[2];
        view.setAddresskListener(new CustomAddressView.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area, String social,
                                Integer socialId, String areaid) {
                chosen[0] = city + area + social;
                chosen[1] = socialId;
            }
        });
        // The button is looked up in the popup's content view, where the wheels and confirm button
        // live.
        view.getContentView().findViewById(R.id.address_sure_btn).performClick();
        return chosen;
    }
}
