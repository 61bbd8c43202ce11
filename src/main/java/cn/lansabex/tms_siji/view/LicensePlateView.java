package cn.lansabex.tms_siji.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import cn.lansabex.core.utils.AppUtils;

/**
 * Plate-number input: one cell per character (7 cells, plus an 8th for new-energy plates, shown
 * through the "+新能源" cell or showLastView). Tapping a cell opens a small keyboard of its own in
 * the container given to setKeyboardContainerLayout: province abbreviations for the first cell,
 * letters and digits for the others. When every visible cell is filled the keyboard closes and
 * InputListener.inputComplete gets the plate; deleting a character calls deleteContent.
 * showEditTextView turns the view into a read-only text of the plate.
 */
public class LicensePlateView extends LinearLayout {
    private static final int CELLS = 8;
    private static final String[] PROVINCES = {
            "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘",
            "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋",
            "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼"};
    private static final String[] LETTERS_DIGITS = {
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
            "Q", "W", "E", "R", "T", "Y", "U", "P", "A", "S",
            "D", "F", "G", "H", "J", "K", "L", "Z", "X", "C",
            "V", "B", "N", "M", "学", "挂", "警", "港", "澳"};
    private static final String KEY_DELETE = "删除";
    private static final String KEY_DONE = "完成";
    private static final int KEYS_PER_ROW = 10;

    private final LinearLayout cellRow;
    private final TextView[] cells = new TextView[CELLS];
    private final TextView newEnergyView;
    private final TextView plainView;

    private InputListener inputListener;
    private RelativeLayout keyboardContainer;
    private NestedScrollView scrollView;
    private LinearLayout scrollContent;
    private int scrollContentPaddingBottom;
    private LinearLayout keyboard;
    private boolean provinceKeys;

    private int textColor = Color.parseColor("#333333");
    private int current = -1;
    private boolean readOnly;

