/*
 * Lets a driver add a bank card. The form's name and identity number are prefilled from a shared
 * static model, and the bank name is picked on a separate list screen. Confirming runs local
 * checks first, then fetches personal info, and posts the card only when person_status is 2; other
 * status values open an identity or face verification screen or show a toast. The add response's
 * need_sign_contract flag decides whether the screen finishes at once or first offers a
 * contract-signing dialog that fetches a signing URL. Each path that finishes after adding sets
 * RESULT_OK and notifies the bank-card model.
 */
package cn.lansabex.tms_siji.ui.main.finance;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.DiaUtils;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.AddBankCardResultModel;
import cn.lansabex.tms_siji.model.GoToSignDriverBankCardModel;
import cn.lansabex.tms_siji.model.PersonInfoModel;
import cn.lansabex.tms_siji.ui.auth.FaceAuthStatementActivity;
import cn.lansabex.tms_siji.ui.auth.IdentityCardActivity;
import cn.lansabex.tms_siji.ui.sign.SignActivity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

public class AddBankActivity extends BaseActivity {
    private static final String TAG = AddBankActivity.class.getSimpleName();
    private TextView mTextAccountName;
    private EditText mEditAccountName;
    private View mDivider;
    private TextView mTextSfzNum;
    private EditText mEditSfzName;
    private View mDivider2;
    private TextView mTextBankName;
    private TextView mTagBankName;
    private View mDivider3;
    private TextView mTextBankNum;
    private EditText mEditBankNum;
    private View mDivider4;
    private Button mConfirm;
    /**
     * Shared singleton holding the prefill values; kept in a field so onDestroy can clear it only
     * while this instance is still its host.
     */
    private AddBankModel mModel;
    private static final int REQUEST_CODE = 5513;

    /**
     * The intent carries no extras, so name and identity travel through the singleton; initView
     * reads them back into the edit fields. The caller's onActivityResult later receives
     * REQUEST_CODE together with the result set by this screen.
     */
    public static void startForResult(Activity activity, String name, String identity) {
        AddBankModel model = AddBankModel.getInstance();
        model.name = name;
        model.identity = identity;
        activity.startActivityForResult(new Intent(activity, AddBankActivity.class), REQUEST_CODE);
    }

