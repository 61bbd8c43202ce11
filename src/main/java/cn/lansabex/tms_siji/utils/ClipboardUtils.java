package cn.lansabex.tms_siji.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import cn.lansabex.core.utils.ToastUtils;

/**
 * Copies a text (e.g. a waybill code) to the clipboard and tells the user.
 */
public class ClipboardUtils {

    public static void clipData(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        ToastUtils.showShort(context, "已复制到剪贴板");
    }
}
