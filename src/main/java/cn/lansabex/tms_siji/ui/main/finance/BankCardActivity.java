/*
 * Lists bank cards fetched from the server and lets the user open, delete or add one. initView
 * makes this activity the host of the process-wide BankCardModel singleton, builds the recycler
 * with an empty view, and queues getData. Each fetch stores its result in the model, and
 * notifyDataChanged redraws the rows and rewires the title-bar and empty-view buttons. Adding
 * first checks the person's verification status; only status 2 opens AddBankActivity, and the
 * other statuses lead to verification screens or a toast. Row long-presses reach deleteBankCard
 * through the singleton's host link, and a successful delete or an OK result for request 17
 * refetches the list.
 */
package cn.lansabex.tms_siji.ui.main.finance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.DiaUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.BankCardListModel;
import cn.lansabex.tms_siji.model.PersonInfoModel;
import cn.lansabex.tms_siji.ui.auth.FaceAuthStatementActivity;
import cn.lansabex.tms_siji.ui.auth.IdentityCardActivity;
import cn.lansabex.tms_siji.view.RecyclerModelView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

public class BankCardActivity extends BaseActivity {

    /**
     * Shared singleton that holds the fetched list; this activity registers itself as its host in
     * initView.
     */
    private BankCardModel mModel;
    private RecyclerView mRecycler;
    private View mEmpty;
    /**
     * Wraps mRecycler; rows come from the factory below, and mEmpty is registered as its empty
     * view.
     */
    private RecyclerModelView<BankCardViewHolder, BankCardListModel.BankCardItem> mRecyclerModelView;

