/*
 * Shows a bottom sheet with three non-wrapping wheels for year, month and day. Their labels are
 * zero-padded numbers followed by 年, 月 or 日. Builder.create() fills the wheels either up to today
 * (start-time mode) or with whole ranges, then links them: picking a year rebuilds the month and
 * day wheels, and picking a month rebuilds the day wheel using the year kept in the builder. The
 * finish button strips the suffixes and hands the year, month and day strings to the callback.
 */
package cn.lansabex.tms_siji.view.TimePicker;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.lansabex.core.view.BottomSheetDialogCircle;
import cn.lansabex.tms_siji.R;

import com.apkfuns.logutils.LogUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Year/month/day picker on a bottom sheet.
 */
public class PickerDialog2 extends BottomSheetDialogCircle {

    private Params params;

    public PickerDialog2(Context context) {
        super(context);
        // With swiping off, the sheet closes through its buttons, back, or an outside tap
        // (canCancel is true).
        setCanSwipeClose(false);
    }

    private void setParams(Params params) {
        this.params = params;
    }

    private static final class Params {
        private boolean shadow = true;
        private boolean canCancel = true;

        private LoopView loopYear;
        private LoopView loopMonth;
        private LoopView loopDay;

        private OnDateSelectedListener callback;

    }

    public static class Builder {
        /**
         * 0 means no year has been chosen yet. create() replaces it with the current year, the
         * year wheel's listener overwrites it with the picked year, and the month listener reads
         * it.
         */
        int year = 0;
        private final Context context;
        private final Params params;
        /**
         * Read only inside create(), so setIsStartTime must be called before create() for it to
         * take effect.
         */
        private boolean isStartTime;

        public Builder(Context context) {
            this.context = context;
            params = new Params();
        }

        /**
         * Strips the suffix from each label but keeps the zero padding; for example, 2014年 becomes
         * 2014 and 05日 becomes 05.
         */
        private final String[] getCurrDateValues() {
            return new String[]{
                    params.loopYear.getItemString().replace("年", ""),
                    params.loopMonth.getItemString().replace("月", ""),
                    params.loopDay.getItemString().replace("日", "")};
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener callback) {
            params.callback = callback;
            return this;
        }

        public void setIsStartTime(boolean isStartTime) {
            this.isStartTime = isStartTime;
        }

