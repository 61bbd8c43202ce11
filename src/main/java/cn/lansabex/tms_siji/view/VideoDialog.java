/*
 * Shows a dialog that requests video guide data when it is created and only then inflates its
 * layout, dismissing itself if the request fails. Once data arrives, a preview image is shown, and
 * tapping the play button reports the view to the server, starts the VideoView and optionally logs
 * an analytics event. When playback is prepared, the media controller is moved into
 * videoViewWrapper, and message 0 on mHandler hides that wrapper three seconds later or three
 * seconds after the last touch release. show() sizes the window to a portrait 9:16 box at 90% of
 * the screen width.
 */
package cn.lansabex.tms_siji.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.GlideHelper;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.ScreenUtils;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.model.VideoModel;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class VideoDialog extends Dialog {
    VideoView mVideoView;
    private ImageView mVideo_co;
    FrameLayout videoViewWrapper;
    ImageView ivPreView;
    /**
     * Drawable resource id shown as the preview before or instead of the remote cover; 0 means
     * none.
     */
    private int background;
    Context context;
    /**
     * Analytics event id sent when playback starts; a null or empty value sends nothing.
     */
    private String event;
    private MediaController mediaController;

    public VideoDialog(Context context) {
        super(context);
        this.context = context;
    }


    public VideoDialog(Context context, String event, int background) {
        this(context);
        this.event = event;
        this.background = background;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No content view is set here, so every view field stays null until onSuccess runs
        // initView.
        OkGo.<VideoModel>post("https://app.example/index.php/driverApi/V1_0_6/videoGuide")
                .execute(new AesCallBack<VideoModel>(context, false, false) {
                    @Override
                    public void onSuccess(Response<VideoModel> response) {
                        super.onSuccess(response);
                        VideoModel videoModel = response.body();
                        initView(videoModel);
                    }

                    @Override
                    public void onError(Response<VideoModel> response) {
                        super.onError(response);
                        // A failed request leaves the dialog without a layout, so it is closed
                        // instead.
                        VideoDialog.this.dismiss();
                    }

                });
    }

    /**
     * Only affects the preview if called before initView reads the field.
     */
    public void setBackground(int background) {
        this.background = background;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // the views only exist once the video info has loaded
        if (videoViewWrapper == null)
            return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing shows the wrapper and cancels any pending hide, so the controls stay
                // visible while the finger is down.
                videoViewWrapper.setVisibility(View.VISIBLE);
                if (mHandler.hasMessages(0))
                    mHandler.removeMessages(0);
                break;
            case MotionEvent.ACTION_UP:
                if (mHandler.hasMessages(0))
                    mHandler.removeMessages(0);
                // Clearing first keeps at most one pending hide, so the 3000 ms countdown always
                // restarts from the latest release.
                mHandler.sendEmptyMessageDelayed(0, 3000);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Handles only message 0, which hides the wrapper together with the controller placed inside
     * it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                videoViewWrapper.setVisibility(View.GONE);
            }
        }
    };

    private void initView(final VideoModel item) {
        setContentView(R.layout.dialog_video);
        videoViewWrapper = findViewById(R.id.videoViewWrapper);
        ivPreView = findViewById(R.id.ivPreView);
        // Switches to the dialog's own context, which the image loads and later callbacks use.
        context = getContext();
        if (background != 0)
            ivPreView.setImageResource(background);

        // The cover URL is loaded over the preview, and the background id is passed along only
        // when it is set, so 0 is never handed to GlideHelper.
        if (!TextUtils.isEmpty(item.getVideo_pic())) {
            if (background != 0)
                GlideHelper.displayImage(context, item.getVideo_pic(), ivPreView, background);
            else
                GlideHelper.displayImage(context, item.getVideo_pic(), ivPreView);
        }
        mVideoView = findViewById(R.id.videoView);
        mediaController = new MediaController(context); // 创建控制条
        mVideoView.setMediaController(mediaController); // 给VideoView添加控制条
        mVideo_co = findViewById(R.id.video_co);
        ImageView video_x = findViewById(R.id.video_x);
        mVideo_co.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Reports the view first; playStatistics returns without a request when the id is
                // empty.
                playStatistics(item.getVideo_id());
                mVideoView.setVisibility(View.VISIBLE);
                mVideoView.setVideoPath(item.getVideo_url()); // 设置视频文件
                // Hiding the play button prevents a second start until the completion listener
                // shows it again.
                mVideo_co.setVisibility(View.GONE);// 设置为不可见
                mVideoView.start(); // 开始播放视频
                mVideoView.requestFocus();// 获取焦点
                if (!StringUtils.isEmpty(event))
                    MobclickAgent.onEvent(v.getContext(), event);

            }
        });

        video_x.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Stores isShowVideo as true in shared preferences before closing.
                SharedPreferencesUtil.saveData(context, "isShowVideo", true);
                VideoDialog.this.dismiss();
                mVideoView = null;
            }
        });

        // 设置监听
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ivPreView.setVisibility(View.GONE);
                // Detaches the controller from its current parent and puts it inside
                // videoViewWrapper, so the wrapper's visibility also governs the controls.
                ViewGroup parent = (ViewGroup) mediaController.getParent();
                parent.removeView(mediaController);
                videoViewWrapper.addView(mediaController);
                // Starts the first auto-hide countdown once the video is ready.
                mHandler.sendEmptyMessageDelayed(0, 3000);


            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restores the state before playback, with the play button, preview and wrapper
                // visible; INVISIBLE keeps the video view's layout space.
                mVideo_co.setVisibility(View.VISIBLE);
                mVideoView.setVisibility(View.INVISIBLE);
                ivPreView.setVisibility(View.VISIBLE);
                videoViewWrapper.setVisibility(View.VISIBLE);
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error to VideoView's default handling.
                return false;
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // No info event is handled, so each one is reported as unconsumed.
                return false;
            }
        });

    }

    private void playStatistics(String video_id) {
        if (StringUtils.isEmpty(video_id))
            return;
        // Sends the video id; the reply is not used beyond the base callback.
        OkGo.<List<String>>post("https://app.example/index.php/driverApi/V1_0_6/help/videoView")
                .params("video_id", video_id)
                .execute(new AesCallBack<List<String>>(context, false) {
                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        super.onSuccess(response);

                    }

                });
    }

    @Override
    public void show() {
        super.show();
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        // A negative margin with centre gravity moves the window up by 2% of the available height.
        localLayoutParams.verticalMargin = (float) -0.02;
        float screenWidth = ScreenUtils.getScreenWidth(getContext());
        localLayoutParams.width = (int) (screenWidth * 0.9);
        // With a 1080 px wide screen, the width is 972 and the height is 972 × 16 / 9 = 1728.
        localLayoutParams.height = (int) (screenWidth * 0.9 * 16 / 9.0);
        getWindow().setAttributes(localLayoutParams);
    }
}
