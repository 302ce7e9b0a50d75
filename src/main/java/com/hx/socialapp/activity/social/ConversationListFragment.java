package com.hx.socialapp.activity.social;

import android.os.Bundle;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;

/**
 * Despite the name, this is an Activity whose only step is setting its layout.
 */
public class ConversationListFragment extends BaseActivity{
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.conversation_layout);
  }
}
