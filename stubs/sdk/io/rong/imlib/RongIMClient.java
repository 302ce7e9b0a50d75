// Stand-in for RongCloud IMLib's io.rong.imlib.RongIMClient (SDK not served by any registry, and its cloud
// cannot be reached from here). The conversations, messages, muted conversations and blacklist of the
// connected user are kept in a small SQLite file ("rong_im_<userId>.db" in the app's databases); every
// callback is posted on the main looper. The cloud is the backend stand-in's IM mailbox (CLOUD): a sent
// private or group message is handed to it for its recipients, and on connect the user's new messages
// are taken from it (with their conversation's title) and come in through receiveMessage; a received
// message the app's OnReceiveMessageListener does not consume is broadcast to the app's PushMessageReceiver.
package io.rong.imlib;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.push.notification.PushMessageReceiver;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode e);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        /** @return true when the app has handled the message itself (no notification then). */
        boolean onReceived(Message message, int left);
    }

    /** The IM cloud (stubs/hosts points its name at this machine). */
    private static final String CLOUD = "https://im.example:9991/im/message/";
    private static final ExecutorService sCloud = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rong-cloud");
        t.setDaemon(true);
        return t;
    });
    private static final RongIMClient sInstance = new RongIMClient();
    private static OnReceiveMessageListener sReceiveListener;

    private Context mContext;
    private String mUserId = "";
    private String mToken = "";
    private SQLiteDatabase mDb;
    private final List<Runnable> mChangeListeners = new ArrayList<Runnable>();
    /** "type/targetId" of the conversation on screen: it gets no unread count and no notification. */
    private String mOpenConversation;

    public static RongIMClient getInstance() {
        return sInstance;
    }

    /** Start of the process: forgets any connection and listener of an earlier run. */
    public static void init(Context context) {
        sInstance.close();
        sInstance.mContext = context.getApplicationContext();
        sInstance.mUserId = "";
        sInstance.mChangeListeners.clear();
        sInstance.mOpenConversation = null;
        sReceiveListener = null;
    }

    /**
     * Opens the store of the user the token names: the token is "userId" or "userId@anything".
     * An empty token is refused through onTokenIncorrect.
     */
    public static RongIMClient connect(String token, final ConnectCallback callback) {
        if (token == null || token.length() == 0) {
            post(new Runnable() {
                public void run() {
                    callback.onTokenIncorrect();
                }
            });
            return sInstance;
        }
        int at = token.indexOf('@');
        final String userId = at > 0 ? token.substring(0, at) : token;
        if (!userId.equals(sInstance.mUserId)) {
            sInstance.close();
            sInstance.mUserId = userId;
        }
        sInstance.mToken = token;
        sInstance.pull(token, userId);
        post(new Runnable() {
            public void run() {
                callback.onSuccess(userId);
            }
        });
        sInstance.notifyChanged();
        return sInstance;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    /** Closes the store; later calls use the anonymous store until the next connect. */
    public void disconnect() {
        close();
        mUserId = "";
        mToken = "";
        notifyChanged();
    }

    /** Id of the connected user ("" before connect). */
    public String getCurrentUserId() {
        return mUserId;
    }

    // ---------------------------------------------------------------- conversations

    /** Creates the conversation if it is new; a non-empty title replaces the stored one. */
    public void saveConversation(ConversationType type, String targetId, String title) {
        ensure(type, targetId, System.currentTimeMillis());
        if (title != null && title.length() > 0) {
            ContentValues v = new ContentValues();
            v.put("title", title);
            db().update("conversation", v, "type = ? AND target_id = ?", key(type, targetId));
        }
        notifyChanged();
    }

    /** Stored conversations of the given types, top ones first, then newest first. */
    public List<Conversation> getConversationList(ConversationType... types) {
        List<Conversation> list = new ArrayList<Conversation>();
        if (types.length == 0) {
            return list;
        }
        String[] args = names(types);
        Cursor c = db().rawQuery("SELECT c.type, c.target_id, c.title, c.top, c.unread, c.time, "
                + "(SELECT m.content FROM message m WHERE m.type = c.type AND m.target_id = c.target_id "
                + "ORDER BY m.id DESC LIMIT 1) FROM conversation c WHERE c.type IN (" + marks(args.length)
                + ") ORDER BY c.top DESC, c.time DESC", args);
        try {
            while (c.moveToNext()) {
                list.add(new Conversation(ConversationType.valueOf(c.getString(0)), c.getString(1),
                        c.getString(2), c.getInt(3) != 0, c.getInt(4), c.getString(6), c.getLong(5)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void setConversationToTop(ConversationType type, String targetId, boolean isTop,
                                     ResultCallback<Boolean> callback) {
        ensure(type, targetId, System.currentTimeMillis());
        ContentValues v = new ContentValues();
        v.put("top", isTop ? 1 : 0);
        db().update("conversation", v, "type = ? AND target_id = ?", key(type, targetId));
        notifyChanged();
        success(callback, Boolean.TRUE);
    }

    /** Takes the conversation off the list; its messages stay and show again when it is reopened. */
    public void removeConversation(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        db().delete("conversation", "type = ? AND target_id = ?", key(type, targetId));
        notifyChanged();
        success(callback, Boolean.TRUE);
    }

    public void setConversationNotificationStatus(ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
            ContentValues v = new ContentValues();
            v.put("type", type.name());
            v.put("target_id", targetId);
            db().insertWithOnConflict("mute", null, v, SQLiteDatabase.CONFLICT_IGNORE);
        } else {
            db().delete("mute", "type = ? AND target_id = ?", key(type, targetId));
        }
        success(callback, status);
    }

    /** Sum of the unread counts of the conversations of the given types. */
    public int getTotalUnreadCount(ConversationType... types) {
        if (types.length == 0) {
            return 0;
        }
        String[] args = names(types);
        Cursor c = db().rawQuery("SELECT SUM(unread) FROM conversation WHERE type IN (" + marks(args.length) + ")", args);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public void clearMessagesUnreadStatus(ConversationType type, String targetId) {
        ContentValues v = new ContentValues();
        v.put("unread", 0);
        if (db().update("conversation", v, "type = ? AND target_id = ? AND unread > 0", key(type, targetId)) > 0) {
            notifyChanged();
        }
    }

    /** Marks the conversation on screen (null type when none). */
    public void setOpenConversation(ConversationType type, String targetId) {
        mOpenConversation = type == null ? null : type.name() + "/" + targetId;
    }

    // ---------------------------------------------------------------- messages

    /** All messages of a conversation, oldest first. */
    public List<Message> getHistoryMessages(ConversationType type, String targetId) {
        List<Message> list = new ArrayList<Message>();
        Cursor c = db().rawQuery("SELECT id, sender_id, content, time FROM message WHERE type = ? AND target_id = ? ORDER BY id",
                key(type, targetId));
        try {
            while (c.moveToNext()) {
                list.add(new Message(c.getInt(0), type, targetId, c.getString(1), c.getString(2), c.getLong(3)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Stores a text message sent by the connected user and brings its conversation to the list. */
    public Message sendMessage(ConversationType type, String targetId, String text) {
        Message message = store(type, targetId, mUserId, text);
        if (type == ConversationType.PRIVATE || type == ConversationType.GROUP) {
            final String[] params = {"token", mToken, "type", type.name(), "targetId", targetId, "content", text};
            sCloud.execute(new Runnable() {
                public void run() {
                    cloud("send", params);
                }
            });
        }
        notifyChanged();
        return message;
    }

    /**
     * Stores a text message received from senderUserId (dropped, returning null, when a private sender is
     * blacklisted), counts it unread unless its conversation is on screen, hands it to the
     * OnReceiveMessageListener and, when that does not consume it and the conversation is not muted,
     * broadcasts it to the app's PushMessageReceiver.
     */
    public Message receiveMessage(final ConversationType type, final String targetId, String senderUserId, String text) {
        if (type == ConversationType.PRIVATE && isBlacklisted(senderUserId)) {
            return null;
        }
        final Message message = store(type, targetId, senderUserId, text);
        final boolean open = (type.name() + "/" + targetId).equals(mOpenConversation);
        if (!open) {
            db().execSQL("UPDATE conversation SET unread = unread + 1 WHERE type = ? AND target_id = ?", key(type, targetId));
        }
        final boolean muted = isMuted(type, targetId);
        final String title = titleOf(type, targetId, senderUserId);
        final String packageName = mContext.getPackageName();
        notifyChanged();
        post(new Runnable() {
            public void run() {
                OnReceiveMessageListener listener = sReceiveListener;
                boolean handled = listener != null && listener.onReceived(message, 0);
                if (!handled && !open && !muted) {
                    Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE_ARRIVED);
                    intent.setPackage(packageName);
                    intent.putExtra(PushMessageReceiver.EXTRA_CONVERSATION_TYPE, type.getName());
                    intent.putExtra(PushMessageReceiver.EXTRA_TARGET_ID, targetId);
                    intent.putExtra(PushMessageReceiver.EXTRA_TITLE, title);
                    intent.putExtra(PushMessageReceiver.EXTRA_CONTENT, message.getContent());
                    mContext.sendBroadcast(intent);
                }
            }
        });
        return message;
    }

    /** Deletes every message of the conversation; the conversation stays, with nothing unread. */
    public void clearMessages(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        db().delete("message", "type = ? AND target_id = ?", key(type, targetId));
        ContentValues v = new ContentValues();
        v.put("unread", 0);
        db().update("conversation", v, "type = ? AND target_id = ?", key(type, targetId));
        notifyChanged();
        success(callback, Boolean.TRUE);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        for (int id : messageIds) {
            db().delete("message", "id = ?", new String[]{String.valueOf(id)});
        }
        notifyChanged();
        success(callback, Boolean.TRUE);
    }

    // ---------------------------------------------------------------- blacklist

    public void addToBlacklist(String userId, OperationCallback callback) {
        ContentValues v = new ContentValues();
        v.put("user_id", userId);
        db().insertWithOnConflict("blacklist", null, v, SQLiteDatabase.CONFLICT_IGNORE);
        success(callback);
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        db().delete("blacklist", "user_id = ?", new String[]{userId});
        success(callback);
    }

    // ---------------------------------------------------------------- change listeners

    /** The runnable runs on the main looper after each change of the store or of the kit's info caches. */
    public void addChangeListener(Runnable listener) {
        if (!mChangeListeners.contains(listener)) {
            mChangeListeners.add(listener);
        }
    }

    public void removeChangeListener(Runnable listener) {
        mChangeListeners.remove(listener);
    }

    public void notifyChanged() {
        post(new Runnable() {
            public void run() {
                for (Runnable r : new ArrayList<Runnable>(mChangeListeners)) {
                    r.run();
                }
            }
        });
    }

    // ---------------------------------------------------------------- cloud

    /** Takes the user's new messages from the cloud; they come in while that user is still connected. */
    private void pull(final String token, final String userId) {
        sCloud.execute(new Runnable() {
            public void run() {
                final JSONObject reply = cloud("pull", "token", token);
                final JSONArray messages = reply == null ? new JSONArray() : reply.optJSONArray("messages");
                post(new Runnable() {
                    public void run() {
                        for (int i = 0; messages != null && i < messages.length() && userId.equals(mUserId); i++) {
                            JSONObject m = messages.optJSONObject(i);
                            ConversationType type = ConversationType.valueOf(m.optString("type"));
                            saveConversation(type, m.optString("targetId"), m.optString("title"));
                            receiveMessage(type, m.optString("targetId"), m.optString("from"), m.optString("content"));
                        }
                    }
                });
            }
        });
    }

    /** One call to the cloud; null when it cannot be reached (the message then stays on this device). */
    private static JSONObject cloud(String call, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < params.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(CLOUD + call).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- internals

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static <T> void success(final ResultCallback<T> callback, final T value) {
        if (callback != null) {
            post(new Runnable() {
                public void run() {
                    callback.onSuccess(value);
                }
            });
        }
    }

    private static void success(final OperationCallback callback) {
        if (callback != null) {
            post(new Runnable() {
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    private SQLiteDatabase db() {
        if (mDb == null) {
            mDb = new Store(mContext, "rong_im_" + mUserId + ".db").getWritableDatabase();
        }
        return mDb;
    }

    private void close() {
        if (mDb != null) {
            mDb.close();
            mDb = null;
        }
    }

    private static String[] key(ConversationType type, String targetId) {
        return new String[]{type.name(), targetId};
    }

    private static String[] names(ConversationType[] types) {
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            names[i] = types[i].name();
        }
        return names;
    }

    private static String marks(int n) {
        char[] marks = new char[n * 2 - 1];
        Arrays.fill(marks, ',');
        for (int i = 0; i < marks.length; i += 2) {
            marks[i] = '?';
        }
        return new String(marks);
    }

    private void ensure(ConversationType type, String targetId, long time) {
        ContentValues v = new ContentValues();
        v.put("type", type.name());
        v.put("target_id", targetId);
        v.put("time", time);
        db().insertWithOnConflict("conversation", null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private Message store(ConversationType type, String targetId, String senderUserId, String text) {
        long now = System.currentTimeMillis();
        ContentValues v = new ContentValues();
        v.put("type", type.name());
        v.put("target_id", targetId);
        v.put("sender_id", senderUserId);
        v.put("content", text);
        v.put("time", now);
        int id = (int) db().insert("message", null, v);
        ensure(type, targetId, now);
        ContentValues t = new ContentValues();
        t.put("time", now);
        db().update("conversation", t, "type = ? AND target_id = ?", key(type, targetId));
        return new Message(id, type, targetId, senderUserId, text, now);
    }

    private boolean isBlacklisted(String userId) {
        Cursor c = db().rawQuery("SELECT 1 FROM blacklist WHERE user_id = ?", new String[]{userId});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    private boolean isMuted(ConversationType type, String targetId) {
        Cursor c = db().rawQuery("SELECT 1 FROM mute WHERE type = ? AND target_id = ?", key(type, targetId));
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    private String titleOf(ConversationType type, String targetId, String fallback) {
        Cursor c = db().rawQuery("SELECT title FROM conversation WHERE type = ? AND target_id = ?", key(type, targetId));
        try {
            String title = c.moveToFirst() ? c.getString(0) : null;
            return title == null || title.length() == 0 ? fallback : title;
        } finally {
            c.close();
        }
    }

    private static class Store extends SQLiteOpenHelper {
        Store(Context context, String name) {
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE conversation (type TEXT NOT NULL, target_id TEXT NOT NULL, title TEXT, "
                    + "top INTEGER NOT NULL DEFAULT 0, unread INTEGER NOT NULL DEFAULT 0, time INTEGER NOT NULL, "
                    + "PRIMARY KEY (type, target_id))");
            db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, "
                    + "target_id TEXT NOT NULL, sender_id TEXT, content TEXT, time INTEGER NOT NULL)");
            db.execSQL("CREATE TABLE mute (type TEXT NOT NULL, target_id TEXT NOT NULL, PRIMARY KEY (type, target_id))");
            db.execSQL("CREATE TABLE blacklist (user_id TEXT PRIMARY KEY)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
