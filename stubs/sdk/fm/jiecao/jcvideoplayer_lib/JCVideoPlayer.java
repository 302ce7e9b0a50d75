// Stand-in for the video player library's fm.jiecao.jcvideoplayer_lib.JCVideoPlayer (the served versions
// are abstract with another setUp): a FrameLayout with a VideoView, a thumbnail (drawn by
// Universal-Image-Loader when it is set up), a title and a play mark. A tap on the thumbnail plays the URL
// given to setUp; releaseAllVideos() stops the player that plays and shows its thumbnail again.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

public class JCVideoPlayer extends FrameLayout {
    private static WeakReference<JCVideoPlayer> sPlaying;

    private VideoView mVideo;
    private ImageView mThumb;
    private TextView mTitle;
    private TextView mPlay;
    private String mUrl;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mVideo = new VideoView(context);
        // Playback controls come from the platform MediaController. The library draws its own
        // bottom bar with a progress bar and a full-screen button, and this player has neither.
        mVideo.setMediaController(new MediaController(context));
        addView(mVideo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mThumb = new ImageView(context);
        mThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mThumb.setBackgroundColor(Color.BLACK);
        addView(mThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPlay = new TextView(context);
        mPlay.setText("▶");
        mPlay.setTextColor(Color.WHITE);
        mPlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        addView(mPlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setBackgroundColor(0x80000000);
        mTitle.setPadding(16, 8, 16, 8);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                showThumb();
            }
        });
        mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getContext(), "无法播放此视频", Toast.LENGTH_SHORT).show();
                showThumb();
                return true;
            }
        });
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mThumb.getVisibility() == VISIBLE) {
                    play();
                }
            }
        });
    }

    public void setUp(String url, String thumbUri, String title) {
        mUrl = url;
        mTitle.setText(title);
        if (thumbUri != null && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(thumbUri, mThumb);
        }
    }

    public static void releaseAllVideos() {
        JCVideoPlayer player = sPlaying == null ? null : sPlaying.get();
        if (player != null) {
            player.mVideo.stopPlayback();
            player.showThumb();
        }
        sPlaying = null;
    }

    private void play() {
        if (mUrl == null) {
            return;
        }
        // Only one player plays at a time: starting this one first stops whichever player the
        // static reference still holds and shows that player's thumbnail again.
        releaseAllVideos();
        sPlaying = new WeakReference<JCVideoPlayer>(this);
        mThumb.setVisibility(GONE);
        mPlay.setVisibility(GONE);
        mVideo.setVideoURI(Uri.parse(mUrl));
        mVideo.start();
    }

    private void showThumb() {
        mThumb.setVisibility(VISIBLE);
        mPlay.setVisibility(VISIBLE);
    }
}
