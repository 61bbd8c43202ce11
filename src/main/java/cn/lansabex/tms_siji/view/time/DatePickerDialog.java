package cn.lansabex.tms_siji.view.time;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lansabex.tms_siji.view.TimePicker.LoopView;
import cn.lansabex.tms_siji.view.TimePicker.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date-and-time picker: wheels for year, month, day, hour and minute, starting at the current
 * time, with 取消 and 确定 above them. 确定 calls ActionListener.onDoneClick, where
 * getSelectedDate() gives the chosen moment (seconds 0); 取消 calls onCancelClick. Both close the
 * dialog.
 */
public class DatePickerDialog extends BaseDialogFragment {
    /**
     * Years offered on each side of the current one.
     */
    private static final int YEAR_RANGE = 10;

    private ActionListener mActionListener;
    private final Calendar mInitial = Calendar.getInstance();
    private LoopView mYear;
    private LoopView mMonth;
    private LoopView mDay;
    private LoopView mHour;
    private LoopView mMinute;

    public static DatePickerDialog newInstance(int type, ActionListener listener) {
        DatePickerDialog dialog = new DatePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        dialog.setArguments(bundle);
        dialog.mActionListener = listener;
        return dialog;
    }

    /**
     * The moment on the wheels.
     */
    public Calendar getSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(number(mYear), number(mMonth) - 1, number(mDay), number(mHour), number(mMinute), 0);
        return calendar;
    }

    @Override
    protected Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(buildContent(requireContext()));
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buildContent(inflater.getContext());
    }

    private View buildContent(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context, "取消", 0xff999999);
        TextView done = button(context, "确定", 0xff1e88e5);
        View space = new View(context);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        int year = mInitial.get(Calendar.YEAR);
        mYear = wheel(context, wheels, range(year - YEAR_RANGE, year + YEAR_RANGE, "年"), YEAR_RANGE, false);
        mMonth = wheel(context, wheels, range(1, 12, "月"), mInitial.get(Calendar.MONTH), true);
        mDay = wheel(context, wheels, range(1, mInitial.getActualMaximum(Calendar.DAY_OF_MONTH), "日"),
                mInitial.get(Calendar.DAY_OF_MONTH) - 1, true);
        mHour = wheel(context, wheels, range(0, 23, "时"), mInitial.get(Calendar.HOUR_OF_DAY), true);
        mMinute = wheel(context, wheels, range(0, 59, "分"), mInitial.get(Calendar.MINUTE), true);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The day list follows the month's length (and February's in leap years).
        OnItemSelectedListener updateDays = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int pos) {
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(number(mYear), number(mMonth) - 1, 1);
                int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
                if (mDay.getItems().size() != days) {
                    int day = Math.min(number(mDay), days);
                    mDay.setItems(range(1, days, "日"));
                    mDay.setCurrentPosition(day - 1);
                }
            }
        };
        mYear.setListener(updateDays);
        mMonth.setListener(updateDays);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onCancelClick(DatePickerDialog.this);
                }
                dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onDoneClick(DatePickerDialog.this);
                }
                dismiss();
            }
        });
        return root;
    }

    private TextView button(Context context, String text, int color) {
        TextView view = new TextView(context);
        int pad = dp(context, 14);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return view;
    }

    private LoopView wheel(Context context, LinearLayout parent, List<String> items, int position, boolean loop) {
        LoopView view = new LoopView(context);
        view.setItems(items);
        view.setCurrentPosition(position);
        if (!loop) {
            view.setNotLoop();
        }
        parent.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return view;
    }

    /**
     * Labels from start to end inclusive, two digits and the unit, e.g. (1, 12, "月") gives
     * "01月".."12月".
     */
    private static List<String> range(int start, int end, String unit) {
        List<String> list = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            list.add((i < 10 ? "0" : "") + i + unit);
        }
        return list;
    }

    /**
     * The number of the selected label, e.g. "07日" gives 7.
     */
    private static int number(LoopView view) {
        String text = view.getItemString();
        return Integer.parseInt(text.substring(0, text.length() - 1));
    }

    private static int dp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
