/*
 * Lists the driver's bank cards and lets the user pick one for withdrawal, add a card, or
 * long-press a card to delete it. initView wires the add action and binds the shared
 * ChooseBankModel singleton, then posts getData. getData stores the response in that model, and
 * notifyDataChanged pushes its card list into the adapter. Tapping a card first checks its signing
 * flag and contract expiry: an unsigned or expired card leads through a dialog to
 * getSignDriverBankCardUrl, which opens the signing page. Any other card is handed to
 * WithDrawActivity.WithDrawModel and the screen finishes. onDestroy clears the model singleton.
 */
package cn.lansabex.tms_siji.ui.main.finance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.DiaUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.BankCardListModel;
import cn.lansabex.tms_siji.model.GoToSignDriverBankCardModel;
import cn.lansabex.tms_siji.server.TmsApiFactory;
import cn.lansabex.tms_siji.ui.sign.SignActivity;
import cn.lansabex.tms_siji.utils.EmptyUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Objects;

import rx.Observer;

/**
 * @Class: ChooseBankActivity
 * @Description: 银行卡
 */
public class ChooseBankActivity extends BaseActivity {
    private RecyclerView mRecycler;
    /**
     * Holds the last card-list response, so the add action can prefill the holder's name and
     * identity from it; it is bound in initView before any listener can fire.
     */
    private ChooseBankModel mModel;
    private ChooseBankAdapter mAdapter;

    @Override
    public int getResId() {
        return R.layout.activity_choose_bank;
    }

    @Override
    public BasePresenter initPresenter() {
        // No presenter is used; every request in this screen is made directly with OkGo.
        return null;
    }

