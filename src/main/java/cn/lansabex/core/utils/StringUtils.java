package cn.lansabex.core.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String, time and amount formatting.
 * <p>
 * Every timestamp here is in seconds, as the server sends and expects them (e.g. 32503564800 is
 * 3000-01-01). Dates use the device's time zone.
 */
public class StringUtils {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /**
     * cannot be instantiated
     */
    private StringUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * True for null and "". Blank text is not empty: callers trim first where they want that.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Mainland mobile number: 11 digits starting with 1, e.g. 13800138000.
     */
    public static boolean isMobileNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * Formats a timestamp in seconds with the given pattern, e.g. (1665331200, "yyyy-MM-dd").
     */
    public static String FormatTime(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * Parses a date in the given pattern into a timestamp in seconds, e.g. ("2022-10-10",
     * "yyyy-MM-dd"). Text that does not parse gives "".
     */
    public static String date2TimeStamp(String date, String pattern) {
        if (isEmpty(date)) {
            return "";
        }
        try {
            Date d = new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
            return String.valueOf(d.getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Timestamp in seconds as "yyyy-MM-dd HH:mm".
     */
    public static String stampToTime(long seconds) {
        return FormatTime(seconds, "yyyy-MM-dd HH:mm");
    }

    /**
     * Timestamp in seconds as "yyyy-MM-dd HH:mm".
     *
     * @throws NumberFormatException if the text is null or not a whole number
     */
    public static String stampToTime(String seconds) {
        return stampToTime(parseSeconds(seconds));
    }

    /**
     * Timestamp in seconds as "yyyy-MM-dd HH:mm:ss".
     *
     * @throws NumberFormatException if the text is null or not a whole number
     */
    public static String stampToTimeSecond(String seconds) {
        return FormatTime(parseSeconds(seconds), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Timestamp in seconds with the given pattern; empty or non-numeric text gives "".
     */
    public static String getDateToString(String seconds, String pattern) {
        if (isEmpty(seconds)) {
            return "";
        }
        try {
            return FormatTime(parseSeconds(seconds), pattern);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Timestamp in seconds as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getInstantTimeAll(long seconds) {
        return FormatTime(seconds, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Rounds half up to at most {@code digits} decimals and drops trailing zeros, e.g.
     * (12.50, 2) gives "12.5", (3.0, 6) gives "3" and (2.6, 0) gives "3".
     */
    public static String drop0(double value, int digits) {
        return plain(BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP));
    }

    /**
     * As {@link #drop0(double, int)} for numeric text. Text that is not a number comes back as
     * it is (null as "").
     */
    public static String drop0(String value, int digits) {
        if (isEmpty(value)) {
            return value == null ? "" : value;
        }
        try {
            return plain(new BigDecimal(value.trim()).setScale(digits, RoundingMode.HALF_UP));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * Drops trailing zeros without rounding, e.g. "100.00" gives "100" and "0.50" gives "0.5".
     * Text that is not a number comes back as it is (null as "").
     */
    public static String drop0(String value) {
        if (isEmpty(value)) {
            return value == null ? "" : value;
        }
        try {
            return plain(new BigDecimal(value.trim()));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * Cash amount to at most 2 decimals without trailing zeros, e.g. 1200.50 gives "1200.5".
     */
    public static String drop0cash(double value) {
        return drop0(value, 2);
    }

    /**
     * Amount in yuan, e.g. 300.00 gives "300元".
     */
    public static String drop0yuan(double value) {
        return drop0(value, 2) + "元";
    }

    /**
     * Rounds half up to 2 decimals, e.g. 0.8f gives "0.80" and 12.345f gives "12.35".
     */
    public static String roundUp(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Always 2 decimals, rounded half up, e.g. 105.5f gives "105.50".
     */
    public static String getTwoDotString(float value) {
        return roundUp(value);
    }

    /**
     * Amount with a leading "¥" drawn at 70% of the text size, e.g. 105.5f shows as ¥105.5 (at
     * most 2 decimals, trailing zeros dropped). The context is not needed for the relative size.
     */
    public static CharSequence logoCast(Context context, float amount) {
        String text = "¥" + drop0(Float.toString(amount), 2);
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Whole seconds from text, spaces around it ignored.
     *
     * @throws NumberFormatException for null or non-numeric text
     */
    private static long parseSeconds(String seconds) {
        if (seconds == null) {
            throw new NumberFormatException("null");
        }
        return Long.parseLong(seconds.trim());
    }

    private static String plain(BigDecimal value) {
        // Some BigDecimal versions keep "0.00" through stripTrailingZeros, so zero is done here.
        if (value.signum() == 0) {
            return "0";
        }
        return value.stripTrailingZeros().toPlainString();
    }
}
