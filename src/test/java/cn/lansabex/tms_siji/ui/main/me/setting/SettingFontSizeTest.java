package cn.lansabex.tms_siji.ui.main.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.tms_siji.AppTestSupport;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;

/** Font size: the scale is saved, and leaving after a change restarts to the main screen. */
public class SettingFontSizeTest extends AppTestSupport {
    private NormalSettingActivity general;

    @Before
    public void openGeneralSettings() {
        // as SettingActivity's "通用设置" row starts it
        general = Robolectric.buildActivity(NormalSettingActivity.class).setup().get();
    }

    private SettingFontSizeActivity openFontSize() {
        general.findViewById(R.id.setting_font_size).performClick();
        return open(startedOf(SettingFontSizeActivity.class.getName()));
    }

    /**
     * Runs the action and returns the status it passed to System.exit (-1 for none): the restart
     * ends the process, which here would end the test run.
     */
    private static int exitStatusOf(Runnable action) {
        final int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("System.exit(" + code + ")");
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // the process end the app asked for
        } finally {
            System.setSecurityManager(before);
        }
        return status[0];
    }

    @Test
    public void changingTheFontSizeSavesItAndRestartsToTheMainScreen() {
        SettingFontSizeActivity font = openFontSize();
        SeekBar bar = font.findViewById(R.id.seekBar);
        assertEquals(0, bar.getProgress());

        bar.setProgress(2);
        assertEquals(1.2f, (float) SharedPreferencesUtil.getData(font, "font_scale", 1f), 0f);

        font.getLeft_img(false).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更改字体需要重启才能生效", shadowOf(dialog).getMessage().toString());
        int status = exitStatusOf(() -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });

        assertEquals(0, status);
        Intent restart = shadowOf(font).getNextStartedActivity();
        assertEquals(MainSijiActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(general.isFinishing());
        // the screens opened after the restart use the new size
        assertEquals(1.2f, Robolectric.buildActivity(NormalSettingActivity.class).setup().get()
                .getResources().getConfiguration().fontScale, 0f);
    }

    @Test
    public void leavingWithTheSizeUnchangedJustCloses() {
        SharedPreferencesUtil.saveData(general, "font_scale", 1.1f);
        SettingFontSizeActivity font = openFontSize();
        SeekBar bar = font.findViewById(R.id.seekBar);
        assertEquals(1, bar.getProgress());

        bar.setProgress(2);
        bar.setProgress(1);
        font.getLeft_img(false).performClick();
        assertTrue(font.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1.1f, (float) SharedPreferencesUtil.getData(font, "font_scale", 1f), 0f);
    }
}
