/*
 * Shows the driver's vehicles as a paged list loaded from the server, and lets the user add a
 * vehicle, open one, delete one or make one the default. getData posts the current page with a
 * page size of 15. On success, page 1 replaces the shared orderModels list, and results are
 * appended through the adapter. Vehicles flagged "1" as default are then moved to the front. The
 * activity and its inner adapter share orderModels and mCarTypeManager, so a change made by either
 * shows on the next notifyDataSetChanged. Pull-to-refresh, deletions, the empty-view buttons and
 * successful returns from the add/details screen all run getData again. ActivityModel keeps a
 * static handle to the activity so a reload can be requested from outside, and onDestroy drops
 * that handle.
 */
package cn.lansabex.tms_siji.ui.main.me.car;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.DiaUtils;
import cn.lansabex.core.utils.NoDoubleItemClickListener;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.MyCarModel;
import cn.lansabex.tms_siji.model.PersonInfoModel;
import cn.lansabex.tms_siji.model.Vehicle_info;
import cn.lansabex.tms_siji.ui.main.order.CarTypeManager;
import cn.lansabex.tms_siji.utils.EmptyUtils;
import cn.lansabex.tms_siji.utils.ViewUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds on BaseActivity: getResId supplies the layout, no presenter is used, and initView does
 * all the wiring and the first load.
 */
public class MyCarListActivity extends BaseActivity {


    /**
     * Bound through MyCarListActivity_ViewBinding; its refresh and load-more callbacks drive the
     * paging in getData.
     */
    @BindView(R.id.mSwipeRefresh)
    SmartRefreshLayout mSwipeRefresh;
    @BindView(R.id.ok)
    LinearLayout ok;
    /**
     * Looked up with findViewById in initView instead of through the binding.
     */
    RecyclerView mRecycler;
    MyCarAdapter adapter;

    /**
     * 承运车型
     */
    private CarTypeManager mCarTypeManager;

    @Override
    public int getResId() {
        return R.layout.activity_my_car_list;
    }

    /**
     * No presenter; the activity makes its network calls itself.
     */
    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * This same list instance is handed to the adapter, so clearing, adding or reordering it
     * changes what the list shows.
     */
    List<MyCarModel> orderModels = new ArrayList<>();//我的车辆列表信息
    /**
     * 1-based page number sent as "page". It goes up on load-more and is stepped back after a
     * failed request or an empty later page.
     */
    private int index = 1;//列表默认加载第一页

    /**
     * Reads the named UTF-8 asset line by line and joins the lines with no separator, so lines "a"
     * and "b" give "ab". The reader is closed in finally even if a read throws, and a failure to
     * open the asset propagates as IOException.
     */
    private static String getFromAssets(Context context) throws IOException {

        InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open("承运端车型.txt"), "utf-8");

        BufferedReader bufReader = new BufferedReader(inputReader);

        String line = "";
        StringBuilder Result = new StringBuilder();

        try {
            while ((line = bufReader.readLine()) != null)

                Result.append(line);
        } finally {
            bufReader.close();
        }

