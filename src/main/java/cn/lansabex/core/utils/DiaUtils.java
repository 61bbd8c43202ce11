package cn.lansabex.core.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Prompt dialogs. They cannot be dismissed with Back or an outside touch, so every close goes
 * through a button and its callback.
 */
public class DiaUtils {

    /**
     * Answer of {@link #showDia}: ok for the right-hand button, cancel for the left-hand one.
     */
    public interface CallBack {
        void ok();

        void cancel();
    }

    /**
     * Answer of {@link #showSignDia}: which is 0 for cancel and 1 for confirm.
     */
    public interface OnclickCallBAck {
        void onClick(int which);
    }

    /**
     * cannot be instantiated
     */
    private DiaUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Two-button dialog. The okText button calls callBack.ok and the cancelText button
     * callBack.cancel; both close the dialog first.
     */
    public static void showDia(Context context, String title, String msg, String cancelText,
                               String okText, final CallBack callBack) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callBack.ok();
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callBack.cancel();
                    }
                })
                .show();
    }

    /**
     * One-button notice. The button closes the dialog and then passes its own view to listener.
     */
    public static void showTips(Context context, String msg, String title, String btnText,
                                final View.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(btnText, null)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
    }

    /**
     * Signing prompt with "取消" (which = 0) and confirmText (which = 1); either closes the dialog
     * before callBack is told.
     */
    public static void showSignDia(Context context, String msg, String confirmText,
                                   final OnclickCallBAck callBack) {
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callBack.onClick(0);
                    }
                })
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callBack.onClick(1);
                    }
                })
                .show();
    }
}
