/*
 * Draws a horizontal order-progress strip of five numbered steps plus an optional assignment step,
 * filling icons, status labels, times and connector lines from timestamp strings. setStepData is
 * the only entry point: it re-inflates the layout through init, which caches every child view in
 * fields, then picks one of three layouts: cancelled, step 1 reached, or step 1 not reached.
 * Timestamps arrive as strings of seconds, where "0" means the step has not happened, and
 * getTimeString turns them into month-day hour:minute text. The view fields stay null until
 * setStepData has run, since no constructor calls init.
 */
package cn.lansabex.tms_siji.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.tms_siji.R;

import com.apkfuns.logutils.LogUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HorizontalStepView extends LinearLayout {

    public HorizontalStepView(Context context) {
        super(context);

    }

    public HorizontalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalStepView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public static class Step implements Serializable {
        String time;
    }

    private ImageView[] iv_steps;
    private View[] v_steps;        //横线
    private TextView[] tv_times;   //时间
    private TextView[] tv_statuses;    //状态

    /**
     * Throws away any previous children and inflates view_horizontal_step_view into this layout,
     * so every call starts from the layout's own icons, texts and visibilities rather than from
     * what an earlier setStepData call left behind. The lookups must come after the inflate, and
     * every id listed must exist in that layout, or the matching field is null and later setters
     * throw.
     */
    private void init(Context context) {
        removeAllViews();
        inflate(getContext(), R.layout.view_horizontal_step_view, this);
        setVerticalScrollBarEnabled(false);

        gp1 = (Group) findViewById(R.id.gp1);
        gp2 = (Group) findViewById(R.id.gp2);
        gp3 = (Group) findViewById(R.id.gp3);
        gp4 = (Group) findViewById(R.id.gp4);
        gp_fenpei = (Group) findViewById(R.id.gp_fenpei);

        iv_step_1 = (ImageView) findViewById(R.id.iv_step1);
        iv_step_2 = (ImageView) findViewById(R.id.iv_step2);
        iv_step_3 = (ImageView) findViewById(R.id.iv_step3);
        iv_step_4 = (ImageView) findViewById(R.id.iv_step4);
        iv_step_5 = (ImageView) findViewById(R.id.iv_step5);

        iv_steps = new ImageView[]{iv_step_1, iv_step_2, iv_step_3, iv_step_4, iv_step_5};

        v_step_1 = findViewById(R.id.v_step1);
        v_step_2 = findViewById(R.id.v_step2);
        v_step_3 = findViewById(R.id.v_step3);
        v_step_4 = findViewById(R.id.v_step4);

        v_steps = new View[]{v_step_1, v_step_2, v_step_3, v_step_4};

        iv_step_v_step_fenpei = (ImageView) findViewById(R.id.iv_step_v_step_fenpei);
        tv_status_v_step_fenpei = (TextView) findViewById(R.id.tv_status_v_step_fenpei);
        tv_time_v_step_fenpei = (TextView) findViewById(R.id.tv_time_v_step_fenpei);
        v_step_fenpei = findViewById(R.id.v_step_fenpei);

        tv_status_1 = (TextView) findViewById(R.id.tv_status_1);
        tv_status_2 = (TextView) findViewById(R.id.tv_status_2);
        tv_status_3 = (TextView) findViewById(R.id.tv_status_3);
        tv_status_4 = (TextView) findViewById(R.id.tv_status_4);
        tv_status_5 = (TextView) findViewById(R.id.tv_status_5);

        tv_statuses = new TextView[]{tv_status_1, tv_status_2, tv_status_3, tv_status_4, tv_status_5};

        tv_time_1 = (TextView) findViewById(R.id.tv_time_1);
        tv_time_2 = (TextView) findViewById(R.id.tv_time_2);
        tv_time_3 = (TextView) findViewById(R.id.tv_time_3);
        tv_time_4 = (TextView) findViewById(R.id.tv_time_4);
        tv_time_5 = (TextView) findViewById(R.id.tv_time_5);

        tv_times = new TextView[]{tv_time_1, tv_time_2, tv_time_3, tv_time_4, tv_time_5};
    }

    /**
     * Child views cached by init; gp1 to gp4 and gp_fenpei are ConstraintLayout groups, so one
     * setVisibility call hides or shows every view the group references.
     */
    Group gp1, gp2, gp3, gp4, gp_fenpei;
    ImageView iv_step_1, iv_step_2, iv_step_3, iv_step_4, iv_step_5;
    View v_step_1, v_step_2, v_step_3, v_step_4, v_step_fenpei;
    TextView tv_status_1, tv_status_2, tv_status_3, tv_status_4, tv_status_5;
    TextView tv_time_1, tv_time_2, tv_time_3, tv_time_4, tv_time_5;


    TextView tv_time_v_step_fenpei;
    ImageView iv_step_v_step_fenpei;
    TextView tv_status_v_step_fenpei;

    /**
     * Converts a seconds string to "MM-dd HH:mm" in the device's default time zone by multiplying
     * by 1000 for Date's milliseconds; for example "60" becomes 60000 ms, one minute after the
     * epoch, which prints 01-01 00:01 in UTC. Exactly "0" yields an empty string, and any other
     * text must be a decimal number, since Long.valueOf throws NumberFormatException on null,
     * empty or non-numeric input.
     */
    private String getTimeString(String timestamp) {
        if ("0".equals(timestamp)) {
            return "";
        } else {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            long afterTime = (Long.valueOf(timestamp)) * 1000;
            Date mDate = new Date(afterTime);
            return format.format(mDate);
        }
    }

    /**
     * Fills the whole strip in one pass. order_status must not be null, because it is compared
     * with equals. The time strings follow the rules of getTimeString, and isWait and state only
     * decide which time marks step 1 and whether the assignment step shows.
     */
    public void setStepData(String receipt_time,
                            String depart_time,
                            String load_time,
                            String unload_time,
                            String arrive_time,
                            String del_time,

                            String assignTime,

                            String close_time, int state, int isWait, String order_status) {

        // Re-inflating here lets the same view be refilled: groups hidden on an earlier call come
        // back as the layout declares them.
        init(getContext());

        String del_time2;



        LogUtils.e("del_time===" + del_time);

        // 取消时间只在状态为 100 时生效
        if (!order_status.equals("100")) {
            // Any status other than "100" forces the cancel time to "0", so del_time is ignored
            // and the cancelled branch below cannot run; for example, status "30" with del_time
            // "12345" still draws the normal progress.
            del_time2 = "0";
        } else {
            del_time2 = del_time;
        }
        LogUtils.e("del_time==1=" + del_time2);




        String del_time1;
        // del_time1 holds the time shown on step 1. It is receipt_time when isWait is 1 or state
        // is 4 or 6, where the assignment group is hidden, and depart_time otherwise, where the
        // group is shown. For example, isWait 0 with state 2 shows the group and uses depart_time.
        if (isWait == 1) {

            gp_fenpei.setVisibility(View.GONE);

            del_time1 = receipt_time;

        } else {                //需要分配

            if (state == 4 || state == 6) {

                gp_fenpei.setVisibility(View.GONE);
                del_time1 = receipt_time;
            } else {

                gp_fenpei.setVisibility(View.VISIBLE);
                del_time1 = depart_time;
            }
        }
        // Cancelled layout: the assignment group and gp1 are hidden, step 1 keeps its orange icon,
        // and step 5 is relabelled as the cancelled step with the cancel time. gp2 to gp4 are not
        // touched and stay as inflated.
        if (!"0".equals(del_time2)) {   //已取消

            gp_fenpei.setVisibility(View.GONE);

            gp1.setVisibility(View.GONE);
            iv_step_1.setImageResource(R.drawable.ic_order_detail_step_1_orange);
            tv_status_1.setText("已接单");
            tv_status_1.setTextColor(getResources().getColor(R.color.colorPrimary));

            LogUtils.e("======111=========" + del_time1);
            // A missing step-1 time still gets placeholder text but is made INVISIBLE rather than
            // GONE, so the label keeps its place in the row.
            if (StringUtils.isEmpty(del_time1) || del_time1.equals("0")) {
                tv_time_1.setText("MM-dd HH:mm");
                tv_time_1.setVisibility(View.INVISIBLE);
            } else {
                tv_time_1.setText(getTimeString(del_time1));
            }


            iv_step_5.setImageResource(R.drawable.ic_order_detail_step_1_orange);
            tv_status_5.setText("已取消");
            tv_status_5.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv_time_5.setText(getTimeString(del_time2));


        } else {

            // Step 1 reached: the steps are drawn from left to right. A step whose time is not "0"
            // gets an orange icon, a primary-coloured label and a #FFE1D2 line; otherwise it gets
            // a gray icon, a #999999 label and a #E6E6E6 line.
            if (!"0".equals(del_time1)) { //已接单
                gp1.setVisibility(View.VISIBLE);
                iv_step_1.setImageResource(R.drawable.ic_order_detail_step_1_orange);
                tv_status_1.setText("已接单");
                tv_status_1.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_time_1.setText(getTimeString(del_time1));


                v_step_1.setBackgroundColor(Color.parseColor("#FFE1D2"));

                //============分配========================
                if (!StringUtils.isEmpty(assignTime)) {

                    //=====(运单)(状态==待分配 ) 或者(分配时间==0)
                    if (!"0".equals(assignTime) && !order_status.equals("20")) {

                        // The assignment step is only restyled when assignTime is non-empty;
                        // otherwise it keeps its inflated look. It is orange only when assignTime
                        // is not "0" and the status is not "20", so status "20" always draws it
                        // gray.
                        iv_step_v_step_fenpei.setImageResource(R.drawable.ic_order_detail_step_2_fevpei);
                        tv_status_v_step_fenpei.setText("已分配");
                        tv_status_v_step_fenpei.setTextColor(getResources().getColor(R.color.colorPrimary));
                        tv_time_v_step_fenpei.setText(getTimeString(assignTime));

                        v_step_fenpei.setBackgroundColor(Color.parseColor("#FFE1D2"));

                    } else {
                        // The time label ends up empty in both cases: with status "20" it is
                        // blanked directly, and otherwise assignTime must be "0" here, which
                        // getTimeString turns into "".
                        iv_step_v_step_fenpei.setImageResource(R.drawable.ic_order_detail_step_2_fevpei_gray);
                        tv_status_v_step_fenpei.setText("已分配");
                        tv_status_v_step_fenpei.setTextColor(Color.parseColor("#999999"));
                        if (!order_status.equals("20")) {
                            tv_time_v_step_fenpei.setText(getTimeString(assignTime));
                        } else {
                            tv_time_v_step_fenpei.setText("");
                        }
                        v_step_fenpei.setBackgroundColor(Color.parseColor("#E6E6E6"));

                    }
                }

                //==============装车===================
                if (!"0".equals(load_time)) {              //装车
                    iv_step_2.setImageResource(R.drawable.ic_order_detail_step_2_orange);
                    tv_status_2.setText("已装货");
                    tv_status_2.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tv_time_2.setText(getTimeString(load_time));

                    v_step_2.setBackgroundColor(Color.parseColor("#FFE1D2"));

                } else {

                    // A gray step always has time "0" here, so getTimeString leaves its time label
                    // empty.
                    iv_step_2.setImageResource(R.drawable.ic_order_detail_step_2_gray);
                    tv_status_2.setText("已装货");
                    tv_status_2.setTextColor(Color.parseColor("#999999"));
                    tv_time_2.setText(getTimeString(load_time));

                    v_step_2.setBackgroundColor(Color.parseColor("#E6E6E6"));
                }

                //=========卸车=====================

                if (!"0".equals(unload_time)) {
                    iv_step_3.setImageResource(R.drawable.ic_order_detail_step_3_orange);
                    tv_status_3.setText("已卸货");
                    tv_status_3.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tv_time_3.setText(getTimeString(unload_time));

                    v_step_3.setBackgroundColor(Color.parseColor("#FFE1D2"));

                } else {
                    iv_step_3.setImageResource(R.drawable.ic_order_detail_step_3_gray);
                    tv_status_3.setText("已卸货");
                    tv_status_3.setTextColor(Color.parseColor("#999999"));
                    tv_time_3.setText(getTimeString(unload_time));

                    v_step_3.setBackgroundColor(Color.parseColor("#E6E6E6"));
                }

                //=========到货=====================
                if (!"0".equals(arrive_time)) {
                    iv_step_4.setImageResource(R.drawable.ic_order_detail_step_4_orange);
                    tv_status_4.setText("已到货");
                    tv_status_4.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tv_time_4.setText(getTimeString(arrive_time));

                    v_step_4.setBackgroundColor(Color.parseColor("#FFE1D2"));

                } else {
                    iv_step_4.setImageResource(R.drawable.ic_order_detail_step_4_gray);
                    tv_status_4.setText("已到货");
                    tv_status_4.setTextColor(Color.parseColor("#999999"));
                    tv_time_4.setText(getTimeString(arrive_time));

                    v_step_4.setBackgroundColor(Color.parseColor("#E6E6E6"));
                }

                //=========关闭=====================
                if (!"0".equals(close_time)) {
                    iv_step_5.setImageResource(R.drawable.ic_order_detail_step_5_orange);
                    tv_status_5.setText("已关闭");
                    tv_status_5.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tv_time_5.setText(getTimeString(close_time));

                    // Once closed, only steps whose time is not "0" keep their groups; for
                    // example, load and arrive times set with unload "0" hides gp3 alone.
                    if (!"0".equals(load_time)) {    //已关闭时只显示已发生的步骤
                        gp2.setVisibility(View.VISIBLE);
                    } else {
                        gp2.setVisibility(View.GONE);
                    }
                    if (!"0".equals(unload_time)) {
                        gp3.setVisibility(View.VISIBLE);
                    } else {
                        gp3.setVisibility(View.GONE);
                    }

                    if (!"0".equals(arrive_time)) {
                        gp4.setVisibility(View.VISIBLE);
                    } else {
                        gp4.setVisibility(View.GONE);
                    }

                } else {
                    iv_step_5.setImageResource(R.drawable.ic_order_detail_step_5_gray);
                    tv_status_5.setText("已关闭");
                    tv_status_5.setTextColor(Color.parseColor("#999999"));
                    tv_time_5.setText(getTimeString(close_time));

                    // Not closed yet: all middle groups are shown so that pending steps appear in
                    // gray.
                    gp2.setVisibility(View.VISIBLE);       //没关闭，所有的都显示
                    gp3.setVisibility(View.VISIBLE);
                    gp4.setVisibility(View.VISIBLE);
                }
            } else {
                // Step 1 not reached: every numbered group is shown and every step is drawn gray,
                // while gp_fenpei keeps the visibility chosen above from isWait and state. Each
                // time label still comes from getTimeString, so only "0" times are blank.
                gp1.setVisibility(View.VISIBLE);
                gp2.setVisibility(View.VISIBLE);
                gp3.setVisibility(View.VISIBLE);
                gp4.setVisibility(View.VISIBLE);

                iv_step_1.setImageResource(R.drawable.ic_order_detail_step_1_gray);
                tv_status_1.setText("已接单");
                tv_status_1.setTextColor(Color.parseColor("#999999"));
                tv_time_1.setText(getTimeString(del_time1));

                v_step_1.setBackgroundColor(Color.parseColor("#E6E6E6"));


                iv_step_v_step_fenpei.setImageResource(R.drawable.ic_order_detail_step_2_fevpei_gray);
                tv_status_v_step_fenpei.setText("已分配");
                tv_status_v_step_fenpei.setTextColor(Color.parseColor("#999999"));
                // An empty assignTime is blanked directly instead of going to getTimeString, which
                // would throw on it.
                tv_time_v_step_fenpei.setText(StringUtils.isEmpty(assignTime) ? "" : getTimeString(assignTime));

                v_step_fenpei.setBackgroundColor(Color.parseColor("#E6E6E6"));


                iv_step_2.setImageResource(R.drawable.ic_order_detail_step_2_gray);
                tv_status_2.setText("已装货");
                tv_status_2.setTextColor(Color.parseColor("#999999"));
                tv_time_2.setText(getTimeString(load_time));

                v_step_2.setBackgroundColor(Color.parseColor("#E6E6E6"));

                iv_step_3.setImageResource(R.drawable.ic_order_detail_step_3_gray);
                tv_status_3.setText("已卸货");
                tv_status_3.setTextColor(Color.parseColor("#999999"));
                tv_time_3.setText(getTimeString(unload_time));

                v_step_3.setBackgroundColor(Color.parseColor("#E6E6E6"));

                iv_step_4.setImageResource(R.drawable.ic_order_detail_step_4_gray);
                tv_status_4.setText("已到货");
                tv_status_4.setTextColor(Color.parseColor("#999999"));
                tv_time_4.setText(getTimeString(arrive_time));

                v_step_4.setBackgroundColor(Color.parseColor("#E6E6E6"));

                iv_step_5.setImageResource(R.drawable.ic_order_detail_step_5_gray);
                tv_status_5.setText("已关闭");
                tv_status_5.setTextColor(Color.parseColor("#999999"));
                tv_time_5.setText(getTimeString(close_time));
            }
        }

    }
}
