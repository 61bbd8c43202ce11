package cn.lansabex.tms_siji.ui.main.me.consignor;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.DiaUtils;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.EntInviteListModel;
import cn.lansabex.tms_siji.ui.sign.SignActivity;
import cn.lansabex.tms_siji.utils.EmptyUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的委托人: the consignors (logistics companies) that entrust this driver, from consignorList.
 * A row can be refused (refuseConsignor, after a confirm dialog) or signed (goToSignConsignor, then
 * the signing page in SignActivity). Rows use EntInviteListModel: consignor_driver_id, name,
 * mobile, status ("2" = refused by the driver), is_sign ("1" = signed) and contract_expired_time
 * (Unix seconds, empty or 0 = none).
 */
public class MyConsignorListActivity extends BaseActivity {

    /**
     * The answer of goToSignConsignor; the same shape as SignActivity.SignUrl, which it is.
     */
    public static class SignUrl extends SignActivity.SignUrl {
    }

    SmartRefreshLayout mSwipeRefresh;
    RecyclerView mRecycler;
    ConsignorAdapter adapter;
    List<EntInviteListModel> consignors = new ArrayList<>();

    @Override
    public int getResId() {
        return R.layout.activity_my_consignor_list;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        getCenter_txt().setText("我的委托人");
        showTitleDivider();

        mSwipeRefresh = findViewById(R.id.mSwipeRefresh);
        mRecycler = findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConsignorAdapter(R.layout.item_consignor, consignors);
        adapter.bindToRecyclerView(mRecycler);

        mSwipeRefresh.setEnableLoadMore(false);
        mSwipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        getData();
    }

    /**
     * Back from the signing page (or elsewhere): the states may have changed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getData();
    }

    public void getData() {
        OkGo.<List<EntInviteListModel>>post("https://api.freight.example/index.php/driverApi/V1_0_6/consignorList")
                .execute(new AesCallBack<List<EntInviteListModel>>(context, false) {
                    @Override
                    public void onStart(Request<List<EntInviteListModel>, ? extends Request> request) {
                        super.onStart(request);
                        onProgressStart();
                    }

                    @Override
                    public void onSuccess(Response<List<EntInviteListModel>> response) {
                        consignors.clear();
                        consignors.addAll(response.body());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        onProgressEnd();
                        mSwipeRefresh.finishRefresh(0);
                        EmptyUtils.showEmptyDefault(context, adapter, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSwipeRefresh.autoRefresh();
                            }
                        });
                    }
                });
    }

    private void refuse(final EntInviteListModel item) {
        DiaUtils.showDia(context, "温馨提示", "确定拒绝" + nameOf(item) + "的委托吗？", "取消", "拒绝", new DiaUtils.CallBack() {
            @Override
            public void ok() {
                OkGo.<List<String>>post("https://api.freight.example/index.php/driverApi/V1_0_6/refuseConsignor")
                        .params("consignor_driver_id", item.consignor_driver_id)
                        .execute(new AesCallBack<List<String>>(context, false) {
                            @Override
                            public void onStart(Request<List<String>, ? extends Request> request) {
                                super.onStart(request);
                                onProgressStart();
                            }

                            @Override
                            public void onSuccess(Response<List<String>> response) {
                                ToastUtils.showShort(context, "已拒绝");
                                getData();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                onProgressEnd();
                            }
                        });
            }

            @Override
            public void cancel() {
            }
        });
    }

    private void sign(EntInviteListModel item) {
        OkGo.<SignActivity.SignUrl>post("https://api.freight.example/index.php/driverApi/V1_0_6/goToSignConsignor")
                .params("redirectUrl", "")
                .params("consignor_driver_id", item.consignor_driver_id)
                .execute(new AesCallBack<SignActivity.SignUrl>(context, false) {
                    @Override
                    public void onStart(Request<SignActivity.SignUrl, ? extends Request> request) {
                        super.onStart(request);
                        onProgressStart();
                    }

                    @Override
                    public void onSuccess(Response<SignActivity.SignUrl> response) {
                        startActivity(new Intent(context, SignActivity.class).putExtra("url", response.body().url));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        onProgressEnd();
                    }
                });
    }

    private static String nameOf(EntInviteListModel item) {
        return TextUtils.isEmpty(item.consignor_name) ? "该委托人" : item.consignor_name;
    }

    /**
     * True when the contract has an expiry time (Unix seconds) that has passed.
     */
    private static boolean isExpired(EntInviteListModel item) {
        if (TextUtils.isEmpty(item.contract_expired_time)) {
            return false;
        }
        long expired = Long.parseLong(item.contract_expired_time);
        return expired > 0 && expired < System.currentTimeMillis() / 1000L;
    }

    private static void showIf(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    class ConsignorAdapter extends BaseQuickAdapter<EntInviteListModel, BaseViewHolder> {

        ConsignorAdapter(int layoutResId, List<EntInviteListModel> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final EntInviteListModel item) {
            helper.setText(R.id.tv_consignor_name, nameOf(item));
            helper.setText(R.id.tv_consignor_mobile, item.consignor_mobile);

            boolean refused = "2".equals(item.status);
            boolean signed = "1".equals(item.is_sign);
            boolean expired = signed && isExpired(item);
            String state;
            if (refused) {
                state = "已拒绝";
            } else if (!signed) {
                state = "待签约";
            } else if (expired) {
                state = "签约已过期";
            } else {
                state = "已签约";
            }
            helper.setText(R.id.tv_consignor_status, state);

            String expiry = StringUtils.getDateToString(item.contract_expired_time, "yyyy-MM-dd");
            showIf(helper.getView(R.id.tv_contract_time), signed && !TextUtils.isEmpty(expiry) && !"0".equals(item.contract_expired_time));
            helper.setText(R.id.tv_contract_time, "签约有效期至 " + expiry);

            showIf(helper.getView(R.id.tv_refuse), !refused);
            showIf(helper.getView(R.id.tv_sign), !refused && (!signed || expired));
            helper.setText(R.id.tv_sign, expired ? "重新签约" : "去签约");

            helper.getView(R.id.tv_refuse).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    refuse(item);
                }
            });
            helper.getView(R.id.tv_sign).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    sign(item);
                }
            });
        }
    }
}
