package cn.lansabex.tms_siji;

import com.apkfuns.logutils.LogUtils;

import org.robolectric.shadows.ShadowLog;

/**
 * What the background-job tests (location, tracking, push, update, pay) add to
 * {@link AppTestSupport}: the app's log lines (where the background code's only trace is its log).
 */
public abstract class BackgroundTestSupport extends AppTestSupport {

    /**
     * Turns the app's LogUtils lines back on: InitSomething.initUmeng (run once the privacy
     * consent is given) turns them off, and for the tracking and WeChat callbacks they are the
     * only trace.
     */
    public static void appLogsOn() {
        LogUtils.configAllowLog = true;
    }

    /** True when the app logged a line containing text during this test. */
    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

}
