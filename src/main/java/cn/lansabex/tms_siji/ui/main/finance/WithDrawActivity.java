/*
 * Runs a withdrawal of the money from the selected orders to one of three payout methods: bank
 * card (method 1), Weixin (method 2) or Zhifubao (method 3). A static WithDrawModel singleton is
 * filled by start() before launch and carries the vehicle, selected orders, bind status, chosen
 * card, method code and entered password. The activity and its three fragments share it, and each
 * fragment gets it by direct field assignment. Pressing confirm first asks the server about a
 * payment lock, then runs local checks, then opens a PwdDialog whose password triggers the
 * withdrawal POST. Bind-status and card changes flow back through the model to the host activity
 * and on to the fragments.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.DiaUtils;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.BankCardListModel;
import cn.lansabex.tms_siji.model.CheckBindStatusModel;
import cn.lansabex.tms_siji.model.ChooseOrderModel;
import cn.lansabex.tms_siji.model.ChooseVehicleModel;
import cn.lansabex.tms_siji.model.DriverWithdrawErrorModel;
import cn.lansabex.tms_siji.ui.main.me.BindAliPayActivity;
import cn.lansabex.tms_siji.ui.main.me.setting.SetPayPwdActivity;
import cn.lansabex.tms_siji.utils.ViewUtils;
import cn.lansabex.tms_siji.view.PwdDialog;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class WithDrawActivity extends BaseActivity {
    private static final String TAG = "WithDrawActivity";
    private TextView mTextBalance;
    private TextView mTagBalance;
    private ConstraintLayout mGroupIncome;
    private ImageView mImageLogoBank;
    private TextView mLogoTextBank;
    private ImageView mImageLogoZhifubao;
    private TextView mLogoTextZhifubao;
    private ImageView mImageLogoWeixin;
    private TextView mLogoTextWeixin;
    private FrameLayout mContainer;
    private Button mConfirm;


    /**
     * Created once per activity in initView and reused on every method switch.
     * WithDrawModel.notifyBankCardChanged reaches the bank fragment through mBankInfoFragment via
     * the model's host reference.
     */
    private ZhifubaoInfoFragment mZhifubaoInfoFragment;
    private WeixinInfoFragment mWeixinInfoFragment;
    private BankInfoFragment mBankInfoFragment;

    /**
     * Passes the chosen vehicle and orders through the singleton rather than Intent extras, so
     * both must be stored before the activity reads them in initView. Calling start() again before
     * the model is cleared overwrites both fields.
     */
    public static void start(Context context,
                             ChooseVehicleModel.ChooseVehicleItem outChooseVehicleItem,
                             List<ChooseOrderModel.ChooseOrderItem> outList) {
        WithDrawModel model = WithDrawModel.getInstance();
        model.mOutChooseVehicleItem = outChooseVehicleItem;
        model.mOutSelectedItems = outList;
        Intent intent = new Intent(context, WithDrawActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        getCenter_txt().setText("提现");
        // Registers this activity as the model's host so notifyBankCardChanged and
        // notifyBindChanged can reach it. Each fragment gets the same model by plain assignment,
        // which must happen before its view is created because onViewCreated reads it.
        mModel = WithDrawModel.getInstance();
        mModel.mViewHost = this;
        mWeixinInfoFragment = new WeixinInfoFragment();
        mWeixinInfoFragment.mModel = mModel;
        mZhifubaoInfoFragment = new ZhifubaoInfoFragment();
        mZhifubaoInfoFragment.mModel = mModel;
        mBankInfoFragment = new BankInfoFragment();
        mBankInfoFragment.mModel = mModel;

        mTagBalance = (TextView) findViewById(R.id.tagBalance);
        mTextBalance = (TextView) findViewById(R.id.textBalance);
        mGroupIncome = (ConstraintLayout) findViewById(R.id.groupIncome);
        mImageLogoBank = (ImageView) findViewById(R.id.imageLogoBank);
        mLogoTextBank = (TextView) findViewById(R.id.logoTextBank);
        mImageLogoZhifubao = (ImageView) findViewById(R.id.imageLogoZhifubao);
        mLogoTextZhifubao = (TextView) findViewById(R.id.logoTextZhifubao);
        mImageLogoWeixin = (ImageView) findViewById(R.id.imageLogoWeixin);
        mLogoTextWeixin = (TextView) findViewById(R.id.logoTextWeixin);
        mContainer = (FrameLayout) findViewById(R.id.container);
        mConfirm = (Button) findViewById(R.id.confirm);

        mTextBalance = (TextView) findViewById(R.id.textBalance);
        // Shows the sum of the selected orders' money. For example, orders of "120.50" and "30"
        // display 150.50.
        mTextBalance.setText(mModel.getTotalSelectMoney());

        mImageLogoBank = (ImageView) findViewById(R.id.imageLogoBank);
        mImageLogoZhifubao = (ImageView) findViewById(R.id.imageLogoZhifubao);
        mImageLogoWeixin = (ImageView) findViewById(R.id.imageLogoWeixin);
        mLogoTextBank = (TextView) findViewById(R.id.logoTextBank);
        mLogoTextZhifubao = (TextView) findViewById(R.id.logoTextZhifubao);
        mLogoTextWeixin = (TextView) findViewById(R.id.logoTextWeixin);

        // Each logo listener marks its own logo and label selected and the other two unselected.
        // It then stores the method code that showInputPwd checks and submitDriverWithdraw sends
        // as type (bank 1, Zhifubao 3, Weixin 2), and swaps in the matching fragment.
        mImageLogoBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLogoTextBank.setSelected(true);
                mLogoTextZhifubao.setSelected(false);
                mLogoTextWeixin.setSelected(false);
                mImageLogoBank.setSelected(true);
                mImageLogoZhifubao.setSelected(false);
                mImageLogoWeixin.setSelected(false);
                mModel.mSelfMethod = 1;
                replaceFragment(mBankInfoFragment, BankInfoFragment.TAG);
            }
        });
        mImageLogoZhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLogoTextBank.setSelected(false);
                mLogoTextZhifubao.setSelected(true);
                mLogoTextWeixin.setSelected(false);
                mImageLogoBank.setSelected(false);
                mImageLogoZhifubao.setSelected(true);
                mImageLogoWeixin.setSelected(false);
                mModel.mSelfMethod = 3;
                replaceFragment(mZhifubaoInfoFragment, ZhifubaoInfoFragment.TAG);

                MobclickAgent.onEvent(view.getContext(), "SelectAlipaycard_click");
            }
        });
        mImageLogoWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLogoTextBank.setSelected(false);
                mLogoTextZhifubao.setSelected(false);
                mLogoTextWeixin.setSelected(true);
                mImageLogoBank.setSelected(false);
                mImageLogoZhifubao.setSelected(false);
                mImageLogoWeixin.setSelected(true);
                mModel.mSelfMethod = 2;
                replaceFragment(mWeixinInfoFragment, WeixinInfoFragment.TAG);
            }
        });
        // Runs the bank listener so the bank method and its fragment are the default before the
        // user picks anything.
        mImageLogoBank.performClick();
        // Posted so the bind-status request starts from the main-thread queue after initView has
        // returned, not in the middle of it.
        mImageLogoBank.post(new Runnable() {
            @Override
            public void run() {
                getCheckBindStatusData();
            }
        });
        // The confirm flow always begins with the server lock check in checkPayPassword, not with
        // the local checks in showInputPwd.
        mConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                checkPayPassword();
            }
        });
    }

    /**
     * Fetches which payout accounts are bound. Success stores the body as mSelfBindStatus and an
     * error stores null. Either way notifyBindStatusChanged redraws the labels, so after a failed
     * request both the Weixin and Zhifubao methods are refused in showInputPwd.
     */
    private void getCheckBindStatusData() {
        OkGo.<CheckBindStatusModel>post("https://api.example/index.php/driverApi/V1_0_6/finance/checkBindStatus")
                .execute(new AesCallBack<CheckBindStatusModel>(context, false) {
                    @Override
                    public void onStart(Request<CheckBindStatusModel, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<CheckBindStatusModel> response) {
                        onProgressEnd();
                        super.onSuccess(response);
                        mModel.mSelfBindStatus = response.body();
                        notifyBindStatusChanged();
                    }

                    @Override
                    public void onError(Response<CheckBindStatusModel> response) {
                        onProgressEnd();
                        super.onError(response);
                        mModel.mSelfBindStatus = null;
                        notifyBindStatusChanged();
                    }

                    @Override
                    public void onFinish() {
                        onProgressEnd();
                        super.onFinish();
                    }

                });
    }

    /**
     * Labels fall back to their default texts whenever the status is null or a nickname is empty.
     * For example, an ali_nickname of "li" shows "li" under the Zhifubao logo. The fragments are
     * told only when a status is present, so with null they keep whatever they last showed.
     */
    private void notifyBindStatusChanged() {
        CheckBindStatusModel mSelfBindStatus = mModel.mSelfBindStatus;
        if (mSelfBindStatus == null) {
            mLogoTextWeixin.setText("微信");
            mLogoTextZhifubao.setText("支付宝");
        } else {
            String ali_nickname = mSelfBindStatus.ali_nickname;
            String wechat_nickname = mSelfBindStatus.wechat_nickname;
            if (TextUtils.isEmpty(ali_nickname)) {
                mLogoTextZhifubao.setText("支付宝");
            } else {
                mLogoTextZhifubao.setText(ali_nickname);
            }
            if (TextUtils.isEmpty(wechat_nickname)) {
                mLogoTextWeixin.setText("微信");
            } else {
                mLogoTextWeixin.setText(wechat_nickname);
            }
            // Each fragment checks its own mTextChooseBank for null, so this is harmless before
            // that fragment's view exists.
            mZhifubaoInfoFragment.notifyBindStatusChanged();
            mWeixinInfoFragment.notifyBindStatusChanged();
        }
    }

    /**
     * Asks the server whether payment is locked before any local checks. Only onStart, onSuccess
     * and onFinish are overridden, so a failed request just ends the progress indicator and no
     * dialog opens.
     */
    private void checkPayPassword() {
        OkGo.<DriverWithdrawErrorModel>post("https://api.example/index.php/driverApi/V1_0_6/finance/checkPayPassword")
                .execute(new AesCallBack<DriverWithdrawErrorModel>(context, false) {
                    @Override
                    public void onStart(Request<DriverWithdrawErrorModel, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<DriverWithdrawErrorModel> response) {
                        super.onSuccess(response);
                        DriverWithdrawErrorModel body = response.body();

                        // An is_lock of "1" opens the dialog with the server's tips. Any other
                        // value, including null, goes straight to showInputPwd; Objects.equals
                        // makes a null is_lock safe here.
                        if (Objects.equals("1", body.is_lock)) {
                            showInputPwdError(context, body.tips);
                        } else {
                            showInputPwd(context);
                        }

                    }

                    @Override
                    public void onFinish() {
                        onProgressEnd();
                        super.onFinish();
                    }
                });
    }

    /**
     * Used when checkPayPassword reports a lock. It still runs every gate in showInputPwd first,
     * so a missing password, card or account stops it the same way.
     */
    public void showInputPwdError(Context context, String tips) {
        showInputPwd(context);
        // Posted so it runs after showInputPwd has reset the dialog with setErrorTips("", true);
        // called directly, that reset would overwrite the lock tips. When showInputPwd stopped
        // early (no card or account, or an amount out of range) on a first try, there is no dialog.
        mConfirm.post(new Runnable() {
            @Override
            public void run() {
                if (mPwdDialog != null) {
                    mPwdDialog.setErrorTips(tips, false);
                }
            }
        });
    }

    /**
     * Created on first use in showInputPwd. submitDriverWithdraw is reached only from this
     * dialog's callback, so the submit callbacks use it without a null check.
     */
    private PwdDialog mPwdDialog;
    private WithDrawModel mModel;

    /**
     * Runs its gates in order and stops at the first one that fails. First, no pay password opens
     * SetPayPwdActivity. Next, the chosen method needs a card or a bound nickname. Last, the
     * amount must fit that method's range. The dialog is shown only after all three pass.
     */
    public void showInputPwd(Context context) {
        String level = "0";
        // If the stored flag does not cast to String, the catch reads it again with an Integer
        // default and converts it. This way an Integer 0 and a String "0" both lead to
        // SetPayPwdActivity.
        try {
            level = (String) SharedPreferencesUtil.getData(context, "is_password", "0");
        } catch (Exception e) {
            level = String.valueOf((Integer) SharedPreferencesUtil.getData(context, "is_password", 0));
        }
        if (Objects.equals(level, "0")) {
            Intent intent = new Intent();
            intent.setClass(context, SetPayPwdActivity.class);
            startActivity(intent);
            return;
        }

        // The bank method needs a card stored through notifyBankCardChanged. Weixin and Zhifubao
        // need the matching nickname in the last fetched bind status, so a null status blocks
        // both.
        if (mModel.mSelfMethod == 1 && mModel.mOutBankCardItem == null) {
            ToastUtils.showShort(context, "请选择银行卡");
            return;
        }

        if (mModel.mSelfMethod == 2 && (mModel.mSelfBindStatus == null || TextUtils.isEmpty(mModel.mSelfBindStatus.wechat_nickname))) {
            ToastUtils.showShort(context, "请绑定微信");
            return;
        }

        if (mModel.mSelfMethod == 3 && (mModel.mSelfBindStatus == null || TextUtils.isEmpty(mModel.mSelfBindStatus.ali_nickname))) {
            ToastUtils.showShort(context, "请绑定支付宝");
            return;
        }

        // Limits differ by method: the bank has only a floor of 100, method 2 only a ceiling of
        // 5000, and method 3 only a ceiling of 50000. The bounds themselves pass. For example,
        // 99.99 by bank is refused, 100 passes, 5000 by method 2 passes and 5000.01 is refused.
        String totalSelectMoney = mModel.getTotalSelectMoney();
        if (mModel.mSelfMethod == 1) {
            double money = Double.parseDouble(totalSelectMoney);
            if (money < 100) {
                ToastUtils.showShort(context, "最低提现金额为100元");
                return;
            }
        } else if (mModel.mSelfMethod == 2) {
            double money = Double.parseDouble(totalSelectMoney);
            if (money > 5000) {
                ToastUtils.showShort(context, "单笔最高可提现5千元");
                return;
            }
        } else if (mModel.mSelfMethod == 3) {
            double money = Double.parseDouble(totalSelectMoney);
            if (money > 50000) {
                ToastUtils.showShort(context, "单笔最高可提现5万元");
                return;
            }
        }


        // The dialog is built once and then reused, with the amount it received at creation. Its
        // callback stores the entered password on the model and then submits.
        if (mPwdDialog == null) {
            mPwdDialog = new PwdDialog(context, String.valueOf(totalSelectMoney),
                    new PwdDialog.CheckStatusCallBack() {
                        @Override
                        public void success(String pwd) {
                            mModel.mSelfPayPwd = pwd;
                            submitDriverWithdraw();
                        }
                    });
        }
        // Clears earlier tips with the true flag before every show, so a previous failure's
        // message does not carry over into a new attempt.
        mPwdDialog.setErrorTips("", true);
        mPwdDialog.show();
    }

    /**
     * Builds the request entirely from model state: total money, the entered password, the vehicle
     * id and plate, the comma-joined loading numbers and the method code. bank_id is added only
     * for method 1, where showInputPwd has already required a card.
     */
    private void submitDriverWithdraw() {
        int mSelfMethod = mModel.mSelfMethod;

        HttpParams params = new HttpParams();
        params.put("money", mModel.getTotalSelectMoney());
        params.put("pay_password", mModel.mSelfPayPwd);
        params.put("vehicle_id", mModel.mOutChooseVehicleItem.vehicle_id);
        params.put("licence_plate", mModel.mOutChooseVehicleItem.licence_plate);
        params.put("cargo_loading_sn", mModel.getCargoLoadingSn());
        params.put("type", String.valueOf(mSelfMethod));
        if (mSelfMethod == 1) {
            params.put("bank_id", mModel.mOutBankCardItem.bank_id);
        }
        PostRequest<List<String>> listPostRequest = OkGo.<List<String>>post("https://api.example/index.php/driverApi/V1_0_6/finance/driverWithdraw")
                .params(params);
        listPostRequest.execute(new AesCallBack<List<String>>(context, false) {
            @Override
            public void onStart(Request<List<String>, ? extends Request> request) {
                onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<List<String>> response) {
                onProgressEnd();
                super.onSuccess(response);
                mPwdDialog.dismiss();
                FinanceFragment.FinanceModel.getInstance().notifyDataChanged();

                DiaUtils.showDia(context,
                        "温馨提示",
                        "恭喜您已成功提交申请！",
                        "返回财务首页",
                        "查看记录",
                        new DiaUtils.CallBack() {
                            @Override
                            public void ok() {
                                TradeRecordActivity.start(context);
                                finish();
                            }

                            @Override
                            public void cancel() {
                                finish();
                            }
                        });
            }

            @Override
            public void onError(Response<List<String>> response) {
                onProgressEnd();
                super.onError(response);
                // The error details travel inside the exception text after its last '#'. If there
                // is no '#', lastIndexOf gives -1, so substring(0) parses the whole text. Any
                // parse failure resets the tips to empty with true.
                String message = response.getException().toString();
                try {
                    int i = message.lastIndexOf("#");
                    String substring = message.substring(i + 1);
                    Log.e(TAG, "onError: " + substring);
                    DriverWithdrawErrorModel driverWithdrawErrorModel = new Gson().fromJson(substring, DriverWithdrawErrorModel.class);
                    // A parsed is_lock of "1" shows the tips with false as the flag; any other
                    // value, null included, shows them with true.
                    mPwdDialog.setErrorTips(driverWithdrawErrorModel.tips, !Objects.equals("1", driverWithdrawErrorModel.is_lock) ? true : false);
                } catch (Exception e) {
                    mPwdDialog.setErrorTips("", true);
                }
            }

            @Override
            public void onFinish() {
                onProgressEnd();
                super.onFinish();

                FinanceSelectCarActivity.FinanceSelectCarModel.getInstance().finish();
                SelectCarOrderActivity.SelectCarOrderModel.getInstance().finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the shared model so the next start() begins from empty state.
        // A recreation (e.g. rotation) keeps the model for the new instance.
        if (!isChangingConfigurations()) {
            mModel.clear();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getResId() {
        return R.layout.activity_with_draw;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * Replaces whatever is in the container with the given reused instance under its TAG. commit()
     * is asynchronous, so the new fragment's view exists only once the transaction has run.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, tag)
                .commit();
    }

    /**
     * Shows the bound Zhifubao nickname with an unbind action, or a bind entry when nothing is
     * bound. Its mModel must be set before onViewCreated, which reads it through
     * notifyBindStatusChanged.
     */
    public static class ZhifubaoInfoFragment extends Fragment {
        private static final String TAG = "Zhifubao";
        private WithDrawModel mModel;
        private TextView mTagUnBind;
        private TextView mTextNotify;
        private TextView mTextChooseBank;
        private View mDivider;
        private TextView mTextToChooseBank;
        private View mDivider2;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_zhifubao_info, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mTagUnBind = (TextView) view.findViewById(R.id.tagUnBind);
            mTextNotify = (TextView) view.findViewById(R.id.textNotify);
            mTextChooseBank = (TextView) view.findViewById(R.id.textChooseBank);
            mDivider = view.findViewById(R.id.divider);
            mTextToChooseBank = (TextView) view.findViewById(R.id.textToChooseBank);
            mDivider2 = view.findViewById(R.id.divider2);


            // The bind entry only opens BindAliPayActivity; the status shown here changes after a
            // later fetch through the host.
            mTextToChooseBank.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    toAliPay();
                }
            });
            // Tapping the shown nickname asks for confirmation, and the ok branch posts the
            // unbind. On success, notifyBindChanged refetches the status through the host, which
            // redraws the logo labels and both account fragments.
            mTextChooseBank.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    DiaUtils.showDia(view.getContext(),
                            "是否解除支付宝绑定",
                            "解绑后将无法提现至支付宝账号" + mTextChooseBank.getText().toString(),
                            "取消",
                            "解除绑定",
                            new DiaUtils.CallBack() {
                                @Override
                                public void ok() {
                                    OkGo.<List<String>>post("https://api.example/index.php/driverApi/V1_0_6/finance/unbindAlipay")
                                            .execute(new AesCallBack<List<String>>(getContext()) {
                                                @Override
                                                public void onSuccess(Response<List<String>> response) {
                                                    super.onSuccess(response);
                                                    mModel.notifyBindChanged();
                                                }
                                            });
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                }
            });


            notifyBindStatusChanged();
        }

        /**
         * The mTextChooseBank null check covers calls made before the view exists, and
         * onViewCreated calls this again so the view catches up when shown. A null status or empty
         * ali_nickname shows the bind entry; a nickname shows it with the unbind tag and divider.
         */
        private void notifyBindStatusChanged() {
            CheckBindStatusModel mSelfBindStatus = mModel.mSelfBindStatus;
            if (mSelfBindStatus == null) {
                if (mTextChooseBank != null) {
                    ViewUtils.visibleGone(mTextChooseBank, mTagUnBind, mDivider);
                    ViewUtils.visibleVisible(mTextToChooseBank, mDivider2);
                }
            } else {
                String ali_nickname = mSelfBindStatus.ali_nickname;
                if (mTextChooseBank != null) {
                    if (!TextUtils.isEmpty(ali_nickname)) {
                        mTextChooseBank.setText(ali_nickname);
                        ViewUtils.visibleVisible(mTextChooseBank, mTagUnBind, mDivider);
                        ViewUtils.visibleGone(mTextToChooseBank, mDivider2);
                    } else {
                        ViewUtils.visibleGone(mTextChooseBank, mTagUnBind, mDivider);
                        ViewUtils.visibleVisible(mTextToChooseBank, mDivider2);
                    }
                }
            }
        }

        private void toAliPay() {
            BindAliPayActivity.start(getContext());
        }
    }

    /**
     * Shows the bound Weixin nickname, or a bind entry that runs a share-API authorization and
     * then posts the returned openid and name to the server.
     */
    public static class WeixinInfoFragment extends Fragment {
        private static final String TAG = "Weixin";
        private WithDrawModel mModel;

        private TextView mTagUnBind;
        private TextView mTextNotify;
        private TextView mTextChooseBank;
        private View mDivider;
        private TextView mTextToChooseBank;
        private View mDivider2;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_weixin_info, container, false);
        }

        /**
         * Both helpers reach the host's progress indicator. The catch swallows a null or
         * non-BaseActivity host, so a callback that arrives when getActivity() returns null does
         * nothing.
         */
        private void progressStart() {
            try {
                BaseActivity baseActivity = (BaseActivity) getActivity();
                baseActivity.onProgressStart();
            } catch (Exception e) {
            }
        }

        private void progressEnd() {
            try {
                BaseActivity baseActivity = (BaseActivity) getActivity();
                baseActivity.onProgressEnd();
            } catch (Exception e) {
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mTagUnBind = (TextView) view.findViewById(R.id.tagUnBind);
            mTextNotify = (TextView) view.findViewById(R.id.textNotify);
            mTextChooseBank = (TextView) view.findViewById(R.id.textChooseBank);
            mDivider = view.findViewById(R.id.divider);
            mTextToChooseBank = (TextView) view.findViewById(R.id.textToChooseBank);
            mDivider2 = view.findViewById(R.id.divider2);


            notifyBindStatusChanged();

            mTextToChooseBank.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {

                    // Sets the share API to authorize on each user-info request and sets the
                    // file-provider authority before asking for the Weixin profile.
                    UMShareAPI mShareAPI = UMShareAPI.get(v.getContext());
                    UMShareConfig config = new UMShareConfig();
                    config.isNeedAuthOnGetUserInfo(true);
                    mShareAPI.setShareConfig(config);
                    PlatformConfig.setWXFileProvider("cn.lansabex.tms_siji.fileprovider");

                    mShareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            // The entry stays disabled for the whole authorization and is
                            // re-enabled in each of onComplete, onError and onCancel, so no second
                            // request can start from it meanwhile.
                            mTextToChooseBank.setEnabled(false);
                            mTextToChooseBank.setClickable(false);
                            progressStart();
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                            mTextToChooseBank.setEnabled(true);
                            mTextToChooseBank.setClickable(true);
                            progressEnd();
                            // Keys missing from the result map give null, which is then sent as
                            // the openid or nickname parameter.
                            String openid = map.get("openid");
                            String code = map.get("code");
                            Log.e(TAG, "onComplete: " + openid + " " + code, null);
                            // only the keys are logged, the values may hold access tokens
                            for (Map.Entry<String, String> m : map.entrySet()) {
                                LogUtils.e("Key = " + m.getKey());
                            }
                            // Posts the bind request. Its own onStart and onFinish drive the
                            // host's progress indicator, and an error shows a short failure toast.
                            OkGo.<Object>post("https://api.example/index.php/driverApi/V1_0_6/finance/bindWechat")
                                    .params("wechat_openid", openid)
                                    .params("wechat_nickname", map.get("name"))
                                    .execute(new AesCallBack<Object>(v.getContext()) {
                                        @Override
                                        public void onStart(Request<Object, ? extends Request> request) {
                                            progressStart();
                                            super.onStart(request);
                                        }

                                        @Override
                                        public void onSuccess(Response<Object> response) {
                                            progressEnd();
                                            super.onSuccess(response);
                                            notifyBindStatusChanged();
                                        }

                                        @Override
                                        public void onError(Response<Object> response) {
                                            progressEnd();
                                            super.onError(response);
                                            ToastUtils.showShort(v.getContext(), "绑定微信失败");
                                        }

                                        @Override
                                        public void onFinish() {
                                            progressEnd();
                                            super.onFinish();
                                        }

                                    });

                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                            mTextToChooseBank.setEnabled(true);
                            mTextToChooseBank.setClickable(true);
                            progressEnd();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {
                            mTextToChooseBank.setEnabled(true);
                            mTextToChooseBank.setClickable(true);
                            progressEnd();
                        }
                    });
                }
            });
        }

        /**
         * Follows the same rules as ZhifubaoInfoFragment's version, keyed on wechat_nickname
         * instead of ali_nickname.
         */
        private void notifyBindStatusChanged() {
            CheckBindStatusModel mSelfBindStatus = mModel.mSelfBindStatus;
            if (mSelfBindStatus == null) {
                if (mTextChooseBank != null) {
                    ViewUtils.visibleGone(mTextChooseBank, mTagUnBind, mDivider);
                    ViewUtils.visibleVisible(mTextToChooseBank, mDivider2);
                }
            } else {
                String wechat_nickname = mSelfBindStatus.wechat_nickname;
                if (mTextChooseBank != null) {
                    if (!TextUtils.isEmpty(wechat_nickname)) {
                        mTextChooseBank.setText(wechat_nickname);
                        ViewUtils.visibleVisible(mTextChooseBank, mTagUnBind, mDivider);
                        ViewUtils.visibleGone(mTextToChooseBank, mDivider2);
                    } else {
                        ViewUtils.visibleGone(mTextChooseBank, mTagUnBind, mDivider);
                        ViewUtils.visibleVisible(mTextToChooseBank, mDivider2);
                    }
                }

            }
        }
    }

    /**
     * Shows the chosen bank card's name with a change entry, or a choose entry when no card is
     * set. Both entries open ChooseBankActivity; only the card name also logs the analytics event.
     */
    public static class BankInfoFragment extends Fragment {
        private static final String TAG = "bank";
        private WithDrawModel mModel;

        private TextView mTextNotify;
        private TextView mTextChooseBank;
        private TextView mTextChangeBank;
        private View mDivider;
        private TextView mTextToChooseBank;
        private View mDivider2;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_bank_info, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mTextNotify = (TextView) view.findViewById(R.id.textNotify);
            mTextChooseBank = (TextView) view.findViewById(R.id.textChooseBank);
            mTextChangeBank = (TextView) view.findViewById(R.id.textChangeBank);
            mDivider = view.findViewById(R.id.divider);
            mTextToChooseBank = (TextView) view.findViewById(R.id.textToChooseBank);
            mDivider2 = view.findViewById(R.id.divider2);


            mTextChooseBank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(view.getContext(), "Selectbankcard_click");
                    ChooseBankActivity.start(requireContext());
                }
            });
            mTextToChooseBank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChooseBankActivity.start(requireContext());
                }
            });
        }

        /**
         * Reached through WithDrawModel.notifyBankCardChanged. A card shows its bank_name with the
         * change entry; null shows the choose entry. It touches the views directly, so it expects
         * onViewCreated to have run.
         */
        public void notifyBankCardChanged(BankCardListModel.BankCardItem mOutBankCardItem) {
            if (mOutBankCardItem != null) {
                mTextChooseBank.setText(mOutBankCardItem.bank_name);
                ViewUtils.visibleVisible(mTextChooseBank, mTextChangeBank, mDivider);
                ViewUtils.visibleGone(mTextToChooseBank, mDivider2);
            } else {
                ViewUtils.visibleGone(mTextChooseBank, mTextChangeBank, mDivider);
                ViewUtils.visibleVisible(mTextToChooseBank, mDivider2);
            }
        }
    }

    /**
     * Holds state shared by start(), the activity and its fragments for one withdrawal. mViewHost
     * links back to the live activity so notifications can reach its fragments and network calls.
     */
    public static class WithDrawModel {
        private static WithDrawModel model;
        private WithDrawActivity mViewHost;

        public String mOutVehicleId;
        public ChooseVehicleModel.ChooseVehicleItem mOutChooseVehicleItem;
        private List<ChooseOrderModel.ChooseOrderItem> mOutSelectedItems = new ArrayList<>();

        private CheckBindStatusModel mSelfBindStatus;
        private BankCardListModel mCardList;
        private BankCardListModel.BankCardItem mOutBankCardItem;
        private String mSelfPayPwd;
        private int mSelfMethod;

        private WithDrawModel() {
        }

        /**
         * Builds a new instance on the first call and on the first call after clear(). There is no
         * locking around the check.
         */
        public static WithDrawModel getInstance() {
            if (model == null) {
                model = new WithDrawModel();
            }
            return model;
        }

        /**
         * Drops the static reference so the next getInstance() builds a fresh model, and nulls
         * this object's fields for anything still holding it.
         */
        public void clear() {
            model = null;
            mViewHost = null;
            mOutVehicleId = null;
            mOutChooseVehicleItem = null;
            mOutSelectedItems = null;
            mSelfBindStatus = null;
            mCardList = null;
            mOutBankCardItem = null;
            mSelfPayPwd = null;
        }

        /**
         * Sums each item.money as BigDecimal, so decimal amounts add exactly. An entry that fails
         * to parse is printed and skipped: "120.50", "30" and "abc" give "150.50", and an empty
         * list gives "0". showInputPwd later parses the result again as a double.
         */
        public String getTotalSelectMoney() {
            BigDecimal totalMoney = new BigDecimal(0);
            for (ChooseOrderModel.ChooseOrderItem item : mOutSelectedItems) {
                try {
                    totalMoney = totalMoney.add(new BigDecimal(item.money));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return totalMoney.toString();
        }


        /**
         * Stores the card even with no host or bank fragment, so showInputPwd and
         * submitDriverWithdraw still see it later.
         */
        public void notifyBankCardChanged(BankCardListModel.BankCardItem item) {
            mOutBankCardItem = item;
            if (mViewHost != null) {
                BankInfoFragment bankInfoFragment = mViewHost.mBankInfoFragment;
                if (bankInfoFragment != null) {
                    bankInfoFragment.notifyBankCardChanged(mOutBankCardItem);
                }
            }
        }

        /**
         * Does nothing without a host. With one, it refetches the status through
         * getCheckBindStatusData, a private method reachable here because this class is nested.
         */
        public void notifyBindChanged() {
            if (mViewHost != null) {
                mViewHost.getCheckBindStatusData();
            }
        }

        /**
         * Joins each item's cargo_loading_sn with commas and no trailing separator. For example,
         * "A1" and "B2" give "A1,B2", one item gives just its value, and an empty list gives an
         * empty string.
         */
        public String getCargoLoadingSn() {
            StringBuilder cargo_loading_sn = new StringBuilder();
            int size = mOutSelectedItems.size();
            for (int i = 0; i < size; i++) {
                ChooseOrderModel.ChooseOrderItem item = mOutSelectedItems.get(i);
                cargo_loading_sn.append(item.cargo_loading_sn);
                if (i != size - 1) {
                    cargo_loading_sn.append(",");
                }
            }
            return cargo_loading_sn.toString();
        }


    }

}
