/*
 * Fans order, waybill, exception and authentication events out to the singleton models behind each
 * screen, so that related list and detail views refresh together. Most methods are plain sequences
 * of notify calls. The cancel and new-message handlers first post a cargo loading serial number to
 * the server's verify endpoint. They then route the event according to the CanLoadModel that comes
 * back. Models are reached through static getInstance accessors, or through
 * LifecycleModel.getInstance keyed by class for the order detail model, and the class keeps no
 * fields of its own.
 */
package cn.lansabex.tms_siji.ui.main.order;

import android.content.Context;
import android.util.Log;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.model.CanLoadModel;
import cn.lansabex.tms_siji.ui.auth.IdentityCardActivity;
import cn.lansabex.tms_siji.ui.auth.JszActivity;
import cn.lansabex.tms_siji.ui.auth.MyAuthInfoListActivity;
import cn.lansabex.tms_siji.ui.auth.TransCertificateActivity;
import cn.lansabex.tms_siji.ui.main.graborder.CarChangeActivity;
import cn.lansabex.tms_siji.ui.main.graborder.CarSelectActivity;
import cn.lansabex.tms_siji.ui.main.graborder.GrabOrderDetailActivity;
import cn.lansabex.tms_siji.ui.main.graborder.GrabOrderFragment;
import cn.lansabex.tms_siji.ui.main.me.MeFragment;
import cn.lansabex.tms_siji.ui.main.me.car.CarAddAndDetailsActivity;
import cn.lansabex.tms_siji.ui.main.me.car.MyCarListActivity;
import cn.lansabex.tms_siji.view.life.LifecycleModel;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 数据状态管理器,对数据的变化进行响应
 */
public class OrderStateManager {
    /**
     * 接受了新的装货指令
     */
    public static void notifyCargoLoadingAccept(int cargo_loading_id) {
        //在抢单列表中移除
        GrabOrderFragment.GrabOrderModel.getInstance().remove(cargo_loading_id);
        //等待装卸任务中刷新
        GrabOrderFragment.GrabOrderModel.getInstance().notifyWaitLoadUnloadChanged();
        //在抢单详情弹框中移除
        GrabOrderDetailActivity.GrabOrderDetailModel.getInstance().notifyCargoLoadingAccept();
        //正在执行中刷新
        OrderFragment.OrderModel.getInstance().updateTaskAccept();
    }

    /**
     * 拒绝了装货指令
     */
    public static void notifyCargoLoadingReject(int cargo_loading_id) {
        //在抢单列表中移除
        GrabOrderFragment.GrabOrderModel.getInstance().remove(cargo_loading_id);
        //在抢单详情弹框中移除
        GrabOrderDetailActivity.GrabOrderDetailModel.getInstance().notifyCargoLoadingReject();
    }

    /**
     * 运单变化时更新所有相关页面
     */
    public static void notifyWayBillChanged() {
        //运单详情
        TransOrderDetailActivity.TransOrderDetailModel.getInstance().notifyWayBillChanged();
        //订单详情
        LifecycleModel.getInstance(OrderDetailActivity.OrderDetailModel.class).notifyWayBillChanged();
        //执行订单列表
        OrderFragment.OrderModel.getInstance().notifyWayBillChanged();
        //等待装卸列表
        GrabOrderFragment.GrabOrderModel.getInstance().notifyWaitLoadUnloadChanged();
    }


    /**
     * 校验配载单状态
     */
    public static void cargoLoadingVerify(int cargo_loading_id, AesCallBack<CanLoadModel> mResults) {
        // Posts the numeric id as the cargo_loading_id form field. The parsed result arrives
        // asynchronously through the supplied AesCallBack, so nothing is returned here.
        OkGo.<CanLoadModel>post("https://tapp.cargo-app.example/index.php/driverApi/V1_0_6/common/cargoLoadingVerify")
                .params("cargo_loading_id", cargo_loading_id)
                .execute(mResults);
    }

