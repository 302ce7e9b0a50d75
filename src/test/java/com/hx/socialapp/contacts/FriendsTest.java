/*
 * Covers the new-friends screen and the paths into a person's profile. This includes refusing and
 * accepting requests, a request round trip between two accounts, adding people from an address
 * book, lifting a blacklist from a profile, and a friend chat's settings. Tests switch accounts
 * with Screens.signIn, build activities directly with Robolectric, and follow each screen that
 * opens with Screens.next. Effects are checked in the backend tables, the local FriendListTable
 * and the RongIMClient conversation store. PhoneBook is registered under the contacts authority
 * and serves fixed phone numbers to the address-book screen.
 */
package com.hx.socialapp.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.hx.socialapp.MainActivity;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.social.ConversationActivity;
import com.hx.socialapp.activity.social.FriendDetailActivity;
import com.hx.socialapp.activity.social.FriendSettingActivity;
import com.hx.socialapp.activity.social.NewFriendActivity;
import com.hx.socialapp.activity.social.PhoneFriendListActivity;
import com.hx.socialapp.activity.social.RemarkActivity;
import com.hx.socialapp.activity.social.SearchNewFriendActivity;
import com.hx.socialapp.db.FriendListTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import backend.Backend;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;

/** Friend requests, finding people by phone or address book, a person's profile, a friend's chat settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class FriendsTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    @Test
    public void newFriendsAreListedRefusedAndAccepted() {
        MainActivity main = Contacts.main("u000001");
        Contacts.contacts(main);
        main.findViewById(R.id.new_friend_layout).performClick();
        NewFriendActivity requests = Screens.next(NewFriendActivity.class);
        ListView list = (ListView) requests.findViewById(R.id.new_friend_listview);
        // Requests load later, so the wait ends once 陈静's request is listed; 王芳's request is
        // listed as well.
        Screens.until(() -> Screens.withText(list, "陈静") != null);
        assertNotNull(Screens.withText(list, "王芳"));

        // Child 0 is 陈静's request, since her name is what disappears after the refusal. Refusing
        // needs a confirm and leaves no friendapplies row under key 2.
        list.getChildAt(0).findViewById(R.id.new_friend_refuse_button).performClick();
        Contacts.confirm();
        Screens.until(() -> Screens.withText(list, "陈静") == null);
        assertNull(Backend.state().table("friendapplies").get(2));

        // With 陈静 gone, item 0 is 王芳's request. Her profile offers 通过验证 instead of an add button.
        Contacts.tapItem(list, 0);
        FriendDetailActivity detail = Screens.next(FriendDetailActivity.class);
        assertEquals("通过验证", ((Button) detail.findViewById(R.id.friend_detail_add_button)).getText().toString());
        Screens.until(() -> "王芳".contentEquals(((TextView) detail.findViewById(R.id.friend_detail_nick)).getText()));
        // Accepting opens the chat with 王芳 and adds u000001 to u000003's friendid on the backend;
        // the request row then reads 已添加.
        detail.findViewById(R.id.friend_detail_add_button).performClick();
        assertEquals("与王芳聊天", Contacts.title(Screens.next(ConversationActivity.class)));
        assertTrue(Contacts.user("u000003").getString("friendid").contains("u000001"));
        Screens.until(() -> Screens.withText(list, "已添加") != null);
    }

    @Test
    public void aRequestStaysPendingUntilTheOtherAcceptsItThenBothAreFriends() {
        // u000002 searches by phone. A number that matches no user shows 用户不存在 in the empty text,
        // and u000003's number shows 王芳 in the result layout.
        Screens.signIn("u000002");
        NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        requests.findViewById(R.id.new_friend_search_layout).performClick();
        SearchNewFriendActivity search = Screens.next(SearchNewFriendActivity.class);
        EditText phone = (EditText) search.findViewById(R.id.common_search_title_search_edit);
        phone.setText("13900000000");
        search.findViewById(R.id.common_search_title_search_button).performClick();
        Screens.until(() -> search.findViewById(R.id.friend_empty_text).getVisibility() == View.VISIBLE);
        assertNotNull(Screens.withText(search.findViewById(R.id.friend_empty_text), "用户不存在"));
        phone.setText("13800000003");
        search.findViewById(R.id.common_search_title_search_button).performClick();
        Screens.until(() -> search.findViewById(R.id.search_result_layout).getVisibility() == View.VISIBLE);
        assertNotNull(Screens.withText(search.findViewById(R.id.search_result_layout), "王芳"));

        search.findViewById(R.id.search_result_layout).performClick();
        FriendDetailActivity detail = Screens.next(FriendDetailActivity.class);
        Button add = (Button) detail.findViewById(R.id.friend_detail_add_button);
        assertEquals("加为好友", add.getText().toString());
        // The settle gives the profile's pending work 300 ms to run before the add click.
        Screens.settle(300);
        add.performClick();
        // Sending the request disables the button and stores it with status 0. u000002's friendid
        // still lacks u000003, because the other side has not accepted yet.
        Screens.until(() -> !add.isEnabled());
        assertEquals(0, Backend.state().table("friendapplies").find("userinfoid", "u000002").getIntValue("status"));
        assertFalse(Contacts.user("u000002").getString("friendid").contains("u000003"));

        // As u000003, the pending request from 李娜 shows 等待验证. Accepting it from her profile makes
        // each account list the other in its friendid.
        Screens.signIn("u000003");
        requests = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        ListView list = (ListView) requests.findViewById(R.id.new_friend_listview);
        Screens.until(() -> Screens.withText(list, "李娜") != null);
        assertNotNull(Screens.withText(list, "等待验证"));
        Contacts.tapItem(list, 0);
        detail = Screens.next(FriendDetailActivity.class);
        Screens.settle(300);
        detail.findViewById(R.id.friend_detail_add_button).performClick();
        Screens.next(ConversationActivity.class);
        assertTrue(Contacts.user("u000002").getString("friendid").contains("u000003"));
        assertTrue(Contacts.user("u000003").getString("friendid").contains("u000002"));
    }

    @Test
    public void addressBookContactsCanBeAdded() {
        // Registers PhoneBook under ContactsContract.AUTHORITY, so the address-book screen reads
        // the three numbers it returns.
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        Screens.signIn("u000001");
        NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        requests.findViewById(R.id.new_friend_phone_layout).performClick();
        PhoneFriendListActivity book = Screens.next(PhoneFriendListActivity.class);
        ListView list = (ListView) book.findViewById(R.id.listview);
        // Three numbers give only two rows, 李娜 and 王芳. 李娜's row shows the already-a-friend mark.
        Screens.until(() -> Screens.withText(list, "王芳") != null);
        View friend = (View) Screens.withText(list, "李娜").getParent();
        assertEquals(View.VISIBLE, friend.findViewById(R.id.txt_isfriend).getVisibility());
        assertEquals(2, list.getAdapter().getCount());

        ((View) Screens.withText(list, "王芳").getParent()).findViewById(R.id.btn_add).performClick();
        assertEquals("与王芳聊天", Contacts.title(Screens.next(ConversationActivity.class)));
        assertTrue(Contacts.user("u000001").getString("friendid").contains("u000003"));
    }

    @Test
    public void aProfileTakesItsPersonOffTheBlacklistAndOpensTheChat() {
        // A blacklists row inserted before the page opens puts u000003 into the last section at
        // row (3, 0). Her profile then offers 移出黑名单.
        Backend.state().table("blacklists").insert(com.alibaba.fastjson.JSONObject.parseObject(
                "{\"userid\":\"u000001\",\"friendid\":\"u000003\"}"));
        ExpandableListView list = Contacts.contacts(Contacts.main("u000001"));
        Contacts.tap(list, 3, 0);
        FriendDetailActivity detail = Screens.next(FriendDetailActivity.class);
        Button button = (Button) detail.findViewById(R.id.friend_detail_add_button);
        assertEquals("移出黑名单", button.getText().toString());
        Screens.settle(300);
        // Lifting the blacklist from the profile opens the chat with 王芳 and empties the blacklists
        // table.
        button.performClick();
        assertEquals("与王芳聊天", Contacts.title(Screens.next(ConversationActivity.class)));
        assertEquals(0, Backend.state().table("blacklists").size());
    }

    @Test
    public void friendSettingsPinClearBlacklistAndDelete() {
        ExpandableListView list = Contacts.contacts(Contacts.main("u000001"));
        Contacts.tap(list, 0, 0);
        ConversationActivity chat = Screens.next(ConversationActivity.class);
        // Sending a message gives the private conversation a history for the clear action to
        // remove, and a conversation entry for the pin check.
        Contacts.send(chat, "晚上一起跑步吗");
        chat.findViewById(R.id.menu_image).performClick();
        FriendSettingActivity settings = Screens.next(FriendSettingActivity.class);

        settings.findViewById(R.id.friend_setting_top_layout).performClick();
        // Pinning writes top 1 to the local row and marks the first private conversation in the
        // Rong client as top.
        Screens.until(() -> FriendListTable.getItem("u000002").getTop() == 1);
        assertTrue(RongIMClient.getInstance().getConversationList(ConversationType.PRIVATE).get(0).isTop());
        settings.findViewById(R.id.friend_setting_clear_chat_layout).performClick();
        Screens.until(() -> "清除成功".equals(Screens.toast()));
        assertTrue(RongIMClient.getInstance().getHistoryMessages(ConversationType.PRIVATE, "u000002").isEmpty());

        // Blacklisting from settings finishes the chat, so the wait is on chat rather than
        // settings. A second click on the same layout removes the row again and unchecks the
        // switch.
        settings.findViewById(R.id.friend_setting_black_layout).performClick();
        Screens.until(chat::isFinishing);
        assertEquals(1, Contacts.rows("blacklists", "friendid", "u000002"));
        settings.findViewById(R.id.friend_setting_black_layout).performClick();
        Screens.until(() -> Contacts.rows("blacklists", "friendid", "u000002") == 0);
        assertFalse(((CheckBox) settings.findViewById(R.id.friend_setting_black_switch)).isChecked());

        // Deleting after a confirm finishes settings and drops each account from the other's
        // friendid. 李娜 moves from friends to neighbours, so the counts go from 2,2 to 1,3 and her
        // sort becomes "2".
        settings.findViewById(R.id.friend_setting_delete_button).performClick();
        Contacts.confirm();
        Screens.until(settings::isFinishing);
        assertFalse(Contacts.user("u000001").getString("friendid").contains("u000002"));
        assertFalse(Contacts.user("u000002").getString("friendid").contains("u000001"));
        Screens.until(() -> Arrays.asList("1", "3", "1", "0").equals(Contacts.counts(list)));
        assertEquals("2", FriendListTable.getItem("u000002").getSort());
    }

    @Test
    public void aRemarkFromChatSettingsRenamesThatFriend() {
        ExpandableListView list = Contacts.contacts(Contacts.main("u000001"));
        Contacts.tap(list, 2, 0);
        Screens.next(ConversationActivity.class);
        Uri chatWithLiu = Uri.parse("rong://com.hx.socialapp/conversation/private?targetId=u000004&title=刘洋");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(Intent.ACTION_VIEW, chatWithLiu)).setup().get();
        chat.findViewById(R.id.menu_image).performClick();
        Screens.next(FriendSettingActivity.class).findViewById(R.id.friend_setting_remark_layout).performClick();
        RemarkActivity remark = Screens.next(RemarkActivity.class);
        ((EditText) remark.findViewById(R.id.remark_edit)).setText("老刘");
        remark.findViewById(R.id.menu_text).performClick();
        // The remark renames 刘洋 to 老刘 in the list and the local table, while 李娜 keeps her name.
        Screens.until(() -> Screens.withText(list, "老刘") != null);
        assertNotNull(Screens.withText(list, "李娜"));
        assertEquals("老刘", FriendListTable.getItem("u000004").getNickname());
    }

    /** The phone's address book: two seeded residents and a number nobody registered. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns the same three rows whatever the uri, projection or selection,
            // with only the NUMBER column. The numbers are written with spaces, a +86 prefix and
            // dashes.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[]{"138 0000 0002"});
            c.addRow(new Object[]{"+8613800000003"});
            c.addRow(new Object[]{"139-0000-0000"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining overrides do nothing and return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
