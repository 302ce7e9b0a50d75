/*
 * Works only as a launcher: each time it is attached to an activity, it keeps that activity as its
 * context and starts ConversationListActivity.
 */
package com.hx.socialapp.activity.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.hx.socialapp.adapter.SocialGroupAdapter;
import com.hx.socialapp.base.BaseFragment;

public class SocialMessageFragment extends BaseFragment{

    private GridView mGridView;
    private SocialGroupAdapter mAdapter;
    private static String TAG="com.hx.socialapp";
    private Context mContext;
    @Override
    public void onAttach(Activity activity) {
        mContext=activity;
        super.onAttach(activity);

        // Runs on every attach, so reattaching the fragment starts the activity again.
        Intent mIntent=new Intent(mContext, ConversationListActivity.class);
        startActivity(mIntent);
    }

}
