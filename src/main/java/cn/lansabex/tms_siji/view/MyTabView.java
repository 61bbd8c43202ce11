/*
 * A bottom-bar tab item that inflates item_tab into itself and swaps its icon resource and title
 * colour when the tab strip reports a selection change. It can also show a count badge or a
 * separate message dot. initialize must run before the first setChecked call, because the two
 * drawable ids stay 0 until then. The colour setters only store new values, which show on the next
 * setChecked call.
 */
package cn.lansabex.tms_siji.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lansabex.core.view.BadgeView;
import cn.lansabex.tms_siji.R;

import com.apkfuns.logutils.LogUtils;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * BottomBar Item
 */
public class MyTabView extends BaseTabItem {

    /**
     * Resource ids set by initialize and read by setChecked to choose the icon for each state.
     */
    private int mDefaultDrawable;
    private int mCheckedDrawable;

    /**
     * Default colours, replaced by setTextDefaultColor and setTextCheckedColor; a replaced colour
     * only appears after the next setChecked call.
     */
    private int mDefaultTextColor = Color.parseColor("#999999");
    private int mCheckedTextColor = Color.parseColor("#2984FF");

    private final ImageView mIcon;
    private final TextView mTitle;
    private final RelativeLayout relativeLayout;
    private final BadgeView badgeView;

    public MyTabView(Context context) {
        this(context, null);
    }

    public MyTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With attachToRoot true, item_tab's views become children of this item, so the
        // findViewById calls below look inside it.
        LayoutInflater.from(context).inflate(R.layout.item_tab, this, true);

        mIcon = (ImageView) findViewById(R.id.icon);
        mTitle = (TextView) findViewById(R.id.title);
        relativeLayout = (RelativeLayout) findViewById(R.id.wrap);

        // The badge is built in code rather than in the layout and is anchored to the wrap layout.
        badgeView = new BadgeView(getContext());

        badgeView.setTargetView(relativeLayout);
        badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT); //右上角
    }

    /**
     * 初始化方法
     */
    public void initialize(int defaultDrawable, int checkedDrawable, String title) {
        mDefaultDrawable = defaultDrawable;
        mCheckedDrawable = checkedDrawable;
        mTitle.setText(title);
    }

    /**
     * 改变选中状态的时候会回调这个方法
     * 需要根据checked改变显示状态，可以改变文字颜色，字体
     */
    @Override
    public void setChecked(boolean checked) {
        // Each state sets the icon and the text colour together, so the two never disagree.
        if (checked) {
            mIcon.setImageResource(mCheckedDrawable);
            mTitle.setTextColor(mCheckedTextColor);
        } else {
            mIcon.setImageResource(mDefaultDrawable);
            mTitle.setTextColor(mDefaultTextColor);
        }
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setMessageNumber(int number) {
        // The number goes straight to BadgeView, so how zero or negative counts look is decided
        // there.
        badgeView.setBadgeCount(number);
    }

    @Override
    public void setHasMessage(boolean hasMessage) {

        LogUtils.i("hasMessage " + hasMessage);


        // The dot is a different view from the count badge; GONE rather than INVISIBLE means it
        // takes no layout space when hidden.
        if (hasMessage) {
            findViewById(R.id.message_dot).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.message_dot).setVisibility(View.GONE);
        }
    }

    @Override
    public void setDefaultDrawable(Drawable drawable) {
    }

    @Override
    public void setSelectedDrawable(Drawable drawable) {
    }

    @Override
    public String getTitle() {
        // Returns the text most recently set by initialize.
        return mTitle.getText().toString();
    }

    /**
     * The new colour is used from the next setChecked call onward.
     */
    public void setTextDefaultColor(int defaultColor) {
        mDefaultTextColor = defaultColor;
    }

    public void setTextCheckedColor(int checkedColor) {
        mCheckedTextColor = checkedColor;
    }

}
