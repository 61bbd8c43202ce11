/*
 * Shows the detail of one system-deduction transaction and the loading sheets listed under it.
 * start puts the transaction id into the ActivityModel singleton and opens the screen. initView
 * binds the views and calls getData, which posts that id and stores the typed response body back
 * in the same singleton. When the request finishes, notifyDataChanged shows either the empty view
 * or the amount, plus a list: one header row with the trade type and time, then one row per
 * loading-sheet item. Tapping an item row runs a FindCargo lookup while progress is shown.
 */
package cn.lansabex.tms_siji.ui.main.finance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.TransactionDetailType4;
import cn.lansabex.tms_siji.model.WithDrawTypeModelItem;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import easier.recycler.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class TradeDetailType4Activity extends BaseActivity {
    /**
     * Same instance that ActivityModel.getInstance() returns, so it holds the id written by start.
     */
    private ActivityModel mModel;
    /**
     * Visible only when no response body has been stored, and hidden as soon as data exists.
     */
    private ConstraintLayout mEmpty;
    /**
     * Shows the transaction amount, or "--" when the amount is null or empty.
     */
    private TextView mTextBalance;
    private RecyclerView mRecycler;

    @Override
    public int getResId() {
        return R.layout.activity_trade_detail_type4;
    }


    @Override
    public BasePresenter initPresenter() {
        // No presenter is used; getData requests the data directly.
        return null;
    }

    /**
     * The id is held in one shared instance, so if start runs twice before a screen reads it, the
     * later id is the one used.
     */
    public static void start(Context context, String orderId){
        /*
         * 交易id保存在单例Model中，页面打开后从Model中读取。*/
        ActivityModel.getInstance().mOutTrId = orderId;
        context.startActivity(new Intent(context, TradeDetailType4Activity.class));
    }

    @Override
    public void initView() {
        getCenter_txt().setText("系统扣费明细");
        // This must run before getData, which reads mOutTrId from this same model.
        mModel = ActivityModel.getInstance();
        mModel.mViewHost = this;
        ImageView logo = findViewById(R.id.logo);
        mTextBalance = findViewById(R.id.textBalance);
        TextView balanceLogo = findViewById(R.id.balanceLogo);
        ConstraintLayout groupBasic = findViewById(R.id.groupBasic);
        TextView tagTradeType = findViewById(R.id.tagTradeType);
        findViewById(R.id.divider);
        TextView tagTradeTime = findViewById(R.id.tagTradeTime);
        mRecycler = findViewById(R.id.recycler);
        mEmpty = findViewById(R.id.empty);
        // A RecyclerView lays out no rows without a layout manager, so it is set here, before any
        // adapter is attached.
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The request is asynchronous; the views are filled only once the callback reaches
        // onFinish.
        getData();
    }


    private void getData() {
        PostRequest<TransactionDetailType4> request = OkGo.post("https://api.freight.example/index.php/driverApi/V1_0_6/finance/transactionDetail");
        // The transaction id is sent as the tr_id form parameter.
        request.params("tr_id", mModel.mOutTrId);

        // The callback is handed the response already typed as TransactionDetailType4.
        request.execute(new AesCallBack<TransactionDetailType4>(context, false) {
            @Override
            public void onStart(Request<TransactionDetailType4, ? extends Request> request) {
                // Progress is shown before the base start handling runs.
                TradeDetailType4Activity.this.onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<TransactionDetailType4> response) {
                // Progress is ended here, in onError, and again in onFinish, so it is hidden
                // whichever outcome occurs.
                TradeDetailType4Activity.this.onProgressEnd();
                super.onSuccess(response);
                // Only a successful response writes mSelfData; on error the model keeps whatever
                // value it held before the request.
                TradeDetailType4Activity.this.mModel.mSelfData = response.body();
            }

            @Override
            public void onError(Response<TransactionDetailType4> response) {
                TradeDetailType4Activity.this.onProgressEnd();
                super.onError(response);
            }

            @Override
            public void onFinish() {
                TradeDetailType4Activity.this.onProgressEnd();
                super.onFinish();
                // onFinish follows both success and error, so the screen is redrawn in either
                // case.
                TradeDetailType4Activity.this.notifyDataChanged();
            }
        });
    }

    /**
     * A null model means nothing was stored, so only the empty view is shown and no adapter is
     * attached.
     */
    private void notifyDataChanged() {
        TransactionDetailType4 data = mModel.mSelfData;
        if (data == null) {
            mEmpty.setVisibility(View.VISIBLE);
            return;
        }
        mEmpty.setVisibility(View.GONE);

        // The amount text is shown as received; for example "12.50" displays unchanged, while null
        // or "" displays "--".
        String money = data.money;
        if (TextUtils.isEmpty(money)) {
            mTextBalance.setText("--");
        } else {
            mTextBalance.setText(money);
        }

        // Each refresh builds a new adapter and replaces any earlier one.
        MultiTypeAdapter adapter = new MultiTypeAdapter(convert());
        mRecycler.setAdapter(adapter);
    }

    /**
     * Runs only after notifyDataChanged has found mSelfData non-null. Row 0 is always the header,
     * and items follow in list order, so a list of three items gives four rows.
     */
    private List<MultiTypeAdapter.TypeViewHolder> convert() {

        // 页面数据 初始化 ------------------------------------

        List<MultiTypeAdapter.TypeViewHolder> holders = new ArrayList<>();

        holders.add(buildTitle());
        for (WithDrawTypeModelItem element : mModel.mSelfData.list) {
            holders.add(build(element));
        }

        return holders;
    }

    /**
     * The holder captures its element, so both the bound row and its click listener refer to that
     * same item.
     */
    private MultiTypeAdapter.TypeViewHolder build(final WithDrawTypeModelItem element) {
        // 页面数据 元素 ------------------------------------

        return new MultiTypeAdapter.BaseViewHolder(R.layout.activity_trade_detail_with_draw_item) {
            @Override
            protected void onBind(RecyclerView.ViewHolder holder, View view, int p, int type) {
                super.onBind(holder, view, p, type);

                // 控件初始化 ------------------------------------

                TextView orderNum = view.findViewById(R.id.orderNum);
                TextView fromCity = view.findViewById(R.id.fromCity);
                TextView toCity = view.findViewById(R.id.toCity);
                TextView fromDetail = view.findViewById(R.id.fromDetail);
                TextView toDetail = view.findViewById(R.id.toDetail);
                TextView carNum = view.findViewById(R.id.carNum);
                TextView orderCount = view.findViewById(R.id.orderCount);
                TextView tagCast = view.findViewById(R.id.tagCast);
                TextView cast = view.findViewById(R.id.cast);

                // 控件赋值 ------------------------------------

                /*
                 * 隐藏费用显示*/
                tagCast.setVisibility(View.GONE);
                cast.setVisibility(View.GONE);

                // 事件监听 ------------------------------------
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the tap to the Umeng analytics SDK as
                        // "Stowagelistdetails_click", then looks up the loading sheet by its
                        // number to open its detail.
                        MobclickAgent.onEvent(v.getContext(), "Stowagelistdetails_click");
                        new FindCargo(element.cargo_loading_sn).findAndGotoDetail(v.getContext());
                    }
                });

                // An empty loading number shows "--". The fields below test this same orderId, so
                // such a row also shows blank route, plate, count and amount.
                String orderId = element.cargo_loading_sn;
                if (TextUtils.isEmpty(orderId)) {
                    orderNum.setText("--");
                } else {
                    orderNum.setText(orderId);
                }

                String orderCountStr = element.waybill_count;
                if (TextUtils.isEmpty(orderId)) {
                    orderCount.setText("");
                } else {
                    // The count gets the 单 suffix; for example "3" becomes "3单".
                    orderCount.setText(String.format("%s单", orderCountStr));
                }

                String from_city = element.departure_place_area;
                if (TextUtils.isEmpty(orderId)) {
                    fromCity.setText("");
                } else {
                    fromCity.setText(from_city);
                }

                String from = element.departure_place;
                if (TextUtils.isEmpty(orderId)) {
                    fromDetail.setText("");
                } else {
                    fromDetail.setText(from);
                }

                String to_city = element.destination_area;
                if (TextUtils.isEmpty(orderId)) {
                    toCity.setText("");
                } else {
                    toCity.setText(to_city);
                }

                String to = element.destination;
                if (TextUtils.isEmpty(orderId)) {
                    toDetail.setText("");
                } else {
                    toDetail.setText(to);
                }

                String carNumber = element.licence_plate;
                if (TextUtils.isEmpty(orderId)) {
                    carNum.setText("");
                } else {
                    carNum.setText(carNumber);
                }

                // The amount is still written into the cost view, even though that view stays
                // hidden.
                String castStr = element.money;
                if (TextUtils.isEmpty(orderId)) {
                    cast.setText("");
                } else {
                    cast.setText(castStr);
                }
            }
        };
    }

    /**
     * The header reads mSelfData when it is bound, not when the holder is built.
     */
    private MultiTypeAdapter.TypeViewHolder buildTitle() {

        return new MultiTypeAdapter.BaseViewHolder(R.layout.trade_detail_title_4) {
            @Override
            protected void onBind(RecyclerView.ViewHolder holder, View itemView, int position, int type) {
                super.onBind(holder, itemView, position, type);
                TransactionDetailType4 one = TradeDetailType4Activity.this.mModel.mSelfData;
                TextView tradeType = findViewById(R.id.tradeType);
                TextView tradeTime = findViewById(R.id.tradeTime);
                String tradeTypeString = one.operate;
                if (TextUtils.isEmpty(tradeTypeString)) {
                    tradeType.setText("未知类型");
                } else {
                    // Codes "1" to "4" map to freight settlement, withdrawal, withdrawal refund
                    // and system deduction. Any other non-empty code shows "未知", while an empty
                    // code shows "未知类型".
                    if ("1".equals(tradeTypeString)) {
                        tradeType.setText("运费结算");
                    } else if ("2".equals(tradeTypeString)) {
                        tradeType.setText("提现");
                    } else if ("3".equals(tradeTypeString)) {
                        tradeType.setText("提现退还");
                    } else if ("4".equals(tradeTypeString)) {
                        tradeType.setText("系统扣费");
                    } else {
                        tradeType.setText("未知");
                    }
                }
                // An empty deduct_time shows "--:--:--". Otherwise the value goes through
                // StringUtils.stampToTimeSecond, and if that throws, the view keeps its previous
                // text.
                String tradeTimeString = one.deduct_time;
                if (TextUtils.isEmpty(tradeTimeString)) {
                    tradeTime.setText("--:--:--");
                } else {
                    try {
                        tradeTime.setText(StringUtils.stampToTimeSecond(tradeTimeString));
                    } catch (Exception e) {
                        /*
                         * 时间格式异常时不显示*/
                    }
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the superclass; the shared ActivityModel is left as it is.
        super.onDestroy();
    }

    /*
     * 用单例保存页面所需的数据。*/
    public static class ActivityModel {
        /**
         * Created lazily on the first getInstance call and shared by start, initView and the
         * callbacks.
         */
        private static ActivityModel model;
        /**
         * Set by initView to the activity currently showing.
         */
        private TradeDetailType4Activity mViewHost;
        private String mOutTrId;
        /**
         * Filled only by a successful response; read by notifyDataChanged, convert and the header
         * row.
         */
        private TransactionDetailType4 mSelfData;

        public static ActivityModel getInstance() {
            if (model == null) {
                model = new ActivityModel();
            }
            return model;
        }

        private ActivityModel() {
        }

        /**
         * Resets every field and drops the static instance, so the next getInstance call returns a
         * new, empty model.
         */
        public void clear() {
            mOutTrId = null;
            mViewHost = null;
            mSelfData = null;
            model = null;
        }
    }

    /*
     * 查找配载单并跳转详情，查找期间显示进度。*/
    private class FindCargo extends TradeDetailListActivity.FindCargoLoading {
        public FindCargo(String orderId) {
            // Passes the loading sheet number to the parent lookup.
            super(orderId);
        }

        @Override
        protected void start() {
            // Progress is shown after the parent's start step, so it covers the whole lookup.
            super.start();
            TradeDetailType4Activity.this.onProgressStart();
        }

        @Override
        protected void finish() {
            super.finish();
            // Progress is hidden after the parent's finish step, ending the indicator that start
            // showed.
            TradeDetailType4Activity.this.onProgressEnd();
        }
    }
}
