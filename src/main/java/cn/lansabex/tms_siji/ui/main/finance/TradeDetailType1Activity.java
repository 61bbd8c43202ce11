/*
 * Shows one freight-settlement transaction: its amount, a header with the trade type and time, and
 * one row per settled cargo loading. start() puts the transaction id into the static ActivityModel
 * before launching, and initView posts that id to the transactionDetail endpoint, keeping the
 * reply body in the model. Rendering happens in onFinish, which OkGo calls after success or error.
 * If the model has no body, the empty layout is shown; otherwise the amount and a MultiTypeAdapter
 * are shown, with the title holder first and then one holder per list item. The model survives
 * configuration changes and is cleared only on a real destroy.
 */
package cn.lansabex.tms_siji.ui.main.finance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.TransactionDetailType1;
import cn.lansabex.tms_siji.model.TransactionDetailType1Item;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import easier.recycler.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class TradeDetailType1Activity extends BaseActivity {
    private ActivityModel mModel;
    private TextView mTextBalance;
    private TextView mBalanceLogo;
    private ConstraintLayout mGroupBasic;
    private TextView mTagTradeType;
    private View mDivider;
    private TextView mTagTradeTime;
    private RecyclerView mRecycler;
    private ConstraintLayout mEmpty;
    
    /**
     * The id travels through the singleton, not through Intent extras, so the activity depends on
     * start() having set mOutTrId before it is created.
     */
    public static void start(Context context, String tr_id) {
        ActivityModel.getInstance().mOutTrId = tr_id;
        context.startActivity(new Intent(context, TradeDetailType1Activity.class));
    }
    
    @Override
    public int getResId() {
        return R.layout.activity_trade_detail_traffic_cast;
    }
    
    @Override
    public void initView() {
        getCenter_txt().setText("运费结算明细");
        mModel = ActivityModel.getInstance();
        // The host reference is dropped again by clear() in onDestroy.
        mModel.mViewHost = this;
        mTextBalance = (TextView) findViewById(R.id.textBalance);
        mBalanceLogo = (TextView) findViewById(R.id.balanceLogo);
        mGroupBasic = (ConstraintLayout) findViewById(R.id.groupBasic);
        mTagTradeType = (TextView) findViewById(R.id.tagTradeType);
        mDivider = findViewById(R.id.divider);
        mTagTradeTime = (TextView) findViewById(R.id.tagTradeTime);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mEmpty = (ConstraintLayout) findViewById(R.id.empty);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        getData();
    }
    
    private void getData() {
        OkGo.<TransactionDetailType1>post("https://api.freight.example/index.php/driverApi/V1_0_6/finance/transactionDetail")
                .params("tr_id", mModel.mOutTrId)
                .execute(new AesCallBack<TransactionDetailType1>(context, false) {
                    @Override
                    public void onStart(Request<TransactionDetailType1, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                    }
                    
                    @Override
                    public void onSuccess(Response<TransactionDetailType1> response) {
                        onProgressEnd();
                        super.onSuccess(response);
                        TransactionDetailType1 body = response.body();
                        // The body is stored even when it is null, and a null body makes
                        // notifyDataChanged show the empty layout.
                        mModel.mSelfData = body;
                    }
                    
                    @Override
                    public void onError(Response<TransactionDetailType1> response) {
                        onProgressEnd();
                        super.onError(response);
                    }
                    
                    @Override
                    public void onFinish() {
                        onProgressEnd();
                        super.onFinish();
                        // Rendering in onFinish covers failures too. After an error, whatever
                        // mSelfData already held, such as data kept across a rotation, is shown
                        // again.
                        notifyDataChanged();
                    }
                });
    }
    
    private void notifyDataChanged() {
        TransactionDetailType1 data = mModel.mSelfData;
        // With no data the empty layout is shown, and the amount and list are left as they were.
        if (data == null) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
            String money = data.money;
            if (TextUtils.isEmpty(money)) {
                mTextBalance.setText("--");
            } else {
                mTextBalance.setText(money);
            }
            // A new adapter is built on every render from the current model data.
            mRecycler.setAdapter(new MultiTypeAdapter(convert()));
        }
    }
    
    /**
     * Adapter position 0 is always the title, and the items of mSelfData.list follow in their
     * order.
     */
    private List<MultiTypeAdapter.TypeViewHolder> convert() {
        List<MultiTypeAdapter.TypeViewHolder> build = new ArrayList<>();
        build.add(buildTitle());
        for (TransactionDetailType1Item item : mModel.mSelfData.list) {
            build.add(build(item));
        }
        return build;
    }
    
    /**
     * Each holder captures its own item. An empty serial number shows "--", and an empty company
     * name or licence plate shows blank text.
     */
    private MultiTypeAdapter.TypeViewHolder build(TransactionDetailType1Item item) {
        return new MultiTypeAdapter.BaseViewHolder(R.layout.activity_trade_detail_traffic_cast_item) {
            @Override
            protected void onBind(RecyclerView.ViewHolder viewHolder, View view, int position, int viewType) {
                super.onBind(viewHolder, view, position, viewType);
                TextView logoOrderNum = (TextView) view.findViewById(R.id.logoOrderNum);
                TextView orderNum = (TextView) view.findViewById(R.id.orderNum);
                View divider = view.findViewById(R.id.divider);
                TextView companyLogo = (TextView) view.findViewById(R.id.companyLogo);
                TextView company = (TextView) view.findViewById(R.id.company);
                View divider2 = view.findViewById(R.id.divider2);
                TextView timeLogo = (TextView) view.findViewById(R.id.timeLogo);
                TextView time = (TextView) view.findViewById(R.id.time);
                String cargo_loading_sn = item.cargo_loading_sn;
                if (TextUtils.isEmpty(cargo_loading_sn)) {
                    orderNum.setText("--");
                } else {
                    orderNum.setText(cargo_loading_sn);
                }
                String company_name = item.company_name;
                if (TextUtils.isEmpty(company_name)) {
                    company.setText("");
                } else {
                    company.setText(company_name);
                }
                String licence_plate = item.licence_plate;
                if (TextUtils.isEmpty(licence_plate)) {
                    time.setText("");
                } else {
                    time.setText(licence_plate);
                }
            }
        };
    }
    
    private MultiTypeAdapter.TypeViewHolder buildTitle() {
        
        // The header reads the type and time from the model when it is bound, not when it is
        // built.
        return new MultiTypeAdapter.BaseViewHolder(R.layout.trade_detail_title_1) {
            @Override
            protected void onBind(RecyclerView.ViewHolder viewHolder, View view, int position, int viewType) {
                super.onBind(viewHolder, view, position, viewType);
                TransactionDetailType1 mSelfData = mModel.mSelfData;
                String operate = mSelfData.operate;
                TextView tradeType = (TextView) findViewById(R.id.tradeType);
                TextView tradeTime = (TextView) findViewById(R.id.tradeTime);
                // An empty code shows "未知类型", codes 1 to 4 show their names, and any other code
                // shows "未知".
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
                String write_off_time = mSelfData.write_off_time;
                if (TextUtils.isEmpty(write_off_time)) {
                    tradeTime.setText("--:--:--");
                } else {
                    // If the timestamp cannot be converted, the exception is swallowed and the
                    // view keeps the text it already had.
                    try {
                        tradeTime.setText(StringUtils.stampToTimeSecond(write_off_time));
                    } catch (Exception ignored) {
                    }
                }
            }
        };
    }
    
    
    @Override
    public BasePresenter initPresenter() {
        return null;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreation (e.g. rotation) keeps the model for the new instance.
        if (!isChangingConfigurations()) {
            mModel.clear();
        }
    }
    
    /**
     * A static holder that carries the transaction id from start() into the activity, together
     * with the fetched body and the current activity instance.
     */
    public static class ActivityModel {
        private static ActivityModel model;
        private TransactionDetailType1 mSelfData;
        private String mOutTrId;
        private TradeDetailType1Activity mViewHost;
    
        public static ActivityModel getInstance() {
            if (model == null) {
                model = new ActivityModel();
            }
            return model;
        }
    
        private ActivityModel() {
        }
    
        /**
         * Nulling the static reference makes the next getInstance build a fresh model with no id
         * or data.
         */
        public void clear() {
            mOutTrId = null;
            mViewHost = null;
            mSelfData = null;
            model = null;
        }
    }
}