    /**
     * Overload that identifies the loading by serial number instead of id; it posts to the same
     * endpoint and differs only in the form field name. The cancel and new-message handlers below
     * use this overload because they are given a serial number.
     */
    public static void cargoLoadingVerify(String cargo_loading_sn, AesCallBack<CanLoadModel> mResults) {
        OkGo.<CanLoadModel>post("https://tapp.cargo-app.example/index.php/driverApi/V1_0_6/common/cargoLoadingVerify")
                .params("cargo_loading_sn", cargo_loading_sn)
                .execute(mResults);
    }

    /**
     * 订单通知新的订单
     */
    public static void notifyCargoLoadingNew(Context mContext, String type) {
        // Runs before the preference read, so the grab list is told about the new order even if
        // that read throws.
        GrabOrderFragment.GrabOrderModel.getInstance().notifyNewOrder();
        //开启 go_detail 时刷新当前页
        try {
            // The preference defaults to false when absent. The cast sits inside the try, so a
            // stored value of another type ends in the empty catch and just skips the page reload.
            boolean is_go_detail = (boolean) SharedPreferencesUtil.getData(mContext, "go_detail", false);
            if (is_go_detail) {
                // Only with go_detail enabled is the currently shown page re-requested, on top of
                // the notify above.
                GrabOrderFragment.GrabOrderModel.getInstance().requestCurrentPage(mContext);
            }
        } catch (Exception e) {
        }

    }

