/*
 * Shows a driver's withdrawal history in three tabs: in progress, withdrawn and failed. Each tab
 * is a fragment with a pull-to-refresh, load-more list. A fragment asks the shared
 * TradeRecordModel singleton for a page, and the model forwards the request to the activity
 * registered as its mViewHost. The activity posts the request, stores the reply in one of three
 * per-type PagingData buckets, then calls the matching fragment's notifyDataChanged and finished
 * through the adapter's fields. Request types 1, 2 and 3 map to tab positions 0, 1 and 2. The
 * activity registers itself in initView, and onDestroy clears the model so late replies are
 * dropped.
 */
package cn.lansabex.tms_siji.ui.main.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.WithdrawListModel;
import cn.lansabex.tms_siji.utils.PagingDataE;
import cn.lansabex.tms_siji.view.RecyclerModelView;

import com.liang.widget.JTabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 交易记录
 */
public class TradeRecordActivity extends BaseActivity {
    private static final String TAG = "TradeRecordActivity";
    private JTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * The same singleton each tab fragment fetches with getInstance, so the activity and the
     * fragments read and write the same three buckets.
     */
    private TradeRecordModel mModel;
    /**
     * Kept so the network callbacks can reach each tab fragment through the adapter's fields
     * rather than looking them up.
     */
    private TradeRecordPageAdapter mAdapter;



    /**
     * Launches the screen with no extras, because every list is fetched from the server after
     * start.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, TradeRecordActivity.class);
        context.startActivity(starter);
    }


    @Override
    public int getResId() {
        return R.layout.activity_trade_record;
    }

    @Override
    public void initView() {
        // The title reads "withdrawal records".
        getCenter_txt().setText("提现记录");
        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.viewPager);
        mTabLayout.setupWithViewPager(mViewPager);
        mAdapter = new TradeRecordPageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // With three pages, a limit of 2 keeps every tab's fragment and view alive once created.
        // Without it, callbacks and notifySelected could reach a tab whose refresh layout no
        // longer exists.
        mViewPager.setOffscreenPageLimit(2);
        mModel = TradeRecordModel.getInstance();
        // Must be set before any fragment asks for data, because getWithdrawListData silently
        // drops requests while mViewHost is null.
        mModel.mViewHost = this;

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Each tab logs its own analytics event and tells its fragment it was selected.
                // Only tabs 1 and 2 start a load on their first selection; tab 0 has already
                // loaded from its onViewCreated.
                int currentItem = mViewPager.getCurrentItem();
                if (currentItem == 0) {
                    MobclickAgent.onEvent(mViewPager.getContext(), "Withdrawalinprogress_click");
                    mAdapter.mTradingFragment.notifySelected();
                } else if (currentItem == 1) {
                    MobclickAgent.onEvent(mViewPager.getContext(), "Withdrawncash_click");
                    mAdapter.mTradeSuccessFragment.notifySelected();
                } else if (currentItem == 2) {
                    MobclickAgent.onEvent(mViewPager.getContext(), "Withdrawalfailed_click");
                    mAdapter.mTradeFailedFragment.notifySelected();
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the host and the buckets and drops the static instance. Any reply still in flight
        // then hits the mViewHost null guard and is ignored, and the next getInstance builds a
        // fresh model.
        mModel.clear();
    }

    @Override
    public BasePresenter initPresenter() {
        // This screen has no presenter; requests go straight through getData.
        return null;
    }

    /**
     * Every request made through the model uses this overload, so forceClear is false for them.
     */
    public void getData(int withdraw_type, int page) {
        getData(withdraw_type, page, false);
    }

