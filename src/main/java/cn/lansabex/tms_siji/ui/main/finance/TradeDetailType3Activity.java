/*
 * Shows the detail of one refunded withdrawal, using the same flow as the withdrawal detail
 * screen. start() stores the transaction id in a static singleton model, initView() posts it to
 * the transactionDetail endpoint, and the callback keeps the response body in that model. When the
 * request finishes, notifyDataChanged() shows either the empty view or the amount plus a list.
 * That list holds a title row (payee, operation type, apply and check times, refusal reason)
 * followed by one row per loading item. Tapping an item logs an analytics event and opens its
 * cargo loading detail through FindCargo. onDestroy leaves the model in place.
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
import cn.lansabex.tms_siji.model.TransactionDetailType3;
import cn.lansabex.tms_siji.model.WithDrawTypeModelItem;
import cn.lansabex.tms_siji.view.RecyclerModelView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import easier.recycler.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class TradeDetailType3Activity extends BaseActivity {
    /**
     * Set in initView to the static singleton; it carries the id from start() and the fetched
     * body, and the row binders read it at bind time.
     */
    private ActivityModel mModel;
    private TextView mTextBalance;
    private RecyclerView mRecycler;
    private ConstraintLayout mEmpty;
    private ImageView mLogo;

    @Override
    public int getResId() {
        return R.layout.activity_trade_detail_type3;
    }

    @Override
    public BasePresenter initPresenter() {
        // No presenter is used: this activity fetches and binds its data itself.
        return null;
    }

    /**
     * The id is passed through the static model, not through Intent extras; initView reads it back
     * from the same singleton.
     */
    public static void start(Context context, String tr_id) {
        ActivityModel instance = ActivityModel.getInstance();
        instance.mOutTrId = tr_id;
        Intent intent = new Intent(context, TradeDetailType3Activity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // Gets the instance filled by start(); mViewHost points the model back at this activity.
        mModel = ActivityModel.getInstance();
        mModel.mViewHost = this;

        getCenter_txt().setText("提现退还明细");
        mTextBalance = findViewById(R.id.textBalance);
        mRecycler = findViewById(R.id.recycler);
        mEmpty = findViewById(R.id.empty);

        mRecycler.setLayoutManager(new LinearLayoutManager(this));


        // Runs after all view lookups, because the request callbacks write to these views.
        getData();
    }

    private void getData() {
        // Posts tr_id as a request parameter; the callback's type parameter makes
        // TransactionDetailType3 the body type.
        PostRequest<TransactionDetailType3> request = OkGo.<TransactionDetailType3>post("https://api.example/index.php/driverApi/V1_0_6/finance/transactionDetail")
                .params("tr_id", mModel.mOutTrId);

        request.execute(new AesCallBack<TransactionDetailType3>(this.context, false) {
            @Override
            public void onStart(Request<TransactionDetailType3, ? extends Request> request) {
                // The progress indicator starts here and is ended in onSuccess, onError and
                // onFinish.
                TradeDetailType3Activity.this.onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<TransactionDetailType3> response) {
                TradeDetailType3Activity.this.onProgressEnd();
                super.onSuccess(response);
                TransactionDetailType3 body = response.body();

                // Only stores the body; rendering is left to onFinish so that success and error
                // share one refresh.
                mModel.mSelfData = body;

            }

            @Override
            public void onError(Response<TransactionDetailType3> response) {
                TradeDetailType3Activity.this.onProgressEnd();
                super.onError(response);
            }

            @Override
            public void onFinish() {
                TradeDetailType3Activity.this.onProgressEnd();
                super.onFinish();
                // Runs after both success and error; with no body stored, the empty view is shown.
                notifyDataChanged();
            }
        });
    }

    /**
     * Redraws the screen from mModel.mSelfData alone, so repeated calls with the same body give
     * the same screen.
     */
    private void notifyDataChanged() {
        TransactionDetailType3 mSelfData = mModel.mSelfData;
        //没数据
        if (mSelfData == null) {
            mEmpty.setVisibility(View.VISIBLE);
            return;
        }

        mEmpty.setVisibility(View.GONE);

        String money = mSelfData.money;
        // An empty or null amount is shown as "--"; otherwise the string is shown as received.
        if (TextUtils.isEmpty(money)) {
            mTextBalance.setText("--");
        } else {
            mTextBalance.setText(money);
        }

        // A new adapter replaces any previous one, so a refresh never stacks duplicate rows.
        mRecycler.setAdapter(new MultiTypeAdapter(convert()));
    }

    /**
     * Row 0 is the title and rows 1..n follow mSelfData.list in order; 2 items give 3 rows. The
     * list is iterated directly, so it must be non-null.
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
     * The returned holder captures its element; each bind looks up the views again, fills them and
     * resets the click handler.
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

                // The amount views are hidden on every bind, even though their text is set further
                // down.
                tagCast.setVisibility(View.GONE);
                cast.setVisibility(View.GONE);

                // Replaced on every bind, so a recycled view always acts on the element it
                // currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //友盟统计
                        MobclickAgent.onEvent(v.getContext(), "Detailsofthedriversreturnofthestowageticket_click");
                        // Looks up the cargo loading by number and opens its detail, with this
                        // screen's progress indicator shown while the lookup runs.
                        new FindCargo(element.cargo_loading_sn).findAndGotoDetail(v.getContext());
                    }
                });

                String cargoSn = element.cargo_loading_sn;
                // A missing cargo number is shown as "--".
                if (TextUtils.isEmpty(cargoSn)) {
                    orderNum.setText("--");
                } else {
                    orderNum.setText(cargoSn);
                }

                String waybill_count = element.waybill_count;
                // This test and each one below check cargoSn, not the field being shown: an empty
                // number blanks every field, otherwise each value is shown as received, e.g. a
                // waybill_count of "5" becomes "5单".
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
     * The title reads mSelfData when it is bound, so it reflects the body the model holds at that
     * point.
     */
    private MultiTypeAdapter.TypeViewHolder buildTitle() {
        return new MultiTypeAdapter.BaseViewHolder(R.layout.trade_detail_title_3) {
            @Override
            protected void onBind(RecyclerView.ViewHolder holder, View itemView, int position, int itemType) {
                super.onBind(holder, itemView, position, itemType);
                TransactionDetailType3 mSelfData = mModel.mSelfData;

                TextView tradePeople = (TextView) findViewById(R.id.tradePeople);
                TextView tradeType = (TextView) findViewById(R.id.tradeType);
                TextView tradeTime1 = (TextView) findViewById(R.id.tradeTime1);
                TextView tradeTime2 = (TextView) findViewById(R.id.tradeTime2);
                TextView reason = (TextView) findViewById(R.id.reason);

                String payee = mSelfData.payee;
                // An empty or null payee is shown as "--".
                if (TextUtils.isEmpty(payee)) {
                    tradePeople.setText("--");
                } else {
                    tradePeople.setText(payee);
                }

                String operate = mSelfData.operate;
                // Empty operate gets one fallback label; "1" to "4" map to fixed labels, and any
                // other code gets a different, shorter fallback label.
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

                String apply_time = mSelfData.apply_time;
                // An empty apply time shows "--:--:--"; otherwise it is converted with
                // stampToTimeSecond, and if that throws, the view keeps its previous text.
                if (TextUtils.isEmpty(apply_time)) {
                    tradeTime1.setText("--:--:--");
                } else {
                    try {
                        String s = StringUtils.stampToTimeSecond(apply_time);
                        tradeTime1.setText(s);
                    } catch (Exception e) {
                    }
                }
                String check_time = mSelfData.check_time;
                // The check time follows the same rule: "--:--:--" when empty, and the previous
                // text stays if conversion throws.
                if (TextUtils.isEmpty(check_time)) {
                    tradeTime2.setText("--:--:--");
                } else {
                    try {
                        String s = StringUtils.stampToTimeSecond(check_time);
                        tradeTime2.setText(s);
                    } catch (Exception e) {
                    }
                }
                String refuse_reason = mSelfData.refuse_reason;
                // An empty refusal reason leaves the field blank instead of showing a placeholder.
                if (TextUtils.isEmpty(refuse_reason)) {
                    reason.setText("");
                } else {
                    reason.setText(refuse_reason);
                }
            }
        };
    }

    /**
     * Binds a WithDrawTypeModelItem by handing it straight to the base class.
     */
    private class RecyclerViewHolder extends RecyclerModelView.ModelViewHolder<WithDrawTypeModelItem> {

        public RecyclerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onBindModelToView(WithDrawTypeModelItem element) {
            super.onBindModelToView(element);
        }
    }

    @Override
    protected void onDestroy() {
        // Only the base cleanup runs; the static model keeps its id, body and view host after this
        // activity is destroyed.
        super.onDestroy();
    }

    /**
     * Holder shared by start() and the activity; being static, it lives until clear() drops the
     * reference.
     */
    public static class ActivityModel {

        private String mOutTrId;
        private TransactionDetailType3 mSelfData;
        private TradeDetailType3Activity mViewHost;

        private ActivityModel() {
        }

        private static ActivityModel model;

        /**
         * 单例
         *
         * @return ActivityModel
         */
        public static ActivityModel getInstance() {
            // Lazily creates the instance, so start() and initView() share one object.
            if (model == null) {
                model = new ActivityModel();
            }
            return model;
        }

        /**
         * Nulls every field and the static reference, so a later getInstance() creates a new
         * model.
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
            TradeDetailType3Activity.this.onProgressStart();
        }

        @Override
        protected void finish() {
            super.finish();
            // Ends the indicator after the base finish() has run.
            TradeDetailType3Activity.this.onProgressEnd();
        }
    }
}
