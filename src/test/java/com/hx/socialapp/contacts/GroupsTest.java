/*
 * Exercises group discovery and group chat settings for u000001: filtering the community's groups
 * by type, joining one, then pinning, muting and leaving the group it belongs to. The filter
 * screen is started for a result. The test delivers that result by hand: it captures the intent
 * that started the filter and passes the filter's result code and intent to the shadow's
 * receiveResult. Joins and leaves are checked in the backend groups table, the local
 * GroupListTable and the UserEntity saved under "USER".
 */
package com.hx.socialapp.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.hx.socialapp.MainActivity;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.social.ConversationActivity;
import com.hx.socialapp.activity.social.GroupDetailActivity;
import com.hx.socialapp.activity.social.GroupFilterActivity;
import com.hx.socialapp.activity.social.GroupSettingActivity;
import com.hx.socialapp.activity.social.NewGroupActivity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.GroupListTable;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.RefreshLoadMoreLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.Backend;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;

/** The community's groups (u000001 is in 水木年华业主群), joining one, a group chat's settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class GroupsTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    @Test
    public void groupsAreFilteredByTypeAndJoined() {
        MainActivity main = Contacts.main("u000001");
        Contacts.contacts(main);
        main.findViewById(R.id.new_group_layout).performClick();
        NewGroupActivity groups = Screens.next(NewGroupActivity.class);
        ListView list = (ListView) groups.findViewById(R.id.group_listview);
        Screens.until(() -> Screens.withText(list, "亲子乐园") != null);
        groups.findViewById(R.id.menu_text).performClick();
        // The intent is read right after the click, so it is the one that started the filter,
        // which receiveResult needs in order to match the request.
        Intent asked = Contacts.started();
        GroupFilterActivity filter = Screens.next(GroupFilterActivity.class);
        filter.findViewById(R.id.menu_text).performClick();
        // Confirming with no type chosen is refused with a toast, and the filter stays open.
        assertEquals("请选择筛选类型", Screens.toast());
        ListView types = (ListView) filter.findViewById(R.id.filter_listview);
        Screens.settle(100);
        // The 運动 row's position is found from its view instead of being fixed. The settle gives
        // the type list 100 ms to fill first.
        Contacts.tapItem(types, types.getPositionForView(Screens.withText(types, "运动")));
        filter.findViewById(R.id.menu_text).performClick();
        // Once the result reaches the groups screen, 亲子乐园 drops out of the list.
        shadowOf(groups).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        Screens.settle(100);
        assertNull(Screens.withText(list, "亲子乐园"));

        // Item 0 of the filtered list is 水木跑团 (g000002), with one member. Joining appends u000001
        // after u000003 in its members, adds the group locally and appends g000002 to the saved
        // groupsid.
        Contacts.tapItem(list, 0);
        GroupDetailActivity detail = Screens.next(GroupDetailActivity.class);
        Button join = (Button) detail.findViewById(R.id.group_button);
        Screens.until(() -> "加入群组".contentEquals(join.getText()));
        assertNotNull(Screens.withText(detail.findViewById(R.id.group_member_number), "1"));
        join.performClick();
        assertEquals("水木跑团", Contacts.title(Screens.next(ConversationActivity.class)));
        assertEquals("u000003,u000001", Backend.state().table("groups").get("g000002").getString("members"));
        assertEquals("g000002", GroupListTable.getItem("g000002").getId());
        UserEntity saved = (UserEntity) AppConfig.readObject(RuntimeEnvironment.getApplication(), "USER");
        assertEquals("g000001,g000002", saved.getGroupsid());
    }

    @Test
    public void groupSettingsPinMuteAndLeavingRemovesTheGroupFromMyGroups() {
        ExpandableListView list = Contacts.contacts(Contacts.main("u000001"));
        Contacts.tap(list, 2, 0);
        ConversationActivity chat = Screens.next(ConversationActivity.class);
        chat.findViewById(R.id.menu_image).performClick();
        GroupSettingActivity settings = Screens.next(GroupSettingActivity.class);
        assertEquals("水木年华业主群", Contacts.title(settings));

        // Pin and mute are clicked back to back. The single wait on top covers both, and after it
        // quiet must be 1 and the group conversation must be topped.
        settings.findViewById(R.id.group_setting_top_layout).performClick();
        settings.findViewById(R.id.group_setting_message_layout).performClick();
        Screens.until(() -> GroupListTable.getItem("g000001").getTop() == 1);
        assertEquals(1, (int) GroupListTable.getItem("g000001").getQuiet());
        assertTrue(RongIMClient.getInstance().getConversationList(ConversationType.GROUP).get(0).isTop());

        // Leaving needs a confirm and finishes both the chat and the settings. The local lookup
        // comes back with a null id, u000001 leaves the members, and the saved user's groupsid
        // becomes empty while its token stays.
        settings.findViewById(R.id.group_setting_quit_button).performClick();
        Contacts.confirm();
        Screens.until(chat::isFinishing);
        assertTrue(settings.isFinishing());
        assertNull(GroupListTable.getItem("g000001").getId());
        assertFalse(Backend.state().table("groups").get("g000001").getString("members").contains("u000001"));
        UserEntity saved = (UserEntity) AppConfig.readObject(RuntimeEnvironment.getApplication(), "USER");
        assertEquals("", saved.getGroupsid());
        assertNotNull(saved.getToken());
        // A pull on the list's refresh layout brings the groups section, the third count, down to
        // 0.
        Contacts.pull((RefreshLoadMoreLayout) list.getParent());
        assertEquals("0", Contacts.counts(list).get(2));
    }
}