        public PickerDialog2 create() {
            final PickerDialog2 dialog = new PickerDialog2(context);

            // 加载布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.filter_picker_question_dialog, null);

            // 添加选择器
            final LoopView loopYear = (LoopView) view.findViewById(R.id.loop_starday);
            final LoopView loopMonth = (LoopView) view.findViewById(R.id.loop_starthour);
            final LoopView loopDay = (LoopView) view.findViewById(R.id.loop_startMinute);

            final Calendar cal = Calendar.getInstance();
            loopDay.setNotLoop();

            if (year == 0) {
                year = cal.get(Calendar.YEAR);
            }
            // Start-time mode caps every wheel at today and selects today. The year list runs from
            // 2014 to year, so a year before 2014 would give a negative size and array creation
            // would throw.
            if (isStartTime) {

                loopDay.setItems(buildDateRange(1, cal.get(Calendar.DAY_OF_MONTH), "日"));
                loopDay.setCurrentPosition(cal.get(Calendar.DAY_OF_MONTH) - 1);
                loopYear.setItems(buildDateRange(2014, year - 2014 + 1, "年"));
                loopYear.setCurrentPosition(loopYear.getItems().size() - 1);
                loopMonth.setItems(buildDateRange(1, cal.get(Calendar.MONTH) + 1, "月"));
                loopMonth.setCurrentPosition(cal.get(Calendar.MONTH));
            } else {

                // The current month gets its actual length.
                loopDay.setItems(buildDateRange(1, cal.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
                loopDay.setCurrentPosition(cal.get(Calendar.DAY_OF_MONTH) - 1);
                // Fifteen years starting at 2014, so position year - 2014 is valid only for years
                // 2014 to 2028.
                loopYear.setItems(buildDateRange(2014, 15, "年"));
                loopYear.setCurrentPosition(year - 2014);
                loopMonth.setItems(buildDateRange(1, 12, "月"));
                loopMonth.setCurrentPosition(cal.get(Calendar.MONTH));
            }
            loopYear.setNotLoop();
            loopMonth.setNotLoop();
            loopMonth.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    Calendar now = Calendar.getInstance();
                    int currMonth = now.get(Calendar.MONTH);
                    int year = now.get(Calendar.YEAR);
                    // Compares the builder's selected year with a fresh current year, so the
                    // current month is capped at today and any other month gets its full length.
                    if (Builder.this.year == year) {
                        //如果选择的当前年份
                        if (index == currMonth) {
                            //選中了當前月份
                            loopDay.setItems(buildDateRange(1, now.get(Calendar.DAY_OF_MONTH), "日"));
                            loopDay.setCurrentPosition(0);

                        } else {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.MONTH, index);
                            // Day 1 is set before anything is read, so no out-of-range day rolls
                            // the date over. On the 31st, setting only a 30-day month would
                            // resolve into the next month; with day 1 the true length of the
                            // chosen month is returned.
                            calendar.set(Calendar.DAY_OF_MONTH, 1);
                            LogUtils.d("current--" + calendar.get(Calendar.YEAR) + "," + calendar.get(Calendar.MONTH) + "," + calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                            loopDay.setItems(buildDateRange(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
                            loopDay.setCurrentPosition(0);
                        }

                    } else {
                        //選中了其他年份
                        Calendar calendar = Calendar.getInstance();
                        // For another year, month lengths follow that year, so February gives 28
                        // or 29 days.
                        calendar.set(Calendar.YEAR, Builder.this.year);
                        calendar.set(Calendar.MONTH, index);
                        calendar.set(Calendar.DAY_OF_MONTH,1);
                        loopDay.setItems(buildDateRange(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
                        loopDay.setCurrentPosition(0);
                    }


                }
            });

            loopYear.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Labels are like 2014年, so removing the suffix leaves a plain integer for
                    // parseInt.
                    String yearStr = loopYear.getItems().get(index);
                    yearStr=yearStr.replace("年","");
                    Builder.this.year = Integer.parseInt(yearStr);
                    Calendar cal = Calendar.getInstance();

                      if (cal.get(Calendar.YEAR) != Builder.this.year) {
                          loopMonth.setItems(buildDateRange(1, 12, "月"));
                          loopMonth.setCurrentPosition(0);
                          // Until a month is picked, the day wheel for another year always lists
                          // 31 days, whatever the selected month.
                          loopDay.setItems(buildDateRange(1, 31, "日"));
                          loopDay.setCurrentPosition(0);
                    } else {
                          cal.set(Calendar.YEAR, Builder.this.year);
                          // The current year is capped at the current month and today. The month
                          // wheel is first set to position 0, then moved to the current month 20
                          // ms later through the view's message queue.
                          loopMonth.setItems(buildDateRange(1, cal.get(Calendar.MONTH) + 1, "月"));
                          loopMonth.setCurrentPosition(0);
                          loopDay.setItems(buildDateRange(1, cal.get(Calendar.DAY_OF_MONTH), "日"));
                          loopDay.setCurrentPosition(0);
                          loopMonth.postDelayed(new Runnable() {
                              @Override
                              public void run() {
                                  loopMonth.setCurrentPosition(cal.get(Calendar.MONTH));
                              }
                          }, 20);
                      }

                }
            });

            view.findViewById(R.id.tx_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is called with no null check, so setOnDateSelectedListener must
                    // be called before create().
                    dialog.dismiss();
                    params.callback.onDateSelected(getCurrDateValues());
                }
            });
            view.findViewById(R.id.tx_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // 对话框参数
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            window.setGravity(Gravity.BOTTOM);

            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(params.canCancel);
            dialog.setCancelable(params.canCancel);

            // Stored last because getCurrDateValues reads these wheels when finish is pressed.
            params.loopYear = loopYear;
            params.loopMonth = loopMonth;
            params.loopDay = loopDay;

            dialog.setParams(params);

            return dialog;
        }

        /**
         * Formats size consecutive numbers from from upward, padding those under 10 with a leading
         * 0; buildDateRange(1, 3, "日") gives 01日, 02日, 03日. The list from Arrays.asList has a
         * fixed size, and size 0 gives an empty list.
         */
        private static List<String> buildDateRange(int from, int size,String postFix) {
            String[] hours = new String[size];
            for (int i = from; i < from + size; i++) {
                hours[i - from] = (i < 10 ? "0" : "") + i + postFix;
            }

            return Arrays.asList(hours);
        }
    }


    public static interface OnDateSelectedListener {
        void onDateSelected(String[] dateValues);
    }

}
