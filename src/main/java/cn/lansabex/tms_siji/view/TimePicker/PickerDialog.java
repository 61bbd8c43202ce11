/*
 * Builds a dialog anchored to the bottom of the screen with three scrolling wheels: a day (今天 for
 * today, 明天 for tomorrow, 后天 for the day after), an hour labelled "N点" and a minute in ten-minute
 * steps labelled "N分". None of the choices is meant to be earlier than ten minutes from now.
 * Builder.create() works out that earliest hour and minute once, fills the wheels, and attaches
 * listeners that rebuild the hour and minute lists when the day or hour wheel moves. The builder's
 * Params object is shared with the dialog and receives the three wheels at the end of create().
 * After that, the finish button reads the wheels' current strings and passes them to the
 * registered callback.
 */
package cn.lansabex.tms_siji.view.TimePicker;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.lansabex.tms_siji.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The dialog holds only the Params handed over by Builder.create(); all wheel setup and selection
 * behaviour lives in the builder.
 */
public class PickerDialog extends Dialog {

    private Params params;

    public PickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void setParams(Params params) {
        this.params = params;
    }

    /**
     * Shared by the builder and its dialogs. The three wheel fields stay null until create()
     * assigns them, and callback stays null unless setOnDateSelectedListener is called.
     */
    private static final class Params {
        private LoopView loopStartDay;
        private LoopView loopStartHour;
        private LoopView loopStartMinute;

        private OnDateSelectedListener callback;

        private final boolean shadow = true;
        private final boolean canCancel = true;
    }

    /**
     * Keeps one Params instance and hands that same instance to every dialog it creates.
     */
    public static class Builder {
        private final Context context;
        private final Params params;

        public Builder(Context context) {
            this.context = context;

            params = new Params();
        }

        /**
         * Returns the displayed strings of the day, hour and minute wheels with their suffixes
         * kept, for example 明天, 14点, 20分. It dereferences the wheels stored in Params, so it only
         * works after create() has assigned them.
         */
        private final String[] getCurrDateValues() {
            return new String[]{params.loopStartDay.getItemString(), params.loopStartHour.getItemString(), params.loopStartMinute.getItemString()};
        }

        /**
         * Returns this so the call can be chained before create(). The finish button calls this
         * callback with no null check.
         */
        public PickerDialog.Builder setOnDateSelectedListener(OnDateSelectedListener callback) {
            params.callback = callback;
            return this;
        }


