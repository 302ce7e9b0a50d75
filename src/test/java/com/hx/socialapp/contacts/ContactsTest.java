/*
 * Drives the contacts page of the main screen through Robolectric against the in-process backend.
 * It checks the expandable list's section counts, the chats its rows open, the long-press actions
 * on a row and the search screen. Each test is bracketed by Screens.start() and Screens.finish().
 * Taps, popups and waits go through the Contacts and Screens helpers, and each result is checked
 * on screen as well as in the local tables and the backend tables.
 */
package com.hx.socialapp.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.hx.socialapp.MainActivity;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.social.ConversationActivity;
import com.hx.socialapp.activity.social.RemarkActivity;
import com.hx.socialapp.activity.social.SearchFriendActivity;
import com.hx.socialapp.db.FriendListTable;
import com.hx.socialapp.db.GroupListTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import backend.Backend;

/** The contacts page of the social tab (u000001: friends 李娜, 刘洋; neighbours himself, 王芳; one group). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ContactsTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    @Test
    public void contactsListFriendsNeighboursGroupsAndOpenTheirChats() {
        MainActivity main = Contacts.main("u000001");
        ExpandableListView list = Contacts.contacts(main);
        // The four counts follow the list's sections in order: friends, neighbours, groups, and a
        // last section that starts at 0 and takes in a blacklisted neighbour in the next test.
        assertEquals(Arrays.asList("2", "2", "1", "0"), Contacts.counts(list));
        assertNotNull(Screens.withText(list, "刘洋"));
        assertNotNull(Screens.withText(list, "王芳"));
        assertNotNull(Screens.withText(list, "水木年华业主群"));
        // The local friend table, queried with 1, agrees with the first section's count of two.
        assertEquals(2, FriendListTable.getAll(1).size());
        assertEquals("g000001", GroupListTable.queryAll().get(0).getId());

        // Row (0, 0) is 李娜, the first friend. Row (2, 0) is the only group, and its chat shows the
        // menu image that leads to group settings.
        Contacts.tap(list, 0, 0);
        assertEquals("与李娜聊天", Contacts.title(Screens.next(ConversationActivity.class)));
        Contacts.tap(list, 2, 0);
        ConversationActivity group = Screens.next(ConversationActivity.class);
        assertEquals("水木年华业主群", Contacts.title(group));
        assertEquals(View.VISIBLE, group.findViewById(R.id.menu_image).getVisibility());
    }

    @Test
    public void longPressRemarksBlacklistsAndTakesOffTheBlacklist() {
        ExpandableListView list = Contacts.contacts(Contacts.main("u000001"));
        // Row (1, 1) is 王芳, the second neighbour. Row (1, 0) is the user himself, which the
        // self-blacklist test relies on.
        Contacts.longPress(list, Contacts.row(list, 1, 1));
        Contacts.popup(R.id.friend_remark);
        RemarkActivity remark = Screens.next(RemarkActivity.class);
        ((EditText) remark.findViewById(R.id.remark_edit)).setText("三楼王姐");
        remark.findViewById(R.id.menu_text).performClick();
        // Saving the remark finishes later, so the test waits for the new name in the list before
        // it checks the local nickname and the backend remarks row.
        Screens.until(() -> Screens.withText(list, "三楼王姐") != null);
        assertEquals("三楼王姐", FriendListTable.getItem("u000003").getNickname());
        assertEquals("三楼王姐", Backend.state().table("remarks").find("friendid", "u000003").getString("remark"));

        Contacts.longPress(list, Contacts.row(list, 1, 1));
        Contacts.popup(R.id.friend_black);
        // Blacklisting shows in the local table as a sort of "5". The counts then move 王芳 out of
        // the neighbours section (2 to 1) and into the last section (0 to 1).
        Screens.until(() -> "5".equals(FriendListTable.getItem("u000003").getSort()));
        assertEquals(1, Contacts.rows("blacklists", "friendid", "u000003"));
        assertEquals(Arrays.asList("2", "1", "1", "1"), Contacts.counts(list));

        // The blacklisted neighbour is now row (3, 0). Taking her off restores her sort of "2" and
        // the original counts.
        Contacts.longPress(list, Contacts.row(list, 3, 0));
        Contacts.popup(R.id.blacklist_quit);
        Screens.until(() -> "2".equals(FriendListTable.getItem("u000003").getSort()));
        assertEquals(0, Contacts.rows("blacklists", "friendid", "u000003"));
        assertEquals(Arrays.asList("2", "2", "1", "0"), Contacts.counts(list));
    }

    @Test
    public void oneCannotBlacklistOneself() {
        ExpandableListView list = Contacts.contacts(Contacts.main("u000001"));
        Contacts.longPress(list, Contacts.row(list, 1, 0));
        Contacts.popup(R.id.friend_black);
        // Choosing blacklist on one's own row is refused with a toast. The settle gives any
        // request 300 ms to land before the check that the blacklists table stayed empty.
        assertEquals("不能拉黑自己", Screens.toast());
        Screens.settle(300);
        assertEquals(0, Backend.state().table("blacklists").size());
    }

    @Test
    public void searchFindsMyContactsWithoutTheServer() {
        MainActivity main = Contacts.main("u000001");
        Contacts.contacts(main);
        main.findViewById(R.id.search_button).performClick();
        SearchFriendActivity search = Screens.next(SearchFriendActivity.class);
        ((EditText) search.findViewById(R.id.common_search_title_search_edit)).setText("王");
        search.findViewById(R.id.common_search_title_search_button).performClick();
        ListView results = (ListView) search.findViewById(R.id.friend_listview);
        // Tapping result item 1 opens the chat with 王芳, and the result list also carries the 邻居
        // label.
        Contacts.tapItem(results, 1);
        assertNotNull(Screens.withText(results, "邻居"));
        assertNotNull(Screens.withText(results, "王芳"));
        assertEquals("与王芳聊天", Contacts.title(Screens.next(ConversationActivity.class)));
    }
}