    /**
     * 订单通知,取消订单
     */
    public static void notifyCargoLoadingCancel(Context mContext, String sn) {
        // A cancel notice carries only a serial number, so the server is asked first. A successful
        // verify supplies the id the order models need. An error removes the loading from the grab
        // list and detail dialog by serial number alone.
        cargoLoadingVerify(sn, new AesCallBack<CanLoadModel>(mContext, false, false) {

            /**
             * 校验成功,
             * 通知各列表取消该配载单
             */
            @Override
            public void onSuccess(Response<CanLoadModel> response) {
                // The base callback handles the response before the body is read.
                super.onSuccess(response);
                CanLoadModel model = response.body();

                // Both the id and the serial number come from the server's answer, because the
                // order list and order detail models each take the pair.
                int cargo_loading_id = model.cargo_loading_id;
                String cargo_loading_sn = model.cargo_loading_sn;

                OrderFragment.OrderModel.getInstance().notifyCargoLoadingCancel(cargo_loading_id, cargo_loading_sn);

                // The order detail model is fetched through LifecycleModel by its class rather
                // than through a static accessor like the others.
                LifecycleModel.getInstance(OrderDetailActivity.OrderDetailModel.class).notifyCargoLoadingCancel(cargo_loading_id, cargo_loading_sn);

                /**
                 * 取消配载单,会影响抢单列表和配载单,需要刷新
                 */
                GrabOrderFragment.GrabOrderModel.getInstance().notifyWaitLoadUnloadChanged();
            }

            /**
             * 校验失败,
             * 从抢单中删除,详情中的直接关闭
             */
            @Override
            public void onError(Response<CanLoadModel> response) {
                //移除列表中的订单
                GrabOrderFragment.GrabOrderModel.getInstance().notifyGrabOrderCancel(sn);
                //关闭详情弹框
                GrabOrderDetailActivity.GrabOrderDetailModel.getInstance().notifyCargoLoadingCancel(sn);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 运单取消时刷新相关页面
     */
    public static void notifyWaybillCancel(Context mContext, String mWaybill_SN) {
        //运单详情
        TransOrderDetailActivity.TransOrderDetailModel.getInstance().notifyWayBillChanged();
        //订单详情
        LifecycleModel.getInstance(OrderDetailActivity.OrderDetailModel.class).notifyWayBillChanged();
        //执行订单列表
        OrderFragment.OrderModel.getInstance().notifyWayBillChanged();
    }

    /**
     * Refreshes the exception history detail model first, then the history list model, after an
     * exception record is handled.
     */
    public static void notifyExceptionHandled() {
        ExceptionHistoryDetailActivity.ExceptionHistoryDetailModel.getInstance().notifyDataChanged();
        ExceptionHistoryActivity.ActivityModel.getInstance().notifyDataChanged();
    }

    /**
     * Pushes an authentication change to the grab list, the three certificate pages, the auth info
     * list, four car screens and the Me tab.
     */
    public static void notifyAuthStateChanged() {
        //首页抢单列表
        GrabOrderFragment.GrabOrderModel.getInstance().notifyAuthStateChanged();
        //身份证认证
        IdentityCardActivity.IdentityCardModel.getInstance().notifyAuthStateChanged();
        //驾驶证认证
        JszActivity.JszModel.getInstance().notifyAuthStateChanged();
        //通行证认证
        TransCertificateActivity.TransCertificateModel.getInstance().notifyAuthStateChanged();
        //认证详情列表
        MyAuthInfoListActivity.MyAuthInfoListModel.getInstance().updateData();
        //车辆认证页面车辆列表
        MyCarListActivity.ActivityModel.getInstance().notifyAuthDataChanged();
        // The car add/detail, car select and car change models get the same notifyAuthDataChanged
        // call as the car list.
        CarAddAndDetailsActivity.ActivityModel.getInstance().notifyAuthDataChanged();
        CarSelectActivity.SelectCarModel.getInstance().notifyAuthDataChanged();
        CarChangeActivity.ChangeCarModel.getInstance().notifyAuthDataChanged();
        //更新我的首页
        MeFragment.MeModel.getInstance().updateData();
    }


    /**
     * Routes a new cargo loading message to the grab list or the order list, based on the verify
     * result for its serial number. The id string is passed through unchanged to whichever model
     * receives it.
     */
    public static void messageNewCargoLoading(Context mContext, String new_cargo_loading_id, String new_cargo_loading_sn) {

        cargoLoadingVerify(new_cargo_loading_sn, new AesCallBack<CanLoadModel>(mContext, false) {
            @Override
            public void onSuccess(Response<CanLoadModel> response) {
                super.onSuccess(response);

                CanLoadModel model = response.body();

                // Example: is_take 0 sends the loading to the grab list whatever its status. With
                // is_take 1 and status 2, it goes to the order list with 2 as its last argument.
                if (model.is_take == 0) {//is_take 为 0 时交给抢单列表
                    GrabOrderFragment.GrabOrderModel.getInstance().messageNewCargoLoading(new_cargo_loading_id, new_cargo_loading_sn);
                } else {
                    // Status 0 also goes to the grab list. Statuses 1 to 3 go to the order list,
                    // with the status itself passed as the final argument.
                    switch (model.status) {
                        case 0:
                            GrabOrderFragment.GrabOrderModel.getInstance().messageNewCargoLoading(new_cargo_loading_id, new_cargo_loading_sn);
                            break;
                        case 1:
                            OrderFragment.OrderModel.getInstance().messageNewCargoLoading(new_cargo_loading_id, new_cargo_loading_sn, 1);
                            break;
                        case 2:
                            OrderFragment.OrderModel.getInstance().messageNewCargoLoading(new_cargo_loading_id, new_cargo_loading_sn, 2);
                            break;
                        case 3:
                            OrderFragment.OrderModel.getInstance().messageNewCargoLoading(new_cargo_loading_id, new_cargo_loading_sn, 3);
                            break;
                        default:
                            // Any other status only shows a toast saying the loading has been
                            // completely deleted; no model is updated.
                            ToastUtils.showShort(context, "配载单已经彻底删除");
                            break;
                    }
                }
            }

            @Override
            public void onError(Response<CanLoadModel> response) {
                super.onError(response);
                // Verify failures are only logged here and no list changes, unlike the error path
                // of the cancel handler.
                Log.e("messageNewCargoLoading", "onError: ", null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
