/*
 * Shows the driver's feedback in two pages, "已处理" and "未处理", in a ViewPager tied to a tab bar,
 * with a right-side drawer that filters the current page. Tapping "筛选" copies the current page's
 * HttpParams into a draft and fills the drawer form from it. On "完成" the form is validated and
 * written into the draft as mobile, checked and four time bounds. The button is then recolored and
 * the draft handed back to the page, which restarts at page 1 and reloads. The drawer's views
 * belong to the activity layout and are reused, so each opening rebinds their listeners and
 * replaces the one stored drawer listener.
 */
package cn.lansabex.tms_siji.ui.main.me.help;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.lansabex.core.adapter.MyFragmentAdapter;
import cn.lansabex.core.utils.AntiShake;
import cn.lansabex.core.utils.AppUtils;
import cn.lansabex.core.utils.ScreenUtils;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;

import com.liang.jtablayout.tab.Tab;
import com.liang.widget.JTabLayout;
import com.lzy.okgo.model.HttpParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的反馈
 */
public class MyFeedBackActivity extends BaseActivity {

    /**
     * Set by MyFeedBackActivity_ViewBinding from the layout ids and set back to null by its
     * unbind.
     */
    @BindView(R.id.allOrder_tabLayout)
    JTabLayout orderlistTabLayout;
    @BindView(R.id.allOrder_viewpager)
    ViewPager orderlistViewpager;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    /**
     * The drawer listener added by the latest showFilterPopWindow call, kept so the next call can
     * remove it before adding its own. Otherwise every close would also run older listeners that
     * write into older drafts.
     */
    DrawerLayout.DrawerListener listener;

