// Stand-in for RongCloud IMKit's io.rong.imkit.fragment.ConversationListFragment (SDK not served by any
// registry). Lists the stored conversations (top ones first) of the types its URI names as query keys
// (rong://<package>/conversationlist?private=false&group=false..., keys = ConversationType.getName(); every
// listed type is shown conversation by conversation), calls the static
// RongIM.ConversationListBehaviorListener, and opens a conversation when a click is left to it.
// Views are built in code.
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {
    private static final String ARG_URI = "uri";
    private Uri mUri;
    private final ListAdapter mAdapter = new ListAdapter();
    private final Runnable mReload = new Runnable() {
        public void run() {
            reload();
        }
    };

    public ConversationListFragment() {
    }

    public void setUri(Uri uri) {
        mUri = uri;
        if (!isAdded()) {
            Bundle args = new Bundle();
            args.putParcelable(ARG_URI, uri);
            setArguments(args);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mUri == null && getArguments() != null) {
            mUri = getArguments().getParcelable(ARG_URI);
        }
        Context context = getActivity();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.WHITE);
        ListView list = new ListView(context);
        list.setAdapter(mAdapter);
        TextView empty = new TextView(context);
        empty.setText("暂无会话");
        empty.setTextColor(Color.GRAY);
        empty.setGravity(Gravity.CENTER);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setEmptyView(empty);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addChangeListener(mReload);
        reload();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeChangeListener(mReload);
        super.onPause();
    }

    /** The types named by the URI; without a URI every type but chat rooms. */
    private Conversation.ConversationType[] types() {
        List<Conversation.ConversationType> types = new ArrayList<Conversation.ConversationType>();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            // Only whether a type's query key is present is checked, never its value. A key set to
            // "true" still lists that type conversation by conversation, unlike IMKit, where
            // "true" folds all conversations of that type into one aggregated row.
            if (mUri == null ? type != Conversation.ConversationType.CHATROOM : mUri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
        return types.toArray(new Conversation.ConversationType[0]);
    }

    private void reload() {
        if (!isAdded()) {
            return;
        }
        mAdapter.conversations = RongIMClient.getInstance().getConversationList(types());
        mAdapter.notifyDataSetChanged();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class ListAdapter extends BaseAdapter {
        List<Conversation> conversations = new ArrayList<Conversation>();

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Context context = parent.getContext();
            final Conversation conversation = conversations.get(position);
            final Conversation.ConversationType type = conversation.getConversationType();
            final String targetId = conversation.getTargetId();
            final UIConversation ui = new UIConversation(conversation);

            String title = null;
            Uri portraitUri = null;
            if (type == Conversation.ConversationType.PRIVATE) {
                UserInfo user = RongIM.getInstance().getUserInfo(targetId);
                if (user != null) {
                    title = user.getName();
                    portraitUri = user.getPortraitUri();
                }
            } else if (type == Conversation.ConversationType.GROUP || type == Conversation.ConversationType.DISCUSSION) {
                Group group = RongIM.getInstance().getGroupInfo(targetId);
                if (group != null) {
                    title = group.getName();
                    portraitUri = group.getPortraitUri();
                }
            }
            if (TextUtils.isEmpty(title)) {
                title = TextUtils.isEmpty(conversation.getConversationTitle()) ? targetId : conversation.getConversationTitle();
            }
            final String shownTitle = title;

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(12), dp(8), dp(12), dp(8));
            row.setBackgroundColor(conversation.isTop() ? 0xFFEFEFF4 : Color.WHITE);

            ImageView portrait = new ImageView(context);
            portrait.setScaleType(ImageView.ScaleType.CENTER_CROP);
            portrait.setImageResource(android.R.drawable.sym_def_app_icon);
            if (portraitUri != null && ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(portraitUri.toString(), portrait);
            }
            row.addView(portrait, new LinearLayout.LayoutParams(dp(48), dp(48)));

            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            body.setPadding(dp(10), 0, dp(10), 0);
            TextView titleText = new TextView(context);
            titleText.setTextColor(Color.BLACK);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleText.setTypeface(Typeface.DEFAULT_BOLD);
            titleText.setSingleLine(true);
            titleText.setText(shownTitle);
            TextView latest = new TextView(context);
            latest.setTextColor(Color.GRAY);
            latest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            latest.setSingleLine(true);
            latest.setEllipsize(TextUtils.TruncateAt.END);
            latest.setText(conversation.getLatestMessage() == null ? "" : conversation.getLatestMessage());
            body.addView(titleText);
            body.addView(latest);
            row.addView(body, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            if (conversation.getUnreadMessageCount() > 0) {
                TextView unread = new TextView(context);
                unread.setTextColor(Color.WHITE);
                unread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                unread.setBackgroundColor(Color.RED);
                unread.setPadding(dp(6), dp(1), dp(6), dp(1));
                unread.setText(String.valueOf(conversation.getUnreadMessageCount()));
                row.addView(unread);
            }

            final View.OnClickListener open = new View.OnClickListener() {
                public void onClick(View v) {
                    RongIM.getInstance().startConversation(context, type, targetId, shownTitle);
                }
            };
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                    if (listener == null || !listener.onConversationClick(context, v, ui)) {
                        open.onClick(v);
                    }
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                    return listener != null && listener.onConversationLongClick(context, v, ui);
                }
            });
            portrait.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                    if (listener == null || !listener.onConversationPortraitClick(context, type, targetId)) {
                        open.onClick(v);
                    }
                }
            });
            portrait.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                    return listener != null && listener.onConversationPortraitLongClick(context, type, targetId);
                }
            });
            return row;
        }
    }
}
