/*
 * Plays the raw ring sound through a SoundPool, reloading it on each call and starting playback
 * once loading completes. get returns one shared instance, and the context used for loading is
 * kept in a static field.
 */
package cn.lansabex.tms_siji.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import cn.lansabex.tms_siji.R;

public class SoundHelper {
    private static Context _context;
    @SuppressWarnings("deprecation")
    private final SoundPool soundPool;
    private int idPush;
    private int playId;

    private static SoundHelper helper;

    @SuppressWarnings({"deprecation", "ConstantConditions"})
    public SoundHelper(Context context) {
        // Static, so every instance loads with the context given to the most recently constructed
        // one.
        _context = context;
        // From Lollipop onward the builder allows up to 10 streams; older versions use the legacy
        // constructor with 2 streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(10);
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        }
    }

    public static SoundHelper get(Context context) {
        if (helper == null) {
            helper = new SoundHelper(context);
        }
        return helper;
    }

    public void palyPush(final OnLoadComplete complete) {
        try {
            soundPool.stop(playId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unloading the previous sample before loading again keeps repeated calls from piling up
        // samples.
        soundPool.unload(idPush);
        idPush = soundPool.load(_context, R.raw.ring, 1);
        // The listener plays the idPush field rather than sampleId. The stream id given to
        // complete is 0 if playback could not start.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                playId = soundPool.play(idPush, 1, 1, 1, 0, 1f);
                complete.onLoadComplete(playId);
            }
        });
    }

    public interface OnLoadComplete {
        void onLoadComplete(int streamId);
    }
}
