package com.hx.socialapp.adapter;

import android.content.Context;

import com.hx.socialapp.datastruct.CrowdEntity;

import java.util.List;

/**
 * 我的众筹适配器: the user's projects are the same CrowdEntity items with the same statuses,
 * shown exactly as AllCrowdAdapter shows them.
 */
public class MyCrowdAdapter extends AllCrowdAdapter {

    public MyCrowdAdapter(Context context, List<CrowdEntity.DataBean> lists) {
        super(lists, context);
    }
}
