/*
 * Shows the detail of one withdrawal transaction. start() puts the transaction id into a static
 * singleton model and launches the screen. initView() binds the views and posts that id to the
 * transactionDetail endpoint, and the callback stores the response body in the same model. When
 * the request finishes, notifyDataChanged() either shows the empty view or fills in the amount and
 * rebuilds the list: a title row with payee, operation type and withdrawal time, then one row per
 * item of the body's list. Tapping an item logs an analytics event and looks up its cargo loading
 * to open the detail, with this screen's progress indicator shown around the lookup.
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
import cn.lansabex.tms_siji.model.TransactionDetailType2;
import cn.lansabex.tms_siji.model.WithDrawTypeModelItem;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import easier.recycler.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class TradeDetailType2Activity extends BaseActivity {

    /**
     * Set in initView to the static singleton; it carries the id written by start() and the
     * fetched body, and the row binders read it when rows are bound.
     */
    private ActivityModel mModel;
    private TextView mTextBalance;
    private TextView mBalanceLogo;
    private ConstraintLayout mGroupBasic;
    private TextView mTagTradePeople;
    private TextView mTradePeople;
    private View mDivider2;
    private TextView mTagTradeType;
    private TextView mTradeType;
    private View mDivider;
    private TextView mTagTradeTime;
    private TextView mTradeTime;
    private RecyclerView mRecycler;
    private ConstraintLayout mEmpty;
    private ImageView mLogo;

    @Override
    public int getResId() {
        return R.layout.activity_trade_detail_type2;
    }

    @Override
    public BasePresenter initPresenter() {
        // No presenter is used: this activity fetches and binds its data itself.
        return null;
    }

    /**
     * The id travels through the static model, not through Intent extras, so initView reads it
     * back with ActivityModel.getInstance(); a model created after a clear() has a null id.
     */
    public static void start(Context context, String mOutTrId) {
        ActivityModel instance = ActivityModel.getInstance();
        instance.mOutTrId = mOutTrId;
        Intent intent = new Intent(context, TradeDetailType2Activity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        getCenter_txt().setText("提现明细");

        // Picks up the instance that start() filled; mViewHost links the model back to this
        // activity.
        mModel = ActivityModel.getInstance();
        mModel.mViewHost = this;

        mTextBalance = (TextView) findViewById(R.id.textBalance);
        mBalanceLogo = (TextView) findViewById(R.id.balanceLogo);
        mGroupBasic = (ConstraintLayout) findViewById(R.id.groupBasic);
        mTagTradePeople = (TextView) findViewById(R.id.tagTradePeople);
        mTradePeople = (TextView) findViewById(R.id.tradePeople);
        mDivider2 = findViewById(R.id.divider2);
        mTagTradeType = (TextView) findViewById(R.id.tagTradeType);
        mTradeType = (TextView) findViewById(R.id.tradeType);
        mDivider = findViewById(R.id.divider);
        mTagTradeTime = (TextView) findViewById(R.id.tagTradeTime);
        mTradeTime = (TextView) findViewById(R.id.tradeTime);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mEmpty = (ConstraintLayout) findViewById(R.id.empty);

        mRecycler.setLayoutManager(new LinearLayoutManager(this));

        // Called last, so every view field is assigned before the request callbacks use them.
        getData();
    }

    private void getData() {
        // Posts tr_id as a request parameter; the callback's type parameter makes
        // TransactionDetailType2 the body type.
        PostRequest<TransactionDetailType2> request = OkGo.<TransactionDetailType2>post("https://api.example/index.php/driverApi/V1_0_6/finance/transactionDetail")
                .params("tr_id", mModel.mOutTrId);

        request.execute(new AesCallBack<TransactionDetailType2>(this.context, false) {
            @Override
            public void onStart(Request<TransactionDetailType2, ? extends Request> request) {
                // The progress indicator starts before the request goes out and is ended in
                // onSuccess, onError and onFinish.
                TradeDetailType2Activity.this.onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<TransactionDetailType2> response) {
                TradeDetailType2Activity.this.onProgressEnd();
                super.onSuccess(response);
                TransactionDetailType2 body = response.body();

                // Only stores the body; drawing waits for onFinish, so success and error share one
                // refresh path.
                mModel.mSelfData = body;
            }

            @Override
            public void onError(Response<TransactionDetailType2> response) {
                TradeDetailType2Activity.this.onProgressEnd();
                super.onError(response);
            }

            @Override
            public void onFinish() {
                TradeDetailType2Activity.this.onProgressEnd();
                super.onFinish();
                // Runs after both success and error; after a failed first load mSelfData is still
                // null, so the empty view is shown.
                notifyDataChanged();
            }
        });
    }

    /**
     * Redraws the screen from mModel.mSelfData alone, so it can be called again at any time with
     * the same result for the same data.
     */
    private void notifyDataChanged() {
        //没数据
        TransactionDetailType2 mSelfData = mModel.mSelfData;
        // No body: only the empty view is shown, and the amount and list keep whatever they showed
        // before.
        if (mSelfData == null) {
            mEmpty.setVisibility(View.VISIBLE);
            return;
        }

        mEmpty.setVisibility(View.GONE);

        String money = mSelfData.money;
        // An empty or null amount is shown as "--"; otherwise the string is shown exactly as
        // received.
        if (TextUtils.isEmpty(money)) {
            mTextBalance.setText("--");
        } else {
            mTextBalance.setText(money);
        }

        // A new adapter replaces any previous one, so a repeated refresh never appends duplicate
        // rows.
        mRecycler.setAdapter(new MultiTypeAdapter(convert()));
    }

    /**
     * Row order: index 0 is the title, then one row per element of mSelfData.list in list order;
     * for example, a list of 3 items gives 4 rows. The list is iterated directly, so it must be
     * non-null.
     */
    private List<MultiTypeAdapter.TypeViewHolder> convert() {
        List<MultiTypeAdapter.TypeViewHolder> list = new ArrayList<>();

        MultiTypeAdapter.TypeViewHolder typeTitle = buildTitle();
        list.add(typeTitle);

        for (WithDrawTypeModelItem element : mModel.mSelfData.list) {
            MultiTypeAdapter.TypeViewHolder type = build(element);
            list.add(type);
        }
        return list;
    }

    /**
     * The row captures its element; onBind looks up the views, fills them and sets the click
     * handler each time the row is bound.
     */
    private MultiTypeAdapter.TypeViewHolder build(WithDrawTypeModelItem element) {
        return new MultiTypeAdapter.BaseViewHolder(R.layout.activity_trade_detail_with_draw_item) {
            @Override
            protected void onBind(RecyclerView.ViewHolder holder, View itemView, int position, int itemType) {
                super.onBind(holder, itemView, position, itemType);
                TextView orderNum = (TextView) itemView.findViewById(R.id.orderNum);
                ImageView logoArrow = (ImageView) itemView.findViewById(R.id.logoArrow);
                TextView fromCity = (TextView) itemView.findViewById(R.id.fromCity);
                TextView toCity = (TextView) itemView.findViewById(R.id.toCity);
                ConstraintLayout groupDestination = (ConstraintLayout) itemView.findViewById(R.id.groupDestination);
                View dotFrom = itemView.findViewById(R.id.dotFrom);
                TextView fromDetail = (TextView) itemView.findViewById(R.id.fromDetail);
                View dotTo = itemView.findViewById(R.id.dotTo);
                TextView toDetail = (TextView) itemView.findViewById(R.id.toDetail);
                TextView tagCarNum = (TextView) itemView.findViewById(R.id.tagCarNum);
                TextView carNum = (TextView) itemView.findViewById(R.id.carNum);
                TextView tagOrderCount = (TextView) itemView.findViewById(R.id.tagOrderCount);
                TextView orderCount = (TextView) itemView.findViewById(R.id.orderCount);
                TextView tagCast = (TextView) itemView.findViewById(R.id.tagCast);
                TextView cast = (TextView) itemView.findViewById(R.id.cast);

                // The listener is replaced on every bind, so a recycled view always opens the
                // element it currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //友盟统计
                        MobclickAgent.onEvent(v.getContext(), "Detailsofwithdrawalstowagenote_click");
                        // Looks up the cargo loading by its number and opens its detail; FindCargo
                        // adds this screen's progress indicator around the lookup.
                        new FindCargo(element.cargo_loading_sn).findAndGotoDetail(v.getContext());
                    }
                });

                // The amount views are hidden on every bind, although their text is still set
                // further down.
                tagCast.setVisibility(View.GONE);
                cast.setVisibility(View.GONE);

                String cargoSn = element.cargo_loading_sn;
                // A missing cargo number is shown as "--".
                if (TextUtils.isEmpty(cargoSn)) {
                    orderNum.setText("--");
                } else {
                    orderNum.setText(cargoSn);
                }

                String waybill_count = element.waybill_count;
                // This check and each one below test cargoSn, not the field being shown: with an
                // empty number every field is blanked, otherwise each value is shown as received,
                // e.g. a count of "3" becomes "3单".
                if (TextUtils.isEmpty(cargoSn)) {
                    orderCount.setText("");
                } else {
                    orderCount.setText(waybill_count + "单");
                }

                String departure_place_area = element.departure_place_area;
                if (TextUtils.isEmpty(cargoSn)) {
                    fromCity.setText("");
                } else {
                    fromCity.setText(departure_place_area);
                }

                String departure_place = element.departure_place;
                if (TextUtils.isEmpty(cargoSn)) {
                    fromDetail.setText("");
                } else {
                    fromDetail.setText(departure_place);
                }

                String destination_area = element.destination_area;
                if (TextUtils.isEmpty(cargoSn)) {
                    toCity.setText("");
                } else {
                    toCity.setText(destination_area);
                }

                String destination = element.destination;
                if (TextUtils.isEmpty(cargoSn)) {
                    toDetail.setText("");
                } else {
                    toDetail.setText(destination);
                }

                String licence_plate = element.licence_plate;
                if (TextUtils.isEmpty(cargoSn)) {
                    carNum.setText("");
                } else {
                    carNum.setText(licence_plate);
                }

                String money = element.money;
                if (TextUtils.isEmpty(cargoSn)) {
                    cast.setText("");
                } else {
                    cast.setText(money);
                }
            }
        };
    }

    /**
     * The title reads mSelfData when it is bound, so it shows whatever body the model holds at
     * that moment.
     */
    private MultiTypeAdapter.TypeViewHolder buildTitle() {
        return new MultiTypeAdapter.BaseViewHolder(R.layout.trade_detail_title_2) {
            @Override
            protected void onBind(RecyclerView.ViewHolder holder, View itemView, int position, int itemType) {
                super.onBind(holder, itemView, position, itemType);
                TransactionDetailType2 mSelfData = mModel.mSelfData;

                TextView tradePeople = (TextView) findViewById(R.id.tradePeople);

                String payee = mSelfData.payee;
                // An empty or null payee is shown as "--".
                if (TextUtils.isEmpty(payee)) {
                    tradePeople.setText("--");
                } else {
                    tradePeople.setText(payee);
                }

                TextView tradeType = (TextView) findViewById(R.id.tradeType);

                String operate = mSelfData.operate;
                // An empty operate value gets one fallback label; the codes "1" to "4" get fixed
                // labels, and any other code gets a second, shorter fallback label.
                if (TextUtils.isEmpty(operate)) {
                    tradeType.setText("未知类型");
                } else {
                    if ("1".equals(operate)) {
                        tradeType.setText("运费结算");
                    } else if ("2".equals(operate)) {
                        tradeType.setText("提现");
                    } else if ("3".equals(operate)) {
                        tradeType.setText("提现退还");
                    } else if ("4".equals(operate)) {
                        tradeType.setText("系统扣费");
                    } else {
                        tradeType.setText("未知");
                    }
                }

                TextView tradeTime = (TextView) findViewById(R.id.tradeTime);
                String time = mSelfData.withdraw_time;
                // An empty time shows "--:--:--"; otherwise the stamp goes through
                // StringUtils.stampToTimeSecond, and if that throws, the view keeps its previous
                // text.
                if (TextUtils.isEmpty(time)) {
                    tradeTime.setText("--:--:--");
                } else {
                    try {
                        String s = StringUtils.stampToTimeSecond(time);
                        tradeTime.setText(s);
                    } catch (Exception e) {
                    }
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared model, including the static instance. The singleton then no longer
        // holds this destroyed activity, and the next start() begins with a new model.
        // A recreation (e.g. rotation) keeps the model for the new instance.
        if (!isChangingConfigurations()) {
            mModel.clear();
        }
    }

    /**
     * Holder shared by start() and the activity; being static, it outlives any single activity
     * instance until clear() drops it.
     */
    public static class ActivityModel {

        private String mOutTrId;
        private TransactionDetailType2 mSelfData;
        private TradeDetailType2Activity mViewHost;

        private ActivityModel() {
        }

        private static ActivityModel model;

        /**
         * 单例
         *
         * @return ActivityModel
         */
        public static ActivityModel getInstance() {
            // Lazily creates the instance, so start() and initView() get the same object as long
            // as clear() is not called in between.
            if (model == null) {
                model = new ActivityModel();
            }
            return model;
        }

        /**
         * Nulls every field and the static reference, so the next getInstance() builds a new
         * model; any code still holding the old object sees it emptied.
         */
        public void clear() {
            mOutTrId = null;

            mViewHost = null;
            mSelfData = null;
            model = null;
        }
    }

    /**
     * Wraps the shared cargo lookup so that this screen's progress indicator runs alongside it.
     */
    private class FindCargo extends TradeDetailListActivity.FindCargoLoading {

        public FindCargo(String cargo_loading_sn) {
            super(cargo_loading_sn);
        }

        @Override
        protected void start() {
            super.start();
            // Begins the indicator after the base start() has run.
            TradeDetailType2Activity.this.onProgressStart();
        }

        @Override
        protected void finish() {
            super.finish();
            // Ends the indicator after the base finish() has run.
            TradeDetailType2Activity.this.onProgressEnd();
        }
    }
}
