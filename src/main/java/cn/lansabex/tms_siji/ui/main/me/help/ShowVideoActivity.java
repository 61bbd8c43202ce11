/*
 * Plays one help video passed in the intent, starting it on its own once the screen is laid out.
 * initView wires a play button, a close button, an orientation toggle and the VideoView's prepared
 * and completion listeners, which swap the preview image and play button in and out. Starting
 * playback also reports the view to the server through playStatistics. onPause saves the playback
 * position and stops the player, and onResume reloads the same video and seeks back to that
 * position, so the two work as a pair.
 */
package cn.lansabex.tms_siji.ui.main.me.help;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.GlideHelper;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.VideoModel;

import com.apkfuns.logutils.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ShowVideoActivity extends BaseActivity {
    /**
     * Looked up by id in initView rather than bound, so it stays null until then; onPause and
     * onResume both check for that.
     */
    VideoView mVideoView;
    private VideoModel item;
    @BindView(R.id.ivPreView)
    ImageView ivPreView;
    /**
     * Position in milliseconds saved by onPause; 0 means nothing to resume, so onResume leaves the
     * player stopped after a pause at the very start.
     */
    int mPlayingPos = 0;


    @Override
    public void onPause() {
        LogUtils.e("token==f=mVideoView.getCurrentPosition()");

        if (mVideoView != null) {
            LogUtils.e("token==f=" + mVideoView.getCurrentPosition());
            // Read before stopPlayback, because a stopped VideoView no longer reports the
            // position.
            mPlayingPos = mVideoView.getCurrentPosition();
            mVideoView.stopPlayback();
        }

        super.onPause();

    }

    @Override
    protected void initActivityBefore() {
        super.initActivityBefore();
    }

    @Override
    public void initView() {
        getLeft_img(true).setImageResource(R.drawable.ic_back_video);
        // VideoListFragment puts the tapped VideoModel under "data"; its image, video URL and id
        // feed the listeners below.
        item = (VideoModel) getIntent().getSerializableExtra("data");
        GlideHelper.displayImageBlur(context, item.getImage_url(), (ImageView) findViewById(R.id.bg));

        mVideoView = (VideoView) findViewById(R.id.video_view);
        MediaController m = new MediaController(this);
        mVideoView.setMediaController(m);
        ImageView video_co = findViewById(R.id.video_co);
        ImageView video_x = findViewById(R.id.video_x);
        // Sets the path on every press, so a replay after completion reloads the video; the
        // progress indicator started here is ended by onPrepared.
        video_co.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                playStatistics(item.getVideo_id());
                mVideoView.setVideoPath(item.getVideo_url());
                video_co.setVisibility(View.GONE);
                mVideoView.start();
                mVideoView.requestFocus();
                onProgressStart();
                MobclickAgent.onEvent(view.getContext(), "Audiotutorialplayback_click");
            }
        });
        // Posting defers the click until the view is attached, so playback starts without the user
        // pressing play; the button is hidden first so it is not shown while the video loads.
        video_co.post(new Runnable() {
            @Override
            public void run() {
                video_co.setVisibility(View.GONE);
                video_co.performClick();
            }
        });

        video_x.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                onProgressEnd();
                finish();
            }
        });
        // Runs once the video is ready: hides the still preview and reveals the orientation
        // toggle.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                onProgressEnd();
                ivPreView.setVisibility(View.GONE);
                findViewById(R.id.orientation).setVisibility(View.VISIBLE);
            }
        });
        // Restores the pre-play state, with the play button and preview visible, so the play
        // button can start the video again.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                video_co.setVisibility(View.VISIBLE);
                ivPreView.setVisibility(View.VISIBLE);
                onProgressEnd();
                findViewById(R.id.orientation).setVisibility(View.INVISIBLE);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                return false;
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                return false;
            }
        });

        // Portrait switches to landscape; any other orientation hands the choice back to the
        // system, so a second tap undoes the first.
        findViewById(R.id.orientation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置横屏
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        });

    }


    /**
     * Reports one view of the video to the server; an empty id skips the request, and the response
     * only goes to the base callback.
     */
    private void playStatistics(String video_id) {
        if (StringUtils.isEmpty(video_id)) {
            return;
        }
        OkGo.<List<String>>post("https://api.example/index.php/driverApi/V1_0_6/help/videoView")
                .params("video_id", video_id).execute(new AesCallBack<List<String>>(context, false) {
            @Override
            public void onSuccess(Response<List<String>> response) {
                super.onSuccess(response);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only after a pause that saved a position; the path is set again because onPause
        // stopped the player. For example, pausing at 42000 ms restarts at 42000 and resets the
        // field to 0.
        if (mVideoView != null && mPlayingPos > 0) {
            mVideoView.setVideoPath(item.getVideo_url());
            mVideoView.start();
            mVideoView.seekTo(mPlayingPos);
            mPlayingPos = 0;
        }
    }

    @Override
    public BasePresenter initPresenter() {
        // No presenter; this screen makes its one request directly.
        return null;
    }

    @Override
    public int getResId() {
        return R.layout.show_video_dia_layout;
    }
}
