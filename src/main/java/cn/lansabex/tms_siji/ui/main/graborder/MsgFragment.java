/*
 * Shows one tab of a paged message list, where the tab position picks the message type sent to the
 * server, how each row is drawn and what a tap opens. initView sets up the list and the
 * pull-to-refresh handlers, then loads page 1. getData posts the page request. On success it
 * clears totalList for page 1 or appends to it for later pages, while index and loadedPage track
 * the page being asked for and the last page that arrived. Two broadcast actions and pull-down
 * both restart from page 1. Tapping an unread row calls postRead, which marks that row read and
 * tells a MessageListActivity host; the host can also call getUnreadCount or notifyReadAll.
 */
package cn.lansabex.tms_siji.ui.main.graborder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.ScreenUtils;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseFragment;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.MessageModel;
import cn.lansabex.tms_siji.model.TakeHomeModel;
import cn.lansabex.tms_siji.ui.main.finance.TradeRecordActivity;
import cn.lansabex.tms_siji.ui.main.me.consignor.MyConsignorListActivity;
import cn.lansabex.tms_siji.ui.main.order.OrderStateManager;
import cn.lansabex.tms_siji.utils.EmptyUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgFragment extends BaseFragment {

    /**
     * Stores the position both in the field and in the arguments bundle, and initView reads it
     * back from the arguments, so the tab survives re-creation by the system, which restores
     * arguments but not fields.
     */
    public static MsgFragment newInstance(int position) {
        Bundle args = new Bundle();
        MsgFragment fragment = new MsgFragment();
        fragment.position = position;
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.msgRecycler) RecyclerView messageRecycler;
    @BindView(R.id.msgRefresh) SmartRefreshLayout refreshMessage;
    /**
     * Tab index: 0, 1, 2 and 3 each get their own row layout and tap action in MessageItemAdapter.
     * getData and postRead map 0, 1 and 2 to server types 2, 9 and 1, and send 0 for any other
     * value, including 3.
     */
    protected int position=0;
    /**
     * One-based page number for the next request; load-more raises it before fetching, and an
     * empty page or a failure moves it back.
     */
    private int index = 1;
    /**
     * Last page the list holds, 0 before any page has loaded.
     */
    private int loadedPage;
    /**
     * Rows currently shown; handed to the adapter as its data and read or edited by
     * getUnreadCount, notifyReadAll and postRead.
     */
    private List<MessageModel.MessageItem> totalList = new ArrayList<>();
    MessageItemAdapter adapter;
    /**
     * Driver details taken from the latest successful page response.
     */
    private TakeHomeModel.DriverInfo driverInfo;

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if ("zhidanhyb.chengyun.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
            index = 1;
            getData();
        }else if ("zhidanhyb.chengyun.MESSAGE_RECEIVED_ACTION_NOTIFY".equals(intent.getAction())){
            index = 1;
            getData();
        }

    }

    @Override
    public void initView() {

        registerReceiver(new String[]{"zhidanhyb.chengyun.MESSAGE_RECEIVED_ACTION",
                "zhidanhyb.chengyun.MESSAGE_RECEIVED_ACTION_NOTIFY"});

        // Re-reads the position that newInstance put in the arguments, so a recreated fragment
        // keeps its tab instead of falling back to 0.
        Bundle arg = getArguments();
        if (arg != null) {
            position = arg.getInt("position");
        }
        messageRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageItemAdapter(R.layout.item_msg, totalList);
        messageRecycler.setAdapter(adapter);
        adapter.bindToRecyclerView(messageRecycler);

        // Load-more is allowed, but not while the rows do not fill the screen, and once no more
        // data is flagged the footer stays right after the content.
        refreshMessage.setEnableLoadMore(true);
        refreshMessage.setEnableFooterFollowWhenLoadFinished(true);
        refreshMessage.setEnableLoadMoreWhenContentNotFull(false);
        refreshMessage.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The footer is closed before the request starts; the request callbacks later mark
                // it failed or as having no more data. index is raised first so getData asks for
                // the next page, e.g. page 2 becomes page 3.
                refreshMessage.finishLoadMore();
                index++;
                getData();
                // Asks the host to reload as well. If the host is not a MessageListActivity, or
                // the fragment is detached, the cast or the call throws, the empty catch drops it,
                // and the page request already sent goes on.
                try {
                    MessageListActivity messageListActivity = (MessageListActivity) getActivity();
                    messageListActivity.getData();
                } catch (Exception e) {

                }

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down restarts at page 1 and turns load-more back on, since an earlier empty
                // page may have flagged no more data.
                refreshMessage.finishRefresh();
                index = 1;
                refreshLayout.setNoMoreData(false);//恢复上拉状态
                getData();
            }
        });
        getData();
    }

    private void getData() {
        // Same position-to-type mapping as postRead: position 1 sends type 9, while position 3 or
        // any unmapped value sends 0.
        int messageType = 0;
        if (position == 0) {
            messageType = 2;
        } else if (position == 1) {
            messageType = 9;
        } else if (position == 2) {
            messageType = 1;
        }
        // Fixed page size of 50. The page parameter carries index, so a request fetches page 1
        // after a refresh or the next page after load-more.
        PostRequest<MessageModel> params = OkGo.<MessageModel>post("https://api.example/index.php/driverApi/V1_0_6/index/message")
                .params("page", index)
                .params("pageSize", 50)
                .params("type", messageType);
        params.execute(new AesCallBack<MessageModel>(getContext(), false) {
            @Override
            public void onStart(Request<MessageModel, ? extends Request> request) {
                // Shows the progress indicator and closes the pull header at once, without waiting
                // for the response.
                super.onStart(request);
                onProgressStart();
                refreshMessage.finishRefresh(0);
            }

            @Override
            public void onFinish() {
                // Runs after both success and error. It closes the header, hides the progress
                // indicator and hands the adapter to EmptyUtils for the empty-state view, whose
                // click only closes the header.
                super.onFinish();
                refreshMessage.finishRefresh(0);
                onProgressEnd();
                //空态展示
                EmptyUtils.showEmptyDefault(getContext(), adapter, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshMessage.finishRefresh(0);
                    }
                });
            }

            @Override
            public void onError(Response<MessageModel> response) {
                super.onError(response);
                // Rolls index back to the last page that arrived, so the next load-more asks for
                // the failed page again. With loadedPage 2, a failed page 3 resets index to 2, and
                // the next load-more retries page 3. The footer is then marked as failed.
                if (refreshMessage != null) {
                    index = loadedPage;
                    refreshMessage.finishLoadMore(false);
                }
            }

            @Override
            public void onSuccess(Response<MessageModel> response) {
                driverInfo = response.body().driverInfo;
                if (adapter != null) {
                    // Page 1 replaces the list: the rows are cleared and the no-more-data flag is
                    // reset before the new rows are added.
                    if (index == 1) {
                        totalList.clear();
                        refreshMessage.setNoMoreData(false);
                    }

                    List<MessageModel.MessageItem> result = response.body().result;
                    // A missing result is treated as an empty page, so the steps below handle both
                    // cases the same way.
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    adapter.addData(result);
                    adapter.notifyDataSetChanged();
                    // An empty page after page 1 marks the end: the footer shows no more data and
                    // index steps back, so an empty page 4 leaves index and loadedPage at 3. An
                    // empty page 1 just leaves the list empty.
                    if (result.size() == 0) {
                        if (index != 1) {
                            refreshMessage.finishLoadMoreWithNoMoreData();
                            index--;
                        }
                    }
                    refreshMessage.finishLoadMore();
                    // Records the page the list now holds; onError rolls back to this value.
                    loadedPage = index;
                }
            }
        });
    }

    /**
     * Marks every loaded row read in memory only, with no server request, then redraws. Pages not
     * yet loaded are not touched.
     */
    public void notifyReadAll() {
        for (int i = 0; i < totalList.size(); i++) {
            totalList.get(i).is_read = "1";
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts loaded rows whose is_read is exactly "0". A null or any other value is not counted,
     * and rows on unloaded pages are not seen.
     */
    public int getUnreadCount() {
        int unreadCount = 0;
        for (int j = 0; j < totalList.size(); j++) {
            if (Objects.equals(totalList.get(j).is_read, "0")) {
                unreadCount++;
            }
        }
        return unreadCount;
    }

    @Override
    public int getResId() {
        return R.layout.fragment_msg_center;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void loadData() {

    }

    /**
     * Reports one message as read, sending the same type that getData sends for this tab. Only
     * after the server reports success is the first row with a matching id flagged read and
     * redrawn, so the unread mark stays if the request fails.
     */
    private void postRead(String message_id) {
        int messageType = 0;
        if (position == 0) {
            messageType = 2;
        } else if (position == 1) {
            messageType = 9;
        } else if (position == 2) {
            messageType = 1;
        }
        PostRequest<Object> params = OkGo.<Object>post("https://api.example/index.php/driverApi/V1_0_6/index/read")
                .params("type", messageType)
                .params("message_id", message_id);

        params.execute(new AesCallBack<Object>(getContext(), false) {
            @Override
            public void onStart(Request<Object, ? extends Request> request) {
                super.onStart(request);
            }


            @Override
            public void onSuccess(Response<Object> response) {
                super.onSuccess(response);
                for (int j = 0; j < totalList.size(); j++) {
                    MessageModel.MessageItem messageItem = totalList.get(j);
                    if (Objects.equals(message_id, messageItem.id)) {
                        messageItem.is_read = "1";
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                // Lets the host update its unread display. A null host is skipped, and any other
                // failure, such as a host of another class, is printed rather than thrown.
                try {
                    MessageListActivity messageListActivity = (MessageListActivity) getActivity();
                    if (messageListActivity != null) {
                        messageListActivity.notifyItemRead();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<Object> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                // Hides the progress indicator whether the request succeeded or failed.
                onProgressEnd();
                super.onFinish();
            }
        });
    }

    /**
     * Draws one row per message; the layout and tap behaviour depend on the enclosing fragment's
     * position, not on the item.
     */
    class MessageItemAdapter extends BaseQuickAdapter<MessageModel.MessageItem, BaseViewHolder> {

        public MessageItemAdapter(int layoutResId, List<MessageModel.MessageItem> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, MessageModel.MessageItem item) {
            String link_code = item.link_code;
            baseViewHolder.setText(R.id.title, item.title);
            // Position 1 rows show intro instead of content and always show the chakan and di
            // views. Content is cut to two lines, and the title to one line no wider than the
            // screen minus 80dp.
            if (position == 1) {
                baseViewHolder.setVisible(R.id.chakan, true);
                baseViewHolder.setVisible(R.id.di, true);
                baseViewHolder.setText(R.id.textTime, StringUtils.stampToTimeSecond(item.created_at));
                baseViewHolder.setText(R.id.content, item.intro);
                TextView tvContent = baseViewHolder.getView(R.id.content);
                tvContent.setMaxLines(2);
                tvContent.setEllipsize(TextUtils.TruncateAt.END);
                TextView tvTitle= baseViewHolder.getView(R.id.title);
                tvTitle.setMaxWidth(ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dip2px(getContext(), 80));
                tvTitle.setMaxLines(1);
                tvTitle.setEllipsize(TextUtils.TruncateAt.END);

                // The dian view marks unread rows: it is hidden only when is_read is "1".
                if (item.is_read.equals("1")) {
                    baseViewHolder.setVisible(R.id.dian, false);
                } else {
                    baseViewHolder.setVisible(R.id.dian, true);
                }
            } else {
                if (position == 2 || position == 3) {
                    baseViewHolder.setText(R.id.textTime, StringUtils.stampToTimeSecond(item.created_at));
                    baseViewHolder.setText(R.id.content, item.content);
                    if (item.is_read.equals("1")) {
                        baseViewHolder.setVisible(R.id.dian, false);
                    } else {
                        baseViewHolder.setVisible(R.id.dian, true);
                    }
                    // Positions 3 and 0 show chakan and di only when link_code is not "0";
                    // position 2 always hides them.
                    if (position == 3) {
                        if ("0".equals(link_code)) {
                            baseViewHolder.setVisible(R.id.chakan, false);
                            baseViewHolder.setVisible(R.id.di, false);
                        } else {
                            baseViewHolder.setVisible(R.id.chakan, true);
                            baseViewHolder.setVisible(R.id.di, true);
                        }
                    } else {
                        baseViewHolder.setVisible(R.id.chakan, false);
                        baseViewHolder.setVisible(R.id.di, false);
                    }

                } else {
                    // Positions outside 0 to 3 set nothing here beyond the title.
                    if (position == 0) {
                        if ("0".equals(link_code)) {
                            baseViewHolder.setVisible(R.id.chakan, false);
                            baseViewHolder.setVisible(R.id.di, false);
                        } else {
                            baseViewHolder.setVisible(R.id.chakan, true);
                            baseViewHolder.setVisible(R.id.di, true);
                        }
                        baseViewHolder.setText(R.id.textTime, StringUtils.stampToTimeSecond(item.created_at));
                        baseViewHolder.setText(R.id.content, item.content);

                        if (item.is_read.equals("1")) {
                            baseViewHolder.setVisible(R.id.dian, false);
                        } else {
                            baseViewHolder.setVisible(R.id.dian, true);
                        }
                    }
                }
            }
            // The listener is set again on every bind, so it captures this row's item and
            // link_code, not those of a recycled row.
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only rows still at "0" send a read report. The navigation below runs either
                    // way, without waiting for postRead to answer.
                    if (Objects.equals("0", item.is_read)) {
                        postRead(item.id);
                    }

                    switch (position) {
                        case 1:
                            //公告
                            Intent intent = new Intent(getActivity(), NoticeDetailsActivity.class);
                            intent.putExtra(NoticeDetailsActivity.TITLE, item.title);
                            intent.putExtra(NoticeDetailsActivity.TITLE_DESC, item.intro);
                            intent.putExtra(NoticeDetailsActivity.CONTENT, item.content);
                            startActivity(intent);
                            MobclickAgent.onEvent(v.getContext(), "Notice_click");
                            break;
                        case 2:
                            //审批
                            MobclickAgent.onEvent(v.getContext(), "Examineandapprove_click");
                            break;
                        case 3:
                            //系统
                            MobclickAgent.onEvent(v.getContext(), "system_click");
                            // Link codes 30 and 31 open the trade records and 32 to 34 open the
                            // consignor list; any other code only logs the event.
                            if ("30".equals(link_code) || "31".equals(link_code)) {
                                TradeRecordActivity.start(getActivity());
                            } else if ("32".equals(link_code) || "33".equals(link_code) || "34".equals(link_code)) {
                                //委托物流公司
                                startActivity(new Intent(getActivity(), MyConsignorListActivity.class));
                            }
                            break;
                        case 0:
                            try {
                                // link_params must hold a JSON object, and optString gives an
                                // empty string for a missing key. A parse failure is printed,
                                // which skips the navigation, but the event is still logged.
                                JSONObject jsonObject = new JSONObject(item.link_params);
                                String cargo_loading_id = jsonObject.optString("cargo_loading_id");
                                String cargo_loading_sn = jsonObject.optString("cargo_loading_sn");
                                OrderStateManager.messageNewCargoLoading(getContext(), cargo_loading_id, cargo_loading_sn);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //配货消息
                            MobclickAgent.onEvent(v.getContext(), "Stowagemessage_click");
                            break;
                    }
                }
            });
        }
    }
}
