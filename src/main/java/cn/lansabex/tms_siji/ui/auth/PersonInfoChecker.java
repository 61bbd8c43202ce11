/*
 * Fetches the driver's personal info and reports it through overridable hooks: onStarted before
 * the request begins, onGetData with the parsed model on success, and onFinished when the request
 * ends.
 */
package cn.lansabex.tms_siji.ui.auth;

import android.content.Context;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.tms_siji.model.PersonInfoModel;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Marked abstract but has no abstract members, so a subclass overrides only the hooks it needs.
 */
public abstract class PersonInfoChecker {

    public void check(Context context) {
        OkGo.<PersonInfoModel>post("https://tms.example/index.php/driverApi/V1_0_6/getPersonalInfo")
                .execute(new AesCallBack<PersonInfoModel>(context, false) {
                    @Override
                    public void onStart(Request<PersonInfoModel, ? extends Request> request) {
                        // The hook runs before the callback's own onStart, so caller setup happens
                        // first.
                        onStarted();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<PersonInfoModel> response) {
                        super.onSuccess(response);
                        PersonInfoModel model = response.body();
                        onGetData(model);
                    }

                    @Override
                    public void onFinish() {
                        // Called when the request ends, whether it succeeded or failed, so it is
                        // the place to undo whatever onStarted set up.
                        onFinished();
                        super.onFinish();
                    }
                });
    }

    protected void onGetData(PersonInfoModel model) {
    }

    protected void onStarted() {
    }

    protected void onFinished() {
    }
}
