/*
 * A bottom-sheet dialog collects a six-digit PIN from its own keypad, draws one dot per digit
 * typed, and passes the encoded PIN to the caller's CheckStatusCallBack as soon as the sixth digit
 * arrives. While it is being built, the keys stay disabled and the dots stay hidden until a POST
 * reports whether payment entry is locked. That reply either enables them, or shows the server's
 * tips and leaves the keypad off. The keypad listener, setErrorTips and the dismiss listener all
 * share currentPwdStr. setErrorTips(msg, true) wipes the entry for another try, while false shuts
 * the keypad.
 */
package cn.lansabex.tms_siji.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.model.WithMsgModel;
import cn.lansabex.core.utils.MD5Utils;
import cn.lansabex.core.view.BottomSheetDialogCircle;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.me.setting.SetPayPwdActivity;

import com.apkfuns.logutils.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

public class PwdDialog extends BottomSheetDialogCircle {
    /**
     * The six dot slots: slot i shows a dot exactly when i is less than the number of digits
     * typed.
     */
    ImageView textViews[];
    Button buttons[];
    /**
     * Every key plus the six dividers, enabled or disabled together whenever the lock state
     * changes.
     */
    View pwdNumView[];
    private TextView tips;

    /**
     * Digits typed so far, kept between 0 and 6 characters; it is reset on dismiss and by
     * setErrorTips with isError true.
     */
    private String currentPwdStr = "";