    /**
     * Started without a request code; the chosen card goes back to the withdrawal flow through
     * WithDrawModel, not through setResult.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChooseBankActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        getCenter_txt().setText("选择银行卡");
        getRight_txt().setText("添加");
        showTitleDivider();

        // One listener serves both the title-bar action and the empty view. It reads the name and
        // identity from the last loaded list and passes null for both when nothing has loaded or
        // the last load failed.
        View.OnClickListener addCard = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BankCardListModel listModel = mModel.mCardListModel;
                AddBankActivity.startForResult(ChooseBankActivity.this,
                        listModel == null ? null : listModel.name,
                        listModel == null ? null : listModel.identity);
            }
        };
        getRight_txt().setOnClickListener(addCard);

        // mModel is dereferenced only when a listener fires, so assigning it after creating
        // addCard is fine as long as it stays inside initView.
        mModel = ChooseBankModel.getInstance();
        mModel.mViewHost = this;

        mRecycler = findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));

        // Starts with no data; rows arrive later through setNewData in notifyDataChanged.
        mAdapter = new ChooseBankAdapter(null);
        // The empty view's main action reuses addCard, so an empty list still offers a way to add
        // a card.
        EmptyUtils.showEmpty(context, mAdapter,R.drawable.ic_empty_choose_bank, addCard, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mRecycler.setAdapter(mAdapter);

        // Posting defers the first load until after the current layout pass instead of starting it
        // inside initView.
        mRecycler.post(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        });
    }

    /**
     * Fetches the card list. Success stores the body in the model, and an error stores null;
     * either way the adapter is refreshed from the model.
     */
    private void getData() {
        OkGo.<BankCardListModel>post("https://api.freight.example/index.php/driverApi/V1_0_6/finance/bankCardList")
                .execute(new AesCallBack<BankCardListModel>(context, false) {
                    @Override
                    public void onStart(Request<BankCardListModel, ? extends Request> request) {
                        // onProgressEnd is called in onSuccess or onError and again in onFinish,
                        // so it runs twice for each request.
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<BankCardListModel> response) {
                        onProgressEnd();
                        super.onSuccess(response);

                        // Replacing the whole response also updates the name and identity that the
                        // add action passes on.
                        mModel.mCardListModel = response.body();
                        notifyDataChanged();
                    }

                    @Override
                    public void onError(Response<BankCardListModel> response) {
                        onProgressEnd();
                        super.onError(response);

                        // Clearing on error makes the list show its empty view and makes the add
                        // action pass null name and identity.
                        mModel.mCardListModel = null;
                        notifyDataChanged();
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
        // Any OK result reloads, whatever the request code; a cancelled return leaves the list
        // unchanged.
        if (resultCode == RESULT_OK) {
            //添加成功之后，重新拉取数据
            getData();
        }
    }

    /**
     * A null response or a null list both become setNewData(null), which the adapter treats as an
     * empty list and so shows the empty view.
     */
    private void notifyDataChanged() {
        if (mModel.mCardListModel != null && mModel.mCardListModel.list != null) {
            List<BankCardListModel.BankCardItem> data = mModel.mCardListModel.list;
            mAdapter.setNewData(data);
        } else {
            mAdapter.setNewData(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the singleton, so the next opening builds a fresh model that holds no reference to
        // this destroyed activity.
        mModel.clear();
    }

    /**
     * Lazily created singleton with no synchronization; getInstance is only called from initView
     * on the main thread.
     */
    public static class ChooseBankModel {
        private static ChooseBankModel model;
        private ChooseBankActivity mViewHost;
        private BankCardListModel mCardListModel;

        public static ChooseBankModel getInstance() {
            if (model == null) {
                model = new ChooseBankModel();
            }
            return model;
        }

        private ChooseBankModel() {
        }

        /**
         * Nulling the static field makes the next getInstance create a new instance instead of
         * reusing a cleared one.
         */
        public void clear() {
            mViewHost = null;
            mCardListModel = null;
            model = null;
        }
    }

    /**
     * Binds one row per card with a masked number. A tap selects or validates the card, and a long
     * press offers deletion.
     */
    private class ChooseBankAdapter extends BaseQuickAdapter<BankCardListModel.BankCardItem, BaseViewHolder> {

        public ChooseBankAdapter(List<BankCardListModel.BankCardItem> data) {
            super(R.layout.activity_choose_bank_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final BankCardListModel.BankCardItem item) {
            TextView bankName = helper.getView(R.id.bankName);
            TextView bankCardNum = helper.getView(R.id.bankCardNum);
            bankName.setText(item.bank_name);

            String cardNum = item.card_num;
            if (TextUtils.isEmpty(cardNum)) {
                bankCardNum.setText("未知");
            } else {
                // Keeps only the last four characters; for example, 123456789 is shown as the
                // masked prefix followed by 6789.
                cardNum = cardNum.substring(cardNum.length() - 4);
                bankCardNum.setText("**** **** **** " + cardNum);
            }

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(view.getContext(), "Selectbankcard_click");
                    // Objects.equals tolerates a null is_sign. Only exactly "0" opens the signing
                    // dialog; null or any other value falls through to the expiry check.
                    if (Objects.equals("0", item.is_sign)) {
                        showDialog(item.bank_id);
                        return;
                    }
                    //判断协议时间是否已过期
                    String contractTime = item.contract_expired_time;
                    if (!TextUtils.isEmpty(contractTime)) {
                        try {
                            long contractlong = Long.parseLong(contractTime);
                            // The expiry is compared in Unix seconds. For example, an expiry of
                            // 1000 with a current time of 1500 gives sub = 500, which counts as
                            // expired.
                            long time = (System.currentTimeMillis() / 1000L);
                            long sub = time - contractlong;
                            // An expiry of 0 or less, an empty value, or an unparsable value skips
                            // the renewal dialog, and the card is accepted.
                            if (contractlong > 0 && sub > 0) {
                                showDateDialog(item.bank_id);
                                return;
                            }
                        } catch (NumberFormatException e) {
                        }
                    }
                    // Hands the chosen card to the withdrawal model's singleton and then closes;
                    // this is how the selection reaches the withdrawal screen.
                    WithDrawActivity.WithDrawModel.getInstance().notifyBankCardChanged(item);
                    finish();
                }
            });
            // Returning true consumes the long press, so the tap handler above does not also fire.
            helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MobclickAgent.onEvent(v.getContext(), "Deletebankcard_click");
                    DiaUtils.showDia(v.getContext(), "温馨提示", "是否删除该银行卡", "取消", "确定", new DiaUtils.CallBack() {
                        @Override
                        public void ok() {
                            // The confirm button sends the delete request for this card's bank_id;
                            // the cancel button does nothing.
                            TmsApiFactory.delBankCard(v.getContext(), item.bank_id)
                                    .subscribe(new Observer<Object>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onNext(Object o) {
                                            // Removes the card from the adapter's list and redraws
                                            // all rows, without fetching the list again from the
                                            // server.
                                            mData.remove(item);
                                            notifyDataSetChanged();
                                        }
                                    });
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    return true;
                }
            });
        }
    }

    /**
     * Shown for an expired contract; confirming it leads to the same signing request as
     * showDialog.
     */
    private void showDateDialog(final String bankId) {
        DiaUtils.showDia(context, "提现提示", "银行卡代收款协议已过期，请重新签约", "取消", "去签约", new DiaUtils.CallBack() {
            @Override
            public void ok() {
                getSignDriverBankCardUrl(bankId);
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * Shown for a card whose is_sign is "0"; only the message differs from showDateDialog.
     */
    private void showDialog(final String bankId) {
        DiaUtils.showDia(context, "温馨提示", "您添加的为非本人银行卡，签订代收款协议后即可使用", "取消", "去签约", new DiaUtils.CallBack() {
            @Override
            public void ok() {
                getSignDriverBankCardUrl(bankId);
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * 获取签约地址
     */
    private void getSignDriverBankCardUrl(String bankId) {
        // Requests a signing URL for bank_id. On success it opens SignActivity with that URL and
        // finishes, so the user returns to the screen below this one. The progress indicator is
        // ended only in onFinish.
        OkGo.<GoToSignDriverBankCardModel>post("https://api.freight.example/index.php/driverApi/V1_0_6/finance/goToSignDriverBankCard")
                .params("bank_id", bankId)
                .execute(new AesCallBack<GoToSignDriverBankCardModel>(context, false) {
                    @Override
                    public void onStart(Request<GoToSignDriverBankCardModel, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<GoToSignDriverBankCardModel> response) {
                        super.onSuccess(response);

                        // The signing page reads its address from the "url" extra.
                        startActivity(new Intent(context, SignActivity.class)
                                .putExtra("url", response.body().url));
                        finish();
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


}
