/*
 * Builds a dialog pinned to the bottom of the window with three LoopView wheels for year, month
 * and day, and passes the chosen values to an OnDateSelectedListener. The Builder fills the wheels
 * from the current date. Listeners on the year and month wheels rebuild the month and day lists,
 * and they read and update the Builder's shared year field. At the end of create the wheels are
 * stored in Params, so the finish button can read them back with their suffixes removed.
 */
package cn.lansabex.tms_siji.view.TimePicker;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.lansabex.core.view.BottomSheetDialogCircle;
import cn.lansabex.tms_siji.R;

import com.apkfuns.logutils.LogUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class PickerTimeDialog extends BottomSheetDialogCircle {

    public PickerTimeDialog(Context context) {
        super(context);
        setCanSwipeClose(false);
    }


    /**
     * Set by create to the same Params object the Builder holds.
     */
    private Params params;

    private void setParams(Params params) {
        this.params = params;
    }

    public interface OnDateSelectedListener {
        /**
         * Receives year, month and day as digit strings, with the 年, 月 and 日 suffixes already
         * removed.
         */
        void onDateSelected(String[] values);
    }

    /**
     * loopStartDay, loopStartHour and loopStartMinute hold the year, month and day wheels in that
     * order, assigned at the end of create. callback stays null until a listener is set.
     */
    private static final class Params {
        private final boolean shadow;
        private final boolean canCancel;
        private LoopView loopStartDay;
        private LoopView loopStartHour;
        private LoopView loopStartMinute;
        private PickerTimeDialog.OnDateSelectedListener callback;

        private Params() {
            this.shadow = true;
            this.canCancel = true;
        }
    }

    public static class Builder {
        private final Context context;
        private final Params params;
        /**
         * Selected year, where 0 means not yet known and create replaces it with the current year.
         * The year listener updates it, and the month listener reads it to size the day list.
         */
        int year =0;

        public Builder(Context context) {
            this.context = context;
            this.params = new Params();
        }

        /**
         * Valid only after create has stored the wheels in params. It strips each suffix, so "05月"
         * becomes "05".
         */
        private final String[] getCurrDateValues() {
            return new String[]{
                    params.loopStartDay.getItemString().replace("年",""),
                    params.loopStartHour.getItemString().replace("月",""),
                    params.loopStartMinute.getItemString().replace("日","")
            };
        }


        /**
         * Must be called before the finish button is tapped, because that click calls the callback
         * without a null check.
         */
        public PickerTimeDialog.Builder setOnDateSelectedListener(
                PickerTimeDialog.OnDateSelectedListener listener) {
            params.callback = listener;
            return this;
        }

        public PickerTimeDialog create() {
            final PickerTimeDialog dialog = new PickerTimeDialog(context);
            View view = LayoutInflater.from(context).inflate(
                    R.layout.pay_filter_picker_dialog, null);
            final LoopView loopYear = (LoopView) view
                    .findViewById(R.id.loop_starday);
            final LoopView loopMonth = (LoopView) view
                    .findViewById(R.id.loop_starthour);
            final LoopView loopDay = (LoopView) view
                    .findViewById(R.id.loop_startMinute);

            Calendar c = Calendar.getInstance();// 初始化为系统当前时间
             loopDay.setNotLoop();

             // A year already set on the Builder is kept; otherwise the current year is used.
             if(year == 0){
                 year = c.get(Calendar.YEAR);
             }

            // The current month gets its actual length.
            loopDay.setItems(createPaddedItems(1, c.getActualMaximum(Calendar.DAY_OF_MONTH),"日"));
            // The list starts at "01日", so day N sits at position N-1.
            loopDay.setCurrentPosition(c.get(Calendar.DAY_OF_MONTH)-1);

            // Covers 2000 through 2099, and a year Y sits at position Y-2000.
            loopYear.setItems(createPaddedItems(2000, 100,"年"));
            loopYear.setCurrentPosition(year-2000);

             loopMonth.setItems(createPaddedItems(1, 12,"月"));
             // Calendar.MONTH is zero-based, which matches "01月" sitting at position 0.
             loopMonth.setCurrentPosition( c.get(Calendar.MONTH));

            loopYear.setNotLoop();
            loopMonth.setNotLoop();

            loopMonth.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    Calendar current = Calendar.getInstance();// 初始化为系统当前时间
                    int currentMonth = current.get(Calendar.MONTH);
                    int currentYear = current.get(Calendar.YEAR);
                    // index is the zero-based month because the list starts at "01月". In the
                    // current year, picking the current month offers only the days up to today.
                    if(year == currentYear){
                        if(index == currentMonth){
                            loopDay.setItems(createPaddedItems(1,current.get(Calendar.DAY_OF_MONTH),"日"));
                            loopDay.setCurrentPosition( 0);

                        }else {
                            current.set(Calendar.MONTH, index);
                            // The day is set to 1 before reading the maximum, so a day past the
                            // target month's end cannot roll the calendar into the next month. On
                            // the 31st, switching to February would otherwise report March's
                            // length.
                            current.set(Calendar.DAY_OF_MONTH, 1);
                            LogUtils.d("current--"+current.get(Calendar.YEAR)+","+current.get(Calendar.MONTH)+","+current.getActualMaximum(Calendar.DAY_OF_MONTH));
                            loopDay.setItems(createPaddedItems(1, current.getActualMaximum(Calendar.DAY_OF_MONTH),"日"));
                            loopDay.setCurrentPosition( 0);
                        }

                    }else {
                        // For any other year the month's real length in that year is used, so
                        // February gives 29 days in a leap year.
                        current.set(Calendar.YEAR, year);
                        current.set(Calendar.MONTH, index);
                        current.set(Calendar.DAY_OF_MONTH, 1);
                        loopDay.setItems(createPaddedItems(1, current.getActualMaximum(Calendar.DAY_OF_MONTH),"日"));
                        loopDay.setCurrentPosition( 0);
                    }


                }
            });
            loopYear.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Parses the year from the shown text rather than from index; both give 2000 +
                    // index while the full year list is loaded.
                    year = Integer.parseInt(loopYear.getItemString().replace("年",""));

                        final Calendar calendar = Calendar.getInstance();
                        if(calendar.get(Calendar.YEAR) != year){
                            // A year other than the current one gets all 12 months and a fixed
                            // list of 31 days, without checking the month's real length.
                            loopMonth.setItems(createPaddedItems(1, 12,"月"));
                            loopMonth.setCurrentPosition( 0);
                            loopDay.setItems(createPaddedItems(1, 31,"日"));
                            loopDay.setCurrentPosition( 0);
                        } else{
                            calendar.set(Calendar.YEAR, year);
                            // In the current year, months stop at the current month and days stop
                            // at today. With MONTH 4 the month list runs from "01月" to "05月".
                            loopMonth.setItems(createPaddedItems(1, calendar.get(Calendar.MONTH)+1,"月"));
                            loopMonth.setCurrentPosition( 0);
                            loopDay.setItems(createPaddedItems(1,calendar.get(Calendar.DAY_OF_MONTH),"日"));
                            loopDay.setCurrentPosition( 0);
                            // After 20 ms the month wheel moves to the current month, which is the
                            // last item of the shortened list. The day list built just above is
                            // not rebuilt here.
                            loopMonth.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loopMonth.setCurrentPosition( calendar.get(Calendar.MONTH));
                                }
                            },20);
                        }


                }
            });

            view.findViewById(R.id.tx_finish).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // Dismisses first, then reports the three wheels through
                            // getCurrDateValues.
                            dialog.dismiss();
                            params.callback.onDateSelected(getCurrDateValues());
                        }
                    });

            view.findViewById(R.id.tx_cancel).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            // 设置window属性
            final Window window = dialog.getWindow();
            // Zero decor padding with MATCH_PARENT width lets the content span the full width,
            // anchored at the bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);

            // 设置返回内容
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            // The wheels are bound last, and getCurrDateValues reads them through this same Params
            // object.
            params.loopStartDay = loopYear;
            params.loopStartHour = loopMonth;
            params.loopStartMinute = loopDay;
            dialog.setParams(params);
            return dialog;
        }

        /**
         * Returns length labels counting up from start, zero-padding values below 10 and appending
         * type. (1, 12, "月") gives "01月" to "12月", and a length of 0 gives an empty list.
         */
        private static List<String> createPaddedItems(int start, int length,String type) {
            String[] ret = new String[length];
            for (int i = start; i < start + length; i++) {
                ret[i - start] = (i < 10 ? "0" : "") + i +type;
            }
            return Arrays.asList(ret);
        }

    }

}