    public void getData(int withdraw_type, int page, boolean forceClear) {
        // The page size of 50 sent here matches the 50 passed to insert and the page * 50
        // threshold in each fragment's finished. Change all of them together.
        OkGo.<WithdrawListModel>post("https://api.example/index.php/driverApi/V1_0_6/finance/withdrawList")
                .params("page", page)
                .params("page_size", 50)
                .params("withdraw_type", withdraw_type)
                .execute(new AesCallBack<WithdrawListModel>(context, false) {
                    // A new callback object is made per request, so this flag belongs to one page
                    // load. Only onError sets it, and onFinish reads it.
                    private boolean mFailed;
                    @Override
                    public void onStart(Request<WithdrawListModel, ? extends Request> request) {
                        super.onStart(request);
                        // Shows the base activity's progress indicator; onSuccess, onError and
                        // onFinish each end it.
                        onProgressStart();
                    }

                    @Override
                    public void onSuccess(Response<WithdrawListModel> response) {
                        onProgressEnd();
                        super.onSuccess(response);
                        // After onDestroy the host is null. This guard stops a late reply from
                        // writing into a cleared model or touching fragments of a dead activity.
                        if (mModel.mViewHost == null) return;
                        WithdrawListModel result = response.body();
                        if (withdraw_type == 1) {
                            // A null body or list leaves the bucket and the list view as they
                            // were. onFinish still runs afterwards, so the refresh and load-more
                            // state is still settled.
                            if (result != null && result.list != null) {
                                mModel.mSelfTrading.insert(page, 50, result.list, forceClear);
                                mAdapter.mTradingFragment.notifyDataChanged();
                            }
                        } else if (withdraw_type == 2) {
                            if (result != null && result.list != null) {
                                mModel.mSelfTradeSuccess.insert(page, 50, result.list, forceClear);
                                mAdapter.mTradeSuccessFragment.notifyDataChanged();
                            }
                        } else if (withdraw_type == 3) {
                            if (result != null && result.list != null) {
                                mModel.mSelfTradeFailed.insert(page, 50, result.list, forceClear);
                                mAdapter.mTradeFailedFragment.notifyDataChanged();
                            }
                        } else {
                            // An unknown type is only logged, and no tab is updated.
                            Log.e(TAG, "onSuccess: withdraw_type 异常");
                        }
                    }

                    @Override
                    public void onError(Response<WithdrawListModel> response) {
                        onProgressEnd();
                        super.onError(response);
                        // Set before the host check, so onFinish sees the failure even when the
                        // update below is skipped.
                        mFailed = true;
                        if (mModel.mViewHost == null) return;
                        //有异常时，也发出通知
                        if (withdraw_type == 1) {
                            // Passes a null list for the failed page, then redraws the tab from
                            // whatever the bucket holds afterwards.
                            mModel.mSelfTrading.insert(page, 50, null, forceClear);
                            mAdapter.mTradingFragment.notifyDataChanged();
                        } else if (withdraw_type == 2) {
                            mModel.mSelfTradeSuccess.insert(page, 50, null, forceClear);
                            mAdapter.mTradeSuccessFragment.notifyDataChanged();
                        } else if (withdraw_type == 3) {
                            mModel.mSelfTradeFailed.insert(page, 50, null, forceClear);
                            mAdapter.mTradeFailedFragment.notifyDataChanged();
                        } else {
                            Log.e(TAG, "onSuccess: withdraw_type 异常");
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A failed later page is not counted, so load-more stays open for another try.
                        int held = mFailed && page > 1 ? page - 1 : page;
                        // Example: pages 1 and 2 loaded 50 items each and page 3 fails. held is 2,
                        // and 100 < 2 * 50 is false, so load-more stays enabled. A failed page 1
                        // keeps held at 1.
                        onProgressEnd();
                        super.onFinish();
                        if (mModel.mViewHost == null) return;
                        if (withdraw_type == 1) {
                            // The underlying library runs onFinish after onSuccess or onError, so
                            // the fragment has already redrawn its data when its footer state is
                            // settled here.
                            mAdapter.mTradingFragment.finished(held);
                        } else if (withdraw_type == 2) {
                            mAdapter.mTradeSuccessFragment.finished(held);
                        } else if (withdraw_type == 3) {
                            mAdapter.mTradeFailedFragment.finished(held);
                        } else {
                            Log.e(TAG, "onSuccess: withdraw_type 异常");
                        }
                    }
                });
    }

    /**
     * Holds the fragment instance of each tab that the pager actually attached. The activity reaches
     * them through these fields, not through the FragmentManager.
     */
    public class TradeRecordPageAdapter extends FragmentPagerAdapter {
        /**
         * These start as fresh instances. instantiateItem replaces each one with the fragment the
         * pager really attached, which can be one the FragmentManager restored instead of one from
         * getItem.
         */
        private TradingFragment mTradingFragment = new TradingFragment();
        private TradeSuccessFragment mTradeSuccessFragment = new TradeSuccessFragment();
        private TradeFailedFragment mTradeFailedFragment = new TradeFailedFragment();

        public TradeRecordPageAdapter(@NonNull FragmentManager fm) {
            // Under this behavior only the visible tab is resumed; the off-screen tabs stay at
            // most started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass calls getItem only when the FragmentManager holds no fragment for
            // this position yet. Otherwise it returns the existing fragment, which is why the
            // fields are overwritten here.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) mTradingFragment = (TradingFragment) fragment;
            else if (position == 1) mTradeSuccessFragment = (TradeSuccessFragment) fragment;
            else mTradeFailedFragment = (TradeFailedFragment) fragment;
            return fragment;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Position 0 is the in-progress tab (type 1), 1 is withdrawn (type 2), and any other
            // position is failed (type 3).
            if (position == 0) return mTradingFragment;
            if (position == 1) return mTradeSuccessFragment;
            return mTradeFailedFragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                // Tab titles, in order: withdrawing, withdrawn, withdrawal failed.
                return "提现中";
            }
            if (position == 1) {
                return "已提现";
            }
            return "提现失败";
        }
    }