    @Override
    public void initView() {
        getCenter_txt().setText("添加银行卡");
        showTitleDivider();
        mModel = AddBankModel.getInstance();
        // Registering as host lets onDestroy tell whether the singleton still belongs to this
        // screen; a newer instance overwriting mViewHost stops an older one from clearing it.
        mModel.mViewHost = this;
        mTextAccountName = (TextView) findViewById(R.id.textAccountName);
        mEditAccountName = (EditText) findViewById(R.id.editAccountName);
        // The click listeners on the edit fields only record analytics events and leave the input
        // untouched.
        mEditAccountName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "titleofaccount_click");
            }
        });
        mDivider = findViewById(R.id.divider);
        mTextSfzNum = (TextView) findViewById(R.id.textSfzNum);
        mEditSfzName = (EditText) findViewById(R.id.editSfzName);
        mEditSfzName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "IDnumber_click");
            }
        });
        mDivider2 = findViewById(R.id.divider2);
        mTextBankName = (TextView) findViewById(R.id.textBankName);
        mTagBankName = (TextView) findViewById(R.id.tagBankName);
        mDivider3 = findViewById(R.id.divider3);
        mTextBankNum = (TextView) findViewById(R.id.textBankNum);
        mEditBankNum = (EditText) findViewById(R.id.editBankNum);
        mEditBankNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "BankcardNo_click");
            }
        });
        mDivider4 = findViewById(R.id.divider4);
        mConfirm = (Button) findViewById(R.id.confirm);
        // The bank name is a TextView, not an editable field; the user sets it only by picking
        // from BankCardListActivity, whose result arrives in onActivityResult.
        mTagBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "Bankname_click");
                BankCardListActivity.startForResult(AddBankActivity.this);
            }
        });
        // The network path also makes this button unclickable while the add request runs.
        mConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "Confirmadd_click");
                addBankCard();
            }
        });
        // Prefill happens after all views are bound; the user can still edit both fields before
        // confirming.
        mEditAccountName.setText(mModel.name);
        mEditSfzName.setText(mModel.identity);
    }

    /**
     * Checks run in order, and each failure shows one toast and returns, so only the first problem
     * is reported. Values are trimmed at the ends only, and the card number check counts length
     * alone: a 9-character entry is rejected, while 10 to 30 characters inclusive pass.
     */
    public void addBankCard() {
        final String name = mEditAccountName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(context, "请输入名字");
            return;
        }

        final String sfzName = mEditSfzName.getText().toString().trim();
        if (TextUtils.isEmpty(sfzName)) {
            ToastUtils.showShort(context, "请输入身份证号");
            return;
        }

        final String bankNum = mEditBankNum.getText().toString().trim();
        if (TextUtils.isEmpty(bankNum)) {
            ToastUtils.showShort(context, "请输入银行卡号");
            return;
        }
        if (bankNum.length() < 10 || bankNum.length() > 30) {
            ToastUtils.showShort(context, "请重新输入,银行卡号为10-30位纯数字。");
            return;
        }

        // Reads the bank name that onActivityResult wrote into the tag view.
        final String bankName = mTagBankName.getText().toString().trim();
        if (TextUtils.isEmpty(bankName)) {
            ToastUtils.showShort(context, "请选择银行");
            return;
        }
        // 先查询实名认证状态，通过后才提交银行卡
        OkGo.<PersonInfoModel>post("https://tapp.freight.example/index.php/driverApi/V1_0_6/getPersonalInfo")
                .execute(new AesCallBack<PersonInfoModel>(context, false) {
                    @Override
                    public void onStart(Request<PersonInfoModel, ? extends Request> request) {
                        // Progress starts here and ends in onFinish, so it covers the whole status
                        // query.
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<PersonInfoModel> response) {
                        super.onSuccess(response);
                        // Only status 2 goes on to submit. Values 0 and 4 offer
                        // FaceAuthStatementActivity, 3 offers IdentityCardActivity, 1 shows a wait
                        // toast, and any other value leaves the user on the form with no message.
                        int personStatus = response.body().getPerson_status();
                        if (personStatus == 0) {
                            DiaUtils.showTips(context, "您需要完善实名认证后才可添加哦", "温馨提示",
                                    "去完善", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            FaceAuthStatementActivity.start(context);
                                        }
                                    });
                        } else if (personStatus == 1) {
                            ToastUtils.showShort(context, "请等待实名认证通过后再添加!");
                        } else if (personStatus == 2) {
                            // Passes the trimmed, validated values captured as finals above; note
                            // the argument order differs from the parameter names (bankName third,
                            // card number fourth).
                            addBankCard(name, sfzName, bankName, bankNum);
                        } else if (personStatus == 3) {
                            DiaUtils.showTips(context, "您需要完善实名认证后才可添加哦", "温馨提示",
                                    "去完善", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            IdentityCardActivity.start(context);
                                        }
                                    });
                        } else if (personStatus == 4) {
                            DiaUtils.showTips(context, "您需要完善实名认证后才可添加哦", "温馨提示",
                                    "去完善", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            FaceAuthStatementActivity.start(context);
                                        }
                                    });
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
     * Posts the form values as account, identity, bank_name and card_num. The confirm button is
     * unclickable from onStart until onFinish, so it can't be tapped again while this request is
     * running.
     */
    private void addBankCard(final String name, final String sfzName, String bankName, String cardNum) {
        OkGo.<AddBankCardResultModel>post("https://tapp.freight.example/index.php/driverApi/V1_0_6/finance/addBankCard")
                .params("account", name)
                .params("identity", sfzName)
                .params("bank_name", bankName)
                .params("card_num", cardNum)
                .execute(new AesCallBack<AddBankCardResultModel>(context, false) {
                    @Override
                    public void onStart(Request<AddBankCardResultModel, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                        mConfirm.setClickable(false);
                    }

                    @Override
                    public void onSuccess(Response<AddBankCardResultModel> response) {
                        onProgressEnd();
                        super.onSuccess(response);
                        // Only "1" leads to the signing dialog with the returned bank_id; null, an
                        // empty string or any other value such as "0" counts as done and finishes
                        // with RESULT_OK.
                        final String need_sign_contract = response.body().need_sign_contract;
                        if (!TextUtils.isEmpty(need_sign_contract)) {
                            if ("1".equals(need_sign_contract)) { // 1：需要签约
                                // 提示
                                showDialog(response.body().bank_id);
                            } else { // 不需要签约
                                // setResult must come before finish so the caller receives
                                // RESULT_OK; finish only schedules closing, so the notify call
                                // after it still runs.
                                setResult(RESULT_OK);
                                ToastUtils.showShort(context, "添加成功");
                                AddBankActivity.this.finish();
                                BankCardActivity.BankCardModel.getInstance().notifyAddBankCard();
                            }
                        } else { // 不需要签约
                            setResult(RESULT_OK);
                            ToastUtils.showShort(context, "添加成功");
                            AddBankActivity.this.finish();
                            BankCardActivity.BankCardModel.getInstance().notifyAddBankCard();
                        }
                    }

                    @Override
                    public void onError(Response<AddBankCardResultModel> response) {
                        onProgressEnd();
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        onProgressEnd();
                        super.onFinish();
                        mConfirm.setClickable(true);
                    }
                });
    }

    /**
     * Shown when the added card needs a signed collection agreement. The card has already been
     * added by now, so cancel still reports success and finishes, while ok goes on to fetch the
     * signing URL for that bank id.
     */
    private void showDialog(final String id) {
        DiaUtils.showDia(context, "温馨提示", "您添加的为非本人银行卡，签订代收款协议后即可使用",
                "取消", "去签约", new DiaUtils.CallBack() {
                    @Override
                    public void ok() {
                        MobclickAgent.onEvent(mConfirm.getContext(), "Contractcollection_click");
                        getSignDriverBankCardUrl(id);
                    }

                    @Override
                    public void cancel() {
                        setResult(RESULT_OK);
                        ToastUtils.showShort(context, "添加成功");
                        AddBankActivity.this.finish();
                        BankCardActivity.BankCardModel.getInstance().notifyAddBankCard();
                    }
                });
    }

    /**
     * Requests the signing page for bank_id and opens SignActivity with the URL as its "url"
     * extra, then finishes with RESULT_OK. On error the screen stays open, and onFinish ends the
     * progress started in onStart.
     */
    private void getSignDriverBankCardUrl(String id) {
        OkGo.<GoToSignDriverBankCardModel>post("https://tapp.freight.example/index.php/driverApi/V1_0_6/finance/goToSignDriverBankCard")
                .params("bank_id", id)
                .execute(new AesCallBack<GoToSignDriverBankCardModel>(context, false) {
                    @Override
                    public void onStart(Request<GoToSignDriverBankCardModel, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<GoToSignDriverBankCardModel> response) {
                        super.onSuccess(response);
                        String url = response.body().url;
                        startActivity(new Intent(context, SignActivity.class).putExtra("url", url));
                        setResult(RESULT_OK);
                        AddBankActivity.this.finish();
                        BankCardActivity.BankCardModel.getInstance().notifyAddBankCard();
                    }

                    @Override
                    public void onError(Response<GoToSignDriverBankCardModel> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        onProgressEnd();
                        super.onFinish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, goes through BankCardListActivity.getResult;
        // the bank name changes only when it returns non-empty text, so an empty result leaves the
        // previous choice in place.
        String result = BankCardListActivity.getResult(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(result)) {
            mTagBankName.setText(result);
        }
    }

    /**
     * Process-wide singleton carrying the prefill values from startForResult into the activity,
     * plus the activity currently hosting it. It lives until clear drops the static reference;
     * getInstance then builds a fresh one with null name and identity.
     */
    public static class AddBankModel {
        private AddBankActivity mViewHost;
        public String name;
        public String identity;
        private static AddBankModel model;

        public static AddBankModel getInstance() {
            if (model == null) {
                model = new AddBankModel();
            }
            return model;
        }

        /**
         * Dropping the static reference also discards name and identity, since the next
         * getInstance call creates a new instance.
         */
        private void clear() {
            mViewHost = null;
            model = null;
        }

        private AddBankModel() {}
    }

    @Override
    public int getResId() {
        return R.layout.activity_add_bank;
    }

    @Override
    protected void onDestroy() {
        // Clears only while this instance is still the host, so destroying an older screen after a
        // newer one has registered leaves the newer one's model intact.
        if (mModel != null && mModel.mViewHost == this) {
            mModel.clear();
        }
        super.onDestroy();
    }

    /**
     * This screen makes its requests directly and supplies no presenter to BaseActivity.
     */
    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
