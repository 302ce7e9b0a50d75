/*
 * Lets the user pick up to PublicWay.num images from the buckets AlbumHelper returns, working on
 * static lists in Bimp that other screens share. Checking and unchecking edit tempPreviewBitmap,
 * the working selection, while mCount tracks how many images this visit has added net; a broadcast
 * receiver also adjusts mCount. The finish button copies the working selection into
 * tempSelectBitmap. The back arrow and back key instead drop the last mCount entries of the
 * working selection before closing. Both paths clear tempGalleryBitmap, which init fills with
 * every image shown, and tiles and the preview button open GalleryActivity.
 */
package com.hx.socialapp.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.user.PersonInfoActivity;
import com.hx.socialapp.adapter.AlbumGridViewAdapter;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.util.AlbumHelper;
import com.hx.socialapp.util.Bimp;
import com.hx.socialapp.util.ImageBucket;
import com.hx.socialapp.util.ImageItem;
import com.hx.socialapp.util.PublicWay;
import com.hx.socialapp.util.Res;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

public class AlbumActivity extends BaseActivity {
    // 显示按钮
    private TextView mOkText;
    private ArrayList<ImageItem> dataList;
    private AlbumHelper helper;
    /**
     * Static, and refilled on every init call.
     */
    public static List<ImageBucket> contentList;
    /**
     * Decoded in each onCreate from the placeholder drawable; being static, it outlives this
     * instance.
     */
    public static Bitmap bitmap;
    private AlbumGridViewAdapter gridImageAdapter;
    private GridView mGridView;
    private TextView mNullText;
    private Intent intent;
    private Context mContext;
    private TextView mPreviewText;
    private TextView mTitleText;
    /**
     * Net number of images added to tempPreviewBitmap during this visit: checking adds one,
     * unchecking subtracts one, and it goes negative if images selected earlier are unchecked.
     */
    private int mCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Adds this activity to PublicWay's shared activity list.
        PublicWay.activityList.add(this);

