package com.hx.socialapp.activity.social;

import android.os.Bundle;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;

/**
 * The conversation-list screen: its only step is setting its layout.
 */
public class ConversationListActivity extends BaseActivity{
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.conversation_layout);
  }
}
