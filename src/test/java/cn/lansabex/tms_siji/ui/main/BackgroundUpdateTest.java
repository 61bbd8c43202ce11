package cn.lansabex.tms_siji.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import cn.lansabex.core.view.UpdateDialog;
import cn.lansabex.tms_siji.AppTestSupport.FreshServer;
import cn.lansabex.tms_siji.BackgroundTestSupport;
import cn.lansabex.tms_siji.R;

/** App update: the main screen's UpdateDialog against checkVersion and the served APK. */
@FreshServer
public class BackgroundUpdateTest extends BackgroundTestSupport {

    /** The server offers version 1.0.7 (code 7; the app is 6). */
    private static void newerVersion(String isForce) {
        synchronized (server.state()) {
            server.state().object("version").addProperty("version_code", 7);
            server.state().object("version").addProperty("version_identification", "1.0.7");
            server.state().object("version").addProperty("apk_name", "tms_siji_1.0.7.apk");
            server.state().object("version").addProperty("is_force", isForce);
        }
    }

    /** The update dialog on screen, or null. */
    private static UpdateDialog update() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UpdateDialog && d.isShowing()) {
                return (UpdateDialog) d;
            }
        }
        return null;
    }

    private static UpdateDialog shownUpdate() {
        waitUntil(() -> update() != null, 10000);
        return update();
    }

    @Test
    public void aNewerVersionShowsTheDialogAndTheDownloadLandsTheFile() throws Exception {
        newerVersion("0");
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainSijiActivity main = openMain();

        UpdateDialog dialog = shownUpdate();
        assertEquals("v1.0.7新功能", ((TextView) dialog.findViewById(R.id.update_new_version)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_close).getVisibility()); // optional

        dialog.findViewById(R.id.btn_update).performClick();
        File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "temp/huounbao_tms_siji.apk");
        Intent install = startedOf(Intent.ACTION_VIEW); // once downloaded, the installer
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("cn.lansabex.tms_siji.fileprovider", install.getData().getAuthority());
        try (ZipFile zip = new ZipFile(apk)) { // the APK the server offers for 1.0.7
            ZipEntry entry = zip.getEntry("assets/version.txt");
            String text = new String(readAll(zip.getInputStream(entry)), StandardCharsets.UTF_8);
            assertTrue(text.contains("version_code=7"));
        }
        assertEquals("点击安装", ((TextView) dialog.findViewById(R.id.upgradeTextView)).getText().toString());
    }

    @Test
    public void aForcedUpdateCannotBeClosed() {
        newerVersion("1");
        openMain();
        Dialog dialog = shownUpdate();
        assertEquals(View.GONE, dialog.findViewById(R.id.update_close).getVisibility());
    }

    @Test
    public void theSeededVersionIsTheInstalledOneSoNoDialogShows() {
        openMain();
        waitUntil(() -> !MainSijiActivity.isShowUpdateDialog, 10000); // checkVersion answered "latest"
        assertNull(update());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