        /**
         * Works in a fixed order: day wheel, earliest allowed time, hour wheel, minute wheel,
         * listeners, buttons, window layout, and last the Params wheels that the finish handler
         * reads.
         */
        public PickerDialog create() {
            final PickerDialog dialog = new PickerDialog(context, R.style.Theme_Light_NoTitle_Dialog);


            // 加载布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.picker_dialog, null);
            // 添加选择器
            final LoopView loopDay = (LoopView) view.findViewById(R.id.loop_starday);
            // The hour and minute filters below key on index 0 of this list, so the first entry is
            // the one whose hours and minutes are limited.
            List<String> dayList = new ArrayList<>();
            dayList.add("今天");
            dayList.add("明天");
            dayList.add("后天");
            loopDay.setItems(dayList);
            Log.i("dayList", "create: ---->>" + dayList);
            loopDay.setInitPosition(0);
            loopDay.setCenterTextColor(R.color.colorText);
            loopDay.setOuterTextColor(R.color.colorTextHint);
            loopDay.invalidate();

            final LoopView loopHour = (LoopView) view.findViewById(R.id.loop_starthour);
            List<String> hourList = new ArrayList<>();
            // The earliest selectable time is now plus 10 minutes, so 13:55 becomes 14:05 (hour
            // 14, minute 5). When that passes midnight, or reaches 23:50 so that no step of today
            // is left, 今天 is dropped; from 23:50 hour -1 leaves every step of the next day open.
            Calendar s = Calendar.getInstance();
            // The day of year is read before the ten-minute shift, so a different value afterwards
            // means the shift crossed midnight; at year end it drops back to 1, so the test still
            // detects the change.
            final int today = s.get(Calendar.DAY_OF_YEAR);
            s.add(Calendar.MINUTE, 10);
            final boolean late = s.get(Calendar.HOUR_OF_DAY) == 23 && s.get(Calendar.MINUTE) >= 50;
            final int hour = late ? -1 : s.get(Calendar.HOUR_OF_DAY);
            final int minute = s.get(Calendar.MINUTE);
            if (late || s.get(Calendar.DAY_OF_YEAR) != today) {
                // dayList was already given to loopDay, so it is set again after the removal.
                dayList.remove("今天");
                loopDay.setItems(dayList);
            }
            // Once 今天 has been dropped, index 0 is 明天 but the filter i >= hour still runs. hour is
            // -1 in the late case and 0 after a midnight crossing, so all 24 hours pass either
            // way.
            if (loopDay.getSelectedItem() == 0) {
                for (int i = 0; i < 24; i++) {
                    if (i >= hour) {
                        hourList.add(i + "点");
                    }
                }
            } else {
                for (int i = 0; i < 24; i++) {
                    hourList.add(i + "点");
                }
            }
            Log.i("hourList", "create: ---->>" + hourList);
            loopHour.setItems(hourList);
            loopHour.setInitPosition(0);
            loopHour.setCenterTextColor(R.color.colorText);
            loopHour.setOuterTextColor(R.color.colorTextHint);
            loopHour.invalidate();

            final LoopView loopMinute = (LoopView) view.findViewById(R.id.loop_startMinute);
            List<String> minuteList = new ArrayList<>();
            // Builds the minute steps 0 to 50 for the earliest hour. Steps after minute are kept,
            // so minute 30 gives 40分 and 50分. From minute 50 upward, the hour wheel is replaced by
            // the hours after hour and all six steps are offered, so 13:55 yields 14点 with 0分 to
            // 50分. From 0 to 10, the inner loop adds back the steps up to minute, so minute 10
            // gives 10分 to 50分, and minute 5 gives the same.
            if (loopDay.getSelectedItem() == 0) {
                Log.i("minute", "create: ---->>" + minute);
                Log.i("start", "create: ---->>" + loopHour.getSelectedItem());
                for (int i = 0; i <= 50; i++) {
                    if (i % 10 == 0) {
                        if (i > minute) {
                            minuteList.add(i + "分");
                        } else if (minute >= 50) {
                            List<String> nextHours = new ArrayList<>();
                            for (int j = 0; j < 24; j++) {
                                if (j > hour) {
                                    nextHours.add(j + "点");
                                }
                            }
                            // Called on every step with the same contents. It replaces the hour
                            // list set above and drops hour itself from the choices.
                            loopHour.setItems(nextHours);
                            minuteList.add(i + "分");
                        } else if (minute <= 10) {
                            List<String> nextHours = new ArrayList<>();
                            for (int j = 0; j < 24; j++) {
                                if (j >= hour) {
                                    nextHours.add(j + "点");
                                }
                            }
                            loopHour.setItems(nextHours);
                            for (int j = 10; j < 50; j++) {
                                if (j % 10 == 0 && j > i && j <= minute) {
                                    minuteList.add(j + "分");
                                }
                            }
                        }
                    }
                }
                // This is the same list object as minuteList, so clearing it in a listener also
                // empties the list given to loopMinute.
                final List<String> finalMinuteList = minuteList;
                loopHour.setListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        if (loopHour.getSelectedItem() == 0 && loopDay.getSelectedItem() == 0) {
                            for (int i = 0; i <= 50; i++) {
                                if (i % 10 == 0) {
                                    if (i > minute) {
                                        finalMinuteList.add(i + "分");
                                    } else if (minute >= 50) {
                                        List<String> nextHours = new ArrayList<>();
                                        for (int j = 0; j < 24; j++) {
                                            if (j > hour) {
                                                nextHours.add(j + "点");
                                            }
                                        }
                                        loopHour.setItems(nextHours);
                                        finalMinuteList.add(i + "分");
                                    } else if (minute <= 10) {
                                        List<String> nextHours = new ArrayList<>();
                                        for (int j = 0; j < 24; j++) {
                                            if (j >= hour) {
                                                nextHours.add(j + "点");
                                            }
                                        }
                                        loopHour.setItems(nextHours);
                                        for (int j = 10; j < 50; j++) {
                                            if (j % 10 == 0) {
                                                finalMinuteList.add(j + "分");
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            for (int i = 10; i < 50; i++) {
                                if (i % 10 == 0) {
                                    finalMinuteList.add(i + "分");
                                }
                            }
                        }
                    }
                });
                loopMinute.setItems(finalMinuteList);
                // 替换上面的监听器：按所选小时重建分钟列表
                loopHour.setListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        // The list is reused on every selection; without the clear, the rebuilt
                        // steps would be appended after the old ones.
                        finalMinuteList.clear();
                        // Only today's first hour entry (the earliest allowed hour) is limited by the
                        // shifted minute. Any later hour, or another day, offers all six steps.
                        if (loopHour.getSelectedItem() != 0 || loopDay.getSelectedItem() != 0) {
                            for (int i = 0; i <= 50; i++) {
                                if (i % 10 == 0) {
                                    finalMinuteList.add(i + "分");
                                }
                            }
                        } else {
                            // Same rule as the first build, except the hour wheel is left alone
                            // here; for example, minute 35 leaves only 40分 and 50分.
                            for (int i = 0; i <= 50; i++) {
                                if (i % 10 == 0) {
                                    if (i > minute) {
                                        finalMinuteList.add(i + "分");
                                    } else if (minute >= 50) {
                                        finalMinuteList.add(i + "分");
                                    } else if (minute <= 10) {
                                        for (int j = 10; j < 50; j++) {
                                            if (j % 10 == 0 && j > i && j <= minute) {
                                                finalMinuteList.add(j + "分");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        loopMinute.setItems(finalMinuteList);
                    }
                });
            } else {
                // For any other selected day index, all six steps from 0分 to 50分 are offered.
                for (int i = 0; i <= 50; i++) {
                    if (i % 10 == 0) {
                        minuteList.add(i + "分");
                    }
                }
                final List<String> finalMinuteList = minuteList;
                loopHour.setListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        for (int i = 0; i <= 50; i++) {
                            if (i % 10 == 0) {
                                finalMinuteList.add(i + "分");
                            }
                        }
                    }
                });
                loopMinute.setItems(minuteList);
            }

            Log.i("minuteList", "create: ---->>" + minuteList);
            // Whichever branch ran, the minute wheel receives minuteList once more here and starts
            // at its first step.
            loopMinute.setItems(minuteList);
            loopMinute.setInitPosition(0);
            loopMinute.setCenterTextColor(R.color.colorText);
            loopMinute.setOuterTextColor(R.color.colorTextHint);
            loopMinute.invalidate();

            //（滚动）选择器数据更新

            final List<String> finalHourList = hourList;
            final List<String> finalMinuteList1 = minuteList;
            final LoopView finalLoopMinute = loopMinute;
            loopDay.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // finalHourList is the list given to loopHour. It is refilled in place: hours
                    // from hour onward for index 0, all 24 otherwise.
                    finalHourList.clear();
                    //                   加载小时
                    if (loopDay.getSelectedItem() == 0) {
                        for (int i = 0; i < 24; i++) {
                            if (i >= hour) {
                                finalHourList.add(i + "点");
                            }
                        }
                    } else {
                        for (int i = 0; i < 24; i++) {
                            finalHourList.add(i + "点");
                        }
                    }
                    loopHour.setItems(finalHourList);
                    loopHour.invalidate();
                    finalMinuteList1.clear();
                    //                   加载分钟
                    if (loopDay.getSelectedItem() == 0 && loopHour.getSelectedItem() == 0) {
                        for (int i = 0; i <= 50; i++) {
                            if (i % 10 == 0) {
                                if (i > minute) {
                                    finalMinuteList1.add(i + "分");
                                } else if (minute >= 50) {
                                    List<String> nextHours = new ArrayList<>();
                                    for (int j = 0; j < 24; j++) {
                                        if (j > hour) {
                                            nextHours.add(j + "点");
                                        }
                                    }
                                    // For minute 50 and above, this replaces the hour list just
                                    // set with the hours after hour.
                                    loopHour.setItems(nextHours);
                                    finalMinuteList1.add(i + "分");
                                } else if (minute <= 10) {
                                    List<String> nextHours = new ArrayList<>();
                                    for (int j = 0; j < 24; j++) {
                                        if (j >= hour) {
                                            nextHours.add(j + "点");
                                        }
                                    }
                                    loopHour.setItems(nextHours);
                                    if (i == minute) {
                                        finalMinuteList1.add(i + "分");
                                    }
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i <= 50; i++) {
                            if (i % 10 == 0) {
                                finalMinuteList1.add(i + "分");
                            }
                        }
                    }

                    // The minute list was refilled in place and is not passed to setItems again,
                    // so only a redraw is requested here.
                    finalLoopMinute.invalidate();
                }
            });


            // The dialog is dismissed before the wheels are read. The callback is called with no
            // null check, so setOnDateSelectedListener must have been called before create().
            view.findViewById(R.id.tx_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // Clearing the decor padding and setting full width, content height and bottom gravity
            // makes the dialog span the screen width at the bottom edge.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.Animation_Bottom_Rising);

            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);

            // Assigned last because getCurrDateValues reads these fields when finish is pressed.
            params.loopStartDay = loopDay;
            params.loopStartMinute = loopMinute;
            params.loopStartHour = loopHour;

            dialog.setParams(params);

            return dialog;
        }

        private static List<String> buildHourRange(int from, int size) {
            String[] hours = new String[size];
            for (int i = from; i < from + size; i++) {
                hours[i - from] = (i < 10 ? "0" : "") + i + ":00";
            }

            return Arrays.asList(hours);
        }
    }

    /**
     * Receives the three display strings from getCurrDateValues in day, hour, minute order, with
     * their suffixes.
     */
    public static interface OnDateSelectedListener {
        void onDateSelected(String[] dateValues);
    }

}
