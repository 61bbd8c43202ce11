/*
 * Uploads a local file to Qiniu cloud storage through the SDK's UploadManager and reports the
 * outcome through an UploadFileUtil.CallBack. On success the callback receives the bucket URL
 * joined with the object key. On failure it receives an error text and a toast is shown; when a
 * callback is given, the hosting activity's progress display is ended. If the parameter names an
 * API, the failure details are posted to the server. The context serves toasts and preferences and
 * is also cast to BaseActivity, so callers pass a BaseActivity.
 */
package cn.lansabex.tms_siji.utils;

import android.content.Context;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.base.BaseActivity;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 上传图片到七牛云
 */

public class QiNiuUploadUtils {
    /**
     * Created once in the constructor and reused by every upload made through this instance.
     */
    UploadManager uploadManager;
    Context context;

    public QiNiuUploadUtils(Context context) {
        this.context = context;
        uploadManager = new UploadManager();
    }

    /**
     * Returns as soon as the upload has been started, and the callback fires later from the
     * completion handler. Once the file passes the check below, param is dereferenced, so it must
     * be non-null.
     */
    public void upload(File file, final UploadFileUtil.UploadParam param, final UploadFileUtil.CallBack call) {
        // Rejects a null file, an empty path, a missing file or a zero-length file before any
        // network work. The toast and the progress end only happen when a callback was supplied.
        if (file == null || "".equals(file.getAbsolutePath()) || file.exists() == false || file.length() == 0) {
            if (call != null) {
                call.fail("file==null");
                ToastUtils.showShort(context, "文件出错了 请重新上传");
                ((BaseActivity) context).onProgressEnd();
            }
            return;
        }
        // The stored user id, or an empty string if none is saved, becomes part of the object key.
        final String id = (String) SharedPreferencesUtil.getData(context, "id", "");
        // The key is built as directory + id + "_" + millis + "_" + random*1000 + ".jpg". For
        // directory "img/", id "42" and random 0.5, this gives "img/42_<ms>_500.0.jpg". Because
        // the random part is a double, the key carries a decimal fraction, and the extension is
        // ".jpg" whatever the file is.
        String key = (param.getQNDirectory() + id + "_" + System.currentTimeMillis() + "_" + Math.random() * 1000 + ".jpg");
        String token = param.getQNToken();
        // The success URL is this string concatenated directly with the key, so any separator
        // between them must already be part of it.
        final String url = param.getQNBucketUrl();
        try {
            // Passes null as the options argument; the handler below is called once the SDK
            // finishes, whether or not the upload succeeded.
            uploadManager.put(file, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            //res包含hash、key等信息，具体字段取决于上传策略的设置
                            if (info.isOK()) {
                                if (call != null) {
                                    // Uses the key passed back to the handler, not the local
                                    // variable, to form the public URL.
                                    call.success(url + key);
                                }
                                LogUtils.i("qiniu", "Upload Success");
                            } else {
                                LogUtils.i("qiniu", "Upload Fail");
                                //如果失败，这里可以把info信息上报自己的服务器，便于后面分析上传错误原因
                                if (call != null) {
                                    call.fail("" + info.error);
                                    ((BaseActivity) context).onProgressEnd();
                                }
                                // Maps each specific status code listed here to a fixed message.
                                // Any other code, such as a server HTTP status, shows the SDK's
                                // own error text instead.
                                switch (info.statusCode) {
                                    case -6:
                                        ToastUtils.showShort(context, "文件不存在");
                                        break;
                                    case -5:
                                        ToastUtils.showShort(context, "无效的Token");
                                        break;
                                    case -4:
                                        ToastUtils.showShort(context, "参数不正确");
                                        break;
                                    case -3:
                                        ToastUtils.showShort(context, "无效的文件");
                                        break;
                                    case -2:
                                        ToastUtils.showShort(context, "操作被取消");
                                        break;
                                    case -1:
                                        ToastUtils.showShort(context, "网络错误");
                                        break;
                                    case 0:
                                        ToastUtils.showShort(context, "网络异常");
                                        break;
                                    default:
                                        ToastUtils.showShort(context, info.error);
                                }
                                // 上报错误
                                if (!StringUtils.isEmpty(param.getApiName())) {
                                    // The failure report is sent with type "qiniu" and the info
                                    // and res objects serialized by Gson. Unlike the exception
                                    // path, it is sent even when no callback was given. The reply
                                    // goes to an AesCallBack whose onSuccess only defers to the
                                    // superclass.
                                    OkGo.<List<String>>post("https://app.example/index.php/driverApi/V1_0_6/" + param.getApiName())
                                            .params("type", "qiniu")//类型 qiniu这里是qiniu
                                            .params("info", new Gson().toJson(info))//错误原因
                                            .params("res", new Gson().toJson(res))//回调
                                            .execute(new AesCallBack<List<String>>(context, false, false) {
                                                @Override
                                                public void onSuccess(Response<List<String>> response) {
                                                    super.onSuccess(response);
                                                }
                                            });
                                }
                            }
                            // Logs the key, info and res on every completion, success or failure.
                            LogUtils.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                        }
                    }, null
            );
        } catch (Exception e) {
            // Catches only exceptions thrown while the upload is being started, not ones raised
            // later in the handler. The toast text below is the same whichever exception occurred.
            e.printStackTrace();
            if (call != null) {
                call.fail("" + e.getMessage());
                ((BaseActivity) context).onProgressEnd();
                ToastUtils.showShort(context, "无效的Token");
                // 上报错误
                if (!StringUtils.isEmpty(param.getApiName())) {
                    // This report carries the exception message in place of info and res. Because
                    // it sits inside the callback check, it is only sent when a callback was
                    // supplied.
                    OkGo.<List<String>>post("https://app.example/index.php/driverApi/V1_0_6/" + param.getApiName())
                            .params("error", e.getMessage())//错误原因
                            .params("type", "qiniu")//type为qiniu这里是qiniu
                            .execute(new AesCallBack<List<String>>(context, false, false) {
                                @Override
                                public void onSuccess(Response<List<String>> response) {
                                    super.onSuccess(response);
                                }
                            });
                }
            }
        }
    }
}
