/*
 * Starts the main screen's data loading and posts a location to the server. loadTabData() tells
 * the view the tabs are ready and then requests a location. uploadAddress() is static, needing
 * only a Context, and sends coordinates, city and address only when a token is stored and both
 * coordinates are non-zero.
 */
package cn.lansabex.tms_siji.ui.main;

import android.content.Context;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.utils.GaoDeLocationUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.List;

public class MainPresenter extends BasePresenter<MainView> {
    /**
     * Always 0, so loadTabComplete() is always given 0.
     */
    private final int time = 0;

    public MainPresenter(MainView mainView) {
        super(mainView);
    }

    public void loadTabData(Context context) {


        mView.loadTabComplete(time);
        GaoDeLocationUtils.getInstance().requestLocation(context);
    }


    public static void uploadAddress(Context context, double lat, double lng, String city,String address) {
        // An empty or missing token (default "") stops the upload before any request is built.
        String token = (String) SharedPreferencesUtil.getData(context, "token", "");
        if (StringUtils.isEmpty(token)) {
            return;
        }

        // An exact 0 in either coordinate skips the upload, so lat 31.2 with lng 0 sends nothing.
        if (lat == 0 || lng == 0) {
            return;
        }
        PostRequest<List<String>> post = OkGo.<List<String>>post("https://app.example/index.php/driverApi/V1_0_6/common/driverLocation")
                .params("lat", lat)
                .params("lng", lng)
                .params("city", city)
                .params("address", address);
        post.execute(new AesCallBack<List<String>>(context, false, false) {
            @Override
            public void onStart(Request<List<String>, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<List<String>> response) {

            }

        });
    }

}
