/*
 * Lets the user choose one of three text scales (1.0, 1.1 or 1.2) with a three-step SeekBar,
 * previewing the choice on a sample text and highlighting the matching label. initView reads the
 * saved scale, sets the bar and labels to match, then attaches the listener. The listener writes
 * each new choice to the font_scale preference at once. scale holds the value at entry and
 * changeScale holds the latest pick; leaving the screen compares the two and, if they differ,
 * forces a process restart so the new scale takes effect.
 */
package cn.lansabex.tms_siji.ui.main.me.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lansabex.core.utils.AppUtils;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;

import com.umeng.analytics.MobclickAgent;

public class SettingFontSizeActivity extends BaseActivity {
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.tvFont)
    TextView tvFont;

    @BindView(R.id.normal)
    TextView normal;
    @BindView(R.id.middle)
    TextView middle;
    @BindView(R.id.big)
    TextView big;
    /**
     * Scale read from preferences when the screen opens; it never changes afterwards, so it is the
     * reference for detecting a change on exit.
     */
    float scale;
    /**
     * Latest chosen scale; it starts equal to scale and is written to preferences on every change.
     */
    float changeScale;

    @Override
    public int getResId() {
        return R.layout.activity_setting_font_size;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        getCenter_txt().setText("字体大小");
        // Defaults to 1 when no scale has been saved. The exact float comparisons below work
        // because the listener only ever stores the literals 1.0f, 1.1f and 1.2f. Any other stored
        // value matches no branch and leaves the bar and label colors as the layout sets them.
        scale = (float) SharedPreferencesUtil.getData(this, "font_scale", (float) 1);
        changeScale = scale;
        // The sample text is 14 dip times the scale, e.g. 14 × 1.1 = 15.4 dip and 14 × 1.2 = 16.8
        // dip.
        tvFont.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * scale);
        if (scale == 1.0f) {
            normal.setTextColor(getResources().getColor(R.color.colorPrimary));
            middle.setTextColor(Color.parseColor("#666666"));
            big.setTextColor(Color.parseColor("#666666"));
            // The animated setProgress overload exists only from API 24 (N); older devices use the
            // plain call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                seekBar.setProgress(0, true);
            } else {
                seekBar.setProgress(0);
            }
        } else if (scale == 1.1f) {
            normal.setTextColor(Color.parseColor("#666666"));
            middle.setTextColor(getResources().getColor(R.color.colorPrimary));
            big.setTextColor(Color.parseColor("#666666"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                seekBar.setProgress(1, true);
            } else {
                seekBar.setProgress(1);
            }
        } else if (scale == 1.2f) {
            normal.setTextColor(Color.parseColor("#666666"));
            middle.setTextColor(Color.parseColor("#666666"));
            big.setTextColor(getResources().getColor(R.color.colorPrimary));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                seekBar.setProgress(2, true);
            } else {
                seekBar.setProgress(2);
            }
        }
        // The listener is attached after the initial setProgress, so opening the screen neither
        // logs an analytics event nor rewrites the preference.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to scale as 0→1.0, 1→1.1 and 2→1.2; each branch updates the
                // preview and label colors and logs its own event.
                if (progress == 0) {
                    changeScale = 1.0f;
                    tvFont.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * changeScale);
                    normal.setTextColor(getResources().getColor(R.color.colorPrimary));
                    middle.setTextColor(Color.parseColor("#666666"));
                    big.setTextColor(Color.parseColor("#666666"));
                    MobclickAgent.onEvent(context, "standard_click");//标准字体
                } else if (progress == 1) {
                    changeScale = 1.1f;
                    tvFont.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * changeScale);
                    normal.setTextColor(Color.parseColor("#666666"));
                    middle.setTextColor(getResources().getColor(R.color.colorPrimary));
                    big.setTextColor(Color.parseColor("#666666"));
                    MobclickAgent.onEvent(context, "Largefont_click");//大字体
                } else if (progress == 2) {
                    changeScale = 1.2f;
                    tvFont.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * changeScale);
                    normal.setTextColor(Color.parseColor("#666666"));
                    middle.setTextColor(Color.parseColor("#666666"));
                    big.setTextColor(getResources().getColor(R.color.colorPrimary));
                    MobclickAgent.onEvent(context, "Extralargefont_click");//超大字体
                } else {
                    // Any other progress falls back to 1.0 without touching the preview or the
                    // labels.
                    changeScale = 1.0f;
                }
                // Saved on every change, including a slide back to the original value, so the
                // preference always matches changeScale even if the process ends without the
                // restart dialog.
                SharedPreferencesUtil.saveData(context, "font_scale", changeScale);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The toolbar back icon goes through onBackPressed, so it gets the same change check as
        // the system Back key.
        getLeft_img(false).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onBackPressed() {
        // Only the value at exit counts: moving from 1.0 to 1.2 and back to 1.0 leaves scale ==
        // changeScale, and the screen closes with no dialog.
        if (scale == changeScale) {
            finish();
        } else {
            // The dialog cannot be cancelled and has only a confirm button, so a changed scale
            // always ends in the restart.
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setMessage("更改字体需要重启才能生效")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, MainSijiActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            // After the main screen is started, the first activity held in
                            // AppUtils.activities is finished and System.exit(0) ends the process;
                            // the message says the new font needs a restart to apply.
                            AppUtils.activities.get(0).finish();
                            System.exit(0);
                        }
                    }).create();
            dialog.show();
            // The button is recolored after show because AlertDialog.getButton returns a button
            // only once the dialog has been shown.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#EC6700"));
        }
    }
}
