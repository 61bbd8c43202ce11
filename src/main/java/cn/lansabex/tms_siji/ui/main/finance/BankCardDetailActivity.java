/*
 * Shows the details of one bank card, fetched by its bank_id. start() stores the id in the static
 * BankCardDetailModel before launching, and initView picks the model up and posts the fetch. The
 * response is kept in the model and drawn by notifyDataChanged, with an empty view covering a
 * failed load. The model is cleared only on a destroy that is not a configuration change.
 */
package cn.lansabex.tms_siji.ui.main.finance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.BankCardDetailBeanModel;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

public class BankCardDetailActivity extends BaseActivity {

    /**
     * The same singleton that start() wrote bank_id into; it keeps the id and the response across
     * a recreation.
     */
    private BankCardDetailModel mModel;
    private TextView mTextAccountName;
    private TextView mEditAccountName;
    private View mDivider;
    private TextView mTextSfzNum;
    private TextView mEditSfzName;
    private View mDivider2;
    private TextView mTextBankName;
    private TextView mTagBankName;
    private View mDivider3;
    private TextView mTextBankNum;
    private TextView mEditBankNum;
    private View mDivider4;
    private ConstraintLayout mEmpty;

    /**
     * The id travels through the singleton, not the Intent, so it must be set before the new
     * activity reads it in initView.
     */
    public static void start(Context context, String bank_id) {
        BankCardDetailModel.getInstance().bank_id = bank_id;
        Intent intent = new Intent(context, BankCardDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getResId() {
        return R.layout.activity_bank_card_detail;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        getCenter_txt().setText("银行卡详情");
        showTitleDivider();
        mTextAccountName = findViewById(R.id.textAccountName);
        mEditAccountName = findViewById(R.id.editAccountName);
        mDivider = findViewById(R.id.divider);
        mTextSfzNum = findViewById(R.id.textSfzNum);
        mEditSfzName = findViewById(R.id.editSfzName);
        mDivider2 = findViewById(R.id.divider2);
        mTextBankName = findViewById(R.id.textBankName);
        mTagBankName = findViewById(R.id.tagBankName);
        mDivider3 = findViewById(R.id.divider3);
        mTextBankNum = findViewById(R.id.textBankNum);
        mEditBankNum = findViewById(R.id.editBankNum);
        mDivider4 = findViewById(R.id.divider4);
        mEmpty = findViewById(R.id.empty);
        mModel = BankCardDetailModel.getInstance();
        // The fetch is posted so it runs after initView returns; it reads bank_id at that point,
        // which start() has already set.
        mEditBankNum.post(new Runnable() {
            @Override
            public void run() {
                getData(mModel.bank_id);
            }
        });
    }

    /**
     * Posts bank_id to the detail endpoint. Success stores the body and error stores null, and
     * both then redraw.
     */
    private void getData(String bank_id) {
        PostRequest<BankCardDetailBeanModel> post = OkGo.<BankCardDetailBeanModel>post("https://app.example/index.php/driverApi/V1_0_6/finance/bankCardDetail");
        post.params("bank_id", bank_id);
        post
                .execute(new AesCallBack<BankCardDetailBeanModel>(context, false) {
                    @Override
                    public void onStart(Request<BankCardDetailBeanModel, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<BankCardDetailBeanModel> response) {
                        onProgressEnd();
                        super.onSuccess(response);
                        mModel.mSelfModel = response.body();
                        notifyDataChanged();
                    }

                    @Override
                    public void onError(Response<BankCardDetailBeanModel> response) {
                        onProgressEnd();
                        super.onError(response);
                        mModel.mSelfModel = null;
                        notifyDataChanged();
                    }

                    @Override
                    public void onFinish() {
                        onProgressEnd();
                        super.onFinish();
                    }
                });
    }

    /**
     * Null details show mEmpty and return without touching the fields, so they keep any earlier
     * text. Otherwise each of the four fields shows its value, or 未知 when that value is null or
     * empty. Unlike the list rows, the card number is shown in full.
     */
    private void notifyDataChanged() {
        BankCardDetailBeanModel mSelfModel = mModel.mSelfModel;
        if (mSelfModel == null) {
            mEmpty.setVisibility(View.VISIBLE);
            return;
        }
        mEmpty.setVisibility(View.GONE);
        String account = mSelfModel.account;
        if (TextUtils.isEmpty(account)) {
            mEditAccountName.setText("未知");
        } else {
            mEditAccountName.setText(account);
        }
        String identity = mSelfModel.identity;
        if (TextUtils.isEmpty(identity)) {
            mEditSfzName.setText("未知");
        } else {
            mEditSfzName.setText(identity);
        }
        String bank_name = mSelfModel.bank_name;
        if (TextUtils.isEmpty(bank_name)) {
            mTagBankName.setText("未知");
        } else {
            mTagBankName.setText(bank_name);
        }
        String card_num = mSelfModel.card_num;
        if (TextUtils.isEmpty(card_num)) {
            mEditBankNum.setText("未知");
        } else {
            mEditBankNum.setText(card_num);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the id and details and resets the static instance. A later start() creates a new
        // model.
        // A recreation (e.g. rotation) keeps the model for the new instance.
        if (!isChangingConfigurations()) {
            mModel.clear();
        }
    }

    /**
     * Static holder for the id of the card to show and its last fetched details; getInstance
     * creates it lazily.
     */
    public static class BankCardDetailModel {
        private static BankCardDetailModel model;
        public String bank_id;
        public BankCardDetailBeanModel mSelfModel;

        public static BankCardDetailModel getInstance() {
            if (model == null) {
                model = new BankCardDetailModel();
            }
            return model;
        }

        private BankCardDetailModel() {
            //do nothing
        }

        /**
         * Also nulls the static reference, so a later getInstance builds a fresh model with no id.
         */
        public void clear() {
            bank_id = null;
            mSelfModel = null;
            model = null;
        }
    }
}
