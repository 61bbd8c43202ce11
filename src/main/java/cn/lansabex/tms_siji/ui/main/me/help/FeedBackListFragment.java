/*
 * Shows one tab of the user's feedback as a paged, pull-to-refresh list. The "index" argument
 * picks the server filter and the row style: index 0 requests is_handle 1 and shows replies, while
 * index 1 requests is_handle 0. Refresh and load-more both call getData, whose callbacks keep
 * curPage, loadedPage and totalList in step. Tapping a row opens FeedBackDetailActivity with that
 * item.
 */
package cn.lansabex.tms_siji.ui.main.me.help;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseFragment;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.QuestionListItemModel;
import cn.lansabex.tms_siji.model.WrapNumModel;
import cn.lansabex.tms_siji.utils.EmptyUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FeedBackListFragment extends BaseFragment {
    @BindView(R.id.rv_orderlist)
    RecyclerView rvMessage;
    @BindView(R.id.rf_orderlist)
    SmartRefreshLayout rfMessage;

    private PopupWindow popWindowModify;
    private QuesListAdapter adapter;
    private Dialog dialog;
    private String status;
    /**
     * Extra request parameters added after the fixed ones in getData; setParams replaces them for
     * the next fetch.
     */
    public HttpParams params = new HttpParams();

    public HttpParams getParams() {
        return params;
    }

    public void setParams(HttpParams params) {
        this.params = params;
    }

    /**
     * Turns false on the first successful response, so setUserVisibleHint does not refresh before
     * any page has loaded.
     */
    boolean firstOpen = true;
    private int index = 0;
    /**
     * The item click reads this list by position, so it must match the rows the adapter shows; a
     * page-1 success clears it.
     */
    private List<QuestionListItemModel> totalList = new ArrayList<>();
    /**
     * 1-based page number. Load-more raises it first; an error sets it back to loadedPage and an
     * empty later page lowers it again.
     */
    public int curPage = 1;
    /**
     * Last page the list holds, 0 before any page has loaded.
     */
    private int loadedPage;


    /**
     * Stores status under "type", but only "index" is read in this class.
     */
    public static FeedBackListFragment newInstance(int status, int index, boolean isMy) {
        Bundle args = new Bundle();
        args.putInt("type", status);
        args.putInt("index", index);
        args.putBoolean("isMy", isMy);
        FeedBackListFragment fragment = new FeedBackListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResId() {
        return R.layout.fragment_question_list;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        index = getArguments().getInt("index");
        rvMessage.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new QuesListAdapter(R.layout.item_help_question_feedback, totalList);
        adapter.bindToRecyclerView(rvMessage);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(getContext(), FeedBackDetailActivity.class);
                // The same event is logged only for tab 0. The detail screen reads this item back
                // with getSerializableExtra.
                intent.putExtra(FeedBackDetailActivity.EXTRA_Ques, (Serializable) totalList.get(position));
                startActivity(intent);
                if (index == 0) {
                    MobclickAgent.onEvent(getContext(), "ongoing_clickrate");
                }
            }
        });
        adapter.openLoadAnimation();
        // Load-more works only once the content fills the screen, and the content ignores touches
        // while a refresh or load is running.
        rfMessage.setEnableLoadMore(true);
        rfMessage.setEnableFooterFollowWhenLoadFinished(true);
        rfMessage.setEnableLoadMoreWhenContentNotFull(false);
        rfMessage.setDisableContentWhenLoading(true);
        rfMessage.setDisableContentWhenRefresh(true);
        rfMessage.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // For example, with pages 1 and 2 loaded, curPage becomes 3 before the request,
                // and onSuccess or onError settles it.
                curPage++;
                // a refresh would reset curPage to 1, so fetch the next page directly
                if (rfMessage != null) getData();
            }
        });
        rfMessage.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears an earlier no-more-data mark so load-more works again after a pull-down.
                refreshLayout.setNoMoreData(false);
                curPage = 1;
                getData();
            }
        });
        rvMessage.setAdapter(adapter);
    }

    /**
     * Parses yyyy-MM-dd in the device's default time zone and returns epoch seconds; an unparsable
     * string gives 0.
     */
    public static long getTimeStamp(String date) {
        SimpleDateFormat sdf_date_format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdf_date_format.parse(date).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void getData() {
        OkGo.<WrapNumModel<QuestionListItemModel>>post("https://api.example/index.php/driverApi/V1_0_6/help/feedbackList")
                .params("page", curPage)
                .params("page_size", 15)
                .params("is_handle", is_handle)
                .params("is_export", 0)
                .params(params)
                .execute(new AesCallBack<WrapNumModel<QuestionListItemModel>>(getActivity(), false) {
                    @Override
                    public void onStart(Request<WrapNumModel<QuestionListItemModel>, ? extends Request> request) {
                        super.onStart(request);
                        onProgressStart();
                        // Ends the pull-down animation with no delay as soon as the request
                        // starts.
                        if (rfMessage != null) rfMessage.finishRefresh(0);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (rfMessage != null) rfMessage.finishRefresh(0);
                        onProgressEnd();
                        EmptyUtils.showEmptyDefault(getActivity(), adapter, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rfMessage.autoRefresh();
                            }
                        });
                    }

                    @Override
                    public void onError(Response<WrapNumModel<QuestionListItemModel>> response) {
                        super.onError(response);
                        if (rfMessage != null) {
                            // Goes back to the last page the list holds, so the next load-more
                            // asks for the page after it. finishLoadMore(false) marks the load as
                            // failed.
                            curPage = loadedPage;
                            rfMessage.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onSuccess(Response<WrapNumModel<QuestionListItemModel>> response) {
                        if (adapter != null && rfMessage != null) {
                            firstOpen = false;
                            // Page 1 means a refresh, so old rows and the no-more-data mark are
                            // dropped before new rows are added.
                            if (curPage == 1) {
                                totalList.clear();
                                rfMessage.setNoMoreData(false);
                            }
                            adapter.addData(response.body().getList());
                            adapter.notifyDataSetChanged();
                            // For example, with pages 1 and 2 loaded, an empty page 3 marks no
                            // more data and drops curPage to 2, so loadedPage stays 2. An empty
                            // page 1 just leaves the list empty.
                            if (response.body().getList().size() == 0 && curPage != 1) {
                                rfMessage.finishLoadMoreWithNoMoreData();
                                curPage--;
                            }
                            rfMessage.finishLoadMore();
                            loadedPage = curPage;
                        }
                    }
                });
    }

    /**
     * Starts at 1; loadData sets it from the tab index.
     */
    private int is_handle = 1;

    @Override
    public void loadData() {
        int statusId = getArguments().getInt("index");
        index = statusId;
        if (statusId == 0) {
            is_handle = 1;
        } else if (statusId == 1) {
            is_handle = 0;
        }
        curPage = 1;
        rfMessage.autoRefresh();

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!firstOpen && isVisibleToUser && rfMessage != null) {
            curPage = 1;
            rfMessage.autoRefresh();
        }
    }


    /**
     * @return 时间错 1 > 时间错 2. true ; 时间错 2 > 时间错 1. false;
     */
    public static boolean compareTime(long orderTime, long currentTime) {
        // Returns true only when orderTime is later than currentTime: orderTime 200 and
        // currentTime 100 give -100 and true, while equal times give false.
        long differTime = currentTime - orderTime;
        if (differTime < 0) {
            return true;
        } else {
            return false;
        }
    }

    class QuesListAdapter extends BaseQuickAdapter<QuestionListItemModel, BaseViewHolder> {

        public QuesListAdapter(int layoutResId, List<QuestionListItemModel> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, QuestionListItemModel item) {
            // Tab 0 shows handling time and reply; other tabs hide the reply views and blank the
            // time.
            if (index == 0) {
                helper.setText(R.id.textTime, "" + StringUtils.getDateToString(item.getHandle_time(), "yyyy-MM-dd HH:mm"));
                helper.setText(R.id.reply, "" + item.getReply());
                helper.getView(R.id.reply_title).setVisibility(View.VISIBLE);
                helper.getView(R.id.reply).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.reply_title).setVisibility(View.GONE);
                helper.getView(R.id.reply).setVisibility(View.GONE);
                helper.setText(R.id.textTime, "");
            }
            helper.setText(R.id.phone, item.getMobile());
            helper.setText(R.id.des, "" + item.getContent());
            helper.setText(R.id.order_time, StringUtils.getDateToString(item.getCreated_at(), "yyyy-MM-dd HH:mm"));
        }
    }


}