    /**
     * The in-progress tab for request type 1. Unlike the other two tabs, it starts its first load
     * as soon as its view is created.
     */
    public static class TradingFragment extends Fragment {

        private TradeRecordModel mModel;
        /**
         * Only cleared by notifySelected. This tab's first load does not depend on it.
         */
        private boolean mFirstGetData = true;

        private RecyclerView mRecycler;

        private SmartRefreshLayout mRefresh;

        private RecyclerModelView<TradingModelViewHolder, WithdrawListModel.WithDrawItem> mRecyclerModelView;


        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.activity_trade_record_trade_record, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mRefresh = view.findViewById(R.id.refresh);
            // Blocks touches on the list while a refresh or load-more is running, so the list is
            // not scrolled or tapped while its data is being replaced.
            mRefresh.setDisableContentWhenLoading(true);
            mRefresh.setDisableContentWhenRefresh(true);
            mRefresh.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    // Ends the pull animation at once; the request's own progress indicator covers
                    // the wait. finished calls finishRefresh again when the reply arrives.
                    mRefresh.finishRefresh(0);
                    // mModel is assigned further down, but this listener only reads it when it
                    // fires, which happens after onViewCreated returns.
                    mModel.getWithdrawListData(1, 1);
                }
            });
            mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    // The bucket decides the next page number; the fragment keeps no page counter
                    // of its own.
                    mModel.getWithdrawListData(1, mModel.getNextPage(1));
                }
            });

            mRecycler = view.findViewById(R.id.recycler);
            mRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
            // Each row is inflated against the recycler without attaching, and is then wrapped in
            // this tab's view holder.
            mRecyclerModelView = new RecyclerModelView<>(mRecycler, new RecyclerModelView.Factory<TradingModelViewHolder>() {
                @NonNull
                @Override
                public TradingModelViewHolder create() {
                    View item = LayoutInflater.from(mRecycler.getContext()).inflate(R.layout.activity_trade_record_item, mRecycler, false);
                    return new TradingModelViewHolder(item);
                }
            });

            // Shown by the list helper when it is given null data, which notifyDataChanged and
            // finished do for an empty bucket.
            View emptyView = LayoutInflater.from(mRecycler.getContext()).inflate(R.layout.empty_view_with_btn, mRecycler, false);
            mRecyclerModelView.setEmpty(emptyView);

            mModel = TradeRecordModel.getInstance();
            // Posted, so the automatic refresh runs after the view is laid out and after mModel
            // has been assigned below.
            mRefresh.post(new Runnable() {
                @Override
                public void run() {
                    mRefresh.autoRefresh();
                }
            });

        }

        /**
         * This tab already loaded in onViewCreated, so selecting it only clears the flag and
         * fetches nothing.
         */
        public void notifySelected() {
            if (mFirstGetData) {
                mFirstGetData = false;
            }
        }

        /**
         * A null or empty bucket passes null, which brings up the empty view. Otherwise the
         * bucket's full accumulated list is shown, not just the last page.
         */
        public void notifyDataChanged() {
            PagingData<WithdrawListModel.WithDrawItem> pagingData = mModel.mSelfTrading;
            if (pagingData == null || pagingData.size() == 0) {
                //无数据
                mRecyclerModelView.setDataAndNotify(null);
            } else {
                mRecyclerModelView.setDataAndNotify(pagingData.getData());
            }
        }

        /**
         * size is the total count held for this type, not the count of the last page. For example,
         * if page 1 brings 30 items, size is 30, which is below 50, so the footer shows no more
         * data. If page 1 brings 60 items, load-more stays on. Any later page turns it off once
         * size is below page times 50.
         */
        public void finished(int page) {
            mRefresh.finishRefresh();
            PagingData<WithdrawListModel.WithDrawItem> pagingData = mModel.mSelfTrading;
            int size = pagingData.size();
            // Shows the empty view even when notifyDataChanged was skipped, for example after a
            // reply with no list.
            if (size == 0) {
                //无数据
                mRecyclerModelView.setDataAndNotify(null);
            }
            if (size < page * 50) {
                mRefresh.finishLoadMoreWithNoMoreData();
            } else {
                // If load-more had been switched off, this turns it back on together with auto
                // load-more before the footer is closed normally.
                if (!mRefresh.isEnableLoadMore()) {
                    mRefresh.setEnableAutoLoadMore(true);
                    mRefresh.setEnableLoadMore(true);
                }
                mRefresh.finishLoadMore();
            }
        }

        /**
         * Binds one withdrawal row. The time column shows the application time taken from
         * create_time.
         */
        private class TradingModelViewHolder extends RecyclerModelView.ModelViewHolder<WithdrawListModel.WithDrawItem> {
            private TextView mTextAccount;
            private TextView mTextTradeBalance;
            private View mDivider;
            private TextView mTextTime;
            private TextView mTextTradeTime;

            public TradingModelViewHolder(View item) {
                super(item);
                mTextAccount = item.findViewById(R.id.textAccount);
                mTextTradeBalance = item.findViewById(R.id.textTradeBalance);
                mDivider = item.findViewById(R.id.divider);
                mTextTime = item.findViewById(R.id.textTime);
                mTextTradeTime = item.findViewById(R.id.textTradeTime);
                // The label reads "application time".
                mTextTime.setText("申请时间");
            }

            @Override
            protected void onBindModelToView(WithdrawListModel.WithDrawItem model) {
                super.onBindModelToView(model);
                String method = model.method;
                // method picks the destination text: "1" shows a bank card tail, "2" the
                // wechat_nickname, "3" the ali_nickname, empty shows "--", and any other value
                // shows an unknown-method label.
                if (TextUtils.isEmpty(method)) {
                    mTextAccount.setText("--");
                } else if ("1".equals(method)) {
                    String card = model.bank_card;
                    // Keeps the last four characters; for example "12345678" becomes "5678".
                    card = card.substring(card.length() - 4);
                    mTextAccount.setText("提现至银行卡（尾号" + card + "）");
                } else if ("2".equals(method)) {
                    String account = model.wechat_nickname;
                    mTextAccount.setText("提现至（" + account + "）");
                } else if ("3".equals(method)) {
                    String account = model.ali_nickname;
                    mTextAccount.setText("提现至（" + account + "）");
                } else {
                    mTextAccount.setText("提现至（未知方式）");
                }

                String money = model.money;
                if (TextUtils.isEmpty(money)) {
                    // An empty amount is shown as a formatted 0.
                    mTextTradeBalance.setText(StringUtils.logoCast(mTextTradeBalance.getContext(), 0f));
                } else {
                    try {
                        // "12.5" is formatted through logoCast. A value that does not parse, such
                        // as "abc", falls through to the catch and is shown as raw text.
                        float acc = Float.parseFloat(money);
                        mTextTradeBalance.setText(StringUtils.logoCast(mTextTradeBalance.getContext(), acc));
                    } catch (NumberFormatException e) {
                        mTextTradeBalance.setText(money);
                    }
                }

                String create_time = model.create_time;
                // With no timestamp, a "--:--:--" placeholder takes the place of the time.
                if (TextUtils.isEmpty(create_time)) {
                    mTextTradeTime.setText("--:--:--");
                } else {
                    mTextTradeTime.setText(StringUtils.stampToTimeSecond(create_time));
                }

            }
        }
    }

    /**
     * The withdrawn tab for request type 2. It loads lazily, on its first selection in the pager,
     * rather than when its view is created.
     */
    public static class TradeSuccessFragment extends Fragment {

        private TradeRecordModel mModel;

        /**
         * True until the first selection. It keeps later re-selections from triggering another
         * automatic refresh.
         */
        private boolean mFirstGetData = true;

        private RecyclerView mRecycler;

        private SmartRefreshLayout mRefresh;

        private RecyclerModelView<TradingModelViewHolder, WithdrawListModel.WithDrawItem> mRecyclerModelView;


        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.activity_trade_record_trade_record, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mRefresh = view.findViewById(R.id.refresh);
            mRefresh.setDisableContentWhenLoading(true);
            mRefresh.setDisableContentWhenRefresh(true);
            mRefresh.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    mRefresh.finishRefresh(0);
                    // Always asks for page 1 of type 2; what happens to the rows already held is
                    // decided by the bucket's insert.
                    mModel.getWithdrawListData(2, 1);
                }
            });
            mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    // The next page number comes from the type-2 bucket.
                    mModel.getWithdrawListData(2, mModel.getNextPage(2));
                }
            });

            mRecycler = view.findViewById(R.id.recycler);
            mRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
            mRecyclerModelView = new RecyclerModelView<>(mRecycler, new RecyclerModelView.Factory<TradingModelViewHolder>() {
                @NonNull
                @Override
                public TradingModelViewHolder create() {
                    View item = LayoutInflater.from(mRecycler.getContext()).inflate(R.layout.activity_trade_record_item, mRecycler, false);
                    return new TradingModelViewHolder(item);
                }
            });

            View emptyView = LayoutInflater.from(mRecycler.getContext()).inflate(R.layout.empty_view_with_btn, mRecycler, false);
            mRecyclerModelView.setEmpty(emptyView);

            mModel = TradeRecordModel.getInstance();

        }

        public void notifySelected() {
            if (mFirstGetData) {
                mFirstGetData = false;
                // Posted to the refresh layout so the refresh starts on its message queue. The
                // resulting onRefresh requests page 1.
                mRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefresh.autoRefresh();
                    }
                });
            }
        }

        public void notifyDataChanged() {
            // Same rule as the other tabs: null or empty shows the empty view, otherwise the whole
            // accumulated list is shown.
            PagingData<WithdrawListModel.WithDrawItem> pagingData = mModel.mSelfTradeSuccess;
            if (pagingData == null || pagingData.size() == 0) {
                //无数据
                mRecyclerModelView.setDataAndNotify(null);
            } else {
                mRecyclerModelView.setDataAndNotify(pagingData.getData());
            }
        }

        /**
         * Example: after page 2 the bucket holds 80 items. 80 < 2 * 50, so the footer shows no
         * more data. With 100 items it stays open for page 3.
         */
        public void finished(int page) {
            mRefresh.finishRefresh();
            PagingData<WithdrawListModel.WithDrawItem> pagingData = mModel.mSelfTradeSuccess;
            int size = pagingData.size();
            if (size == 0) {
                //无数据
                mRecyclerModelView.setDataAndNotify(null);
            }
            if (size < page * 50) {
                mRefresh.finishLoadMoreWithNoMoreData();
            } else {
                if (!mRefresh.isEnableLoadMore()) {
                    mRefresh.setEnableAutoLoadMore(true);
                    mRefresh.setEnableLoadMore(true);
                }
                mRefresh.finishLoadMore();
            }
        }

        /**
         * Same binding as the in-progress row, except that the time column shows the finish time.
         */
        private class TradingModelViewHolder extends RecyclerModelView.ModelViewHolder<WithdrawListModel.WithDrawItem> {
            private TextView mTextAccount;
            private TextView mTextTradeBalance;
            private View mDivider;
            private TextView mTextTime;
            private TextView mTextTradeTime;

            public TradingModelViewHolder(View item) {
                super(item);
                mTextAccount = item.findViewById(R.id.textAccount);
                mTextTradeBalance = item.findViewById(R.id.textTradeBalance);
                mDivider = item.findViewById(R.id.divider);
                mTextTime = item.findViewById(R.id.textTime);
                mTextTradeTime = item.findViewById(R.id.textTradeTime);
                // The label reads "withdrawal time".
                mTextTime.setText("提现时间");

            }

            @Override
            protected void onBindModelToView(WithdrawListModel.WithDrawItem model) {
                super.onBindModelToView(model);
                String method = model.method;
                if (TextUtils.isEmpty(method)) {
                    mTextAccount.setText("--");
                } else if ("1".equals(method)) {
                    String card = model.bank_card;
                    // Shows only the last four characters of the card field.
                    card = card.substring(card.length() - 4);
                    mTextAccount.setText("提现至银行卡（尾号" + card + "）");
                } else if ("2".equals(method)) {
                    String account = model.wechat_nickname;
                    mTextAccount.setText("提现至（" + account + "）");
                } else if ("3".equals(method)) {
                    String account = model.ali_nickname;
                    mTextAccount.setText("提现至（" + account + "）");
                } else {
                    mTextAccount.setText("提现至（未知方式）");
                }

                String money = model.money;
                if (TextUtils.isEmpty(money)) {
                    mTextTradeBalance.setText(StringUtils.logoCast(mTextTradeBalance.getContext(), 0f));
                } else {
                    try {
                        float acc = Float.parseFloat(money);
                        mTextTradeBalance.setText(StringUtils.logoCast(mTextTradeBalance.getContext(), acc));
                    } catch (NumberFormatException e) {
                        mTextTradeBalance.setText(money);
                    }
                }

                // Uses finish_time and falls back to the placeholder when it is empty.
                String finish_time = model.finish_time;
                if (TextUtils.isEmpty(finish_time)) {
                    mTextTradeTime.setText("--:--:--");
                } else {
                    mTextTradeTime.setText(StringUtils.stampToTimeSecond(finish_time));
                }

            }
        }
    }


    /**
     * The failed tab for request type 3. It loads on its first selection and uses its own row
     * layout, which adds a failure reason.
     */
    public static class TradeFailedFragment extends Fragment {

        private TradeRecordModel mModel;

        private boolean mFirstGetData = true;

        private RecyclerView mRecycler;

        private SmartRefreshLayout mRefresh;

        private RecyclerModelView<TradingModelViewHolder, WithdrawListModel.WithDrawItem> mRecyclerModelView;


        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.activity_trade_record_trade_record, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mRefresh = view.findViewById(R.id.refresh);
            mRefresh.setDisableContentWhenLoading(true);
            mRefresh.setDisableContentWhenRefresh(true);
            mRefresh.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    mRefresh.finishRefresh(0);
                    // Pulling down requests page 1 of type 3.
                    mModel.getWithdrawListData(3, 1);
                }
            });
            mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    // The next page number comes from the type-3 bucket.
                    mModel.getWithdrawListData(3, mModel.getNextPage(3));
                }
            });

            mRecycler = view.findViewById(R.id.recycler);
            mRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
            mRecyclerModelView = new RecyclerModelView<>(mRecycler, new RecyclerModelView.Factory<TradingModelViewHolder>() {
                @NonNull
                @Override
                public TradingModelViewHolder create() {
                    // A different row layout from the other two tabs, with extra views for the
                    // failure reason.
                    View item = LayoutInflater.from(mRecycler.getContext()).inflate(R.layout.activity_trade_record_failed_item, mRecycler, false);
                    return new TradingModelViewHolder(item);
                }
            });

            View emptyView = LayoutInflater.from(mRecycler.getContext()).inflate(R.layout.empty_view_with_btn, mRecycler, false);
            mRecyclerModelView.setEmpty(emptyView);

            mModel = TradeRecordModel.getInstance();

        }

        /**
         * The first selection starts the automatic refresh; later selections do nothing.
         */
        public void notifySelected() {
            if (mFirstGetData) {
                mFirstGetData = false;
                mRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefresh.autoRefresh();
                    }
                });

            }
        }

        public void notifyDataChanged() {
            // Reads the type-3 bucket; null or empty brings up the empty view.
            PagingData<WithdrawListModel.WithDrawItem> pagingData = mModel.mSelfTradeFailed;
            if (pagingData == null || pagingData.size() == 0) {
                //无数据
                mRecyclerModelView.setDataAndNotify(null);
            } else {
                mRecyclerModelView.setDataAndNotify(pagingData.getData());
            }
        }

        /**
         * Same footer rule as the other tabs, applied to the type-3 bucket's total count.
         */
        public void finished(int page) {
            mRefresh.finishRefresh();
            PagingData<WithdrawListModel.WithDrawItem> pagingData = mModel.mSelfTradeFailed;
            int size = pagingData.size();
            if (size == 0) {
                //无数据
                mRecyclerModelView.setDataAndNotify(null);
            }
            if (size < page * 50) {
                mRefresh.finishLoadMoreWithNoMoreData();
            } else {
                if (!mRefresh.isEnableLoadMore()) {
                    mRefresh.setEnableAutoLoadMore(true);
                    mRefresh.setEnableLoadMore(true);
                }
                mRefresh.finishLoadMore();
            }
        }

        /**
         * Row holder for failed withdrawals. It also binds the review time and the failure remark.
         */
        private class TradingModelViewHolder extends RecyclerModelView.ModelViewHolder<WithdrawListModel.WithDrawItem> {
            private TextView mTextAccount;
            private TextView mTextTradeBalance;
            private TextView mBalanceLogo;
            private View mDivider;
            private TextView mTextTime;
            private TextView mTextTradeTime;
            private TextView mTextFailedReasonLogo;
            private TextView mTextFailedReason;

            public TradingModelViewHolder(View item) {
                super(item);
                mTextAccount = item.findViewById(R.id.textAccount);
                mTextTradeBalance = item.findViewById(R.id.textTradeBalance);
                mBalanceLogo = item.findViewById(R.id.balanceLogo);
                mDivider = item.findViewById(R.id.divider);
                mTextTime = item.findViewById(R.id.textTime);
                mTextTradeTime = item.findViewById(R.id.textTradeTime);
                mTextFailedReasonLogo = item.findViewById(R.id.textFailedReasonLogo);
                mTextFailedReason = item.findViewById(R.id.textFailedReason);
                // The label reads "review time".
                mTextTime.setText("审核时间");

            }

            @Override
            protected void onBindModelToView(WithdrawListModel.WithDrawItem model) {
                super.onBindModelToView(model);
                String method = model.method;
                if (TextUtils.isEmpty(method)) {
                    mTextAccount.setText("--");
                } else if ("1".equals(method)) {
                    String card = model.bank_card;
                    card = card.substring(card.length() - 4);
                    // Shows the card tail after the bank-card label, as in the other tabs.
                    mTextAccount.setText("提现至银行卡（尾号" + card + "）");
                } else if ("2".equals(method)) {
                    String account = model.wechat_nickname;
                    mTextAccount.setText("提现至（" + account + "）");
                } else if ("3".equals(method)) {
                    String account = model.ali_nickname;
                    mTextAccount.setText("提现至（" + account + "）");
                } else {
                    mTextAccount.setText("提现至（未知方式）");
                }

                String money = model.money;
                if (TextUtils.isEmpty(money)) {
                    mTextTradeBalance.setText(StringUtils.logoCast(mTextTradeBalance.getContext(), 0f));
                } else {
                    try {
                        float acc = Float.parseFloat(money);
                        // Parsed amounts are formatted; unparsable text is shown as it is.
                        mTextTradeBalance.setText(StringUtils.logoCast(mTextTradeBalance.getContext(), acc));
                    } catch (NumberFormatException e) {
                        mTextTradeBalance.setText(money);
                    }
                }

                // Uses check_time for the review-time column.
                String check_time = model.check_time;
                if (TextUtils.isEmpty(check_time)) {
                    mTextTradeTime.setText("--:--:--");
                } else {
                    mTextTradeTime.setText(StringUtils.stampToTimeSecond(check_time));
                }

                String remark = model.remark;
                // Sets empty text when there is no remark, so a recycled row does not keep a
                // previous item's reason.
                if (StringUtils.isEmpty(remark)) {
                    mTextFailedReason.setText("");
                } else {
                    mTextFailedReason.setText(remark);
                }

            }
        }
    }


    /**
     * A process-wide holder shared by the activity and the three fragments. It keeps one bucket
     * per request type and the activity that performs the requests.
     */
    public static class TradeRecordModel {
        public static final int PAGE_SIZE = 100;

        /**
         * Null until the first getInstance, and reset to null by clear.
         */
        private static TradeRecordModel model;

        /**
         * Set directly by the activity in initView. While it is null, requests are dropped and
         * replies are ignored.
         */
        private TradeRecordActivity mViewHost;
        private PagingData<WithdrawListModel.WithDrawItem> mSelfTrading;
        private PagingData<WithdrawListModel.WithDrawItem> mSelfTradeSuccess;
        private PagingData<WithdrawListModel.WithDrawItem> mSelfTradeFailed;

        /**
         * Creates the instance on first use and re-creates any bucket that is null. After clear,
         * the next call therefore returns a new object with three empty buckets.
         */
        public static TradeRecordModel getInstance() {
            if (model == null) {
                model = new TradeRecordModel();
            }
            if (model.mSelfTrading == null) {
                model.mSelfTrading = new PagingData<>();
            }
            if (model.mSelfTradeSuccess == null) {
                model.mSelfTradeSuccess = new PagingData<>();
            }
            if (model.mSelfTradeFailed == null) {
                model.mSelfTradeFailed = new PagingData<>();
            }
            return model;
        }

        private TradeRecordModel() {
        }

        /**
         * Nulls the static reference as well, so a holder that kept the old object sees a null
         * host and stops acting on it.
         */
        public void clear() {
            mViewHost = null;
            mSelfTrading = null;
            mSelfTradeSuccess = null;
            mSelfTradeFailed = null;
            model = null;
        }

        /**
         * Requests made before the activity registers, or after it is destroyed, are ignored
         * without notice.
         */
        public void getWithdrawListData(int withdraw_type, int page) {
            if (mViewHost != null) {
                mViewHost.getData(withdraw_type, page);
            }
        }

        /**
         * Delegates to the bucket for the type. Any type other than 1, 2 or 3 gives 0.
         */
        public int getNextPage(int withdraw_type) {
            if (withdraw_type == 1) {
                return mSelfTrading.getNextPage();
            } else if (withdraw_type == 2) {
                return mSelfTradeSuccess.getNextPage();
            } else if (withdraw_type == 3) {
                return mSelfTradeFailed.getNextPage();
            } else {
                return 0;
            }
        }
    }

    /**
     * Adds no members to PagingDataE; it only names the bucket type used in this activity.
     */
    private static class PagingData<T> extends PagingDataE<T> {

    }
}