    public PwdDialog(Context context, String money,CheckStatusCallBack checkStatusCallBack) {
        super(context);
        // Back and outside touches do not close the dialog, so within this class it closes through
        // the cancel confirmation or the forgot-password link.
        setCancelable(false);
        setContentView(R.layout.dialog_pay_pwd);
        ((TextView)findViewById(R.id.pwd_money)).setText(money);
        tips = findViewById(R.id.error_tips);
        tips.setVisibility(View.INVISIBLE);
        this.textViews = new ImageView[]{
                findViewById(R.id.pwd_1),
                findViewById(R.id.pwd_2),
                findViewById(R.id.pwd_3),
                findViewById(R.id.pwd_4),
                findViewById(R.id.pwd_5),
                findViewById(R.id.pwd_6),
        };
        // The delete key is recognised by its id, and every other key goes to the append branch.
        // Each accepted change redraws all six slots: with "123" typed, delete leaves "12", so
        // slots 0 and 1 keep dots and slots 2 to 5 are cleared.
        View.OnClickListener numClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_num_del) {
                    // Delete on an empty entry is ignored, so substring never sees a negative end.
                    if (currentPwdStr.length() == 0) {
                        return;
                    }
                    currentPwdStr = currentPwdStr.substring(0, currentPwdStr.length() - 1);
                } else {
                    // Keys pressed after six digits are dropped, which also keeps the slot loop
                    // from needing more than six slots.
                    if (currentPwdStr.length() >= 6) {
                        return;
                    }
                    // The button's label text is what gets appended, so the PIN is built from the
                    // key captions.
                    currentPwdStr += ((Button)v).getText();
                }
                for (int i = 0; i < textViews.length; i++) {
                    if (i < currentPwdStr.length()) {
                        textViews[i].setImageResource(R.drawable.dot_pwd);
                    } else {
                        // Resource id 0 clears the slot image rather than setting a drawable.
                        textViews[i].setImageResource(0);
                    }
                }
                LogUtils.e("pwd length is " + currentPwdStr.length());
                // The callback fires on the press that makes the length exactly six. Deleting a
                // digit and typing another makes it fire again.
                if (currentPwdStr.length() == 6) {
                    MobclickAgent.onEvent(context,"determine_clickrate");
                    // The caller receives the output of MD5Utils.encode, never the raw digits.
                    checkStatusCallBack.success(MD5Utils.encode(currentPwdStr));
                }
            }
        };
        Button btn0 = findViewById(R.id.btn_num_0);
        Button btn1 = findViewById(R.id.btn_num_1);
        Button btn2 = findViewById(R.id.btn_num_2);
        Button btn3 = findViewById(R.id.btn_num_3);
        Button btn4 = findViewById(R.id.btn_num_4);
        Button btn5 = findViewById(R.id.btn_num_5);
        Button btn6 = findViewById(R.id.btn_num_6);
        Button btn7 = findViewById(R.id.btn_num_7);
        Button btn8 = findViewById(R.id.btn_num_8);
        Button btn9 = findViewById(R.id.btn_num_9);
        Button btnDel = findViewById(R.id.btn_num_del);
        View view0 = findViewById(R.id.divider_0);
        View view1 = findViewById(R.id.divider_1);
        View view2 = findViewById(R.id.divider_2);
        View view3 = findViewById(R.id.divider_3);
        View view4 = findViewById(R.id.divider_4);
        View view5 = findViewById(R.id.divider_5);
        Button confirmBtn = findViewById(R.id.btn_num_confirm);
        this.buttons = new Button[]{
                btn0,btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btnDel,confirmBtn
        };
        // All twelve keys, confirm and delete included, share the one listener.
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setOnClickListener(numClickListener);
        }
        this.pwdNumView = new View[]{btn0,btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btnDel,confirmBtn,view0,view1,view2,view3,view4,view5};
        // The cancel icon opens a confirmation alert: its positive button logs an analytics event
        // and closes both the alert and this dialog, while the negative button closes only the
        // alert.
        findViewById(R.id.img_cancle_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.app.AlertDialog dialog =
                        new android.app.AlertDialog.Builder(context)
                                .setMessage("确定要取消提现当前订单?")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MobclickAgent.onEvent(context,"return_clickrate");
                                        dialog.dismiss();
                                        PwdDialog.this.dismiss();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                dialog.show();
                // Colours are set after show() because AlertDialog buttons are only available once
                // the alert has been shown.
                dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
                dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#999999"));
            }
        });
        findViewById(R.id.tv_forget_pay_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is closed before SetPayPwdActivity starts, so the dismiss listener
                // clears the entry first.
                PwdDialog.this.dismiss();
                MobclickAgent.onEvent(context,"Forgotpassword_clickrate");
                getContext().startActivity(new Intent(context, SetPayPwdActivity.class));
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the typed digits and ends the analytics page timing that show() started.
                currentPwdStr = "";
                MobclickAgent.onPageEnd("Paymentissues_staytimee");
            }
        });
        // Hidden and disabled until the lock check replies, so nothing can be typed before then.
        // onError only calls super, so a failed request leaves them this way.
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setVisibility(View.GONE);
        }
        for (int i = 0; i < pwdNumView.length; i++) {
            pwdNumView[i].setEnabled(false);
        }
        OkGo.<PayStatusModel>post("https://api.example/index.php/driverApi/V1_0_6/finance/checkPayPassword")
                .execute(new AesCallBack<PayStatusModel>(context,false) {

                    @Override
                    public void onSuccess(Response<PayStatusModel> response) {
                        super.onSuccess(response);
                        // "0" unlocks the keypad and "1" locks it and shows the server tips. Any
                        // other value, null included, matches neither equals call and takes the
                        // unlocked branch.
                        if ("0".equals(response.body().getIs_lock())) {
                            for (int i = 0; i < pwdNumView.length; i++) {
                                pwdNumView[i].setEnabled(true);
                            }
                            for (int i = 0; i < textViews.length; i++) {
                                textViews[i].setVisibility(View.VISIBLE);
                            }
                        } else if ("1".equals(response.body().getIs_lock())) {
                            for (int i = 0; i < pwdNumView.length; i++) {
                                pwdNumView[i].setEnabled(false);
                            }
                            setErrorTips(response.body().getTips(),false);
                        } else {
                            for (int i = 0; i < textViews.length; i++) {
                                textViews[i].setVisibility(View.VISIBLE);
                            }
                            for (int i = 0; i < pwdNumView.length; i++) {
                                pwdNumView[i].setEnabled(true);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<PayStatusModel> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Reply of the lock check: is_lock is the string flag tested above, and tips is the message
     * shown when locked.
     */
    public static class PayStatusModel extends WithMsgModel {
        String is_lock;
        String tips;

        public String getIs_lock() {
            return is_lock;
        }

        public void setIs_lock(String is_lock) {
            this.is_lock = is_lock;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }

    /**
     * With isError true, the message is shown and the entry and dots are wiped, but the keypad
     * stays usable. With false, the dots are hidden and every key is disabled, and nothing in this
     * class enables them again.
     */
    public void setErrorTips(String tipsStr,boolean isError) {
        tips.setVisibility(View.VISIBLE);
        tips.setText(tipsStr);
        if (isError) {
            currentPwdStr = "";
            for (int i = 0; i < textViews.length; i++) {
                textViews[i].setImageResource(0);
            }
            return;
        }
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setVisibility(View.GONE);
        }
        for (int i = 0; i < pwdNumView.length; i++) {
            pwdNumView[i].setEnabled(false);
        }
    }
    @Override
    public void show() {
        super.show();
        MobclickAgent.onPageStart("Paymentissues_staytimee");
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setAttributes(params);
    }

    /**
     * Receives the encoded six-digit PIN.
     */
    public interface CheckStatusCallBack {
        void success(String pwd);
    }
}
