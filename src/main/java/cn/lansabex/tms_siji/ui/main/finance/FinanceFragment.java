/*
 * Finance tab of the driver's main screen: shows account balance, income and order count, and
 * links to trade records, trade details, bank cards and withdrawal. initView only binds views and
 * listeners. Data loads when onPageSelected or FinanceModel.notifyDataChanged calls getData, which
 * stores the response in the FinanceModel singleton and has notifyDataChanged format it into the
 * text views. The withdrawal button first asks the server about the pay password and the balance
 * lock. Depending on the answer, it sends the user to set a password, to choose a vehicle for
 * withdrawal, or to a dialog for contacting support.
 */
package cn.lansabex.tms_siji.ui.main.finance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.DiaUtils;
import cn.lansabex.core.utils.ScreenUtils;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.core.utils.gson.GsonFactory;
import cn.lansabex.core.utils.logger.Logger;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseFragment;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.CheckTradeModel;
import cn.lansabex.tms_siji.model.FinanceIndexModel;
import cn.lansabex.tms_siji.server.ApiFactory;
import cn.lansabex.tms_siji.server.Data;
import cn.lansabex.tms_siji.ui.main.me.setting.SetPayPwdActivity;
import cn.lansabex.tms_siji.utils.CallUtils;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.List;

import rx.Observer;

/**
 * @Class: FinanceFragment
 * @Description: 司机端财务
 */
public class FinanceFragment extends BaseFragment {

    private TextView mGetCash;
    private TextView mAccountBalance;
    private TextView mTextAccountBalance;
    private ConstraintLayout mGroupIncome;
    private View mGroupIncomeDivider;
    private TextView mTextIncome;
    private TextView mTextIncomeLogo;
    private TextView mTextOrderCount;
    private TextView mTextOrderCountLogo;
    private TextView mTradeRecord;
    private TextView mTradeDetail;
    private TextView mBankCard;
    /**
     * Shared singleton that holds the latest index response and lets other code reload this page
     * while it is bound.
     */
    private FinanceModel mModel;
    private ImageView mLogo;
    private View mStatusBar;
    private FrameLayout mTitleBar;
    private TextView mTitle;

    /**
     * Public no-argument constructor so the framework can recreate the fragment; callers use
     * newInstance.
     */
    public FinanceFragment() {
    }

