/*
 * The name from the intent is kept in mVideoName so that each way out reports that same name: no
 * resource found, playback finished, or playback error. onCreate stops early when no resource is
 * found. Otherwise it builds a black FrameLayout that holds a full-size VideoView, registers both
 * listeners and only then sets the URI and starts playback. closeVideo is the single exit, and
 * finish follows the report to the platform SDK.
 */
package demo.xkl;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.sdk.utils.MyLogUtils;

import demo.MainActivity;

/**
 * Plays the raw resource named by the extra "videoname"; when it ends, fails or is missing, H5 is
 * told through onVideoClose and the activity finishes.
 */
public class VideoActivity extends Activity {
    private static final String TAG = "VideoActivity";
    private String mVideoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoName = getIntent().getStringExtra("videoname");
        // getIdentifier returns 0 when no raw resource has that name, and a null or empty name
        // short-circuits to 0 as well, so both cases take the same early exit.
        int resId = TextUtils.isEmpty(mVideoName) ? 0 : getResources().getIdentifier(mVideoName, "raw", getPackageName());
        if (resId == 0) {
            MyLogUtils.e(TAG, "no raw video:" + mVideoName);
            // The return after closeVideo matters: without it the code below would still build the
            // view and try to play resource 0 on a finishing activity.
            closeVideo();
            return;
        }

        FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        VideoView videoView = new VideoView(this);
        layout.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(layout);

        // The listeners are set before setVideoURI and start so that an end or failure during
        // startup is already caught.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                closeVideo();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                MyLogUtils.e(TAG, "play error:" + mVideoName + " what:" + what + " extra:" + extra);
                closeVideo();
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener and closeVideo runs once for the error.
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + resId));
        videoView.start();
    }

    private void closeVideo() {
        // mVideoName can be null here when the extra was absent, and that null is what gets
        // reported.
        MainActivity.platSdk.onVideoClose(mVideoName);
        finish();
    }
}