    /**
     * Starts the list screen with no extras; everything it shows comes from getData.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BankCardActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getResId() {
        return R.layout.activity_bank_card;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        mModel = BankCardModel.getInstance();
        // This host link lets the view holders and other callers of BankCardModel reach this
        // activity's getData and deleteBankCard; onDestroy clears it again.
        mModel.mViewHost = this;
        mRecycler = findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
        getCenter_txt().setText("银行卡");
        mRecyclerModelView = new RecyclerModelView<>(mRecycler, new RecyclerModelView.Factory<BankCardViewHolder>() {
            @Override
            public BankCardViewHolder create() {
                // Inflating against mRecycler with attachToRoot false gives the row the parent's
                // layout params but leaves attaching it to the RecyclerView.
                View inflate = getLayoutInflater().inflate(R.layout.activity_choose_bank_item, mRecycler, false);
                return new BankCardViewHolder(inflate);
            }
        });
        mEmpty = getLayoutInflater().inflate(R.layout.empty_view_with_btn_bank, mRecycler, false);
        // Until the first response arrives, the empty button forwards to the right title text;
        // notifyDataChanged replaces this listener once data or an error comes back.
        mEmpty.findViewById(R.id.bt_empty_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRight_txt().performClick();
            }
        });
        mRecyclerModelView.setEmpty(mEmpty);
        // Posting defers the first fetch until initView has returned and the recycler's queued
        // work runs.
        mRecycler.post(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        });
    }

    /**
     * Fetches the card list with no parameters. Success stores the body in the model and error
     * stores null, and both then redraw through notifyDataChanged, so a failed load shows the
     * empty state.
     */
    private void getData() {
        OkGo.<BankCardListModel>post("https://app.example/index.php/driverApi/V1_0_6/finance/bankCardList")
                .execute(new AesCallBack<BankCardListModel>(context, false) {
                    @Override
                    public void onStart(Request<BankCardListModel, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<BankCardListModel> response) {
                        onProgressEnd();
                        super.onSuccess(response);
                        mModel.mBankCardListModel = response.body();
                        notifyDataChanged();
                    }

                    @Override
                    public void onError(Response<BankCardListModel> response) {
                        onProgressEnd();
                        super.onError(response);
                        mModel.mBankCardListModel = null;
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
     * Picks one of two UI states. A null model, a null list or a zero-size list counts as empty:
     * for example, a response whose list is [] clears the rows, blanks the right title text and
     * removes its listener, so the empty view's button is the only way to add. Any other list
     * shows the rows and turns the right title text into an add button.
     */
    private void notifyDataChanged() {
        BankCardListModel bankCardListModel = mModel.mBankCardListModel;
        if (bankCardListModel == null ||
                bankCardListModel.list == null ||
                bankCardListModel.list.size() == 0) {
            mRecyclerModelView.setDataAndNotify(null);
            getRight_txt().setText("");
            getRight_txt().setOnClickListener(null);
            // Binds the empty button straight to checkAndToAddBank, because the right title text
            // it first forwarded to no longer has a listener.
            mEmpty.findViewById(R.id.bt_empty_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkAndToAddBank();
                }
            });
        } else {
            mRecyclerModelView.setDataAndNotify(bankCardListModel.list);
            getRight_txt().setText("添加");
            getRight_txt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Analytics event for the title-bar add tap; the empty-view button path sends
                    // none.
                    MobclickAgent.onEvent(v.getContext(), "Addbankcard_click");
                    checkAndToAddBank();
                }
            });
        }
    }

    /**
     * Fetches the person's info before adding and branches on person_status. 2 opens
     * AddBankActivity for a result, 1 only shows a wait toast, 0 and 4 offer the face-auth
     * statement screen, and 3 offers the identity card screen. Any other value does nothing.
     */
    private void checkAndToAddBank() {
        OkGo.<PersonInfoModel>post("https://app.example/index.php/driverApi/V1_0_6/getPersonalInfo")
                .execute(new AesCallBack<PersonInfoModel>(context, false) {

                    @Override
                    public void onStart(Request<PersonInfoModel, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<PersonInfoModel> response) {
                        super.onSuccess(response);
                        int personStatus = response.body().getPerson_status();
                        if (personStatus == 0) {
                            DiaUtils.showTips(context, "您需要完善实名认证后才可添加哦", "温馨提示", "去完善", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FaceAuthStatementActivity.start(context);
                                }
                            });
                        } else if (personStatus == 1) {
                            ToastUtils.showShort(context, "请等待实名认证通过后再添加!");
                        } else if (personStatus == 2) {
                            // Prefills the add screen with the name and identity from the last
                            // list response; both are null when the list never loaded or failed.
                            BankCardListModel listModel = mModel.mBankCardListModel;
                            AddBankActivity.startForResult(
                                    BankCardActivity.this,
                                    listModel == null ? null : listModel.name,
                                    listModel == null ? null : listModel.identity);
                        } else if (personStatus == 3) {
                            DiaUtils.showTips(context, "您需要完善实名认证后才可添加哦", "温馨提示", "去完善", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IdentityCardActivity.start(context);
                                }
                            });
                        } else if (personStatus == 4) {
                            DiaUtils.showTips(context, "您需要完善实名认证后才可添加哦", "温馨提示", "去完善", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FaceAuthStatementActivity.start(context);
                                }
                            });
                        }
                    }

                    // This callback's onSuccess does not call onProgressEnd, so the indicator
                    // started in onStart is hidden only here.
                    @Override
                    public void onFinish() {
                        onProgressEnd();
                        super.onFinish();
                    }
                });
    }

    /**
     * Deletes one card by its bank_id and is reached from row long-presses through
     * BankCardModel.deleteBankCard. On success it toasts and refetches so the removed row
     * disappears; on failure it only toasts and the list stays as it was.
     */
    private void deleteBankCard(String bank_id) {
        PostRequest<Object> post = OkGo.post("https://app.example/index.php/driverApi/V1_0_6/finance/delBankCard");
        post.params("bank_id", bank_id);
        post.execute(new AesCallBack<Object>(context, false) {
            @Override
            public void onStart(Request<Object, ? extends Request> request) {
                onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<Object> response) {
                onProgressEnd();
                super.onSuccess(response);
                ToastUtils.showShort(context, "删除成功");
                getData();
            }

            @Override
            public void onError(Response<Object> response) {
                onProgressEnd();
                super.onError(response);
                ToastUtils.showShort(context, "删除失败");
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
        // An OK result with request code 17 triggers a fresh getData; the code has to match the
        // one the child screen was started with.
        if (resultCode == RESULT_OK && requestCode == 17) {
            getData();
        }
        // For request 22 the card is relayed under a different key, arriving as bank_info and
        // leaving as bank_card, and this screen closes with RESULT_OK. Without the extra, the
        // screen stays open.
        if (resultCode == RESULT_OK && requestCode == 22 && data != null) {
            // pass the chosen card back to the caller
            if (data.hasExtra("bank_info")) {
                Intent intent = new Intent();
                intent.putExtra("bank_card", data.getSerializableExtra("bank_info"));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static singleton, dropping the host link and cached list, so later calls
        // through BankCardModel do nothing.
        mModel.clear();
    }

    /**
     * Row holder; item is the card bound through the base holder, and it is read at click time so
     * a recycled row acts on its current card.
     */
    public class BankCardViewHolder extends RecyclerModelView.ModelViewHolder<BankCardListModel.BankCardItem> {
        private android.widget.TextView mBankName;
        private android.widget.TextView mBankCardNum;

        public BankCardViewHolder(View inflate) {
            super(inflate);
            mBankName = inflate.findViewById(R.id.bankName);
            mBankCardNum = inflate.findViewById(R.id.bankCardNum);
            // A tap logs two analytics events and then opens the detail screen for this row's
            // bank_id.
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(v.getContext(), "Viewbankcard_click");
                    MobclickAgent.onEvent(v.getContext(), "bancard_click");
                    BankCardDetailActivity.start(v.getContext(), item.bank_id);
                }
            });
            // A long-press asks for confirmation; returning true consumes the event, so the tap
            // listener does not also fire.
            inflate.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MobclickAgent.onEvent(v.getContext(), "Deletebankcard_click");
                    DiaUtils.showDia(v.getContext(), "温馨提示", "是否删除该银行卡",
                            "取消", "确定", new DiaUtils.CallBack() {
                                @Override
                                public void ok() {
                                    // Goes through the singleton rather than the outer activity,
                                    // so nothing happens once onDestroy has cleared the host.
                                    BankCardModel.getInstance().deleteBankCard(item.bank_id);
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                    return true;
                }
            });
        }

        @Override
        protected void onBindModelToView(BankCardListModel.BankCardItem item) {
            super.onBindModelToView(item);
            Log.e("BankCardItem", "onBindModelToView: " + item, null);
            String bank_name = item.bank_name;
            if (TextUtils.isEmpty(bank_name)) {
                mBankName.setText("未知");
            } else {
                mBankName.setText(bank_name);
            }
            String card_num = item.card_num;
            if (TextUtils.isEmpty(card_num)) {
                mBankCardNum.setText("---- ---- ---- ----");
            } else {
                String substring = card_num.substring(card_num.length() - 4);
                mBankCardNum.setText("**** **** **** " + substring);
            }
        }
    }

    /**
     * Static singleton that holds the last list response and the live BankCardActivity.
     * getInstance creates it lazily and clear() drops it, so the next getInstance after onDestroy
     * yields a fresh instance with no host.
     */
    public static class BankCardModel {

        public static BankCardModel model;

        public BankCardListModel mBankCardListModel;
        private BankCardActivity mViewHost;

        public static BankCardModel getInstance() {
            if (model == null) {
                model = new BankCardModel();
            }
            return model;
        }

        private BankCardModel() {
            //do nothing
        }

        public void clear() {
            mBankCardListModel = null;
            mViewHost = null;
            model = null;
        }

        /**
         * Card count of the cached response; 0 when nothing is loaded or the list is null.
         */
        public int size() {
            return mBankCardListModel == null || mBankCardListModel.list == null ?
                    0 : mBankCardListModel.list.size();
        }

        /**
         * Private, but BankCardViewHolder can still call it because both are nested in
         * BankCardActivity; does nothing when no host is set.
         */
        private void deleteBankCard(String bank_id) {
            if (mViewHost != null) {
                mViewHost.deleteBankCard(bank_id);
            }
        }

        /**
         * Lets other screens ask the live list to refetch after a card is added; does nothing if
         * no list screen is registered.
         */
        public void notifyAddBankCard() {
            if (mViewHost != null) {
                mViewHost.getData();
            }
        }
    }
}
