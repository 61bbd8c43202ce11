/*
 * Shows a full-screen splash screen, then after a fixed delay sends the user to the guide, login
 * or main screen based on saved preferences. initView finishes at once unless this activity is the
 * task root; otherwise it binds views, goes full screen and calls showPic. showPic may start a
 * one-shot location request and schedules the shared runnable on handler, which calls startNext.
 * If the guide has not been shown yet, startNext opens it for a result with request code 1, and
 * onActivityResult then makes the same login-or-main choice. onDestroy cancels the pending
 * runnable and releases the sound pool.
 */
package cn.lansabex.tms_siji.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.AppGuideActivity;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.base.MyApplication;
import cn.lansabex.tms_siji.ui.login.LoginActivity;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;
import cn.lansabex.tms_siji.utils.GaoDeLocationUtils;

import com.amap.api.location.AMapLocation;
import com.apkfuns.logutils.LogUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {
    private final static int time = 3460;
    /**
     * Posted by showPic and removed in onDestroy, so it is the only scheduled route into
     * startNext.
     */
    private final Runnable runnable = new Runnable() {
        public void run() {
            startNext();
        }
    };
    float audioMaxVolumn, audioCurrentVolumn; //最大音量,当前音量
    float volumnRatio; //音量比率
    AlertDialog dialog;
    private ImageView splash;
    /**
     * Allows at most 2 simultaneous streams on the music stream; it is stopped and released in
     * onDestroy.
     */
    private final SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
    private final Map<Integer, Integer> map = new HashMap<>();
    //播放ID
    private int playId;

    /**
     * Searches from the object's runtime class up through its superclasses for a declared field by
     * name and returns its value. Any exception, including one from an inaccessible field, moves
     * the search to the superclass. It returns null for a null object, an empty name, or a field
     * that is not found before Object.
     */
    public static Object getValue(Object obj, String fieldName)
            throws Exception {
        // 如果obj为null 则直接返回null
        if (obj == null) {
            return null;
        }
        // 如果fieldName字段为空字符串 则直接返回null
        if (TextUtils.isEmpty(fieldName)) {
            return null;
        }

        Class clz = obj.getClass();
        // 不断查找clz对象父类，直到Object类
        while (clz != Object.class) {
            try {
                // 根据属性名查找定义的属性
                Field field = clz.getDeclaredField(fieldName);
                // 设置允许访问"访问控制权限"的设置
                field.setAccessible(true);
                // 返回属性值
                return field.get(obj);

            } catch (Exception e) {
                // 在当前Clz对象中找不到，则从父类中找
                clz = clz.getSuperclass();
            }
        }

        return null;
    }

    @Override
    protected void initActivityBefore() {
        super.initActivityBefore();
    }

    public boolean isLoginStatus() {
        LogUtils.e("token==" + SharedPreferencesUtil.getData(this, "token", ""));
        // A missing token falls back to the empty default, so the user counts as logged out.
        return !StringUtils.isEmpty((String) SharedPreferencesUtil.getData(this, "token", ""));
    }

    private void startNext() {
        // The false default makes a first launch go to the guide; the value is unboxed in the if
        // below.
        Boolean isLoad = (Boolean) SharedPreferencesUtil.getData(this, "guide_showed", false);
        LogUtils.e("isLoad:" + isLoad);
        if (isLoad) {
            if (!isLoginStatus()) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                LogUtils.e("intent-->MainSijiActivity");
                startActivity(new Intent(this, MainSijiActivity.class));
            }
            // Finishing removes the splash from the back stack, so Back from login or main does
            // not return here.
            finish();
        } else {
            // The splash stays open here so that onActivityResult can route the user once the
            // guide returns.
            startActivityForResult(new Intent(context, AppGuideActivity.class), 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, a destroyed splash could still run startNext after the delay and open the
        // next screen.
        handler.removeCallbacks(runnable);

        soundPool.stop(playId);
        soundPool.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; any other result leaves the splash open with nothing more
        // scheduled.
        if (resultCode == -1) {
            if (requestCode == 1) {
                if (!isLoginStatus()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, MainSijiActivity.class));
                }
                finish();
            }
        }
    }

    @Override
    public void initView() {
        // When the splash is launched into a task that already has activities, it closes instead
        // of restarting the flow.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        ButterKnife.bind(this);
        splash = findViewById(R.id.splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        showPic();
    }

    Handler handler = new Handler();

    private void showPic() {
        // A location is requested only after "index_policy_showed" is true; the fix is stored in
        // MyApplication and uploaded.
        if ((boolean) SharedPreferencesUtil.getData(getActivity(), "index_policy_showed", false)) {
            GaoDeLocationUtils.requestLocationJustOne2(context, new GaoDeLocationUtils.MyAMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    MyApplication.setLocation(aMapLocation);
                    GaoDeLocationUtils.UploadAddress(aMapLocation, context);
                }
            });
        }
        // 3460 - 460 gives a delay of 3000 ms before startNext runs.
        handler.postDelayed(runnable, time - 460);

    }

    private class Content implements Serializable {
        String content;
    }

    //初始化音效池
    private void initSoundPool() {
        //设置音量比率
        float streamVolumeCurrent = 1f;
        float streamVolumeMax = 10f;
        audioMaxVolumn = streamVolumeMax;
        audioCurrentVolumn = streamVolumeCurrent;
        volumnRatio = audioCurrentVolumn / audioMaxVolumn;
        //利用SoundPool装载音效
        map.put(0, soundPool.load(this, R.raw.splash_sound, 1));
    }

    //播放音效
    private void palySound() {
        initSoundPool();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                //加载完成后播放
                playId = soundPool.play(map.get(0), volumnRatio, volumnRatio,
                        1, 0, 1f);
            }
        });
    }

    @Override
    public int getResId() {
        return R.layout.activity_splash;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
