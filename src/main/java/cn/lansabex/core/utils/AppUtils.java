package cn.lansabex.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.lansabex.tms_siji.ui.login.LoginActivity;
import cn.lansabex.tms_siji.ui.login.RegisterActivity;

/**
 * App-wide helpers: the live activity list, server-driven navigation, package and device queries.
 */
public class AppUtils {

    /**
     * Live activities, oldest first; BaseActivity adds itself in onCreate and removes itself in
     * onDestroy. The last entry is the one on top.
     */
    public static List<Activity> activities = new ArrayList<>();

    /**
     * True while a blocking notice (the 9999 dialog) is up; the request callbacks then open no
     * second one.
     */
    public static boolean isForceUpdate = false;

    private static final String FILE_PROVIDER_AUTHORITY = "cn.lansabex.tms_siji.fileprovider";

    /**
     * cannot be instantiated
     */
    private AppUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Clears the saved credentials (id and token) and opens the login screen as a new task, so
     * Back cannot return to a signed-in screen.
     */
    public static void intentLogin(Context context) {
        SharedPreferencesUtil.saveData(context, "id", "");
        SharedPreferencesUtil.saveData(context, "token", "");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the registration screen, passing the server's message and decrypted data as the
     * extras "msg" and "data".
     */
    public static void intentRegister(Context context, String msg, String data) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("msg", msg);
        intent.putExtra("data", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shows the server's 9999 message in a one-button dialog on the top activity (context when no
     * activity is registered). isForceUpdate is true while the dialog is up. data is not shown.
     */
    public static void intent9999(Context context, final String msg, String data) {
        final Context target = activities.isEmpty() ? context : activities.get(activities.size() - 1);
        if (!(target instanceof Activity) || ((Activity) target).isFinishing()) {
            return;
        }
        isForceUpdate = true;
        ((Activity) target).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(target)
                        .setTitle("温馨提示")
                        .setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton("确定", null)
                        .create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isForceUpdate = false;
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Settings.Secure.ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The installed versionCode of this app; 0 if the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The application label, as shown under the launcher icon.
     */
    public static String getApplicationName(Application application) {
        return application.getPackageManager().getApplicationLabel(application.getApplicationInfo()).toString();
    }

    /**
     * Hands the APK at path to the system installer, through the FileProvider on Android 7 and up.
     */
    public static void installApk(String path, Context context) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Opens url in the browser; does nothing when no app can open it.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard of view's window.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * True when the soft keyboard covers part of the window: the visible frame ends more than a
     * quarter of the window height above its bottom.
     */
    public static boolean isSoftShowing(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int height = decorView.getHeight();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        return height - rect.bottom > height / 4;
    }

    /**
     * True when the GPS or the network location provider is on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * True when str is non-empty and only digits.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }

    /**
     * True when str is non-empty and only letters a-z / A-Z.
     */
    public static boolean isChar(String str) {
        return str != null && str.matches("[a-zA-Z]+");
    }
}