    public LicensePlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        cellRow = new LinearLayout(context);
        cellRow.setOrientation(HORIZONTAL);
        for (int i = 0; i < CELLS; i++) {
            final int index = i;
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            cell.setTextColor(textColor);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            LayoutParams lp = new LayoutParams(0, dp(42), 1f);
            lp.setMargins(dp(2), 0, dp(2), 0);
            cellRow.addView(cell, lp);
            cells[i] = cell;
        }
        newEnergyView = new TextView(context);
        newEnergyView.setGravity(Gravity.CENTER);
        newEnergyView.setText("+\n新能源");
        newEnergyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        newEnergyView.setTextColor(Color.parseColor("#999999"));
        newEnergyView.setBackground(cellBackground(Color.parseColor("#CCCCCC"), true));
        newEnergyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLastView();
                select(CELLS - 1);
            }
        });
        LayoutParams lp = new LayoutParams(0, dp(42), 1f);
        lp.setMargins(dp(2), 0, dp(2), 0);
        cellRow.addView(newEnergyView, lp);
        addView(cellRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        plainView = new TextView(context);
        plainView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        plainView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        plainView.setVisibility(GONE);
        addView(plainView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        hideLastView();
        refreshCells();
    }

    public void setInputListener(InputListener listener) {
        inputListener = listener;
    }

    /**
     * Where the keyboard goes: it is added at the bottom of container. The scroll content gets
     * room below for the keyboard, and the scroll view is moved so the plate stays visible above
     * it.
     */
    public void setKeyboardContainerLayout(RelativeLayout container, NestedScrollView scrollView, LinearLayout scrollContent) {
        this.keyboardContainer = container;
        this.scrollView = scrollView;
        this.scrollContent = scrollContent;
        if (scrollContent != null) {
            scrollContentPaddingBottom = scrollContent.getPaddingBottom();
        }
    }

    /**
     * The plate as typed: the characters of the visible cells.
     */
    public String getEditContent() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < visibleCells(); i++) {
            builder.append(cells[i].getText());
        }
        return builder.toString();
    }

    /**
     * Fills the cells from a plate string (extra characters beyond 8 are dropped).
     */
    public void setText(String text) {
        for (int i = 0; i < CELLS; i++) {
            cells[i].setText(text != null && i < text.length() ? String.valueOf(text.charAt(i)) : "");
        }
        plainView.setText(text == null ? "" : text);
        refreshCells();
    }

    public void onSetTextColor(int color) {
        textColor = color;
        for (TextView cell : cells) {
            cell.setTextColor(color);
        }
    }

    /**
     * Read-only form: the plate as plain text in the given colour; the cells and the keyboard
     * are gone.
     */
    public void showEditTextView(int color) {
        readOnly = true;
        hideKeyboard();
        plainView.setTextColor(color);
        plainView.setText(getEditContent());
        cellRow.setVisibility(GONE);
        plainView.setVisibility(VISIBLE);
    }

    /**
     * Shows the 8th (new-energy) cell.
     */
    public void showLastView() {
        cells[CELLS - 1].setVisibility(VISIBLE);
        newEnergyView.setVisibility(GONE);
        refreshCells();
    }

    /**
     * Shows the 8th cell without opening the keyboard (and closes it when open).
     */
    public void showLastViewGoneNumView() {
        showLastView();
        hideKeyboard();
    }

    /**
     * Hides the 8th cell and clears it; the "+新能源" cell comes back.
     */
    public void hideLastView() {
        cells[CELLS - 1].setText("");
        cells[CELLS - 1].setVisibility(GONE);
        newEnergyView.setVisibility(VISIBLE);
        if (current == CELLS - 1) {
            current = -1;
        }
        refreshCells();
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        // Also called by the framework, possibly before the cells exist.
        if (cellRow != null) {
            hideKeyboard();
        }
    }

    private int visibleCells() {
        return cells[CELLS - 1].getVisibility() == VISIBLE ? CELLS : CELLS - 1;
    }

    private void select(int index) {
        if (readOnly) {
            return;
        }
        // Cells fill in order: a tap beyond the first empty cell lands on that empty cell.
        int firstEmpty = visibleCells();
        for (int i = 0; i < visibleCells(); i++) {
            if (cells[i].getText().length() == 0) {
                firstEmpty = i;
                break;
            }
        }
        current = Math.min(index, Math.min(firstEmpty, visibleCells() - 1));
        refreshCells();
        showKeyboard();
    }

    private void input(String key) {
        if (current < 0) {
            return;
        }
        cells[current].setText(key);
        if (current < visibleCells() - 1) {
            current++;
            refreshCells();
            showKeyboard();
        } else {
            refreshCells();
        }
        if (getEditContent().length() == visibleCells()) {
            hideKeyboard();
            if (inputListener != null) {
                inputListener.inputComplete(getEditContent());
            }
        }
    }

    private void delete() {
        if (current < 0) {
            return;
        }
        if (cells[current].getText().length() == 0 && current > 0) {
            current--;
        }
        cells[current].setText("");
        refreshCells();
        showKeyboard();
        if (inputListener != null) {
            inputListener.deleteContent();
        }
    }

    private void refreshCells() {
        for (int i = 0; i < CELLS; i++) {
            boolean selected = i == current && keyboard != null;
            int stroke = selected ? Color.parseColor("#1E88E5") : Color.parseColor("#CCCCCC");
            cells[i].setBackground(cellBackground(stroke, i == CELLS - 1));
        }
    }

    private GradientDrawable cellBackground(int strokeColor, boolean dashed) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dp(3));
        if (dashed) {
            drawable.setStroke(dp(1), strokeColor, dp(3), dp(2));
        } else {
            drawable.setStroke(dp(1), strokeColor);
        }
        return drawable;
    }

    /* ============================ keyboard ============================ */

    private void showKeyboard() {
        if (keyboardContainer == null || current < 0) {
            return;
        }
        AppUtils.hideKeyboard(this);
        boolean province = current == 0;
        if (keyboard == null || provinceKeys != province) {
            removeKeyboard();
            keyboard = buildKeyboard(province ? PROVINCES : LETTERS_DIGITS);
            provinceKeys = province;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            keyboardContainer.addView(keyboard, lp);
            keyboard.post(new Runnable() {
                @Override
                public void run() {
                    makeRoomForKeyboard();
                }
            });
        }
        refreshCells();
    }

    private void hideKeyboard() {
        removeKeyboard();
        refreshCells();
    }

    private void removeKeyboard() {
        if (keyboard != null) {
            if (keyboardContainer != null) {
                keyboardContainer.removeView(keyboard);
            }
            keyboard = null;
            if (scrollContent != null) {
                scrollContent.setPadding(scrollContent.getPaddingLeft(), scrollContent.getPaddingTop(),
                        scrollContent.getPaddingRight(), scrollContentPaddingBottom);
            }
        }
    }

    /**
     * Lets the page scroll past the keyboard and brings this view above it.
     */
    private void makeRoomForKeyboard() {
        if (keyboard == null || scrollContent == null || scrollView == null) {
            return;
        }
        scrollContent.setPadding(scrollContent.getPaddingLeft(), scrollContent.getPaddingTop(),
                scrollContent.getPaddingRight(), scrollContentPaddingBottom + keyboard.getHeight());
        int top = 0;
        View view = this;
        while (view != null && view != scrollContent) {
            top += view.getTop();
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        scrollView.smoothScrollTo(0, Math.max(0, top - dp(60)));
    }

    private LinearLayout buildKeyboard(String[] keys) {
        Context context = getContext();
        LinearLayout board = new LinearLayout(context);
        board.setOrientation(VERTICAL);
        board.setBackgroundColor(Color.parseColor("#D2D5DB"));
        board.setPadding(dp(3), dp(3), dp(3), dp(3));
        // Swallows touches so they do not reach the page below.
        board.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.END);
        bar.addView(key(KEY_DONE, Color.TRANSPARENT), new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(36)));
        board.addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            if (i % KEYS_PER_ROW == 0) {
                row = newRow(board);
            }
            addKey(row, keys[i], 1f);
        }
        int used = keys.length % KEYS_PER_ROW;
        if (used == 0 || used > KEYS_PER_ROW - 2) {
            row = newRow(board);
            used = 0;
        }
        // The delete key fills the rest of the last row.
        addKey(row, KEY_DELETE, KEYS_PER_ROW - used);
        return board;
    }

    private LinearLayout newRow(LinearLayout board) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        board.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        return row;
    }

    private void addKey(LinearLayout row, String text, float weight) {
        LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
        lp.setMargins(dp(2), dp(3), dp(2), dp(3));
        row.addView(key(text, Color.WHITE), lp);
    }

    private TextView key(final String text, int background) {
        TextView key = new TextView(getContext());
        key.setText(text);
        key.setGravity(Gravity.CENTER);
        key.setTextColor(Color.parseColor("#333333"));
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, text.length() > 1 ? 14 : 17);
        key.setPadding(dp(12), 0, dp(12), 0);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(background);
        drawable.setCornerRadius(dp(4));
        key.setBackground(drawable);
        key.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KEY_DONE.equals(text)) {
                    hideKeyboard();
                } else if (KEY_DELETE.equals(text)) {
                    delete();
                } else {
                    input(text);
                }
            }
        });
        return key;
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }

    public interface InputListener {
        void inputComplete(String content);

        void deleteContent();
    }
}
