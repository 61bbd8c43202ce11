/*
 * Shows the driver's task list as three pager tabs (in transit, delivered, cancelled), backed by a
 * process-wide OrderModel singleton, with a filter drawer that lives in the host activity's
 * layout. Filter widgets write straight into the model. Confirm, or a tab's pull-to-refresh or
 * load-more, calls getTaskListData, whose OkGo callback inserts the page into that tab's
 * PagingData store and then has the tab redraw from the whole store. Other screens reach the tabs
 * through OrderModel's update and notify methods, which act only after initView has registered
 * this fragment as mViewHost and before onDestroy clears it. getSpecificOrder fetches page after
 * page until a given cargo_loading_sn turns up and opens its detail screen.
 */
package cn.lansabex.tms_siji.ui.main.order;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.ScreenUtils;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseFragment;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.TaskListModel;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;
import cn.lansabex.tms_siji.ui.main.graborder.GrabOrderFragment;
import cn.lansabex.tms_siji.utils.PagingDataE;
import cn.lansabex.tms_siji.utils.ViewUtils;
import cn.lansabex.tms_siji.view.RecyclerModelView;
import cn.lansabex.tms_siji.view.time.ActionListener;
import cn.lansabex.tms_siji.view.time.BaseDialogFragment;
import cn.lansabex.tms_siji.view.time.DatePickerDialog;

import com.apkfuns.logutils.LogUtils;
import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The tab fragments never call the network themselves: their refresh and load-more go through
 * OrderModel.getTaskListData, which forwards to this fragment, so every list request and every
 * store insert is made here.
 */
public class OrderFragment extends BaseFragment {
    private static final String TAG = "OrderFragment";

    /**
     * Attaches an empty argument bundle; nothing in this class reads arguments back.
     */
    public static OrderFragment newInstance() {

        Bundle args = new Bundle();

        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private OrderPagerAdapter mAdapter;
    private OrderModel mModel;

    @Override
    public void initView() {
        // Registers this fragment as the model's host. Every OrderModel method that touches the
        // tabs checks this reference first, so until this line runs those calls do nothing.
        mModel = OrderModel.getInstance();
        mModel.mViewHost = this;
        if (getActivity() != null) {
            // The filter drawer belongs to the activity layout, not this fragment's, so its views
            // are looked up under the activity's root view. If the cast or the lookup throws, the
            // exception is swallowed and the drawer fields stay null.
            try {
                MainSijiActivity mainSijiActivity = (MainSijiActivity) getActivity();
                View rootView = mainSijiActivity.getRootView();
                initDrawer(rootView);
            } catch (Exception ignored) {
            }
        }
        // These views come from this fragment's own inflated layout, held in view, unlike the
        // drawer views bound just above.
        mStatusBar = view.findViewById(R.id.statusBar);
        mTitleBar = view.findViewById(R.id.titleBar);
        mTitle = view.findViewById(R.id.title);
        mChoose = view.findViewById(R.id.choose);
        mDivider2 = view.findViewById(R.id.divider2);
        mTabLayout = view.findViewById(R.id.tabLayout);
        mVDivider1 = view.findViewById(R.id.vDivider1);
        mVDivider2 = view.findViewById(R.id.vDivider2);
        mViewPager = view.findViewById(R.id.viewPager);


        // The spacer is sized to the real status bar height so the title bar sits below it. The
        // drawer's own spacer, mMenuStatusBar, gets the same height at the next step.
        int status_height = ScreenUtils.getStatusHeight(requireContext());
        mStatusBar.getLayoutParams().height = status_height;

        mTitle.setText("任务");

// 表头
        mMenuStatusBar.getLayoutParams().height = status_height;

        // Opens a 152dp-tall focusable popup under the carrier type field. Each of its three
        // options closes the popup, updates the label, stores a mode in the model and reports the
        // choice to analytics. The mode is not applied at once; it only goes out with the next
        // request built by getTaskListData.
        mType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts 152dp to pixels for the current screen density; at a density of 3 this
                // gives 456 pixels.
                float v1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152, v.getResources().getDisplayMetrics());
                View popview = getLayoutInflater().inflate(R.layout.pop_choose_carging_type, null);
                PopupWindow pop = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT, (int) v1, true);
                pop.showAsDropDown(mType);

                popview.findViewById(R.id.all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        mType.setText("全部");
                        // Mode 0 means no carrier filter. getChooseCarrierModeString reports it
                        // with the all label, and getTaskListData still sends it as carrier_mode.
                        mModel.choose_carrier_mode = 0;

                        Map<String, String> map = new HashMap<>();
                        map.put("Loadinglisttype", "全部");
                        MobclickAgent.onEvent(v.getContext(), "Carriertype_click", map);
                    }
                });
                popview.findViewById(R.id.normal).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        mType.setText("普通");
                        // Mode 1 is the plain order type; getChooseCarrierModeString maps it to
                        // its plain label.
                        mModel.choose_carrier_mode = 1;


                        Map<String, String> map = new HashMap<>();
                        map.put("Loadinglisttype", "普通");
                        MobclickAgent.onEvent(v.getContext(), "Carriertype_click", map);
                    }
                });
                popview.findViewById(R.id.weituo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        mType.setText("委托人");
                        // Mode 2 is the delegate type. The row holders treat rows whose carrier
                        // mode is 2 in the same way and hide their price tag.
                        mModel.choose_carrier_mode = 2;


                        Map<String, String> map = new HashMap<>();
                        map.put("Loadinglisttype", "委托人");
                        MobclickAgent.onEvent(v.getContext(), "Carriertype_click", map);
                    }
                });
            }
        });

        // The picker is kept in a field of this listener so that onDoneClick can read the
        // selection back from the same dialog instance. Each click builds a new dialog and
        // replaces the old one.
        mTimeFrom.setOnClickListener(new View.OnClickListener() {
            DatePickerDialog mDate;

            @Override
            public void onClick(View v) {
                mDate = DatePickerDialog.newInstance(0, new ActionListener() {
                    @Override
                    public void onDoneClick(BaseDialogFragment dialogFragment) {
                        // The calendar is stored before the check because isEndBeforeStart
                        // compares the two stored calendars. When the range is rejected, the
                        // calendar, the label and the string sent to the server keep their
                        // previous value.
                        Calendar selectedDate = mDate.getSelectedDate();
                        Calendar previous = mModel.choose_departure_time_start_calender;
                        mModel.choose_departure_time_start_calender = selectedDate;
                        if (mModel.isEndBeforeStart()) {
                            mModel.choose_departure_time_start_calender = previous;
                            return;
                        }
                        // Builds the string sent to the server. One is added to the zero-based
                        // Calendar month, and no field is zero-padded: month index 2 prints as 3,
                        // and minute 5 prints as 5, not 05.
                        String time = selectedDate.get(Calendar.YEAR) +
                                "-" + (selectedDate.get(Calendar.MONTH) + 1)
                                + "-" + selectedDate.get(Calendar.DAY_OF_MONTH)
                                + " " + selectedDate.get(Calendar.HOUR_OF_DAY)
                                + ":" + selectedDate.get(Calendar.MINUTE);
                        mTimeFrom.setText(time);
                        mModel.choose_departure_time_start = time;
                    }

                    @Override
                    public void onCancelClick(BaseDialogFragment dialogFragment) {

                    }
                });
                // Both pickers use the tag dialog and are shown through this fragment's parent
                // fragment manager.
                mDate.show(getFragmentManager(), "dialog");
            }
        });
        // Mirrors the start picker. The end calendar is stored first so that isEndBeforeStart can
        // compare it, and it is put back if it falls before the start. An end equal to the start
        // is accepted.
        mTimeTo.setOnClickListener(new View.OnClickListener() {
            DatePickerDialog mDate;

            @Override
            public void onClick(View v) {
                mDate = DatePickerDialog.newInstance(0, new ActionListener() {
                    @Override
                    public void onDoneClick(BaseDialogFragment dialogFragment) {
                        Calendar selectedDate = mDate.getSelectedDate();
                        Calendar previous = mModel.choose_departure_time_end_calender;
                        mModel.choose_departure_time_end_calender = selectedDate;
                        if (mModel.isEndBeforeStart()) {
                            mModel.choose_departure_time_end_calender = previous;
                            return;
                        }
                        // Same unpadded year-month-day hour:minute format as the start time,
                        // written to the label and to the string sent to the server.
                        String time = selectedDate.get(Calendar.YEAR) + "-" + (selectedDate.get(Calendar.MONTH) + 1) + "-" + selectedDate.get(Calendar.DAY_OF_MONTH) + " " + selectedDate.get(Calendar.HOUR_OF_DAY) + ":" + selectedDate.get(Calendar.MINUTE);
                        mTimeTo.setText(time);
                        mModel.choose_departure_time_end = time;
                    }

                    @Override
                    public void onCancelClick(BaseDialogFragment dialogFragment) {

                    }
                });
                mDate.show(getFragmentManager(), "dialog");
            }
        });

        // Each edit is copied into the model as the user types. Nothing is sent until confirm or a
        // tab refresh builds a request, and an empty field is left out of the request.
        mEditReceive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mModel.choose_destination = s.toString();
            }
        });

        mEditShipment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mModel.choose_departure_place = s.toString();
            }
        });

        // A tap on the order number box only reports an analytics event. The typed value is
        // captured by the watcher registered next.
        mEditOrderNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(v.getContext(), "StowageOrderNo_click");
            }
        });
        mEditOrderNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mModel.choose_cargo_loading_sn = s.toString();
            }
        });

        // The status chips work as a single choice. Each listener clears the chips of the current
        // tab and lights its own. The all chip clears tab 0's chips (statuses 1 and 2) or tab 1's
        // (statuses 3 and 4), then stores 0, meaning no status filter.
        mStateAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStateAll.setSelected(false);

                int currentItem = mViewPager.getCurrentItem();
                if (currentItem == 0) {
                    mStateWaitLoad.setSelected(false);
                    mStateLoad.setSelected(false);
                } else if (currentItem == 1) {
                    mStateUnLoad.setSelected(false);
                    mStateFinished.setSelected(false);
                }
                mModel.choose_waybill_status = 0;
                mStateAll.setSelected(true);
            }
        });
        // Statuses 1 and 2 belong to tab 0. This listener and the next clear only the all chip and
        // the two tab 0 chips, because the tab 1 chips are hidden while tab 0 is current.
        mStateWaitLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStateAll.setSelected(false);
                mStateWaitLoad.setSelected(false);
                mStateLoad.setSelected(false);
                mModel.choose_waybill_status = 1;
                mStateWaitLoad.setSelected(true);
            }
        });
        mStateLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStateAll.setSelected(false);
                mStateWaitLoad.setSelected(false);
                mStateLoad.setSelected(false);
                mModel.choose_waybill_status = 2;
                mStateLoad.setSelected(true);
            }
        });
        // Statuses 3 and 4 belong to tab 1. This listener and the next leave the hidden tab 0
        // chips untouched.
        mStateUnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStateAll.setSelected(false);
                mStateUnLoad.setSelected(false);
                mStateFinished.setSelected(false);
                mModel.choose_waybill_status = 3;
                mStateUnLoad.setSelected(true);
            }
        });
        mStateFinished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStateAll.setSelected(false);
                mStateUnLoad.setSelected(false);
                mStateFinished.setSelected(false);
                mModel.choose_waybill_status = 4;
                mStateFinished.setSelected(true);
            }
        });

        // Resets every filter to its empty value without sending a request; the result shows only
        // after confirm or a refresh. Emptying the edit texts also fires their watchers, which
        // write empty strings back into the model. No chip is lit afterwards, and the filter
        // button lights the all chip again from status 0 the next time it runs.
        mReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(v.getContext(), "Reset_click");
                mModel.choose_carrier_mode = 0;
                mModel.choose_departure_time_start = "";
                mModel.choose_departure_time_end = "";
                mModel.choose_departure_time_start_calender = null;
                mModel.choose_departure_time_end_calender = null;
                mModel.choose_destination = "";
                mModel.choose_departure_place = "";
                mModel.choose_cargo_loading_sn = "";
                mModel.choose_waybill_status = 0;
                mStateAll.setSelected(false);
                mStateWaitLoad.setSelected(false);
                mStateLoad.setSelected(false);
                mStateUnLoad.setSelected(false);
                mStateFinished.setSelected(false);

                mEditOrderNum.setText("");
                mEditReceive.setText("");
                mEditShipment.setText("");
                mTimeFrom.setText("");
                mTimeTo.setText("");
                mType.setText("全部");
            }
        });
        // Requests page 1 of the current tab with the stored filters, closes the drawer if it is
        // open, and reports the chosen filters to analytics, using OrderModel's label methods for
        // the carrier mode and the status.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChooseTaskListData();
                if (mDrawer.isDrawerOpen(Gravity.END))
                    mDrawer.closeDrawer(Gravity.END);

                Map<String, String> map = new HashMap<>();
                map.put("Loadinglisttype", mModel.getChooseCarrierModeString());

                map.put("Estimateddeparturestart_time", mModel.choose_departure_time_start);
                map.put("Estimateddepartureend_time", mModel.choose_departure_time_end);
                map.put("placeofdeparture", mModel.choose_departure_place);
                map.put("destination", mModel.choose_destination);
                map.put("waybill_status", mModel.getChooseWaybillStatusString());
                map.put("cargo_loading_sn", "");
                MobclickAgent.onEvent(v.getContext(), "Filteringcomplete_click", map);

            }
        });

        mChoose.setText("筛选");
        // initDrawer locks the drawer closed, which stops swipe gestures, so this button is how
        // the drawer opens; a programmatic open still works under that lock. After the toggle, the
        // chips are matched to the current tab and the stored status, and this happens whether the
        // drawer is opening or closing.
        mChoose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(v.getContext(), "screen_click");
                if (mDrawer.isDrawerOpen(Gravity.END))
                    mDrawer.closeDrawer(Gravity.END);
                else
                    mDrawer.openDrawer(Gravity.END);


