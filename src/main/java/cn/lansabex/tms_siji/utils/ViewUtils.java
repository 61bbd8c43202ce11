package cn.lansabex.tms_siji.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.tms_siji.R;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Small view helpers shared by the order, vehicle and certification screens.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    public static void visibleGone(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void visibleVisible(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void visibleInvisible(View... views) {
        setVisibility(View.INVISIBLE, views);
    }

    private static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void enabledTrue(View... views) {
        setEnabled(true, views);
    }

    public static void enabledFalse(View... views) {
        setEnabled(false, views);
    }

    private static void setEnabled(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    /**
     * Clears the selected state of a group of choice views; the caller then selects one.
     */
    public static void selectNot(TextView... views) {
        for (TextView view : views) {
            if (view != null) {
                view.setSelected(false);
            }
        }
    }

    /**
     * Splits an area string "province,city,district" into its parts. Empty parts are kept, so
     * "A,,C" gives ["A", "", "C"].
     */
    public static String[] split(String area) {
        return area.split(",", -1);
    }

    /**
     * Tag of an inner order (cargo_loading_type 0): no freight is settled online, so the tag reads
     * 内部单 in a frame instead of an amount. Only text and background change, since list rows
     * reuse the view for outer orders (which clear the background).
     */
    public static void innerOrder(TextView textView) {
        Context context = textView.getContext();
        int color = ContextCompat.getColor(context, R.color.colorPrimary);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(context, 2));
        background.setStroke(Math.max(1, Math.round(dp(context, 0.5f))), color);
        textView.setBackground(background);
        textView.setText("内部单");
    }

    /**
     * Tag of an outer order: the freight with the currency logo, on no background. An empty amount
     * shows as 0.
     */
    public static void castOrder(TextView textView, String amount) {
        textView.setBackgroundResource(0);
        if (TextUtils.isEmpty(amount)) {
            textView.setText(StringUtils.logoCast(textView.getContext(), 0f));
        } else {
            textView.setText(StringUtils.logoCast(textView.getContext(), Float.parseFloat(amount)));
        }
    }

    /**
     * Status text of a waybill: below 40 waiting to load, 40 loaded, 50 unloaded, 60 signed for
     * (receipt voucher next), 70 and 80 finished, 71 closed. Any other code shows nothing.
     */
    public static void waybillStatus(int status, TextView textView) {
        String text;
        if (status < 40) {
            text = "待装货";
        } else if (status == 40) {
            text = "已装货";
        } else if (status == 50) {
            text = "已卸货";
        } else if (status == 60) {
            text = "已收货";
        } else if (status == 71) {
            text = "已关闭";
        } else if (status == 70 || status == 80) {
            text = "已完成";
        } else {
            text = "";
        }
        textView.setText(text);
    }

    /**
     * Audit state of a vehicle: 0 待完善, 1 审核中, 2 审核通过, 3 审核拒绝, 4 待激活. Any other value
     * reads as 待完善, like 0.
     */
    public static void carAuthState(int state, TextView textView) {
        String text;
        switch (state) {
            case 1:
                text = "审核中";
                break;
            case 2:
                text = "审核通过";
                break;
            case 3:
                text = "审核拒绝";
                break;
            case 4:
                text = "待激活";
                break;
            default:
                text = "待完善";
                break;
        }
        textView.setText(text);
    }

    /**
     * Lets only Chinese characters into the field (e.g. an issuing authority); other characters
     * typed or pasted are dropped. Filters already on the field are kept.
     */
    public static void chineseInputFilter(EditText editText) {
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return keepOnly(source, start, end, true);
            }
        });
    }

    /**
     * Lets only letters and digits into the field (e.g. a licence class such as "A2"). Filters
     * already on the field are kept.
     */
    public static void inputWordNumber(EditText editText) {
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return keepOnly(source, start, end, false);
            }
        });
    }

    /**
     * Returns null when every character passes (the input is taken as typed), otherwise the
     * passing characters only.
     */
    private static CharSequence keepOnly(CharSequence source, int start, int end, boolean chinese) {
        StringBuilder builder = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean ok = chinese ? isChinese(c) : isWordOrNumber(c);
            if (ok) {
                builder.append(c);
            } else {
                changed = true;
            }
        }
        return changed ? builder.toString() : null;
    }

    private static boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }

    private static boolean isWordOrNumber(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
    }

    private static void addFilter(EditText editText, InputFilter filter) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }

    /**
     * Glide options for picture tiles: cropped to fill, with 5dp rounded corners.
     */
    public static RequestOptions roundedCorners(Context context) {
        return new RequestOptions().transform(new CenterCrop(),
                new RoundedCorners(Math.max(1, Math.round(dp(context, 5)))));
    }

    private static float dp(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
