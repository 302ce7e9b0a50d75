/*
 * Drives the chat features under Robolectric: users signed in through Screens and Contacts open
 * MainActivity's social tab and start conversations from the contacts list, a shop or a chatroom
 * link, and the tests check what the IM client stores, what the conversation list and badges show,
 * and what notifications appear. Incoming messages are injected through
 * RongIMClient.receiveMessage, and server-side changes are written straight into the Backend
 * tables. Each test starts from a freshly seeded backend and drains pending replies before the
 * next begins.
 */
package com.hx.socialapp.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.hx.socialapp.MainActivity;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.social.ConversationActivity;
import com.hx.socialapp.activity.social.FriendDetailActivity;
import com.hx.socialapp.activity.social.SocialFragment;
import com.hx.socialapp.activity.store.ShopActivity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.FriendListTable;
import com.hx.socialapp.service.FriendApplyService;
import com.hx.socialapp.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import backend.Backend;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.push.notification.PushMessageReceiver;

/** Conversations and chats on the on-device IM, the background refresh, message notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ChatTest {

    @Before
    public void setUp() {
        // Runs before any screen is built so that edits a test makes to the tables, such as
        // removing groupsid, do not carry into the next test.
        Screens.start();
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    /**
     * Switches the social pager to its first page, then looks for the conversation list among the
     * SocialFragment's child fragments; with no such fragment the test fails with an
     * AssertionError.
     */
    private static View conversations(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.social_viewpager)).setCurrentItem(0);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SocialFragment) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page instanceof ConversationListFragment) {
                        return page.getView();
                    }
                }
            }
        }
        throw new AssertionError("no conversation list");
    }

    /** The list row showing that text. */
    private static View row(View list, String text) {
        // The text view sits two levels below its list row; if no shown view has the text,
        // withText returns null and this throws NullPointerException.
        return (View) Screens.withText(list, text).getParent().getParent();
    }

    /** Sends the texts in the chat the app started, then leaves it. */
    private static void sendAndLeave(String... texts) {
        // getNextStartedActivity consumes the intent the preceding contact tap queued, so each
        // call pairs with one tap; the chat is destroyed before the next contact is tapped.
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        for (String text : texts) {
            Contacts.send(chat.get(), text);
        }
        chat.pause().stop().destroy();
    }

    @Test
    public void messagesReachTheirRecipientsWhoListPinAndRemoveThem() {
        MainActivity sender = Contacts.main("u000001");
        ExpandableListView contacts = Contacts.contacts(sender);
        // Group 0 is friends and group 2 is groups, in the header order counts() reads, so the
        // first friend gets two messages and the first group one.
        Contacts.tap(contacts, 0, 0);
        sendAndLeave("周末有空吗", "去打球吗");
        Contacts.tap(contacts, 2, 0);
        sendAndLeave("明早九点开会");

        // Signing in as u000002 replaces the saved user, so this MainActivity sees the messages as
        // their recipient.
        MainActivity main = Contacts.main("u000002");
        Contacts.contacts(main);
        View list = conversations(main);
        // The badge sits beside the message tab's label, so its parent is searched; "3" is the two
        // private messages plus the group one.
        Screens.until(() -> "3".equals(Contacts.badge((View) main.findViewById(R.id.message_text).getParent())));
        assertNotNull(Screens.withText(row(list, "去打球吗"), "张伟"));
        assertNotNull(Screens.withText(row(list, "明早九点开会"), "水木年华业主群"));
        // One ACTION_MESSAGE_ARRIVED broadcast per message, three in all.
        long arrived = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> PushMessageReceiver.ACTION_MESSAGE_ARRIVED.equals(i.getAction())).count();
        assertEquals(3, arrived);

        // A long press opens the row's popup; pinning is confirmed by the toast and then read back
        // from the IM client.
        row(list, "明早九点开会").performLongClick();
        Contacts.popup(R.id.conversation_top);
        Screens.until(() -> "置顶成功".equals(Screens.toast()));
        assertTrue(RongIMClient.getInstance().getConversationList(ConversationType.GROUP).get(0).isTop());
        row(list, "去打球吗").performLongClick();
        Contacts.popup(R.id.conversation_delete);
        // Deleting the private conversation drops its row, leaving one conversation across both
        // types.
        Screens.until(() -> Screens.withText(list, "去打球吗") == null);
        assertEquals(1, RongIMClient.getInstance().getConversationList(ConversationType.PRIVATE,
                ConversationType.GROUP).size());

        // Opening the remaining conversation removes the message tab's badge entirely.
        row(list, "明早九点开会").performClick();
        assertEquals("水木年华业主群", Contacts.title(Screens.next(ConversationActivity.class)));
        Screens.until(() -> Contacts.badge((View) main.findViewById(R.id.message_text).getParent()) == null);
    }

    @Test
    public void chatsKeepSentMessagesOpenProfilesAndDeleteMessages() {
        MainActivity main = Contacts.main("u000001");
        Contacts.tap(Contacts.contacts(main), 0, 0);
        // The first friend is u000002, whose injected reply shows in both the chat and the
        // conversation list.
        ConversationActivity chat = Screens.next(ConversationActivity.class);
        View screen = chat.getWindow().getDecorView();
        Contacts.send(chat, "下楼取快递");
        RongIMClient.getInstance().receiveMessage(ConversationType.PRIVATE, "u000002", "u000002", "好的");
        Screens.until(() -> Screens.withText(screen, "好的") != null);
        assertNotNull(Screens.withText(conversations(main), "好的"));

        // Two parents up from the text is the message row; its first child opens the sender's
        // profile with the sender's id as friendid.
        ViewGroup theirs = (ViewGroup) Screens.withText(screen, "好的").getParent().getParent();
        theirs.getChildAt(0).performClick();
        assertEquals("u000002", Screens.next(FriendDetailActivity.class).getIntent().getStringExtra("friendid"));
        // Deleting the sent message leaves one message in the history, the received reply.
        Screens.withText(screen, "下楼取快递").performLongClick();
        Contacts.popup(R.id.delete_button);
        Screens.until(() -> Screens.withText(screen, "下楼取快递") == null);
        assertEquals(1, RongIMClient.getInstance().getHistoryMessages(ConversationType.PRIVATE, "u000002").size());

        // A chatroom link carries its id and title as query parameters; the chatroom hides the
        // menu button, and its messages stay out of the conversation list.
        Uri room = Uri.parse("rong://com.hx.socialapp/conversation/chatroom?targetId=a000001&title=周末烧烤");
        ConversationActivity roomChat = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(Intent.ACTION_VIEW, room)).setup().get();
        assertEquals("周末烧烤", Contacts.title(roomChat));
        assertEquals(View.GONE, roomChat.findViewById(R.id.menu_image).getVisibility());
        Contacts.send(roomChat, "我带炭");
        assertNotNull(Screens.withText(roomChat.getWindow().getDecorView(), "我带炭"));
        assertNull(Screens.withText(conversations(main), "我带炭"));
    }

    /** A resident in no group yet (no group list, as a new registration is kept) opens an activity's chatroom. */
    @Test
    public void aResidentWithNoGroupListOpensAChatroom() {
        // The removal must come before signIn, which copies the user's backend row into the saved
        // UserEntity.
        Contacts.user("u000006").remove("groupsid");
        Screens.signIn("u000006");
        Uri room = Uri.parse("rong://com.hx.socialapp/conversation/chatroom?targetId=a000001&title=周末烧烤");
        ConversationActivity roomChat = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(Intent.ACTION_VIEW, room)).setup().get();
        assertEquals("周末烧烤", Contacts.title(roomChat));
        assertEquals(View.GONE, roomChat.findViewById(R.id.menu_image).getVisibility());
    }

    @Test
    public void theShopsSellerIsChattedWith() {
        Screens.signIn("u000001");
        // The shop id goes in under the key ShopActivity.id; the test waits for the shop's name
        // from the backend before opening the seller chat.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class,
                new Intent().putExtra(ShopActivity.id, "s000001")).setup().get();
        Screens.until(() -> Screens.withText(shop.getWindow().getDecorView(), "鲜果园") != null);
        shop.findViewById(R.id.id_tab_shop_seller_text).performClick();
        ConversationActivity chat = Screens.next(ConversationActivity.class);
        assertEquals("与鲜果园聊天", Contacts.title(chat));
        assertEquals(View.GONE, chat.findViewById(R.id.menu_image).getVisibility());
        // By now the seller is in the local friend table under the shop's id, with sort "4".
        assertEquals("4", FriendListTable.getItem("s000001").getSort());
        Contacts.send(chat, "苹果还有货吗");
        assertEquals("苹果还有货吗", RongIMClient.getInstance().getConversationList(ConversationType.PRIVATE)
                .get(0).getLatestMessage());
    }

    @Test
    public void theBackgroundServiceRefreshesRequestsAndFriendsEveryThreeMinutes() {
        MainActivity main = Contacts.main("u000001");
        android.widget.ExpandableListView list = Contacts.contacts(main);
        // Robolectric records started services without running them, so the test creates
        // FriendApplyService from the intent MainActivity sent; its first refresh shows two
        // pending requests.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FriendApplyService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(FriendApplyService.class, started).create();
        View requests = main.findViewById(R.id.new_friend_layout);
        Screens.until(() -> "2".equals(Contacts.badge(requests)));

        // Changes the next refresh should pick up: a third pending request for u000001, and
        // u000003 made a friend on both sides, so the friends count becomes 3.
        Backend.state().table("friendapplies").insert(com.alibaba.fastjson.JSONObject.parseObject(
                "{\"userinfoid\":\"u000002\",\"curuserid\":\"u000001\",\"status\":0,\"createtime\":\"2099-01-01 00:00:00\"}"));
        Contacts.user("u000001").put("friendid", "u000002,u000004,u000003");
        Contacts.user("u000003").put("friendid", "u000001");
        // every three minutes (a round whose reply is lost is made up by the next one)
        for (int round = 0; round < 3 && !("3".equals(Contacts.badge(requests))
                && Arrays.asList("3", "1", "1", "0").equals(Contacts.counts(list))); round++) {
            // Moving the looper clock three minutes fires the service's next refresh; two seconds
            // of wall time let its replies arrive, and the loop stops early once badge and counts
            // match.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
            Screens.settle(2000);
        }
        assertEquals("3", Contacts.badge(requests));
        assertEquals(Arrays.asList("3", "1", "1", "0"), Contacts.counts(list));
        // The refresh leaves the stored user with the token signIn gave it.
        UserEntity saved = (UserEntity) AppConfig.readObject(RuntimeEnvironment.getApplication(), "USER");
        assertEquals("u000001@test", saved.getToken());
    }

    @Test
    public void aMessageForAClosedConversationIsNotifiedAndItsTapOpensIt() {
        // MainActivity is open but no chat, so the incoming message becomes a notification.
        Contacts.main("u000001");
        RongIMClient.getInstance().receiveMessage(ConversationType.PRIVATE, "u000004", "u000004", "到小区门口了");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.until(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("到小区门口了", shadowOf(n).getContentText().toString());
        // PendingIntent.send throws a checked CanceledException, turned into a test failure here.
        try {
            n.contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        ConversationActivity chat = Screens.next(ConversationActivity.class);
        // The opened chat's data Uri names the sender as targetId, and the chat shows the message.
        assertEquals("u000004", chat.getIntent().getData().getQueryParameter("targetId"));
        assertFalse(Screens.withText(chat.getWindow().getDecorView(), "到小区门口了") == null);
    }
}