// 筛选栏中状态的处理
                int currentItem = mViewPager.getCurrentItem();
                // Tab 0 offers statuses 1 and 2, and tab 1 offers 3 and 4. The all chip is never
                // hidden by this code.
                if (currentItem == 0) {
                    mStateWaitLoad.setVisibility(View.VISIBLE);
                    mStateLoad.setVisibility(View.VISIBLE);
                    mStateUnLoad.setVisibility(View.GONE);
                    mStateFinished.setVisibility(View.GONE);
                } else if (currentItem == 1) {
                    mStateWaitLoad.setVisibility(View.GONE);
                    mStateLoad.setVisibility(View.GONE);
                    mStateUnLoad.setVisibility(View.VISIBLE);
                    mStateFinished.setVisibility(View.VISIBLE);
                }

// 筛选栏中状态的处理
                if (currentItem == 2) {
                    mTagState.setVisibility(View.INVISIBLE);
                    mFlexBox.setVisibility(View.INVISIBLE);
                } else {
                    mTagState.setVisibility(View.VISIBLE);
                    mFlexBox.setVisibility(View.VISIBLE);
                }

                // Clears every chip and relights the one for the stored status, because the chips
                // are shared by both tabs and were just shown or hidden.
                mStateAll.setSelected(false);
                mStateWaitLoad.setSelected(false);
                mStateLoad.setSelected(false);
                mStateUnLoad.setSelected(false);
                mStateFinished.setSelected(false);
                if (mModel.choose_waybill_status == 0) mStateAll.setSelected(true);
                if (mModel.choose_waybill_status == 1) mStateWaitLoad.setSelected(true);
                if (mModel.choose_waybill_status == 2) mStateLoad.setSelected(true);
                if (mModel.choose_waybill_status == 3) mStateUnLoad.setSelected(true);
                if (mModel.choose_waybill_status == 4) mStateFinished.setSelected(true);

                // A status stored on the other tab has no visible chip here, so it falls back to
                // 0. For example, status 3 is chosen on tab 1 and the drawer is then opened on tab
                // 0: neither chip 1 nor chip 2 is lit, so the all chip lights and the model's
                // status becomes 0. Tab 2 skips this step and keeps the stored status, which its
                // requests still send.
                if (currentItem == 0) {
                    if (mStateWaitLoad.isSelected() || mStateLoad.isSelected()) {
                        mStateAll.setSelected(false);
                    }
                    if (!mStateWaitLoad.isSelected() && !mStateLoad.isSelected()) {
                        mStateAll.setSelected(true);
                        mModel.choose_waybill_status = 0;
                    }
                } else if (currentItem == 1) {
                    if (mStateUnLoad.isSelected() || mStateFinished.isSelected()) {
                        mStateAll.setSelected(false);
                    }
                    if (!mStateUnLoad.isSelected() && !mStateFinished.isSelected()) {
                        mStateAll.setSelected(true);
                        mModel.choose_waybill_status = 0;
                    }
                }
            }
        });

        // With three pages, a limit of 2 keeps every tab alive next to the current one. The
        // adapter's wait, finish and cancel fields therefore keep their views while other tabs are
        // shown.
        mViewPager.setOffscreenPageLimit(2);
        // The adapter is given this fragment's parent manager rather than its child manager. The
        // OrderPagerAdapter constructor scans that same manager for tab fragments restored from
        // saved state.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            mAdapter = new OrderPagerAdapter(fragmentManager);
            mViewPager.setAdapter(mAdapter);
        }
        // Selecting a tab starts that tab's first load. The page shown at start is never reported
        // to this listener, so its first load has to come from another call to onSelected, such as
        // the public onPageSelected below.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    mAdapter.wait.onSelected();
                } else if (position == 1) {
                    mAdapter.finish.onSelected();
                } else if (position == 2) {
                    mAdapter.cancel.onSelected();
                } else {
                    Log.e(TAG, "onPageSelected: ", null);
                }
            }
        });
        // Tab labels come from OrderPagerAdapter.getPageTitle, and selecting a tab moves the
        // pager.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Looks up every filter drawer view under the given root, which initView passes in as the
     * activity's root view. Locking the drawer closed stops swipe gestures from opening it, so the
     * filter button in initView is the way in.
     */
    public void initDrawer(View mainRoot) {
        mDrawer = mainRoot.findViewById(R.id.drawer);
        mChooseMenu = mainRoot.findViewById(R.id.chooseMenu);
        mMenuStatusBar = mainRoot.findViewById(R.id.menuStatusBar);
        mMenuTitleBar = mainRoot.findViewById(R.id.menuTitleBar);
        mDivider = mainRoot.findViewById(R.id.divider);
        mTagType = mainRoot.findViewById(R.id.tagType);
        mType = mainRoot.findViewById(R.id.type);
        mDivider3 = mainRoot.findViewById(R.id.divider3);
        mTagTime = mainRoot.findViewById(R.id.tagTime);
        mTimeFrom = mainRoot.findViewById(R.id.timeFrom);
        mTimeTo = mainRoot.findViewById(R.id.timeTo);
        mDivider4 = mainRoot.findViewById(R.id.divider4);
        mTagReceive = mainRoot.findViewById(R.id.tagReceive);
        mEditReceive = mainRoot.findViewById(R.id.editReceive);
        mDivider5 = mainRoot.findViewById(R.id.divider5);
        mTagShipment = mainRoot.findViewById(R.id.tagShipment);
        mEditShipment = mainRoot.findViewById(R.id.editShipment);
        mDivider6 = mainRoot.findViewById(R.id.divider6);
        mTagOrderNum = mainRoot.findViewById(R.id.tagOrderNum);
        mEditOrderNum = mainRoot.findViewById(R.id.editOrderNum);
        mDivider7 = mainRoot.findViewById(R.id.divider7);
        mTagState = mainRoot.findViewById(R.id.tagState);
        mStateAll = mainRoot.findViewById(R.id.stateAll);
        mStateWaitLoad = mainRoot.findViewById(R.id.stateWaitLoad);
        mStateLoad = mainRoot.findViewById(R.id.stateLoad);
        mStateUnLoad = mainRoot.findViewById(R.id.stateUnLoad);
        mStateFinished = mainRoot.findViewById(R.id.stateFinished);
        mReset = mainRoot.findViewById(R.id.reset);
        mConfirm = mainRoot.findViewById(R.id.confirm);
        mFlexBox = mainRoot.findViewById(R.id.flexBox);
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }


    /**
     * Acts on the tab shown right now: it sends a per-tab analytics event and calls the tab's
     * onSelected, which starts a load only on that tab's first selection. Calling it again on the
     * same tab still sends the event but starts no load.
     */
    public void onPageSelected() {
        int currentItem = mViewPager.getCurrentItem();
        if (currentItem == 0) {
            MobclickAgent.onEvent(mViewPager.getContext(), "Ontheway_click");
            mAdapter.wait.onSelected();
        } else if (currentItem == 1) {
            MobclickAgent.onEvent(mViewPager.getContext(), "Delivered_click");
            mAdapter.finish.onSelected();
        } else if (currentItem == 2) {
            MobclickAgent.onEvent(mViewPager.getContext(), "Cancelled_click");
            mAdapter.cancel.onSelected();
        } else {
            Log.e(TAG, "onPageSelected: ", null);
        }
    }

    // 等待装货  type:1  cancel 3
    private void getTaskListData(int type, int page) {
        // Always passes false for clean. This is the path used by OrderModel.getTaskListData, and
        // so by the tabs' refresh and load-more.
        getTaskListData(type, page, false);
    }

    /**
     * Maps the current tab to a request type (tab 0 to 1, tab 1 to 2, tab 2 to 3) and always asks
     * for page 1.
     */
    private void getChooseTaskListData() {
        // 根据状态再次请求
        int currentItem = mViewPager.getCurrentItem();
        if (currentItem == 0) {
            getTaskListData(1, 1, false);
        } else if (currentItem == 1) {
            getTaskListData(2, 1, false);
        } else if (currentItem == 2) {
            getTaskListData(3, 1, false);
        } else {
            Log.e(TAG, "getChooseTaskListData: ", null);
        }
    }

    /**
     * Builds one list request from the stored filters and sends its reply to the store for its
     * type: 1 to the wait store, 2 to the finish store, 3 to the cancel store. Every call in this
     * class passes false for clean. Empty filter strings are left out, while carrier_mode and
     * waybill_status are always sent, with 0 meaning no filter.
     */
    private void getTaskListData(int type, int page, boolean clean) {
        HttpParams params = new HttpParams();
        params.put("type", type);
        params.put("page", page);
        // This 50 must match the 50 passed to insert below and the 50 the tab fragments compare
        // against to detect a short page.
        params.put("page_size", 50);
        params.put("carrier_mode", mModel.choose_carrier_mode);
        if (!TextUtils.isEmpty(mModel.choose_departure_time_start)) {
            params.put("departure_time_start", mModel.choose_departure_time_start);
        }
        if (!TextUtils.isEmpty(mModel.choose_departure_time_end)) {
            params.put("departure_time_end", mModel.choose_departure_time_end);
        }
        if (!TextUtils.isEmpty(mModel.choose_destination)) {
            params.put("destination", mModel.choose_destination);
        }
        if (!TextUtils.isEmpty(mModel.choose_departure_place)) {
            params.put("departure_place", mModel.choose_departure_place);
        }
        if (!TextUtils.isEmpty(mModel.choose_cargo_loading_sn)) {
            params.put("cargo_loading_sn", mModel.choose_cargo_loading_sn);
        }
        params.put("waybill_status", mModel.choose_waybill_status);
        PostRequest<TaskListModel> request = OkGo.<TaskListModel>post("https://api.freight.example/index.php/driverApi/V1_0_6/task/taskList").params(params);
        // Each request gets its own anonymous callback, so mFailed belongs to this request alone
        // and cannot leak into the next page.
        request.execute(new AesCallBack<TaskListModel>(getContext(), false) {
            // Set by onError and read in onFinish. OkGo calls onFinish after onSuccess or onError,
            // so the flag is final by the time held is computed.
            private boolean mFailed;
            @Override
            public void onStart(Request<TaskListModel, ? extends Request> request) {
                // Starts the fragment's progress display before the request goes out. Progress is
                // ended again in onError or onSuccess and once more in onFinish.
                onProgressStart();
                super.onStart(request);
            }

            // 当请求失败的时候回调
            @Override
            public void onError(Response<TaskListModel> response) {
                onProgressEnd();
                super.onError(response);
                mFailed = true;
                if (type == 1) {
                    // On failure the page number still reaches the store, with null in place of
                    // rows, and onFinish then redraws the tab.
                    mModel.mPagingDataWait.insert(page, 50, null, clean);
                } else if (type == 2) {
                    mModel.mPagingDataFinish.insert(page, 50, null, clean);
                } else if (type == 3) {
                    mModel.mPagingDataCancel.insert(page, 50, null, clean);
                } else {
                    Log.e(TAG, "onError: 类型错误", null);
                }
            }

            // 当请求成功的时候回调
            @Override
            public void onSuccess(Response<TaskListModel> response) {
                onProgressEnd();
                super.onSuccess(response);
                // When the body or its result is null, nothing is inserted. onFinish still redraws
                // the tab from whatever the store already holds.
                if (type == 1) {
                    TaskListModel taskListModel = response.body();
                    if (taskListModel != null && taskListModel.result != null)
                        mModel.mPagingDataWait.insert(page, 50, taskListModel.result, clean);
                } else if (type == 2) {
                    TaskListModel taskListModel = response.body();
                    if (taskListModel != null && taskListModel.result != null)
                        mModel.mPagingDataFinish.insert(page, 50, taskListModel.result, clean);
                } else if (type == 3) {
                    TaskListModel taskListModel = response.body();
                    if (taskListModel != null && taskListModel.result != null)
                        mModel.mPagingDataCancel.insert(page, 50, taskListModel.result, clean);
                } else {
                    Log.e(TAG, "onSuccess: 类型错误", null);
                }
            }

            @Override
            public void onFinish() {
                // A failed later page is not counted, so load-more stays open for another try.
                int held = mFailed && page > 1 ? page - 1 : page;
                onProgressEnd();
                super.onFinish();
                // For example, a tab that already shows 100 rows asks for page 3 and the request
                // fails. held becomes 2, 100 < 2 * 50 is false, and load-more stays open. Passing
                // 3 would give 100 < 150 and mark the list as having no more data.
                if (type == 1) {
                    mAdapter.wait.notifyDataChanged(held);
                } else if (type == 2) {
                    mAdapter.finish.notifyDataChanged(held);
                } else if (type == 3) {
                    mAdapter.cancel.notifyDataChanged(held);
                } else {
                    Log.e(TAG, "onFinish: 类型错误", null);
                }
            }
        });
    }

    /**
     * Looks for one cargo_loading_sn in the list of the given type, fetching one page per round.
     * It stops when the order turns up or when the store's next page equals the page just fetched.
     * Fetched rows go into the same store the tab shows, but the tab is not redrawn here, so they
     * appear on its next notifyDataChanged. A failed request ends the search without any message.
     */
    private void getSpecificOrder(String token, String cargo_loading_sn, int type, int page) {
        HttpParams params = new HttpParams();
        params.put("type", type);
        params.put("page", page);
        // carrier_mode 0 and the absence of the other filters make each page cover every order of
        // the type, not only those that match the drawer's current filters.
        params.put("page_size", 50);
        params.put("carrier_mode", 0);
        PostRequest<TaskListModel> request = OkGo.<TaskListModel>post("https://api.freight.example/index.php/driverApi/V1_0_6/task/taskList").params(params);
        request.execute(new AesCallBack<TaskListModel>(getContext(), false) {
            @Override
            public void onStart(Request<TaskListModel, ? extends Request> request) {
                onProgressStart();
                super.onStart(request);
            }

            // 当请求失败的时候回调
            @Override
            public void onError(Response<TaskListModel> response) {
                super.onError(response);
            }

            // 当请求成功的时候回调
            @Override
            public void onSuccess(Response<TaskListModel> response) {
                super.onSuccess(response);
                if (type == 1) {
                    TaskListModel taskListModel = response.body();
                    if (taskListModel != null && taskListModel.result != null)
                        mModel.mPagingDataWait.insert(page, 50, taskListModel.result, false);
                    // skipWait scans every row held so far, not just this page, and opens the
                    // first match.
                    if (mModel.skipWait(token, cargo_loading_sn)) {
                        Log.e(TAG, "onSuccess: 跳转到配载单详情成功" + cargo_loading_sn, null);
                    } else {
                        // The next page is read from the store after the insert. When it still
                        // equals the current page, the search stops and a toast says the order
                        // cannot be viewed; otherwise the next round starts.
                        int nextPage = mModel.mPagingDataWait.getNextPage();
                        if (nextPage != page) {
                            getSpecificOrder(token, cargo_loading_sn, type, nextPage);
                        } else {
                            ToastUtils.showShort(view.getContext(), "未承接此配载单，无法查看");
                        }
                    }
                } else if (type == 2) {
                    TaskListModel taskListModel = response.body();
                    if (taskListModel != null && taskListModel.result != null)
                        mModel.mPagingDataFinish.insert(page, 50, taskListModel.result, false);
                    if (mModel.skipFinish(token, cargo_loading_sn)) {
                        Log.e(TAG, "onSuccess: 跳转到配载单详情成功" + cargo_loading_sn, null);
                    } else {
                        // Same search step as for type 1, over the finish store, opening a match
                        // with detail flag 0.
                        int nextPage = mModel.mPagingDataFinish.getNextPage();
                        if (nextPage != page) {
                            getSpecificOrder(token, cargo_loading_sn, type, nextPage);
                        } else {
                            ToastUtils.showShort(view.getContext(), "未承接此配载单，无法查看");
                        }
                    }
                } else if (type == 3) {
                    TaskListModel taskListModel = response.body();
                    if (taskListModel != null && taskListModel.result != null)
                        mModel.mPagingDataCancel.insert(page, 50, taskListModel.result, false);
                    if (mModel.skipCancel(token, cargo_loading_sn)) {
                        Log.e(TAG, "onSuccess: 跳转到配载单详情成功" + cargo_loading_sn, null);
                    } else {
                        // Same search step over the cancel store. skipCancel opens a match with
                        // flag 1, as cancelled rows do.
                        int nextPage = mModel.mPagingDataCancel.getNextPage();
                        if (nextPage != page) {
                            getSpecificOrder(token, cargo_loading_sn, type, nextPage);
                        } else {
                            ToastUtils.showShort(view.getContext(), "未承接此配载单，无法查看");
                        }
                    }
                } else {
                    Log.e(TAG, "onSuccess: 类型错误", null);
                }
            }

            @Override
            public void onFinish() {
                // onError and onSuccess in this callback leave progress running, so it ends only
                // here.
                onProgressEnd();
                super.onFinish();
            }
        });
    }

    @Override
    public int getResId() {
        return R.layout.fragment_order;
    }

    /**
     * No presenter is used: requests are built and sent directly from this fragment.
     */
    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    /**
     * Left empty. Tab loads start from onSelected and from pull-to-refresh instead.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing drops the singleton, its three stores and the host reference. Update and notify
        // calls made afterwards find no host and do nothing, and the next getInstance starts with
        // empty stores and default filters.
        mModel.clear();
        mModel = null;
    }


    /**
     * Asks the host activity to show its page at index 1. Nothing happens when the fragment is
     * detached.
     */
    public void requestPageSelected() {
        FragmentActivity activity = getActivity();
        if (activity != null)
            ((MainSijiActivity) activity).setCurrentPage(1);
    }

    /**
     * Process-wide state shared by OrderFragment and its three tab fragments: the drawer's filter
     * values, one PagingData store per request type, and a back reference to the live
     * OrderFragment. Tabs read the stores directly and route their loads through getTaskListData,
     * while other screens call the update and notify methods to make tabs reload.
     */
    public static class OrderModel {
        /**
         * 任务列表-单例
         */
        private static OrderModel model;
        /**
         * Rows for request type 1, shown by OrderWaitFragment on tab 0 and searched by skipWait.
         */
        private PagingData mPagingDataWait;
        /**
         * Rows for request type 2, shown by OrderFinishFragment on tab 1 and searched by
         * skipFinish.
         */
        private PagingData mPagingDataFinish;
        /**
         * Rows for request type 3, shown by OrderCancelFragment on tab 2 and searched by
         * skipCancel.
         */
        private PagingData mPagingDataCancel;

        /**
         * Turns the stored status into the label sent with the filter analytics event. Status 0,
         * and any value outside 1 to 4, gives the all label.
         */
        public String getChooseWaybillStatusString() {
            if (choose_waybill_status == 1) return "待装货";
            else if (choose_waybill_status == 2) return "已装货";
            else if (choose_waybill_status == 3) return "已卸货";
            else if (choose_waybill_status == 4) return "已收货";
            else return "全部";
        }

        /**
         * Same mapping for the carrier mode: 1 and 2 have their own labels, and 0 or any other
         * value gives the all label.
         */
        public String getChooseCarrierModeString() {
            if (choose_carrier_mode == 1) return "普通单";
            else if (choose_carrier_mode == 2) return "委托人单";
            else return "全部";
        }

        /**
         * Formatted year-month-day hour:minute strings sent as departure_time_start and
         * departure_time_end. Null or empty means no bound, and the key is then left out of the
         * request.
         */
        private String choose_departure_time_start;
        private String choose_departure_time_end;
        private String choose_departure_place;
        private String choose_destination;
        /**
         * Order number filter text, sent as cargo_loading_sn only when it is not empty.
         */
        private String choose_cargo_loading_sn;
        /**
         * 0 for all, 1 for plain, 2 for delegate, as set by the type popup and reset to 0 by the
         * reset button.
         */
        private int choose_carrier_mode;
        /**
         * 0 for no filter. Values 1 and 2 come from tab 0's chips and 3 and 4 from tab 1's; the
         * filter button drops a value from the other tab back to 0.
         */
        private int choose_waybill_status;
        /**
         * The picked Calendar objects, kept only so isEndBeforeStart can compare them. Reset sets
         * both to null, which turns the range check off.
         */
        private Calendar choose_departure_time_start_calender;
        private Calendar choose_departure_time_end_calender;

        /**
         * Rejects a range only when both ends are set and the end is strictly earlier. Equal times
         * pass, and a single bound always passes. Callers store the candidate first and put the
         * old value back when this returns true. The toast shows only while a host fragment is
         * registered.
         */
        private boolean isEndBeforeStart() {
            if (choose_departure_time_start_calender != null
                    && choose_departure_time_end_calender != null
                    && choose_departure_time_end_calender.before(choose_departure_time_start_calender)
            ) {
                if (mViewHost != null) ToastUtils.showShort(mViewHost.getContext(),
                        "结束时间不能早于开始时间");
                return true;
            }
            return false;
        }

        /**
         * The OrderFragment now showing the tabs, set in initView and cleared by clear. Every
         * method here that reaches into the tabs checks it first.
         */
        private OrderFragment mViewHost;

        /**
         * Builds the singleton lazily and fills in any store that is still null. After clear, the
         * next call returns a new model with three new, empty stores.
         */
        public static OrderModel getInstance() {
            if (model == null) model = new OrderModel();
            if (model.mPagingDataWait == null) model.mPagingDataWait = new PagingData();
            if (model.mPagingDataFinish == null) model.mPagingDataFinish = new PagingData();
            if (model.mPagingDataCancel == null) model.mPagingDataCancel = new PagingData();
            return model;
        }

        private OrderModel() {
        }

        /**
         * Drops the host, the stores and the static instance. Code still holding this object
         * afterwards sees null stores; getInstance hands out a new object instead.
         */
        public void clear() {
            mViewHost = null;
            mPagingDataWait = null;
            mPagingDataFinish = null;
            mPagingDataCancel = null;
            model = null;
        }

        /**
         * 订单取消
         */
        public void notifyItemCancel() {
            // Reloads tab 0 and tab 2 from page 1. autoRefresh runs each tab's refresh listener,
            // which calls getTaskListData.
            if (mViewHost != null) {
                mViewHost.mAdapter.wait.mRefresh.autoRefresh();
                mViewHost.mAdapter.cancel.mRefresh.autoRefresh();
            }
        }

        // 配载单取消
        public void notifyCargoLoadingCancel(int type, String id) {
            // All three tabs reload, and the tab methods reload page 1 without looking at the id.
            if (mViewHost != null) {
                mViewHost.mAdapter.wait.notifyCargoLoadingCancel(id);
                mViewHost.mAdapter.finish.notifyCargoLoadingCancel(id);
                mViewHost.mAdapter.cancel.notifyCargoLoadingCancel(id);
            }
        }



        /**
         * 提供给外界的机会
         */
        public void getTaskListData(int type, int page) {
            // Forwards a tab's refresh or load-more to the host fragment. With no host registered,
            // the request is not sent.
            if (mViewHost != null) mViewHost.getTaskListData(type, page);
        }

        /**
         * 任务取消成功
         *
         * @param id 任务id
         */
        public void updateTaskCancel(String id) {
            // Reloads all three tabs, then tells the grab-order model that its lists changed. That
            // last call runs even when no host is registered.
            if (mViewHost != null) {
                mViewHost.mAdapter.wait.mRefresh.autoRefresh();
                mViewHost.mAdapter.finish.mRefresh.autoRefresh();
                mViewHost.mAdapter.cancel.mRefresh.autoRefresh();
            }
            GrabOrderFragment.GrabOrderModel.getInstance().notifyWaitLoadUnloadChanged();
        }

        /**
         * 接单成功后调用
         */
        public void updateTaskAccept() {
            // Only tab 0 reloads, from page 1.
            if (mViewHost != null) mViewHost.mAdapter.wait.mRefresh.autoRefresh();
        }

        // 装货
        public void updateWayBillLoad() {
            // Only tab 0 reloads, from page 1.
            if (mViewHost != null) mViewHost.mAdapter.wait.mRefresh.autoRefresh();
        }

        // 卸货
        public void updateWayBillUnLoad() {
            // Tabs 0 and 1 reload, and tab 2 keeps its rows.
            if (mViewHost != null) {
                mViewHost.mAdapter.wait.mRefresh.autoRefresh();
                mViewHost.mAdapter.finish.mRefresh.autoRefresh();
            }
        }

        // 运单状态发生变化，刷新全部列表
        public void notifyWayBillChanged() {
            if (mViewHost != null) {
                // View.post queues the reloads on the main thread, so this method can be called
                // from any thread, and the reloads run after the current UI work. The host field
                // is read again when the queued code runs.
                mViewHost.mAdapter.finish.mRefresh.post(() -> {
                    mViewHost.mAdapter.wait.mRefresh.autoRefresh();
                    mViewHost.mAdapter.finish.mRefresh.autoRefresh();
                    mViewHost.mAdapter.cancel.mRefresh.autoRefresh();
                });
            }
        }

// 根据cargo_loading_sn跳转到对应的配载单详情

        private boolean skipWait(String token, String cargo_loading_sn) {
            // Linear scan of every row held in the wait store. Objects.equals also counts two null
            // numbers as a match. A match opens detail with flag 0, the same value tab 0's rows
            // pass.
            List<TaskListModel.Order> data = mPagingDataWait.getData();
            for (int i = 0; i < data.size(); i++) {
                TaskListModel.Order order = data.get(i);
                if (Objects.equals(cargo_loading_sn, order.cargo_loading_sn)) {
                    OrderDetailActivity.start(mViewHost.getContext(), order, 0);
                    return true;
                }
            }
            return false;
        }

        private boolean skipFinish(String token, String cargo_loading_sn) {
            // Same scan over the finish store, also opening with flag 0.
            List<TaskListModel.Order> data = mPagingDataFinish.getData();
            for (int i = 0; i < data.size(); i++) {
                TaskListModel.Order order = data.get(i);
                if (Objects.equals(cargo_loading_sn, order.cargo_loading_sn)) {
                    OrderDetailActivity.start(mViewHost.getContext(), order, 0);
                    return true;
                }
            }
            return false;
        }

        private boolean skipCancel(String token, String cargo_loading_sn) {
            // Same scan over the cancel store. A match opens with flag 1, as OrderCancelHolder
            // does.
            List<TaskListModel.Order> data = mPagingDataCancel.getData();
            for (int i = 0; i < data.size(); i++) {
                TaskListModel.Order order = data.get(i);
                if (Objects.equals(cargo_loading_sn, order.cargo_loading_sn)) {
                    OrderDetailActivity.start(mViewHost.getContext(), order, 1);
                    return true;
                }
            }
            return false;
        }

        /**
         * Opens a cargo loading by its number. State 1, 2 or 3 picks the wait, finish or cancel
         * store. Rows already held are searched first, and only a miss starts getSpecificOrder
         * from page 1. Any other state, or a missing host, does nothing.
         */
        public void messageNewCargoLoading(String token, String cargo_loading_sn, int state) {

            if (mViewHost != null) {
                if (state == 1) {
                    if (!skipWait(token, cargo_loading_sn)) {
                        mViewHost.getSpecificOrder(token, cargo_loading_sn, 1, 1);
                    }
                } else if (state == 2) {
                    if (!skipFinish(token, cargo_loading_sn)) {
                        mViewHost.getSpecificOrder(token, cargo_loading_sn, 2, 1);
                    }
                } else if (state == 3) {
                    if (!skipCancel(token, cargo_loading_sn)) {
                        mViewHost.getSpecificOrder(token, cargo_loading_sn, 3, 1);
                    }
                }
            }
        }
    }

    /**
     * Serves the three tab fragments by position. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only
     * the visible tab reach the resumed state, while the others stay started.
     */
    private class OrderPagerAdapter extends FragmentStatePagerAdapter {

        private OrderWaitFragment wait;
        private OrderFinishFragment finish;
        private OrderCancelFragment cancel;

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            // After a state restore the manager may already hold tab fragments. They are picked up
            // by type, so wait, finish and cancel point at the instances the manager holds rather
            // than new copies. If one type appears more than once, the last one in the list wins.
            if (isSaved) {
                for (int i = 0;
                     i < fm.getFragments().size();
                     i++) {
                    LogUtils.e("管理器中的Fragment "
                            + fm.getFragments().get(i).getClass().getName());
                    if (fm.getFragments().get(i) instanceof OrderWaitFragment) {
                        wait = (OrderWaitFragment) fm.getFragments().get(i);
                    }
                    if (fm.getFragments().get(i) instanceof OrderFinishFragment) {
                        finish = (OrderFinishFragment) fm.getFragments().get(i);
                    }
                    if (fm.getFragments().get(i) instanceof OrderCancelFragment) {
                        cancel = (OrderCancelFragment) fm.getFragments().get(i);
                    }
                }
            }
            // Any tab not found in the manager is created fresh.
            if (wait == null) {
                wait = new OrderWaitFragment();
            }
            if (finish == null) {
                finish = new OrderFinishFragment();
            }
            if (cancel == null) {
                cancel = new OrderCancelFragment();
            }
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) return wait;
            else if (position == 1) return finish;
            else if (position == 2) return cancel;
            return cancel;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the in-transit title, 1 the delivered title, and any other position
            // the cancelled title.
            if (position == 0) return "在途中";
            else if (position == 1) return "已送达";
            else return "已取消";
        }

    }


    /**
     * Fixes PagingDataE to the Order row type; all paging behaviour comes from PagingDataE.
     */
    private static class PagingData extends PagingDataE<TaskListModel.Order> {
    }

    /**
     * Tab 1, showing request type 2 from the finish store. It never requests data itself: refresh
     * and load-more go through OrderModel, and the reply reaches notifyDataChanged through
     * OrderFragment's request callback.
     */
    public static class OrderFinishFragment extends Fragment {

        private OrderModel mModel;
        private RecyclerView mRecycler;
        private RecyclerModelView<OrderFinishHolder, TaskListModel.Order> mRecyclerModelView;
        private SmartRefreshLayout mRefresh;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Takes the singleton at creation, so a tab created after OrderFragment.onDestroy gets
            // the new model.
            mModel = OrderModel.getInstance();
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_order_state_list, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mRefresh = view.findViewById(R.id.refresh);
            // The list cannot be touched during a refresh or a load, and load-more starts off.
            // notifyDataChanged turns it on once the first reply arrives, so load-more cannot fire
            // before page 1 has been handled.
            mRefresh.setDisableContentWhenLoading(true);
            mRefresh.setDisableContentWhenRefresh(true);
            mRefresh.setEnableLoadMore(false);
            mRefresh.setEnableAutoLoadMore(false);
            mRefresh.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    // The pull animation closes at once, and the request's progress is shown by
                    // OrderFragment's onProgressStart instead.
                    mRefresh.finishRefresh(0);
                    mModel.getTaskListData(2, 1);
                }
            });
            mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    // The store decides which page comes next.
                    int nextPage = mModel.mPagingDataFinish.getNextPage();
                    mModel.getTaskListData(2, nextPage);
                }
            });

            mRecycler = view.findViewById(R.id.recycler);
            mRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
            // Rows are built from the list item layout that all three tabs share, and each holder
            // looks up only the views it uses.
            mRecyclerModelView = new RecyclerModelView<>(mRecycler, new RecyclerModelView.Factory<OrderFinishHolder>() {
                @Override
                public OrderFinishHolder create() {
                    View view = getLayoutInflater().inflate(R.layout.fragment_order_state_list_item, mRecycler, false);
                    return new OrderFinishHolder(view);
                }
            });
            // The empty view is registered with RecyclerModelView. notifyDataChanged passes null
            // rather than an empty list when the store is empty.
            mRecyclerModelView.setEmpty(getLayoutInflater().inflate(R.layout.empty_view_with_btn,
                    mRecycler, false));
        }

        /**
         * Guards the single automatic load that onSelected starts.
         */
        private boolean mFirstLoad = true;

        /**
         * The flag is cleared before the null check, so the first call uses it up whether or not
         * the view exists yet.
         */
        private void onSelected() {
            if (mFirstLoad) {
                mFirstLoad = false;
                if (mRefresh != null) mRefresh.autoRefresh();
            }
        }

        /**
         * Shows the whole paging store, not only the page just loaded; length is the size of that
         * whole store. A result under page times 50 marks the end: 37 rows after page 1 show
         * no-more-data, while exactly 50 leave load-more open.
         */
        private void notifyDataChanged(int page) {
            if (mRefresh != null) mRefresh.finishRefresh();
            List<TaskListModel.Order> data = mModel.mPagingDataFinish.getData();
            int length = data.size();
            if (length == 0) {
                mRecyclerModelView.setDataAndNotify(null);
            } else {
                mRecyclerModelView.setDataAndNotify(data);
            }
            // Switches load-more on after the first reply, because onViewCreated started with it
            // off.
            if (!mRefresh.isEnableLoadMore()) {
                mRefresh.setEnableAutoLoadMore(true);
                mRefresh.setEnableLoadMore(true);
            }

            if (length < page * 50) {
                mRefresh.finishLoadMoreWithNoMoreData();
            } else {
                mRefresh.finishLoadMore();
            }
        }

        /**
         * Reloads page 1 and does not look at the id.
         */
        private void notifyCargoLoadingCancel(String cargo_loading_id) {
            mRefresh.autoRefresh();
        }

        /**
         * Binds one Order row on tab 1. Java runs field initialisers before the constructor body,
         * so toDetail already holds its listener when the constructor sets it on itemView.
         */
        private static class OrderFinishHolder extends RecyclerModelView.ModelViewHolder<TaskListModel.Order> {

            public OrderFinishHolder(@NonNull View itemView) {
                super(itemView);
                mTextDepartureTime = itemView.findViewById(R.id.textDepartureTime);
                mOrderState = itemView.findViewById(R.id.orderState);
                mTotalDistance = itemView.findViewById(R.id.totalDistance);
                mTextOrderFromCity = itemView.findViewById(R.id.textOrderFromCity);
                mTextOrderToCity = itemView.findViewById(R.id.textOrderToCity);
                mGroupDestination = itemView.findViewById(R.id.groupDestination);
                mTextOrderFromDetail = itemView.findViewById(R.id.textOrderFromDetail);
                mDotFrom = itemView.findViewById(R.id.dotFrom);
                mTextOrderToDetail = itemView.findViewById(R.id.textOrderToDetail);
                mDotTo = itemView.findViewById(R.id.dotTo);
                mTagCast = itemView.findViewById(R.id.tagCast);
                mOrderType = itemView.findViewById(R.id.orderType);
                mCount = itemView.findViewById(R.id.count);

                itemView.setOnClickListener(toDetail);
            }

            /**
             * Sends an analytics event chosen by first_waybill_status, then opens detail with flag
             * 0. Values between the listed ones, such as 45 or 65, and values above 80 send no
             * event but still open detail. NoDoubleClickListener filters out repeated taps.
             */
            private final View.OnClickListener toDetail = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    int first_waybill_status = item.first_waybill_status;
                    if (first_waybill_status < 40) {
                        MobclickAgent.onEvent(v.getContext(), "Stowagelisttobeloaded_click");
                    } else if (first_waybill_status == 40) {
                        MobclickAgent.onEvent(v.getContext(), "Loadedstowagelist_click");
                    } else if (first_waybill_status == 50) {
                        MobclickAgent.onEvent(v.getContext(), "Unloadedstowagelist_click");
                    } else if (first_waybill_status == 60) {
                        MobclickAgent.onEvent(v.getContext(), "Receivedstowagenote_click");
                    } else if (first_waybill_status >= 70 && first_waybill_status <= 80) {
                        MobclickAgent.onEvent(v.getContext(), "Stowageordercancelled_click");
                    }
                    OrderDetailActivity.start(v.getContext(), item, 0);
                }
            };


            private final TextView mTextDepartureTime;
            private final TextView mOrderState;
            private final TextView mTotalDistance;
            private final TextView mTextOrderFromCity;
            private final TextView mTextOrderToCity;
            private final ConstraintLayout mGroupDestination;
            private final TextView mTextOrderFromDetail;
            private final View mDotFrom;
            private final TextView mTextOrderToDetail;
            private final View mDotTo;
            private final TextView mTagCast;
            private final TextView mOrderType;
            private final TextView mCount;

            // 设置数据
            @Override
            protected void onBindModelToView(TaskListModel.Order model) {
                super.onBindModelToView(model);
                // An empty departure time shows an unknown-time text; otherwise the time is
                // wrapped in the expected-departure wording.
                String departure_time_str = model.getDeparture_time_str();
                if (TextUtils.isEmpty(departure_time_str)) {
                    mTextDepartureTime.setText("发车时间未知");
                } else {
                    mTextDepartureTime.setText("预计" + departure_time_str + "发车");
                }
                // ViewUtils.waybillStatus styles the status label from the first waybill's status.
                int status = model.getFirst_waybill_status();
                ViewUtils.waybillStatus(status, mOrderState);

                String departure_place_area = model.getDeparture_place_area();
                if (TextUtils.isEmpty(departure_place_area)) {
                    mTextOrderFromCity.setText("发货地未知");
                } else {
                    try {
                        // Chooses which parts of the split area to show. With parts A, B and C: B
                        // and C both present gives BC; A and C with B empty gives C; A and B with
                        // C empty gives AB; anything else gives A. Any exception, such as fewer
                        // than three parts, is swallowed, and the view keeps the text from
                        // whichever row it showed before.
                        String[] split = ViewUtils.split(departure_place_area);
                        String s;
                        if (!TextUtils.isEmpty(split[1])
                                && !TextUtils.isEmpty(split[2])) {
                            s = split[1] + split[2];
                        } else if (!TextUtils.isEmpty(split[0])
                                && TextUtils.isEmpty(split[1])
                                && !TextUtils.isEmpty(split[2])) {
                            s = split[2];
                        } else if (!TextUtils.isEmpty(split[0])
                                && !TextUtils.isEmpty(split[1])
                                && TextUtils.isEmpty(split[2])) {
                            s = split[0] + split[1];
                        } else {
                            s = split[0];
                        }
                        mTextOrderFromCity.setText(s);
                    } catch (Exception ignored) {
                    }
                }

                String destination_area = model.getDestination_area();
                if (TextUtils.isEmpty(destination_area)) {
                    mTextOrderToCity.setText("收货地未知");
                } else {
                    try {
                        // Same part choice as the departure city, applied to the destination area.
                        String[] split = ViewUtils.split(destination_area);
                        String s;
                        if (!TextUtils.isEmpty(split[1])
                                && !TextUtils.isEmpty(split[2])) {
                            s = split[1] + split[2];
                        } else if (!TextUtils.isEmpty(split[0])
                                && TextUtils.isEmpty(split[1])
                                && !TextUtils.isEmpty(split[2])) {
                            s = split[2];
                        } else if (!TextUtils.isEmpty(split[0])
                                && !TextUtils.isEmpty(split[1])
                                && TextUtils.isEmpty(split[2])) {
                            s = split[0] + split[1];
                        } else {
                            s = split[0];
                        }
                        mTextOrderToCity.setText(s);
                    } catch (Exception ignored) {
                    }
                }

                // The distance is shown as received, with km appended.
                mTotalDistance.setText(model.distance + "km");

                String departure_place = model.getDeparture_place();
                if (TextUtils.isEmpty(departure_place)) {
                    mTextOrderFromDetail.setText("发货地址未知");
                } else {
                    mTextOrderFromDetail.setText(departure_place);
                }

                String destination = model.getDestination();
                if (TextUtils.isEmpty(destination)) {
                    mTextOrderToDetail.setText("收货地址未知");
                } else {
                    mTextOrderToDetail.setText(destination);
                }
                // Rows with carrier mode 2 hide the price tag. Other rows show it:
                // cargo_loading_type 0 gets ViewUtils.innerOrder styling, and any other type shows
                // the driver's freight through StringUtils.logoCast, or the literal 0 when the
                // freight is empty.
                int logistics_Carrier_mode = model.getCarrier_mode();
                if (logistics_Carrier_mode == 2) {
                    mTagCast.setVisibility(View.GONE);
                    mOrderType.setText("委托人单");
                } else {
                    mOrderType.setText("普通单");
                    int cargo_loading_type = model.getCargo_loading_type();
                    mTagCast.setVisibility(View.VISIBLE);
                    if (cargo_loading_type == 0) {
                        ViewUtils.innerOrder(mTagCast);
                    } else {
                        // Removes the background, which a recycled holder may still carry from an
                        // innerOrder row.
                        mTagCast.setBackgroundResource(0);
                        String driver_freight = model.getDriver_freight();
                        if (TextUtils.isEmpty(driver_freight)) {
                            mTagCast.setText("0");
                        } else {
                            mTagCast.setText(StringUtils.logoCast(mTagCast.getContext(),
                                    Float.parseFloat(driver_freight)));
                        }
                    }
                }
                int waybillCount = model.getWaybill_count();
                // A zero or negative count shows as zero orders.
                if (waybillCount > 0) {
                    mCount.setText("共" + waybillCount + "单");
                } else {
                    mCount.setText("共0单");
                }
            }

            @Override
            protected void onUnbindModelToView() {
                super.onUnbindModelToView();
            }
        }
    }

    /**
     * Tab 0, showing request type 1 from the wait store. Unlike the other two tabs, it does not
     * lock the list during loads and does not switch load-more off at the start.
     */
    public static class OrderWaitFragment extends Fragment {
        private OrderModel mModel;
        private FrameLayout mRoot;
        private RecyclerView mRecycler;
        private SmartRefreshLayout mRefresh;
        private RecyclerModelView<OrderWaitHolder, TaskListModel.Order> mRecyclerModelView;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Same singleton lookup as the other tabs, done once at creation.
            mModel = OrderModel.getInstance();
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_order_state_list, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mRoot = view.findViewById(R.id.root);
            mRefresh = view.findViewById(R.id.refresh);
            mRefresh.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    // Closes the pull animation at once and asks for page 1 of type 1.
                    mRefresh.finishRefresh(0);
                    mModel.getTaskListData(1, 1);
                }
            });
            mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    // The wait store decides which page to load next.
                    int nextPage = mModel.mPagingDataWait.getNextPage();
                    mModel.getTaskListData(1, nextPage);
                }
            });

            mRecycler = view.findViewById(R.id.recycler);
            mRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
            mRecyclerModelView = new RecyclerModelView<>(mRecycler, new RecyclerModelView.Factory<OrderWaitHolder>() {
                @Override
                public OrderWaitHolder create() {
                    View view = getLayoutInflater().inflate(R.layout.fragment_order_state_list_item, mRecycler, false);
                    return new OrderWaitHolder(view);
                }
            });
            mRecyclerModelView.setEmpty(getLayoutInflater().inflate(R.layout.empty_view_with_btn,
                    mRecycler, false));
        }

        private boolean mFirstLoad = true;

        /**
         * Only the first call starts a load, and the flag is used up even while mRefresh is still
         * null.
         */
        private void onSelected() {
            if (mFirstLoad) {
                mFirstLoad = false;
                if (mRefresh != null) mRefresh.autoRefresh();
            }
        }

        /**
         * Redraws from the whole wait store and uses the same end-of-list rule as the other tabs:
         * a length below page times 50 ends paging. For example, 73 rows after page 2 give 73 <
         * 100, so the list shows no more data. This method never switches load-more on.
         */
        private void notifyDataChanged(int page) {
            List<TaskListModel.Order> data = mModel.mPagingDataWait.getData();
            int length = data.size();
            if (length == 0) {
                mRecyclerModelView.setDataAndNotify(null);
            } else {
                mRecyclerModelView.setDataAndNotify(data);
            }
            if (mRefresh != null) mRefresh.finishRefresh();
            if (length < page * 50) {
                mRefresh.finishLoadMoreWithNoMoreData();
            } else {
                mRefresh.finishLoadMore();
            }
        }

        /**
         * Reloads page 1 and does not look at the number.
         */
        private void notifyCargoLoadingCancel(String cargo_loading_sn) {
            mRefresh.autoRefresh();
        }

        /**
         * Binds one Order row on tab 0 and opens detail with flag 0 when tapped.
         */
        private static class OrderWaitHolder extends RecyclerModelView.ModelViewHolder<TaskListModel.Order> {

            public OrderWaitHolder(@NonNull View itemView) {
                super(itemView);
                mTextDepartureTime = itemView.findViewById(R.id.textDepartureTime);
                mOrderState = itemView.findViewById(R.id.orderState);
                mTotalDistance = itemView.findViewById(R.id.totalDistance);
                mTextOrderFromCity = itemView.findViewById(R.id.textOrderFromCity);
                mTextOrderToCity = itemView.findViewById(R.id.textOrderToCity);
                mTextOrderFromDetail = itemView.findViewById(R.id.textOrderFromDetail);
                mTextOrderToDetail = itemView.findViewById(R.id.textOrderToDetail);
                mTagCast = itemView.findViewById(R.id.tagCast);
                mOrderType = itemView.findViewById(R.id.orderType);
                mCount = itemView.findViewById(R.id.count);

                itemView.setOnClickListener(toDetail);
            }

            /**
             * Same analytics buckets as OrderFinishHolder's listener, followed by detail with flag
             * 0.
             */
            private View.OnClickListener toDetail = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    int first_waybill_status = item.first_waybill_status;
                    if (first_waybill_status < 40) {
                        MobclickAgent.onEvent(v.getContext(), "Stowagelisttobeloaded_click");
                    } else if (first_waybill_status == 40) {
                        MobclickAgent.onEvent(v.getContext(), "Loadedstowagelist_click");
                    } else if (first_waybill_status == 50) {
                        MobclickAgent.onEvent(v.getContext(), "Unloadedstowagelist_click");
                    } else if (first_waybill_status == 60) {
                        MobclickAgent.onEvent(v.getContext(), "Receivedstowagenote_click");
                    } else if (first_waybill_status >= 70 && first_waybill_status <= 80) {
                        MobclickAgent.onEvent(v.getContext(), "Stowageordercancelled_click");
                    }
                    OrderDetailActivity.start(v.getContext(), item, 0);
                }
            };

            private TextView mTextDepartureTime;
            private TextView mOrderState;
            private TextView mTotalDistance;
            private TextView mTextOrderFromCity;
            private TextView mTextOrderToCity;
            private TextView mTextOrderFromDetail;
            private TextView mTextOrderToDetail;
            private TextView mTagCast;
            private TextView mOrderType;
            private TextView mCount;

            // 设置数据
            @Override
            protected void onBindModelToView(TaskListModel.Order model) {
                super.onBindModelToView(model);

                String departure_time_str = model.getDeparture_time_str();
                if (TextUtils.isEmpty(departure_time_str)) {
                    mTextDepartureTime.setText("发车时间未知");
                } else {
                    mTextDepartureTime.setText("预计" + departure_time_str + "发车");
                }
                int status = model.getFirst_waybill_status();
                ViewUtils.waybillStatus(status, mOrderState);

                String departure_place_area = model.getDeparture_place_area();
                if (TextUtils.isEmpty(departure_place_area)) {
                    mTextOrderFromCity.setText("发货地未知");
                } else {
                    try {
                        // Same three-part choice as OrderFinishHolder. On an exception the city
                        // view keeps its earlier text.
                        String[] split = ViewUtils.split(departure_place_area);
                        String s;
                        if (!TextUtils.isEmpty(split[1])
                                && !TextUtils.isEmpty(split[2])) {
                            s = split[1] + split[2];
                        } else if (!TextUtils.isEmpty(split[0])
                                && TextUtils.isEmpty(split[1])
                                && !TextUtils.isEmpty(split[2])) {
                            s = split[2];
                        } else if (!TextUtils.isEmpty(split[0])
                                && !TextUtils.isEmpty(split[1])
                                && TextUtils.isEmpty(split[2])) {
                            s = split[0] + split[1];
                        } else {
                            s = split[0];
                        }
                        mTextOrderFromCity.setText(s);
                    } catch (Exception ignored) {
                    }
                }

                String destination_area = model.getDestination_area();
                if (TextUtils.isEmpty(destination_area)) {
                    mTextOrderToCity.setText("收货地未知");
                } else {
                    try {
                        String[] split = ViewUtils.split(destination_area);
                        String s;
                        if (!TextUtils.isEmpty(split[1])
                                && !TextUtils.isEmpty(split[2])) {
                            s = split[1] + split[2];
                        } else if (!TextUtils.isEmpty(split[0])
                                && TextUtils.isEmpty(split[1])
                                && !TextUtils.isEmpty(split[2])) {
                            s = split[2];
                        } else if (!TextUtils.isEmpty(split[0])
                                && !TextUtils.isEmpty(split[1])
                                && TextUtils.isEmpty(split[2])) {
                            s = split[0] + split[1];
                        } else {
                            s = split[0];
                        }
                        mTextOrderToCity.setText(s);
                    } catch (Exception ignored) {
                    }
                }

                mTotalDistance.setText(model.distance + "km");

                String departure_place = model.getDeparture_place();
                if (TextUtils.isEmpty(departure_place)) {
                    mTextOrderFromDetail.setText("发货地址未知");
                } else {
                    mTextOrderFromDetail.setText(departure_place);
                }

                String destination = model.getDestination();
                if (TextUtils.isEmpty(destination)) {
                    mTextOrderToDetail.setText("收货地址未知");
                } else {
                    mTextOrderToDetail.setText(destination);
                }

                // Here an empty freight goes through StringUtils.logoCast as 0.0, and the tag's
                // background is not reset before the text is set.
                int mode = model.getCarrier_mode();
                if (mode == 2) {
                    mTagCast.setVisibility(View.GONE);
                    mOrderType.setText("委托人单");
                } else {
                    mOrderType.setText("普通单");
                    int cargo_loading_type = model.getCargo_loading_type();
                    mTagCast.setVisibility(View.VISIBLE);
                    if (cargo_loading_type == 0) {
                        ViewUtils.innerOrder(mTagCast);
                    } else {
                        String driver_freight = model.getDriver_freight();
                        if (TextUtils.isEmpty(driver_freight)) {
                            mTagCast.setText(StringUtils.logoCast(mTagCast.getContext(), 0.0F));
                        } else {
                            mTagCast.setText(StringUtils.logoCast(mTagCast.getContext(),
                                    Float.parseFloat(driver_freight)));
                        }
                    }
                }
                int waybillCount = model.getWaybill_count();
                // The count is printed as received, including zero or negative values.
                mCount.setText("共" + waybillCount + "单");
            }

            @Override
            protected void onUnbindModelToView() {
                super.onUnbindModelToView();
            }
        }
    }

    /**
     * Tab 2, showing request type 3 from the cancel store. Its setup and paging follow
     * OrderFinishFragment, and the drawer offers no status chips while this tab is current.
     */
    public static class OrderCancelFragment extends Fragment {
        private OrderModel mModel;
        private FrameLayout mRoot;
        private RecyclerView mRecycler;
        private SmartRefreshLayout mRefresh;
        private RecyclerModelView<OrderCancelHolder, TaskListModel.Order> mRecyclerModelView;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mModel = OrderModel.getInstance();
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_order_state_list, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mRoot = view.findViewById(R.id.root);
            mRefresh = view.findViewById(R.id.refresh);
            mRefresh.setDisableContentWhenLoading(true);
            mRefresh.setDisableContentWhenRefresh(true);
            mRefresh.setEnableLoadMore(false);
            mRefresh.setEnableAutoLoadMore(false);
            mRefresh.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    // Closes the pull animation at once and asks for page 1 of type 3.
                    mRefresh.finishRefresh(0);
                    mModel.getTaskListData(3, 1);
                }
            });
            mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    // The cancel store decides which page to load next.
                    int nextPage = mModel.mPagingDataCancel.getNextPage();
                    mModel.getTaskListData(3, nextPage);
                }
            });

            mRecycler = view.findViewById(R.id.recycler);
            mRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
            mRecyclerModelView = new RecyclerModelView<>(mRecycler, new RecyclerModelView.Factory<OrderCancelHolder>() {
                @Override
                public OrderCancelHolder create() {
                    View view = getLayoutInflater().inflate(R.layout.fragment_order_state_list_item, mRecycler, false);
                    return new OrderCancelHolder(view);
                }
            });
            mRecyclerModelView.setEmpty(getLayoutInflater().inflate(R.layout.empty_view_with_btn,
                    mRecycler, false));
        }

        private boolean mFirstLoad = true;

        /**
         * Only the first call starts a load, and the flag is used up even while mRefresh is still
         * null.
         */
        private void onSelected() {
            if (mFirstLoad) {
                mFirstLoad = false;
                if (mRefresh != null) mRefresh.autoRefresh();
            }
        }

        /**
         * Same redraw and end-of-list rule as OrderFinishFragment.notifyDataChanged, reading the
         * cancel store. It also switches load-more on after the first reply.
         */
        private void notifyDataChanged(int page) {
            if (mRefresh != null) mRefresh.finishRefresh();
            List<TaskListModel.Order> data = mModel.mPagingDataCancel.getData();
            int length = data.size();
            if (length == 0) {
                mRecyclerModelView.setDataAndNotify(null);
            } else {
                mRecyclerModelView.setDataAndNotify(data);
            }
            if (!mRefresh.isEnableLoadMore()) {
                mRefresh.setEnableAutoLoadMore(true);
                mRefresh.setEnableLoadMore(true);
            }

            if (length < page * 50) {
                mRefresh.finishLoadMoreWithNoMoreData();
            } else {
                mRefresh.finishLoadMore();
            }
        }

        /**
         * Reloads page 1 and does not look at the number.
         */
        private void notifyCargoLoadingCancel(String cargo_loading_sn) {
            mRefresh.autoRefresh();
        }

        /**
         * Binds one Order row on tab 2. It shows no status label and no freight amount.
         */
        private static class OrderCancelHolder extends RecyclerModelView.ModelViewHolder<TaskListModel.Order> {

            public OrderCancelHolder(@NonNull View itemView) {
                super(itemView);
                mTextDepartureTime = itemView.findViewById(R.id.textDepartureTime);
                mOrderState = itemView.findViewById(R.id.orderState);
                mTotalDistance = itemView.findViewById(R.id.totalDistance);
                mTextOrderFromCity = itemView.findViewById(R.id.textOrderFromCity);
                mTextOrderToCity = itemView.findViewById(R.id.textOrderToCity);
                mGroupDestination = itemView.findViewById(R.id.groupDestination);
                mTextOrderFromDetail = itemView.findViewById(R.id.textOrderFromDetail);
                mDotFrom = itemView.findViewById(R.id.dotFrom);
                mTextOrderToDetail = itemView.findViewById(R.id.textOrderToDetail);
                mDotTo = itemView.findViewById(R.id.dotTo);
                mTagCast = itemView.findViewById(R.id.tagCast);
                mOrderType = itemView.findViewById(R.id.orderType);
                mCount = itemView.findViewById(R.id.count);

                // The status label is hidden once here and never bound, because onBindModelToView
                // sets no status for cancelled rows.
                mOrderState.setVisibility(View.GONE);

                itemView.setOnClickListener(toDetail);
            }

            /**
             * Opens detail with flag 1, where the other two tabs pass 0. The analytics buckets
             * match theirs.
             */
            private final View.OnClickListener toDetail = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    int first_waybill_status = item.first_waybill_status;
                    if (first_waybill_status < 40) {
                        MobclickAgent.onEvent(v.getContext(), "Stowagelisttobeloaded_click");
                    } else if (first_waybill_status == 40) {
                        MobclickAgent.onEvent(v.getContext(), "Loadedstowagelist_click");
                    } else if (first_waybill_status == 50) {
                        MobclickAgent.onEvent(v.getContext(), "Unloadedstowagelist_click");
                    } else if (first_waybill_status == 60) {
                        MobclickAgent.onEvent(v.getContext(), "Receivedstowagenote_click");
                    } else if (first_waybill_status >= 70 && first_waybill_status <= 80) {
                        MobclickAgent.onEvent(v.getContext(), "Stowageordercancelled_click");
                    }
                    OrderDetailActivity.start(v.getContext(), item, 1);
                }
            };
            private final TextView mTextDepartureTime;
            private final TextView mOrderState;
            private final TextView mTotalDistance;
            private final TextView mTextOrderFromCity;
            private final TextView mTextOrderToCity;
            private final ConstraintLayout mGroupDestination;
            private final TextView mTextOrderFromDetail;
            private final View mDotFrom;
            private final TextView mTextOrderToDetail;
            private final View mDotTo;
            private final TextView mTagCast;
            private final TextView mOrderType;
            private final TextView mCount;

            // 设置数据
            @Override
            protected void onBindModelToView(TaskListModel.Order model) {
                super.onBindModelToView(model);
                String departure_time_str = model.getDeparture_time_str();
                if (TextUtils.isEmpty(departure_time_str)) {
                    mTextDepartureTime.setText("发车时间未知");
                } else {
                    mTextDepartureTime.setText("预计" + departure_time_str + "发车");
                }

                String departure_place_area = model.getDeparture_place_area();
                if (TextUtils.isEmpty(departure_place_area)) {
                    mTextOrderFromCity.setText("发货地未知");
                } else {
                    try {
                        // Same three-part choice as the other holders. On an exception the city
                        // view keeps its earlier text.
                        String[] split = ViewUtils.split(departure_place_area);
                        String s;
                        if (!TextUtils.isEmpty(split[1])
                                && !TextUtils.isEmpty(split[2])) {
                            s = split[1] + split[2];
                        } else if (!TextUtils.isEmpty(split[0])
                                && TextUtils.isEmpty(split[1])
                                && !TextUtils.isEmpty(split[2])) {
                            s = split[2];
                        } else if (!TextUtils.isEmpty(split[0])
                                && !TextUtils.isEmpty(split[1])
                                && TextUtils.isEmpty(split[2])) {
                            s = split[0] + split[1];
                        } else {
                            s = split[0];
                        }
                        mTextOrderFromCity.setText(s);
                    } catch (Exception ignored) {
                    }
                }

                String destination_area = model.getDestination_area();
                if (TextUtils.isEmpty(destination_area)) {
                    mTextOrderToCity.setText("收货地未知");
                } else {
                    try {
                        String[] split = ViewUtils.split(destination_area);
                        String s;
                        if (!TextUtils.isEmpty(split[1])
                                && !TextUtils.isEmpty(split[2])) {
                            s = split[1] + split[2];
                        } else if (!TextUtils.isEmpty(split[0])
                                && TextUtils.isEmpty(split[1])
                                && !TextUtils.isEmpty(split[2])) {
                            s = split[2];
                        } else if (!TextUtils.isEmpty(split[0])
                                && !TextUtils.isEmpty(split[1])
                                && TextUtils.isEmpty(split[2])) {
                            s = split[0] + split[1];
                        } else {
                            s = split[0];
                        }
                        mTextOrderToCity.setText(s);
                    } catch (Exception ignored) {
                    }
                }

                mTotalDistance.setText(model.distance + "km");

                String departure_place = model.getDeparture_place();
                if (TextUtils.isEmpty(departure_place)) {
                    mTextOrderFromDetail.setText("发货地址未知");
                } else {
                    mTextOrderFromDetail.setText(departure_place);
                }

                String destination = model.getDestination();
                if (TextUtils.isEmpty(destination)) {
                    mTextOrderToDetail.setText("收货地址未知");
                } else {
                    mTextOrderToDetail.setText(destination);
                }

                int waybillCount = model.getWaybill_count();
                if (waybillCount > 0) {
                    mCount.setText("共" + waybillCount + "单");
                } else {
                    mCount.setText("共0单");
                }

                // For rows whose carrier mode is not 2, the tag is shown only for
                // cargo_loading_type 0, with innerOrder styling. Any other type hides it again
                // right after it was made visible.
                int logistics_Carrier_mode = model.getCarrier_mode();
                if (logistics_Carrier_mode == 2) {
                    mTagCast.setVisibility(View.GONE);
                    mOrderType.setText("委托人单");
                } else {
                    mOrderType.setText("普通单");
                    mTagCast.setVisibility(View.VISIBLE);
                    int cargo_loading_type = model.getCargo_loading_type();
                    if (cargo_loading_type == 0) {
                        ViewUtils.innerOrder(mTagCast);
                    } else {
                        mTagCast.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected void onUnbindModelToView() {
                super.onUnbindModelToView();
            }
        }
    }

    /**
     * Drawer from the activity layout, bound in initDrawer. The filter button opens and closes it,
     * and confirm closes it.
     */
    private DrawerLayout mDrawer;
    private View mStatusBar;
    private FrameLayout mTitleBar;
    private TextView mTitle;
    private TextView mChoose;
    private View mDivider2;
    private TabLayout mTabLayout;
    private View mVDivider1;
    private View mVDivider2;
    /**
     * Pager for the three tabs. Its current item drives the request type, the visible chips and
     * the analytics event.
     */
    private ViewPager mViewPager;
    // 筛选抽屉
    private View mChooseMenu;
    /**
     * Spacer sized to the status bar height in initView, like mStatusBar.
     */
    private View mMenuStatusBar;
    private TextView mMenuTitleBar;
    private View mDivider;
    private TextView mTagType;
    private TextView mType;
    private View mDivider3;
    private TextView mTagTime;
    private TextView mTimeFrom;
    private TextView mTimeTo;
    private View mDivider4;
    private TextView mTagReceive;
    private EditText mEditReceive;
    private View mDivider5;
    private TextView mTagShipment;
    private EditText mEditShipment;
    private View mDivider6;
    private TextView mTagOrderNum;
    private EditText mEditOrderNum;
    private View mDivider7;
    private TextView mTagState;
    /**
     * Status chips. Their selection mirrors choose_waybill_status, and which ones are visible
     * depends on the current tab.
     */
    private TextView mStateAll;
    private TextView mStateWaitLoad;
    private TextView mStateLoad;
    private TextView mStateUnLoad;
    private TextView mStateFinished;
    /**
     * Clears every filter field in the model and on screen without sending a request.
     */
    private Button mReset;
    /**
     * Sends page 1 of the current tab with the stored filters and closes the drawer.
     */
    private Button mConfirm;
    // 承载tag的
    private ViewGroup mFlexBox;

}