    /**
     * Written by onPageSelected; the filter button reads the ViewPager's current item itself
     * instead.
     */
    int pos;
    /**
     * Index i holds the fragment for ViewPager page i, and the code casts every entry to
     * FeedBackListFragment.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public void initView() {
        // Emptied first so a repeated initView does not append a second pair of pages.
        fragments.clear();
        getCenter_txt().setText("我的反馈");
        getRight_txt().setText("筛选");
        getRight_txt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When AntiShake.check(view) returns true the tap is dropped before the drawer
                // opens or the form is set up.
                if(AntiShake.check(view)){
                    return;
                }
                drawerLayout.openDrawer(Gravity.RIGHT, true);
                // The fragment and its index are read from the same current item, so the draft and
                // the form layout refer to the same page.
                FeedBackListFragment fragment = (FeedBackListFragment) fragments.get(orderlistViewpager.getCurrentItem());
                int pos = orderlistViewpager.getCurrentItem();
                // The drawer edits a copy; only "完成" hands it to the page, so closing without
                // it leaves the page's filter (and its later pages) as they were.
                HttpParams draft = new HttpParams();
                draft.put(fragment.getParams());
                // The callback runs only from the "完成" handler, after the date checks pass.
                showFilterPopWindow(context, draft, pos, new onClickConfirm() {
                    @Override
                    public void getData(HttpParams params) {
                        // Resetting curPage before setParams and getData makes the reload fetch
                        // the first page under the new filter, not the page the list had scrolled
                        // to.
                        fragment.curPage = 1;
                        fragment.setParams(params);
                        fragment.getData();
                    }
                });
            }
        });
        String[] title = new String[]{"已处理", "未处理"};
        // The second argument is 0 for the first page and 1 for the second, matching the order of
        // title.
        fragments.add(FeedBackListFragment.newInstance(0, 0,false));
        fragments.add(FeedBackListFragment.newInstance(0, 1,false));
        //状态栏
        View statusView = findViewById(R.id.status_bar);
        // Sizes the placeholder view to the status bar height so the content starts below the
        // status bar.
        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        layoutParams.height = ScreenUtils.getStatusHeight(context);
        statusView.setLayoutParams(layoutParams);

        orderlistViewpager.setOffscreenPageLimit(4);
        orderlistViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                pos = i;
                // Here i is the page just selected, so setRightColor's current-item test passes,
                // and the color reflects that page's own filter.
                setRightColor(i, ((FeedBackListFragment)(fragments.get(i))).getParams());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The adapter gets the same list and the titles in the same order; setupWithViewPager then
        // builds one tab per page from those titles.
        orderlistViewpager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragments, Arrays.asList(title)));
        orderlistTabLayout.setupWithViewPager(orderlistViewpager);

        orderlistTabLayout.addOnTabSelectedListener(new JTabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // Sends a different analytics event for each tab: position 0 for the processed
                // list, any other position for the unprocessed one.
                if (tab.getPosition() == 0) {
                    MobclickAgent.onEvent(context,"Feedbackcardprocessed_click");
                } else {
                    MobclickAgent.onEvent(context,"Unprocessedfeedbackcard_click");
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });

    }

    /**
     * Colors "筛选" blue (#2F88FF) only when i is the current page and at least one of the five
     * filter keys has a non-empty first value, otherwise grey (#666666). The "checked" key plays
     * no part. For example, empty mobile with a non-empty created_at_end gives blue, and all five
     * keys absent or empty give grey.
     */
    public void setRightColor(int i, HttpParams params) {
        // 当前页且有筛选条件时高亮
        if (orderlistViewpager.getCurrentItem() == i && (
                (params.urlParamsMap.get("mobile") != null && params.urlParamsMap.get("mobile").get(0).length() > 0) ||
                (params.urlParamsMap.get("created_at_start") != null &&params.urlParamsMap.get("created_at_start").get(0).length() > 0) ||
                (params.urlParamsMap.get("created_at_end") != null && params.urlParamsMap.get("created_at_end").get(0).length() > 0)||
                (params.urlParamsMap.get("handle_time_start") != null &&params.urlParamsMap.get("handle_time_start").get(0).length() > 0) ||
                (params.urlParamsMap.get("handle_time_end") != null && params.urlParamsMap.get("handle_time_end").get(0).length() > 0))){
            getRight_txt().setTextColor(Color.parseColor("#2F88FF"));
        } else {
            getRight_txt().setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * params is the draft that the reset, "完成" and drawer-close handlers all change in place. pos
     * is the page index: it decides whether the time-type radio group is shown and which time keys
     * are written.
     */
    public void showFilterPopWindow(Context context, HttpParams params, int pos, final onClickConfirm clickConfirm) {
        // Each key yields its first value, or "" when the key is absent, so the prefill below
        // never sees null.
        final String mobile = params.urlParamsMap.get("mobile") != null ? params.urlParamsMap.get("mobile").get(0) : "";
        final String created_at_start = params.urlParamsMap.get("created_at_start") != null ? params.urlParamsMap.get("created_at_start").get(0) : "";
        final String created_at_end = params.urlParamsMap.get("created_at_end") != null ? params.urlParamsMap.get("created_at_end").get(0) : "";
        final String handle_time_start = params.urlParamsMap.get("handle_time_start") != null ? params.urlParamsMap.get("handle_time_start").get(0) : "";
        final String handle_time_end = params.urlParamsMap.get("handle_time_end") != null ? params.urlParamsMap.get("handle_time_end").get(0) : "";
        // Views are looked up in the activity layout, so text and radio states left from the
        // previous opening are still there when the drawer reopens.
        final EditText etMobile = findViewById(R.id.etMobile);
        etMobile.setText(mobile);
        final RadioButton rb1 = findViewById(R.id.rb_crate_time);
        final RadioButton rb2 = findViewById(R.id.rb_handle_time);
        // The choice between creation time and handling time exists only on page 0. On page 1 the
        // date range always means creation time.
        if (pos == 0) {
            findViewById(R.id.rgTimeDivider).setVisibility(View.VISIBLE);
            findViewById(R.id.rgTime).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rgTimeDivider).setVisibility(View.GONE);
            findViewById(R.id.rgTime).setVisibility(View.GONE);
        }
        final TextView start = findViewById(R.id.tvStartTime);
        final TextView end = findViewById(R.id.tvEndTime);
        // Picking a start date clears the end date, so an end date from an earlier range cannot
        // remain paired with the new start.
        start.setOnClickListener(new View.OnClickListener() {//选择日期
            @Override
            public void onClick(final View v) {
                cn.lansabex.tms_siji.view.TimePicker.PickerDialog2.Builder builder = new cn.lansabex.tms_siji.view.TimePicker.PickerDialog2.Builder(context);
                builder.setIsStartTime(true);
                builder.setOnDateSelectedListener(new cn.lansabex.tms_siji.view.TimePicker.PickerDialog2.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(String[] time) {
                        // The picked date is joined from the picker's three strings as
                        // year-month-day with hyphens.
                        String date = time[0] + "-" + time[1] + "-" + time[2];
                        ((TextView) v).setText(date);
                        end.setText("");
                    }
                }).create().show();
            }
        });

        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The end date can only be picked after a start date, so the drawer cannot hold an
                // end date without a start date.
                if(start.getText().length() == 0){
                    ToastUtils.showShort(context,"请先选择开始时间");
                    return;
                }
                cn.lansabex.tms_siji.view.TimePicker.PickerDialog2.Builder builder = new cn.lansabex.tms_siji.view.TimePicker.PickerDialog2.Builder(context);
                builder.setIsStartTime(false);
                builder.setOnDateSelectedListener(new cn.lansabex.tms_siji.view.TimePicker.PickerDialog2.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(String[] time) {
                        String date = time[0] + "-" + time[1] + "-" + time[2];
                        ((TextView) v).setText(date);
                    }
                }).create().show();
            }
        });
        // On page 0 the radio left checked from the last opening decides whether the dates are
        // filled from the creation keys or the handling keys. If neither radio is checked,
        // creation time is selected and the date texts are left as they were.
        if (pos == 0) {
            if (rb1.isChecked()) { // 创建时间
                rb1.setChecked(true);
                rb2.setChecked(false);
                if (!StringUtils.isEmpty(created_at_start)) {
                    // Stored bounds are parsed as long integers and shown as yyyy-MM-dd. Values
                    // written by this drawer are "" + a long from getTimeStamp, so they parse.
                    String begin = StringUtils.FormatTime(Long.parseLong(created_at_start), "yyyy-MM-dd");
                    start.setText(begin);
                } else {
                    start.setText("");
                }
                if (!StringUtils.isEmpty(created_at_end)) {
                    String end2 = StringUtils.FormatTime(Long.parseLong(created_at_end), "yyyy-MM-dd");
                    end.setText(end2);
                } else {
                    end.setText("");
                }

            } else if (rb2.isChecked()) { // 处理时间
                rb1.setChecked(false);
                rb2.setChecked(true);
                if (!StringUtils.isEmpty(handle_time_start)) {
                    String begin = StringUtils.FormatTime(Long.parseLong(handle_time_start), "yyyy-MM-dd");
                    start.setText(begin);
                } else {
                    start.setText("");
                }
                if (!StringUtils.isEmpty(handle_time_end)) {
                    String end2 = StringUtils.FormatTime(Long.parseLong(handle_time_end), "yyyy-MM-dd");
                    end.setText(end2);
                } else {
                    end.setText("");
                }
            } else {
                rb1.setChecked(true);
                rb2.setChecked(false);
            }

        } else {
            // Page 1 ignores the radios and fills the dates from the creation keys alone.
            if (!StringUtils.isEmpty(created_at_start)) {
                String begin = StringUtils.FormatTime(Long.parseLong(created_at_start), "yyyy-MM-dd");
                start.setText(begin);
            } else {
                start.setText("");
            }
            if (!StringUtils.isEmpty(created_at_end)) {
                String end2 = StringUtils.FormatTime(Long.parseLong(created_at_end), "yyyy-MM-dd");
                end.setText(end2);
            } else {
                end.setText("");
            }
        }

        // Reset clears the mobile field and both dates and selects creation time, and does not
        // reload the list.
        TextView reset = findViewById(R.id.tvReset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etMobile.setText("");
                rb1.setChecked(true);
                rb2.setChecked(false);
                start.setText("");
                end.setText("");
                // Clears the drawer's copy of the params; the page keeps its filter until "完成".
                params.clear();
            }
        });
        TextView tvComplete = findViewById(R.id.tvComplete);
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A start date without an end date is rejected before any timestamps are computed.
                if(start.getText().length() != 0 && end.getText().length()  == 0){
                    ToastUtils.showShort(context,"请先选择结束时间");
                    return;
                }
                long start_time = FeedBackListFragment.getTimeStamp(start.getText().toString());
                long end_time = FeedBackListFragment.getTimeStamp(end.getText().toString());
                // The range check runs only when a start date is set. compareTime returning true
                // is treated as an end date earlier than the start, and then nothing is written or
                // reloaded.
                if (!TextUtils.isEmpty(start.getText().toString()) && FeedBackListFragment.compareTime(start_time,end_time)) {
                    ToastUtils.showShort(context,"结束时间不可早于开始时间");
                } else {
                    params.put("mobile", etMobile.getText().toString());
                    // checked is 0 when the creation-time radio is on and 1 otherwise. It is
                    // written on page 1 too, even though the radios are hidden there.
                    params.put("checked", rb1.isChecked() ? 0 : 1);
                    if (pos == 0) {
                        if (rb1.isChecked()) {  // 点击创建时间
                            // An empty date text is stored as "", not as a timestamp. The two
                            // handling keys are blanked, so only the creation range filters the
                            // request.
                            params.put("created_at_start", start.getText().toString().length() > 0 ? "" + start_time : "");
                            params.put("created_at_end", end.getText().length() > 0 ? "" + end_time : "");
                            params.put("handle_time_start", "");
                            params.put("handle_time_end", "");
                            Map<String,String> map_event = new HashMap<>();
                            map_event.put("Feedbackmobilephonenumber_no",etMobile.getText().toString());
                            map_event.put("Creationtimestart_time",start.getText().toString().length() > 0 ? "" + start_time : "");
                            map_event.put("Creationtimeend_time",end.getText().length() > 0 ? "" + end_time : "");
                            MobclickAgent.onEvent(context,"Myfeedbackfilter_click",map_event);
                        } else if (rb2.isChecked()) { // 点击处理时间
                            params.put("created_at_start", "");
                            params.put("created_at_end", "");
                            // The mirror of the creation branch: the handling range is set and
                            // both creation keys are blanked.
                            params.put("handle_time_start", start.getText().toString().length() > 0 ? "" + start_time : "");
                            params.put("handle_time_end", end.getText().length() > 0 ? "" + end_time : "");
                            Map<String,String> map_event = new HashMap<>();
                            map_event.put("Feedbackmobilephonenumber_no",etMobile.getText().toString());
                            map_event.put("Startofprocessing_time",start.getText().toString().length() > 0 ? "" + start_time : "");
                            map_event.put("Processingtimeend_time",end.getText().length() > 0 ? "" + end_time : "");
                            MobclickAgent.onEvent(context,"Myfeedbackfilter_click",map_event);
                        }
                    } else { // 点击创建时间
                        // Page 1 writes the same keys as the page-0 creation branch but logs a
                        // different analytics event.
                        params.put("created_at_start", start.getText().toString().length() > 0 ? "" + start_time : "");
                        params.put("created_at_end", end.getText().length() > 0 ? "" + end_time : "");
                        params.put("handle_time_start", "");
                        params.put("handle_time_end", "");
                        Map<String,String> map_event = new HashMap<>();
                        map_event.put("Feedbackmobilephonenumber_no",etMobile.getText().toString());
                        map_event.put("Creationtimestart_time",start.getText().toString().length() > 0 ? "" + start_time : "");
                        map_event.put("Creationtimeend_time",end.getText().length() > 0 ? "" + end_time : "");
                        MobclickAgent.onEvent(context,"Settothedefault_clickrate",map_event);
                    }
                    // Any exception from setRightColor is printed and skipped, so the reload and
                    // the drawer close below still happen.
                    try {
                        setRightColor(pos, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The page reloads before closeDrawers. The close then runs onDrawerClosed,
                    // which writes the same form values into params again.
                    clickConfirm.getData(params);
                    drawerLayout.closeDrawers();
                }
            }
        });

        // Each opening builds a listener that captures that opening's draft and pos, so the
        // previous listener is detached first.
        if (listener != null) {
            drawerLayout.removeDrawerListener(listener);
        }
        listener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Any close, including the one after "完成", writes the form back into the
                // drawer's copy of the params without validation or reload. Tab 1, or tab 0
                // without handling time checked, means creation time.
                long start_time = FeedBackListFragment.getTimeStamp(start.getText().toString());
                long end_time = FeedBackListFragment.getTimeStamp(end.getText().toString());
                params.put("mobile", etMobile.getText().toString());
                params.put("checked", rb1.isChecked() ? 0 : 1);
                // For example, on page 1 with the handling radio still checked from page 0, this
                // condition is true and the creation keys are written.
                if (pos != 0 || !rb2.isChecked()) {
                    params.put("created_at_start", start.getText().toString().length() > 0 ? "" + start_time : "");
                    params.put("created_at_end", end.getText().length() > 0 ? "" + end_time : "");
                    params.put("handle_time_start", "");
                    params.put("handle_time_end", "");
                } else {
                    params.put("created_at_start", "");
                    params.put("created_at_end", "");
                    params.put("handle_time_start", start.getText().toString().length() > 0 ? "" + start_time : "");
                    params.put("handle_time_end", end.getText().length() > 0 ? "" + end_time : "");
                }
                // Hides the soft keyboard that the mobile field may have left open.
                AppUtils.hideKeyboard(drawerView);
            }
        };
        drawerLayout.addDrawerListener(listener);
    }

    @Override
    public int getResId() {
        return R.layout.activity_my_feed_back;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the activity only when no drawer is open.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Receives the confirmed draft params from the "完成" handler, which is the only place that
     * calls it.
     */
    public interface onClickConfirm {
        void getData(HttpParams params);
    }
}
