/*
 * Plays an introduction video whose name and path arrive as the intent extras "itemname" and
 * "videolink". The path is appended to a fixed server prefix and passed to a JCVideoPlayer
 * together with videoBg and the name. onPause releases all players through JCVideoPlayer's static
 * call, so playback stops whenever the screen leaves the foreground.
 */
package com.hx.socialapp.activity.crowd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * 视频介绍
 */
public class VideoIntroduceActivity extends BaseActivity  {


    private View rootView;

    private ImageView mMenuImage;


    private JCVideoPlayer videoController;


    private String itemname;
    private String videolink;

    private TextView mTitleText;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater();

        // The inflated root is kept so the title and menu views can be found from it. Because it
        // becomes the content view, the later findViewById calls on the activity search the same
        // tree.
        rootView= LayoutInflater.from(this).inflate(R.layout.activity_video_introduce, null);
        setContentView(rootView);

        mTitleText = (TextView) rootView.findViewById(R.id.title_text);
        mTitleText.setText(getResources().getString(R.string.str_introduct_video));
        mMenuImage = (ImageView) rootView.findViewById(R.id.menu_image);
        mMenuImage.setVisibility(View.GONE);
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭当前页面
                finish();
            }
        });


        itemname=getIntent().getStringExtra("itemname");
        videolink=getIntent().getStringExtra("videolink");

        Log.i("videoLink","https://server.example:"+videolink);


        videoController= (JCVideoPlayer) findViewById(R.id.videoPlayer);
        // If the "videolink" extra is absent, getStringExtra returns null and string concatenation
        // puts the text "null" after the prefix.
        videoController.setUp("https://server.example:"+videolink,videoBg,itemname);

    }


    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();

    }


    /**
     * Set during construction, before onCreate passes it to setUp, even though it is declared
     * below that method.
     */
    private String videoBg = "drawable://2130837621";

}