        mContext = this;
        IntentFilter intentFilter = new IntentFilter("data.broadcast.action");
        // Registered here and unregistered in onDestroy.
        Constant.registerAppReceiver(this, broadcastReceiver, intentFilter);
        bitmap = BitmapFactory.decodeResource(getResources(), Res.getDrawableID("plugin_camera_no_pictures"));
        init();
        initListener();
        isShowOkBt();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("data.broadcast.action")) {
                Log.i("", "intent.getBooleanExtra" + intent.getBooleanExtra("select", false));

                // mCount changes only when the select extra is false: type 0 counts a removal, and
                // any other type counts an addition.
                if (!intent.getBooleanExtra("select", false)) {
                    // 删除
                    if (intent.getIntExtra("type", 0) == 0) {
                        mCount--;
                    }
                    // 添加
                    else {
                        mCount++;
                    }

                }
                gridImageAdapter.notifyDataSetChanged();
                String finish = mContext.getResources().getString(R.string.finish);
                // The label shows the committed tempSelectBitmap count; two committed images give
                // the finish string followed by (2/num), and with none committed it is the bare
                // finish string.
                if (Bimp.tempSelectBitmap.size() > 0) {
                    finish += ("(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num + ")");
                }
                mOkText.setText(finish);
            }
        }
    };

    private void init() {

        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());

        contentList = helper.getImagesBucketList(false);
        dataList = new ArrayList<ImageItem>();

        Log.i("", "contentList.size()" + "contentList.size()" + contentList.size());
        Log.i("", "Bimp.tempGalleryBitmap.size()" + Bimp.tempGalleryBitmap.size());

        // Each bucket's images are flattened into dataList for the grid and also appended to the
        // shared tempGalleryBitmap, which both closing paths clear.
        for (int i = 0; i < contentList.size(); i++) {
            dataList.addAll(contentList.get(i).imageList);
            Bimp.tempGalleryBitmap.addAll(contentList.get(i).imageList);
        }

        // If the working selection is smaller than the committed one, it is rebuilt as a copy of
        // it; for example, 3 committed and 0 in preview yields those 3 in preview. When preview is
        // the same size or larger, it is kept as is.
        if (Bimp.tempPreviewBitmap.size() < Bimp.tempSelectBitmap.size()) {
            if (Bimp.tempPreviewBitmap.size() > 0) {
                Bimp.tempPreviewBitmap.clear();
            }
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {

                Bimp.tempPreviewBitmap.add(Bimp.tempSelectBitmap.get(i));
            }
        }

        Log.i("", "GalleryBitmap.size()" + Bimp.tempGalleryBitmap.size());

        mTitleText = (TextView) findViewById(R.id.title_text);
        findViewById(R.id.menu_text).setVisibility(View.GONE);
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("", "fBimp.max " + Bimp.max);
                Log.i("", "mCount " + mCount);
                {

                    // Drops the last mCount entries, the ones appended this visit: size 5 and
                    // mCount 2 removes indexes 4 and 3. With mCount zero or negative the loop
                    // never runs. Unlike onKeyDown, this path leaves mCount and Bimp.max
                    // unchanged.
                    int size = Bimp.tempPreviewBitmap.size();
                    Log.i("", "size " + size);
                    for (int i = size; i > size - mCount; i--) {
                        Bimp.tempPreviewBitmap.remove(i - 1);
                    }
                }


                Log.i("", "aBimp.max " + Bimp.max);
                Bimp.tempGalleryBitmap.clear();
                finish();
            }
        });
        mPreviewText = (TextView) findViewById(R.id.preview_txt);
        mPreviewText.setOnClickListener(new PreviewListener());



        // The launching Intent is kept and reused for GalleryActivity launches, so its original
        // extras travel along with the ones added there.
        intent = getIntent();
        intent.getExtras();
        mGridView = (GridView) findViewById(R.id.album_image_gridview);
        gridImageAdapter = new AlbumGridViewAdapter(AlbumActivity.this, dataList, Bimp.tempPreviewBitmap);
        mGridView.setAdapter(gridImageAdapter);

        mNullText = (TextView) findViewById(R.id.myText);
        // The empty view takes the grid's place when dataList has no images.
        mGridView.setEmptyView(mNullText);
        mOkText = (TextView) findViewById(R.id.ok_txt);
        // This initial label uses the committed count; isShowOkBt, called after init, rewrites it
        // from the working selection.
        mOkText.setText(Res.getString("finish") + "(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num + ")");
        mOkText.setOnClickListener(new OkListener());

        mTitleText.setText(getResources().getString(R.string.album));
    }

    private void initListener() {

        gridImageAdapter.setOnCheckBoxClickListener(new AlbumGridViewAdapter.OnCheckBoxClickListener() {
            @Override
            public void onCheckClick(CheckBox checkButton, int id, boolean isChecked, Button mBtn) {

                if (isChecked) {

                    // At the limit the tap is undone: the box is unchecked, the shade cleared, and
                    // the image is removed from the committed list if it is there, otherwise a
                    // toast is shown. mCount and the working selection stay unchanged.
                    if (Bimp.tempPreviewBitmap.size() >= PublicWay.num) {
                        checkButton.setChecked(false);
                        mBtn.setBackgroundResource(R.color.transparent);
                        if (!removeOneData(dataList.get(id))) {
                    String str = mContext.getResources().getString(R.string.image_select_exception);
                            Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    // 选中
                    mCount++;
                    mBtn.setBackgroundResource(R.drawable.pic_blanckshade);

                    Bimp.tempPreviewBitmap.add(dataList.get(id));

                } else {
                    // 未选中
                    mCount--;
                    Bimp.tempPreviewBitmap.remove(dataList.get(id));
                    mBtn.setBackgroundResource(R.color.transparent);
                }

                // Refreshes both labels from the new size of the working selection.
                isShowOkBt();

            }
        });
        gridImageAdapter.setOnButtonClickListener(new AlbumGridViewAdapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(Button view, int posi) {
                // Opens the gallery at the tapped position with type 1, whereas the preview button
                // uses type 0.
                intent.setClass(AlbumActivity.this, GalleryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putInt("position", posi);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    // 完成按钮的监听

    private class OkListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Commit path: a person extra equal to "1" sets a RESULT_OK reply, then the committed
            // list is replaced by a copy of the working selection, so preview [a, b] leaves select
            // as [a, b].
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            String str = getIntent().getStringExtra("person");
            if (!TextUtils.isEmpty(str) && str.equals("1")) {
                Intent intent = new Intent(mContext, PersonInfoActivity.class);
                setResult(RESULT_OK, intent);
            }

            Bimp.tempSelectBitmap.clear();
            for (int i = 0; i < Bimp.tempPreviewBitmap.size(); i++) {
                Bimp.tempSelectBitmap.add(Bimp.tempPreviewBitmap.get(i));
            }
            Bimp.tempGalleryBitmap.clear();
            finish();
        }
    }

    private class PreviewListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Does nothing when the working selection is empty, which matches the disabled state
            // isShowOkBt sets.
            if (Bimp.tempPreviewBitmap.size() > 0) {
                intent.putExtra("position", "1");
                intent.setClass(AlbumActivity.this, GalleryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    // 删除选择的内容
    private boolean removeOneData(ImageItem imageItem) {
        // Returns whether the image was in the committed list; only in that case is it removed and
        // the label updated.
        if (Bimp.tempSelectBitmap.contains(imageItem)) {
            Bimp.tempSelectBitmap.remove(imageItem);
            mOkText.setText(Res.getString("finish") + "(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num + ")");
            return true;
        } else {
            return false;
        }
    }

    public void isShowOkBt() {
        // With a non-empty working selection both buttons show counts, so 3 images give (3/num) on
        // finish and (3) on preview, and preview becomes clickable. With none, both show bare
        // text, and preview is disabled and greyed with the hint color.
        if (Bimp.tempPreviewBitmap.size() > 0) {
            mOkText.setText(Res.getString("finish") + "(" + Bimp.tempPreviewBitmap.size() + "/" + PublicWay.num + ")");
            mPreviewText.setPressed(true);
            mPreviewText.setClickable(true);
            String preview = mContext.getResources().getString(R.string.preview);
            mPreviewText.setText(preview + "(" + Bimp.tempPreviewBitmap.size() + ")");
            mPreviewText.setTextColor(mContext.getResources().getColor(R.color.title_color));
        } else {
            mOkText.setText(Res.getString("finish"));
            mPreviewText.setPressed(false);
            mPreviewText.setClickable(false);
            mPreviewText.setText(mContext.getResources().getString(R.string.preview));
            mPreviewText.setTextColor(mContext.getResources().getColor(R.color.hint_color));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Log.i("", "fBimp.max " + Bimp.max);
            {

                // Same trimming as the back arrow, but each removal also lowers mCount and
                // Bimp.max: size 4 and mCount 1 removes index 3, leaving mCount at 0 and Bimp.max
                // one lower.
                int size = Bimp.tempPreviewBitmap.size();
                // the lower bound is fixed before mCount is decremented in the loop
                int end = size - mCount;
                for (int i = size; i > end; i--) {
                    Bimp.tempPreviewBitmap.remove(i - 1);
                    mCount--;
                    Bimp.max--;
                }
            }

            Log.i("", "aBimp.max " + Bimp.max);
            Bimp.tempGalleryBitmap.clear();
            finish();
        }
        // False is returned for every key, including back after finish has been called.
        return false;

    }

    @Override
    protected void onRestart() {
        // Labels are recomputed on return because the shared working selection may have changed
        // while another screen was in front.
        isShowOkBt();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the receiver registration in onCreate.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }


}
