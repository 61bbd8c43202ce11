/*
 * Builds one Data per backend endpoint and posts it through ApiFactory, returning an Observable of
 * the decrypted result; Object.class is used where only success or failure matters. uploadImage
 * chains two steps: it fetches an upload token through getStsToken, then uploads with
 * UploadFileUtil and emits the file URL. Each request starts as soon as its method is called, so
 * the returned Observable should be subscribed right away.
 */
package cn.lansabex.tms_siji.server;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import cn.lansabex.tms_siji.model.CanLoadModel;
import cn.lansabex.tms_siji.model.MonitorModel;
import cn.lansabex.tms_siji.model.PersonInfoModel;
import cn.lansabex.tms_siji.model.TakeHomeModel;
import cn.lansabex.tms_siji.model.WaybillInfoModel;
import cn.lansabex.tms_siji.utils.UploadFileUtil;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class TmsApiFactory {
    /**
     * Calls the personal-info endpoint and parses the reply into Object, discarding its fields.
     */
    public static Observable<?> test(Context context) {
        Data data = new Data("", "https://api.freight.example/index.php/driverApi/V1_0_6/getPersonalInfo");
        return ApiFactory.post(context, data, Object.class);
    }

    public static Observable<PersonInfoModel> url_user_info(Context context) {
        Data data = new Data("", "https://api.freight.example/index.php/driverApi/V1_0_6/getPersonalInfo");
        return ApiFactory.post(context, data, PersonInfoModel.class);
    }

    /**
     * Asks for page 1 with page_size 1, so only the first takeHome entry is requested.
     */
    public static Observable<TakeHomeModel> url_take_home_just_1(Context context) {
        Data data = new Data("", "https://api.freight.example/index.php/driverApi/V1_0_6/index/takeHome");
        data.params.put("page_size", "1");
        data.params.put("page", "1");
        return ApiFactory.post(context, data, TakeHomeModel.class);
    }

    //订单验证
    public static Observable<CanLoadModel> cargoLoadingVerifyById(Context context, String cargo_loading_id) {
        // Uses postSilence, so a 602 reply fails without a toast, unlike the post-based calls in
        // this class.
        Data data = new Data("配载单检查", "https://api.freight.example/index.php/driverApi/V1_0_6/common/cargoLoadingVerify");
        data.params.put("cargo_loading_id", cargo_loading_id);
        return ApiFactory.postSilence(context, data, CanLoadModel.class);
    }

    //更换车辆前置验证
    public static Observable<?> commonVehicleChangeBeforeVerify(Context context, String cargo_loading_id) {
        // Data.name is only a label that ApiFactory does not read, so reusing the same name in
        // indexTakeVerify has no effect on the request.
        Data data = new Data("更换车辆前置验证", "https://api.freight.example/index.php/driverApi/V1_0_6/common/vehicleChangeBeforeVerify");
        data.params.put("cargo_loading_id", cargo_loading_id);
        return ApiFactory.post(context, data, Object.class);
    }

    /**
     * Sends the three values as form fields; the reply is parsed into Object, so only success or
     * the thrown error code matters.
     */
    public static Observable<?> indexTakeVerify(Context context, String cargo_loading_id, String carrier_mode, String cargo_loading_type) {
        Data data = new Data("更换车辆前置验证", "https://api.freight.example/index.php/driverApi/V1_0_6/index/takeVerify");
        data.params.put("cargo_loading_id", cargo_loading_id);
        data.params.put("carrier_mode", carrier_mode);
        data.params.put("cargo_loading_type", cargo_loading_type);
        return ApiFactory.post(context, data, Object.class);
    }

    /**
     * Keeps the file next to the token response so the next step in uploadImage receives both.
     */
    public static Observable<Pair<File, UploadFileUtil.UploadParam>> getStsToken(Context context, final File file) {
        Data data = new Data("获取OSS上传token", "https://api.freight.example/index.php/driverApi/V1_0_6/getStsToken");
        return ApiFactory
                .post(context, data, UploadFileUtil.UploadParam.class)
                .map(new Func1<UploadFileUtil.UploadParam, Pair<File, UploadFileUtil.UploadParam>>() {
                    @Override
                    public Pair<File, UploadFileUtil.UploadParam> call(UploadFileUtil.UploadParam uploadParam) {
                        return new Pair<>(file, uploadParam);
                    }
                });
    }

    public static Observable<String> uploadImage(final Context context, File file) {
        // Emits the single file, swaps it for a file-and-token pair, then for the uploaded URL; an
        // error in the token request ends the chain before any upload starts.
        return Observable
                .just(file)
                .flatMap(new Func1<File, Observable<Pair<File, UploadFileUtil.UploadParam>>>() {
                    @Override
                    public Observable<Pair<File, UploadFileUtil.UploadParam>> call(File file) {
                        return getStsToken(context, file);
                    }
                })
                .flatMap(new Func1<Pair<File, UploadFileUtil.UploadParam>, Observable<String>>() {
                    // Field of this Func1, so one container serves every item; just(file) emits
                    // exactly one item, so the container is used once per uploadImage call.
                    private final ObservableContainer<String> mCon = new ObservableContainer<>();

                    @Override
                    public Observable<String> call(Pair<File, UploadFileUtil.UploadParam> pair) {
                        // The upload reports through callbacks that push into mCon, whose
                        // subscriber is set when flatMap subscribes to the Observable returned
                        // below.
                        new UploadFileUtil(context).upload(pair.first, pair.second, new UploadFileUtil.CallBack() {
                            @Override
                            public void success(String url) {
                                mCon.getSubscriber().onNext(url);
                                mCon.getSubscriber().onCompleted();
                            }

                            @Override
                            public void fail(String error) {
                                // A failure reaches subscribers as a NullPointerException carrying
                                // the error text.
                                mCon.getSubscriber().onError(new NullPointerException(error));
                                mCon.getSubscriber().onCompleted();
                            }

                            // Upload progress is ignored.
                            @Override
                            public void progress(int progress) {

                            }
                        });
                        return mCon.getObservable();
                    }
                });
    }


    public static Observable<?> taskLoading(Context context,
                                            String cargo_loading_sn,
                                            String waybill_code,
                                            String loading_pics,
                                            String loading_other_pic,
                                            String driver_location_area,
                                            String abnormal) {
        Data data = new Data("", "https://api.freight.example/index.php/driverApi/V1_0_6/task/loading");
        data.params.put("cargo_loading_sn", cargo_loading_sn);
        data.params.put("waybill_code", waybill_code);
        // Photo fields are sent only when non-empty; the other fields are always put.
        if (!TextUtils.isEmpty(loading_pics)) data.params.put("loading_pics", loading_pics);
        if (!TextUtils.isEmpty(loading_other_pic))
            data.params.put("loading_other_pic", loading_other_pic);
        data.params.put("driver_location_area", driver_location_area);
        data.params.put("abnormal", abnormal);
        return ApiFactory.post(context, data, Object.class);
    }

    public static Observable<?> taskUnloading(Context context,
                                            String cargo_loading_sn,
                                            String waybill_code,
                                            String unloading_pics,
                                            String unloading_other_pic,
                                            String driver_location_area,
                                            String abnormal) {
        Data data = new Data("", "https://api.freight.example/index.php/driverApi/V1_0_6/task/unloading");
        data.params.put("cargo_loading_sn", cargo_loading_sn);
        data.params.put("waybill_code", waybill_code);
        // Same rule as taskLoading: photo fields are sent only when non-empty.
        if (!TextUtils.isEmpty(unloading_pics)) data.params.put("unloading_pics", unloading_pics);
        if (!TextUtils.isEmpty(unloading_other_pic))
            data.params.put("unloading_other_pic", unloading_other_pic);
        data.params.put("driver_location_area", driver_location_area);
        data.params.put("abnormal", abnormal);
        return ApiFactory.post(context, data, Object.class);
    }

    public static Observable<?> loadingVerify(Context context) {
        // Takes no parameters; the reply only signals success or an error code.
        Data data = new Data("", "https://api.freight.example/index.php/driverApi/V1_0_6/task/loadingVerify");
        return ApiFactory.post(context, data, Object.class);
    }

    public static Observable<WaybillInfoModel> waybillInfo(Context context, String cargo_loading_sn, String waybill_id) {
        Data data = new Data("", "https://api.freight.example/index.php/driverApi/V1_0_6/task/waybillInfo");
        data.params.put("cargo_loading_sn", cargo_loading_sn);
        data.params.put("waybill_id", waybill_id);
        // Parsed into WaybillInfoModel; if that type extends WithMsgModel, it also receives msg
        // and code.
        return ApiFactory.post(context, data, WaybillInfoModel.class);
    }

    public static Observable<?> delBankCard(Context context, String bank_id) {
        Data data = new Data("", "https://api.freight.example/index.php/driverApi/V1_0_6/finance/delBankCard");
        data.params.put("bank_id", bank_id);
        return ApiFactory.post(context, data, Object.class);
    }

    /**
     * Uses postList, so the decrypted data must be a JSON array of MonitorModel objects.
     */
    public static Observable<List<MonitorModel>> commonMonitor(Context context) {
        Data data = new Data("", "https://api.freight.example/index.php/driverApi/V1_0_6/common/monitor");
        return ApiFactory.postList(context, data, MonitorModel.class);
    }
}
