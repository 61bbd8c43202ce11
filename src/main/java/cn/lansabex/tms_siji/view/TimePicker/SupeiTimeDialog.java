/*
 * Builds a bottom-anchored dialog with three LoopView wheels for day (今天, 明天, 后天), hour, and
 * minute in steps of 10, then passes the chosen labels to an OnDateSelectedListener. When 今天 is
 * chosen the lists follow the clock: hours start at the current or next hour, and minutes start at
 * the current minute plus 20, rounded down to a tens value. Listeners on the day and hour wheels
 * regenerate the dependent lists. create stores the wheels in Params so the confirm button can
 * read them.
 */
package cn.lansabex.tms_siji.view.TimePicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.lansabex.tms_siji.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SupeiTimeDialog extends Dialog {

    public SupeiTimeDialog(Context context, int theme) {
        super(context, theme);
    }

    private Params params;

    private void setParams(Params params) {
        this.params = params;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(String[] values);
    }

    private static final class Params {
        private final boolean shadow;
        private final boolean canCancel;
        private LoopView loopStartDay;
        private LoopView loopStartHour;
        private LoopView loopStartMinute;
        private OnDateSelectedListener callback;

        private Params() {
            this.shadow = true;
            this.canCancel = true;
        }
    }

    public static class Builder {
        private final Context context;
        private final Params params;

        public Builder(Context context) {
            this.context = context;
            this.params = new Params();
        }

        /**
         * Returns the labels as shown, suffixes included, for example {"明天", "08时", "30分"}. Valid
         * only after create.
         */
        private final String[] getCurrDateValues() {
            return new String[]{
                    params.loopStartDay.getItemString(),
                    params.loopStartHour.getItemString(),
                    params.loopStartMinute.getItemString()
            };
        }


        /**
         * Must be called before confirm is tapped, since that click calls the callback without a
         * null check.
         */
        public Builder setOnDateSelectedListener(
                OnDateSelectedListener listener) {
            params.callback = listener;
            return this;
        }

        public SupeiTimeDialog create() {
            // Uses a no-title light theme; a rising bottom animation is set on the window further
            // down.
            final SupeiTimeDialog dialog = new SupeiTimeDialog(context, R.style.Theme_Light_NoTitle_Dialog);
            View view = LayoutInflater.from(context).inflate(
                    R.layout.picker_supei_dialog, null);
            final LoopView loopStartDay = (LoopView) view
                    .findViewById(R.id.loop_starday);
            final LoopView loopStartHour = (LoopView) view
                    .findViewById(R.id.loop_starthour);
            final LoopView loopStartMinute = (LoopView) view
                    .findViewById(R.id.loop_startMinute);

            loopStartDay.setItems(generateDay());
            // 今天 is missing from 23:40 on, and then hours and minutes start unrestricted.
            if(loopStartDay.items.contains("今天")){
                loopStartHour.setItems(generateHour(true));
                // Minutes are generated for the first hour of the new hour list.
                loopStartMinute.setItems(generateMinute(true, loopStartHour.items.get(0)));
            }else {
                loopStartHour.setItems(generateHour(false));
                loopStartMinute.setItems(generateMinute(false, loopStartHour.items.get(0)));
            }

            loopStartDay.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Choosing 今天 restricts hours to the current time. The minute list is rebuilt
                    // 100 ms later from the hour the wheel then shows.
                    if(loopStartDay.getItemString().equals("今天")) {

                        loopStartHour.setItems(generateHour(true));
                        loopStartHour.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loopStartMinute.setItems(generateMinute(true, loopStartHour.getItemString()));
                            }
                        },100);

                    }else {
                        // Other days get all 24 hours and all six minute steps; the empty hour
                        // string is ignored when notContNow is false.
                        loopStartHour.setItems(generateHour(false));
                        loopStartMinute.setItems(generateMinute(false, ""));
                    }
                }
            });

            loopStartHour.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Reads the hour label by index and restricts minutes only while 今天 is
                    // selected.
                    loopStartMinute.setItems(generateMinute(loopStartDay.getItemString().equals("今天"), loopStartHour.items.get(index)));
                }
            });

            view.findViewById(R.id.confirm).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // Dismisses first, then reports the three labels.
                            dialog.dismiss();
                            params.callback.onDateSelected(getCurrDateValues());
                        }
                    });

            view.findViewById(R.id.close).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            // 设置window属性
            final Window window = dialog.getWindow();
            // Zero decor padding with MATCH_PARENT width lets the content span the full width at
            // the bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.Animation_Bottom_Rising);
            // 设置返回内容
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            // Binds the wheels last; getCurrDateValues reads them through this same Params object.
            params.loopStartDay = loopStartDay;
            params.loopStartMinute = loopStartMinute;
            params.loopStartHour = loopStartHour;
            dialog.setParams(params);
            return dialog;
        }


        /**
         * Zero-pads single digits, so 7 gives "07" and 15 gives "15", to match the hour and minute
         * labels.
         */
        private String format(int number) {
            if (number < 10) {
                return "0" + number;
            } else {
                return number + "";
            }
        }

        private List<String> generateDay() {
            List<String> day = new ArrayList<String>();

            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int minute = Calendar.getInstance().get(Calendar.MINUTE);
            // 23点40分到60分之间，明天不显示今天
            if(hour == 23 && minute>=40) {
                day.add("明天");
                day.add("后天");
            }else {
                day.add("今天");
                day.add("明天");
                day.add("后天");
            }

            return day;
        }


        /**
         * With notContNow true, hours start from the current time; with false, the list runs from
         * "00时" to "23时".
         */
        private List<String> generateHour(boolean notContNow) {
            List<String> hour = new ArrayList<String>();
            if (notContNow) {
                int nowTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int nowMin = Calendar.getInstance().get(Calendar.MINUTE);
                // From minute 40 on the current hour is dropped, e.g. 14:45 → first hour "15时".
                if (nowMin >=40) {
                    nowTime = nowTime+1;
                }
                // From 23:40 nowTime becomes 24 and the list is empty. generateDay drops 今天 at the
                // same threshold, so create does not request today's hours then.
                for (int i = nowTime; i<24; i++) {
                    hour.add(format(i) + "时");
                }
            } else {
                for (int i = 0; i< 24; i++) {
                    hour.add(format(i) + "时");
                }
            }
            return hour;
        }

        /**
         * hour is a label such as "14时". It is compared against labels built with format, so it
         * must use the same zero-padded form.
         */
        private List<String> generateMinute(boolean notContNow,String hour) {
            List<String> minute = new ArrayList<String>();
            if (notContNow) {
                int nowTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int nowMin = Calendar.getInstance().get(Calendar.MINUTE);
                int start = 0;
                // For the current hour, start is now plus 20 rounded down to tens. At minute 25,
                // 45 gives start 40, so only "40分" and "50分" remain. From minute 40 on the list
                // would be empty, but generateHour then leaves this hour out.
                if (hour.equals(format(nowTime) + "时")) {
                    int nowBest = nowMin + 20;
                    start = nowBest / 10 * 10;
                    for (int i = start; i<= 50;i+=10) {
                        minute.add(format(i) + "分");
                    }
                }else {
                    // In the next hour, once the current minute is 50 or more, "00分" is dropped:
                    // at 14:55 the hour "15时" offers "10分" to "50分".
                    if (hour.equals(format(nowTime + 1) + "时") && nowMin >= 50 ) {
                        start = 10;
                    }
                    for (int i = start; i<= 50;i+=10) {
                        minute.add(format(i) + "分");
                    }
                }

            }else {
                for (int i = 0; i <= 50; i += 10) {
                    minute.add(format(i) + "分");
                }
            }
            return minute;
        }

        /**
         * Builds "HH:00" labels, so (9, 3) gives "09:00", "10:00" and "11:00".
         */
        private static List<String> createHourItems(int start, int length) {
            String[] ret = new String[length];
            for (int i = start; i < start + length; i++) {
                ret[i - start] = (i < 10 ? "0" : "") + i;
                ret[i - start] = ret[i - start] + ":00";
            }
            return Arrays.asList(ret);
        }
    }

}