        return Result.toString();
    }


    @Override
    public void initView() {
        getCenter_txt().setText("车辆信息");
        showTitleDivider();
        getRight_txt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an analytics event before the add flow starts.
                MobclickAgent.onEvent(context, "Thenewvehicle_clickrate");//新增车辆的点击量

                // The personal-info request must succeed before the add screen opens; its body is
                // not read, only the success counts. Errors are left to AesCallBack.
                OkGo.<PersonInfoModel>post("https://app.example/index.php/driverApi/V1_0_6/getPersonalInfo")
                        .execute(new AesCallBack<PersonInfoModel>(context, false) {
                            @Override
                            public void onStart(Request<PersonInfoModel, ? extends Request> request) {
                                super.onStart(request);
                                onProgressStart();
                            }

                            @Override
                            public void onError(Response<PersonInfoModel> response) {
                                super.onError(response);
                            }

                            @Override
                            public void onSuccess(Response<PersonInfoModel> response) {
                                    Intent intent = new Intent(context, CarAddAndDetailsActivity.class);
                                    // Request code 17 is matched in onActivityResult to reload the
                                    // list.
                                    startActivityForResult(intent, 17);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                onProgressEnd();
                            }
                        });


            }
        });

        mRecycler = findViewById(R.id.recycler);//找到显示车辆信息的recyclerview控件
        mRecycler.setLayoutManager(new LinearLayoutManager(this));//给recyclerview控件指定线性布局（一列多行）
        adapter = new MyCarAdapter(this,R.layout.item_my_car_item, orderModels);
        // Attaches the adapter to the RecyclerView and keeps a reference to it there.
        adapter.bindToRecyclerView(mRecycler);
        // A long press asks for confirmation, then deletes the vehicle at that position on the
        // server.
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final BaseQuickAdapter adapter, View view, final int position) {
                DiaUtils.showDia(context, "车辆删除", "确定删除该车辆吗？", "取消", "确定", new DiaUtils.CallBack() {
                    @Override
                    public void ok() {
                        // The vehicle id is read from orderModels using the position captured at
                        // the long press, at the moment the user confirms.
                        OkGo.<List<String>>post("https://app.example/index.php/driverApi/V1_0_6/truckDel")
                                .params("vehicle_id", orderModels.get(position).getVehicle_id())
                                .execute(new AesCallBack<List<String>>(context, false) {
                                    @Override
                                    public void onSuccess(Response<List<String>> response) {
                                        super.onSuccess(response);
                                        ToastUtils.showShort(context, "车辆删除成功");
                                        // Reloads with the current index; only page 1 replaces the
                                        // list, so on a later page the rows are appended again.
                                        getData();
                                    }
                                });
                    }

                    @Override
                    public void cancel() {

                    }
                });

                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        adapter.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void OnNoDoubleItemClickListener(final BaseQuickAdapter adapter, View view, final int position) {
                // Fetches full details for the tapped vehicle and opens the details screen only
                // once they arrive.
                OkGo.<Vehicle_info>post("https://app.example/index.php/driverApi/V1_0_6/truckInfo")
                        .params("vehicle_id", orderModels.get(position).getVehicle_id())
                        .execute(new AesCallBack<Vehicle_info>(context, false) {
                            @Override
                            public void onStart(Request<Vehicle_info, ? extends Request> request) {
                                super.onStart(request);
                                onProgressStart();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                onProgressEnd();
                            }

                            @Override
                            public void onSuccess(Response<Vehicle_info> response) {
                                Intent intent = new Intent(context, CarAddAndDetailsActivity.class);
                                // The fetched Vehicle_info travels as the "data" extra, so the
                                // type must be one of the kinds putExtra accepts, such as
                                // Serializable or Parcelable.
                                intent.putExtra("data", response.body());
                                // Request code 102 marks the edit/details flow in
                                // onActivityResult.
                                startActivityForResult(intent, 102);
                            }
                        });
            }
        });

        mSwipeRefresh.setEnableAutoLoadMore(false);//是否在列表滚动到底部时自动加载更多
        mSwipeRefresh.setDisableContentWhenRefresh(false);//是否在刷新的时候禁止列表的操作
        mSwipeRefresh.setDisableContentWhenLoading(false);//是否在加载的时候禁止列表的操作
        mSwipeRefresh.setEnableFooterFollowWhenLoadFinished(true);//全部加载完成后底部是否跟随内容
        // Load-more is switched off here, so the load-more listener below fires only if it is
        // switched on again.
        mSwipeRefresh.setEnableLoadMore(false);//是否启用加载更多功能
        mSwipeRefresh.setEnableLoadMoreWhenContentNotFull(true);//在内容不满一页的时候，是否可以上拉加载更多
        mSwipeRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Moves to the next page before fetching; getData rolls this back if that page
                // fails or comes back empty.
                index += 1;
                getData();//加载更多就执行获取数据接口
            }
        });
        mSwipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Empties the list at once, so stale rows vanish while page 1 loads.
                orderModels.clear();//点击刷新的时候清空获取的数据
                adapter.notifyDataSetChanged();
                index = 1;//设置页数为1
                getData();//刷新就执行获取数据接口
            }
        });

        ok.setVisibility(View.GONE);

        // First load, with index still at 1.
        getData();
    }

    private String getCarT(String s) {
        // Delegates to CarAddAndDetailsActivity.getNameById with a fixed third argument of 2.
        return CarAddAndDetailsActivity.getNameById(context, s, 2);
    }

    /**
     * Lazily created static singleton holding the activity that last ran getData.
     * notifyAuthDataChanged reloads that activity's list, and does nothing once clear has run.
     */
    public static class ActivityModel {
        private MyCarListActivity mViewHost;

        public void notifyAuthDataChanged() {
            if (mViewHost != null) {
                mViewHost.getData();
            }
        }

        private ActivityModel() {
        }

        /**
         * Created on the first getInstance call; clear sets it back to null, so the next call
         * makes a fresh instance.
         */
        public static ActivityModel model;

        public static ActivityModel getInstance() {
            if (model == null) {
                model = new ActivityModel();
            }
            return model;
        }

        /**
         * Drops the host and the singleton together, so the destroyed activity is no longer
         * referenced.
         */
        private void clear() {
            mViewHost = null;
            model = null;
        }
    }


    /**
     * Posts the current page with page_size 15 and merges the result into orderModels. It also
     * registers this activity with ActivityModel as soon as the request is queued, whatever the
     * result.
     */
    public void getData() {
        //获取车辆信息的接口数据
        OkGo.<List<MyCarModel>>post("https://app.example/index.php/driverApi/V1_0_6/truckList")
                .params("page", index)
                .params("page_size", 15)
                .execute(new AesCallBack<List<MyCarModel>>(MyCarListActivity.this, false) {
                    @Override
                    public void onStart(Request<List<MyCarModel>, ? extends Request> request) {
                        super.onStart(request);
                        onProgressStart();
                        // Closes the pull header as the request starts; onFinish closes it again.
                        mSwipeRefresh.finishRefresh(0);
                        if (mCarTypeManager == null) {
                            mCarTypeManager = new CarTypeManager(context);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mSwipeRefresh.finishRefresh(0);//无延迟，立刻结束刷新
                        onProgressEnd();
                        // Hands the empty-state helper two actions: the first runs the add
                        // button's click, the second starts a refresh.
                        EmptyUtils.showEmpty(context, adapter, R.drawable.ic_empty_car_list, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getRight_txt().callOnClick();
                                    }
                                }
                                , new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mSwipeRefresh.autoRefresh();
                                    }
                                });

                        // With no vehicles the title-bar button's text is cleared, and adding is
                        // reached through the empty view's first action. That action still works
                        // through callOnClick because the listener stays attached.
                        if (adapter.getData().size() == 0) {
                            getRight_txt().setText("");
                        } else {
                            getRight_txt().setText("添加车辆");
                        }
                    }

                    @Override
                    public void onError(Response<List<MyCarModel>> response) {
                        super.onError(response);
                        //请求失败时页数回退
                        if (mSwipeRefresh != null) {
                            // Steps back the page that failed, so that page is asked for again
                            // next time; for example, failing on page 3 sets index to 2.
                            // finishLoadMore(false) marks the load as failed.
                            if (index > 1) {
                                index -= 1;
                            }
                            mSwipeRefresh.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onSuccess(Response<List<MyCarModel>> response) {
                        if (adapter != null) {//增加非空判断
                            // Page 1 replaces the list instead of appending, and re-arms load-more
                            // after an earlier no-more-data state.
                            if (index == 1) {//如果等于1，直接全部刷新
                                orderModels.clear();
                                mSwipeRefresh.setNoMoreData(false);
                            }
                            // addData appends to the adapter's list, which is orderModels itself.
                            adapter.addData(response.body());
                            //当有多条车辆数据的时候，进行循环遍历并，将默认车辆显示再第一位
                            for (int i = 0; i < orderModels.size(); i++) {
                                if (orderModels.size() > 1) {
                                    if (orderModels.get(i).getIs_default().equals("1")) {
                                        orderModels.add(0, orderModels.remove(i));
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();

                            // An empty page after the first means the end was reached. Further
                            // load-more is blocked and the page is stepped back; for example, an
                            // empty page 4 leaves index at 3.
                            if (response.body().size() == 0) {//翻页后没有数据了，提示没有更多数据并回退页数
                                if (index != 1) {
                                    mSwipeRefresh.finishLoadMoreWithNoMoreData();//使用后不能再加载更多
                                    index -= 1;
                                }
                            }
                            // Closes the load-more footer every time, including after the
                            // no-more-data case.
                            mSwipeRefresh.finishLoadMore();
                        }
                    }
                });
        // Runs right after the request is queued, not after it completes.
        ActivityModel.getInstance().mViewHost = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the singleton so notifyAuthDataChanged can no longer reach this destroyed
        // activity.
        ActivityModel.getInstance().clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 根据返回的resultCode和requestCode刷新列表
         */
        if (resultCode == RESULT_OK && requestCode == 102) {
            getData();
        }
        if (resultCode == RESULT_OK && requestCode == 17) {
            getData();
        }
    }

    /**
     * Non-static inner class, so it can use the activity's orderModels, mCarTypeManager, context
     * and adapter fields directly.
     */
    public class MyCarAdapter extends BaseQuickAdapter<MyCarModel, BaseViewHolder> {//显示车辆信息的类

        public MyCarAdapter(Context context, int layoutRes, List<MyCarModel> data) {
            super(layoutRes, data);
        }

        /**
         * Divides the parsed value by 1000, rounds it to one decimal with HALF_DOWN, and drops a
         * trailing ".0". For example, "15000" gives "核定载质量15吨" and "2500" gives "核定载质量2.5吨". A
         * string that is not a number makes parseDouble throw.
         */
        private String ChangeLoad(String s) {
            double number = Double.parseDouble(s) / 1000;
            // new BigDecimal(double) keeps the double's exact binary value, so half-down rounding
            // only applies where that value is exactly a half.
            BigDecimal bd = new BigDecimal(number);
            number = bd.setScale(1, BigDecimal.ROUND_HALF_DOWN).doubleValue();
            // The truncated int is used only when the rounded value ends in ".0", so no fraction
            // is lost.
            int n = (int) number;
            if ((String.valueOf(number)).endsWith(".0")) {
                return "核定载质量" + n + "吨";
            }
            return "核定载质量" + number + "吨";
        }


        @Override
        protected void convert(final BaseViewHolder helper, final MyCarModel item) {
            //在recyclerview中实现view赋值的方法
            final TextView car_type = helper.getView(R.id.car_type);
            final TextView chepaihao = helper.getView(R.id.chepaihao);
            final TextView status = helper.getView(R.id.status);
            final TextView tvSetDefault = helper.getView(R.id.tvSetDefault);
            final TextView tvIsDefault = helper.getView(R.id.tvIsDefault);
            final TextView tvCarCheckTon = helper.getView(R.id.tvCarCheckTon);
            // The car_type view gets the plate number, while chepaihao gets the type and colour
            // text.
            car_type.setText(item.getLicence_plate());
            try {
                if (mCarTypeManager == null) {
                    mCarTypeManager = new CarTypeManager(car_type.getContext());
                }
                // Any exception from these lookups is swallowed, and the view keeps whatever text
                // it last had.
                chepaihao.setText(mCarTypeManager.getType(item.getVehicle_type()) + "(" + mCarTypeManager.getColor(item.getLicence_plate_color()) + ")");
            } catch (Exception ignored) {
            }

            tvCarCheckTon.setText(ChangeLoad(item.getApproved_load()));


            ViewUtils.carAuthState(item.getAuth_status(), status);

            // Setting the default is confirmed by dialog, sent to the server, then applied to the
            // local list.
            tvSetDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "Settothedefault_clickrate");//设为默认的点击量
                    DiaUtils.showDia(context, "车辆默认", "确定将该车辆设置为默认车辆吗？？", "取消", "确定", new DiaUtils.CallBack() {
                        @Override
                        public void ok() {
                            OkGo.<List<String>>post("https://app.example/index.php/driverApi/V1_0_6/truckSetDefault")
                                    .params("vehicle_id", item.getVehicle_id())
                                    .execute(new AesCallBack<List<String>>(context, false) {
                                        @Override
                                        public void onStart(Request<List<String>, ? extends Request> request) {
                                            super.onStart(request);
                                            onProgressStart();
                                        }

                                        @Override
                                        public void onFinish() {
                                            super.onFinish();
                                            onProgressEnd();
                                        }

                                        @Override
                                        public void onSuccess(Response<List<String>> response) {
                                            // Clears every local default flag, then marks only
                                            // this vehicle, so exactly one row shows as default
                                            // without a reload.
                                            for (MyCarModel model : orderModels) {
                                                model.setIs_default("0");//首先将所有is_default默认值全部设置为0
                                            }
                                            item.setIs_default("1");//再单独将点击的车辆进行设置为1，此时就刷新显示出最新设置的值
                                            // Uses the row's current adapter position at response
                                            // time to move it to the top.
                                            orderModels.add(0, orderModels.remove(helper.getAdapterPosition()));//把当前点击的item移动到第一个显示位置
                                            adapter.notifyDataSetChanged();//设置完成后，刷新adapter获取最新数据
                                            ToastUtils.showShort(context, "默认车辆设置成功");//提示默认车辆设置成功
                                        }
                                    });
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
            });
            // A default vehicle shows the "default" label; any other vehicle shows the set-default
            // button.
            if (item.getIs_default().equals("1")) {
                tvIsDefault.setVisibility(View.VISIBLE);
                tvSetDefault.setVisibility(View.GONE);
            } else {
                tvIsDefault.setVisibility(View.GONE);
                tvSetDefault.setVisibility(View.VISIBLE);
            }
            // Any auth status other than 2 hides both views, overriding the branch above, so only
            // vehicles with status 2 can be made default here.
            if (item.getAuth_status() != 2) {
                tvIsDefault.setVisibility(View.GONE);
                tvSetDefault.setVisibility(View.GONE);
            }


        }

    }


    /**
     * Fetches one vehicle's details by id and reports through three hooks: onStarted, onFinished
     * and onGetData with the body. The hooks do nothing here, so callers override them to react.
     */
    public static class ToCarAddAndDetailsActivity {

        public void to(Context context, String id) {
            OkGo.<Vehicle_info>post("https://app.example/index.php/driverApi/V1_0_6/truckInfo")
                    .params("vehicle_id", id)
                    .execute(new AesCallBack<Vehicle_info>(context, false) {
                        @Override
                        public void onStart(Request<Vehicle_info, ? extends Request> request) {
                            super.onStart(request);
                            onStarted();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            onFinished();
                        }

                        @Override
                        public void onSuccess(Response<Vehicle_info> response) {
                            onGetData(response.body());
                        }
                    });
        }

        protected void onStarted() {

        }

        protected void onFinished() {

        }

        protected void onGetData(Vehicle_info body) {
        }
    }
}