    /**
     * @return 页面的实例
     */
    public static FinanceFragment newInstance() {
        // An empty arguments bundle is still attached, so getArguments returns non-null.
        Bundle args = new Bundle();
        FinanceFragment fragment = new FinanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Left empty: loading is driven by onPageSelected instead.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public int getResId() {
        return R.layout.fragment_finance;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        //状态栏高度
        View statusBar = view.findViewById(R.id.statusBar);
        // Sizes the placeholder view to the device's status bar height by changing its existing
        // LayoutParams in place.
        int statusBarHeight = ScreenUtils.getStatusHeight(requireContext());
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        layoutParams.height = statusBarHeight;

        mModel = FinanceModel.getInstance();
        // Binding the host lets FinanceModel.notifyDataChanged reach this fragment's getData.
        mModel.mViewHost = this;

        mLogo = view.findViewById(R.id.logo);
        mStatusBar = view.findViewById(R.id.statusBar);
        mTitleBar = view.findViewById(R.id.titleBar);
        mTitle = view.findViewById(R.id.title);
        mGetCash = view.findViewById(R.id.getCash);
        mAccountBalance = view.findViewById(R.id.accountBalance);
        mTextAccountBalance = view.findViewById(R.id.textAccountBalance);
        mGroupIncome = view.findViewById(R.id.groupIncome);
        mGroupIncomeDivider = view.findViewById(R.id.groupIncomeDivider);
        mTextIncome = view.findViewById(R.id.textIncome);
        mTextIncomeLogo = view.findViewById(R.id.textIncomeLogo);
        mTextOrderCount = view.findViewById(R.id.textOrderCount);
        mTextOrderCountLogo = view.findViewById(R.id.textOrderCountLogo);
        mTradeRecord = view.findViewById(R.id.tradeRecord);
        mTradeDetail = view.findViewById(R.id.tradeDetail);
        mBankCard = view.findViewById(R.id.bankCard);
        mTradeRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "Withdrawalrecord_click");
                TradeRecordActivity.start(requireContext());
            }
        });
        mTradeDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "Transactiondetails_click");
                TradeDetailListActivity.start(requireContext());
            }
        });
        mBankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "bancard_click");
                BankCardActivity.start(view.getContext());
            }
        });

        // mGetCashClicked is a field initializer, so it is already set before initView runs.
        mGetCash.setOnClickListener(mGetCashClicked);
    }

    private void mockTest() {
        ApiFactory.get(new Data("", "http://192.168.50.41:5000/"))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d("测试财务：" + e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        Logger.d("测试财务：" + s);
                        List<Price> prices = GsonFactory.getSingletonGson().fromJson(s, new TypeToken<List<Price>>() {
                        }.getType());
                        BigDecimal money = new BigDecimal(0);
                        for (Price price : prices) {
                            money = money.add(price.price);
                        }

                        Logger.d("测试财务:" + money.toString());
                    }
                });
    }

    /**
     * 获取财务首页信息数据
     */
    private void getData() {
        // Loads the index data with no progress indicator. An error keeps the previous response
        // and renders it again, so the page keeps its last known values.
        OkGo.<FinanceIndexModel>post("https://api.freight.example/index.php/driverApi/V1_0_6/finance/financeIndex")
                .execute(new AesCallBack<FinanceIndexModel>(getContext(), false) {
                    @Override
                    public void onStart(Request<FinanceIndexModel, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<FinanceIndexModel> response) {
                        super.onSuccess(response);

                        mModel.mSelfFinanceIndexModel = response.body();
                        notifyDataChanged();
                    }

                    @Override
                    public void onError(Response<FinanceIndexModel> response) {
                        super.onError(response);
                        notifyDataChanged();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * 更新数据
     */
    private void notifyDataChanged() {
        // Until the first successful load, the views keep whatever the layout sets.
        FinanceIndexModel indexModel = mModel.mSelfFinanceIndexModel;
        if (indexModel == null) {
            return;
        }
        ///账户余额
        String balance = indexModel.balance;
        try {
            // A null balance makes parseDouble throw NullPointerException, and text that is not a
            // number throws NumberFormatException; both show "--".
            double aDouble = Double.parseDouble(balance);
            mTextAccountBalance.setText(StringUtils.drop0cash(aDouble));
        } catch (NumberFormatException | NullPointerException e) {
            mTextAccountBalance.setText("--");
        }
        //收入
        String amount = indexModel.amount;
        try {
            // Income follows the same rule: it is parsed and then formatted through drop0cash, or
            // shown as "--" when missing or not a number.
            double aDouble = Double.parseDouble(amount);
            mTextIncome.setText(StringUtils.drop0cash(aDouble));
        } catch (NumberFormatException | NullPointerException e) {
            mTextIncome.setText("--");
        }
        //订单量
        try {
            // For example, an order_count of 3 is shown as "3单".
            int count = indexModel.order_count;
            mTextOrderCount.setText(count + "单");
        } catch (NumberFormatException e) {
            mTextOrderCount.setText("--");
        }
    }

    /**
     * 提现按钮监听
     */
    private View.OnClickListener mGetCashClicked = new View.OnClickListener() {
        // Each tap posts a checkTrade request; the progress indicator is ended in onSuccess or
        // onError and again in onFinish.
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(mGetCash.getContext(), "Withdrawal_click");
            OkGo.<CheckTradeModel>post("https://api.freight.example/index.php/driverApi/V1_0_6/finance/checkTrade")
                    .execute(new AesCallBack<CheckTradeModel>(getContext(), false) {
                        @Override
                        public void onStart(Request<CheckTradeModel, ? extends Request> request) {
                            onProgressStart();
                            super.onStart(request);
                        }

                        @Override
                        public void onSuccess(Response<CheckTradeModel> response) {
                            onProgressEnd();
                            super.onSuccess(response);
                            //是否有支付密码
                            String has_pay_password = response.body().has_pay_password;
                            //是否被锁定
                            String has_money_lock = response.body().has_money_lock;
                            // An empty or "0" has_pay_password opens the set-password screen in
                            // new-password mode and stops. A value of "1" caches is_password = "1"
                            // in shared preferences. Any other value skips both steps.
                            if (TextUtils.isEmpty(has_pay_password) || "0".equals(has_pay_password)) {
                                Intent intent = new Intent();
                                intent.setClass(requireContext(), SetPayPwdActivity.class);
                                intent.putExtra("isNewSet", true);
                                startActivity(intent);
                                return;
                            } else if ("1".equals(has_pay_password)) {
                                SharedPreferencesUtil.saveData(getContext(), "is_password", "1");
                            }

                            // Withdrawal goes ahead only when has_money_lock is present and not
                            // "1". For example, "0" opens FinanceSelectCarActivity, while null or
                            // "1" shows a toast and the frozen-balance dialog.
                            if (!TextUtils.isEmpty(has_money_lock) && !"1".equals(has_money_lock)) {
                                FinanceSelectCarActivity.start(getContext());
                            } else {
                                ToastUtils.showShort(getContext(), "余额已经冻结");
                                DiaUtils.showDia(getContext(), "提示", "账户余额已冻结，请联系客服解冻", "取消", "联系客服", new DiaUtils.CallBack() {
                                    @Override
                                    public void ok() {
                                        // The dialog's confirm button calls customer service
                                        // through CallUtils.
                                        CallUtils.callService(getContext());
                                    }

                                    @Override
                                    public void cancel() {
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Response<CheckTradeModel> response) {
                            onProgressEnd();
                            super.onError(response);
                        }

                        @Override
                        public void onFinish() {
                            onProgressEnd();
                            super.onFinish();
                        }
                    });
        }
    };

    /**
     * Data appears only after this or FinanceModel.notifyDataChanged runs, because initView and
     * loadData start no request.
     */
    public void onPageSelected() {
        getData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the singleton's data, its host and its static field, so a new fragment gets a
        // fresh model.
        mModel.clear();
    }

    /**
     * Lazily created singleton with no synchronization; it holds the index response and a
     * reference to the bound fragment.
     */
    public static class FinanceModel {
        private FinanceIndexModel mSelfFinanceIndexModel;
        private FinanceFragment mViewHost;

        private static FinanceModel model;

        public static FinanceModel getInstance() {
            if (model == null) {
                model = new FinanceModel();
            }
            return model;
        }

        private FinanceModel() {
        }

        /**
         * Does nothing when no fragment is bound, for example after clear; otherwise it reloads
         * through the bound fragment's getData.
         */
        public void notifyDataChanged() {
            if (mViewHost != null) {
                mViewHost.getData();
            }
        }

        public void clear() {
            mSelfFinanceIndexModel = null;
            mViewHost = null;
            model = null;
        }
    }

    public static class Price {
        public BigDecimal price;
    }
}
