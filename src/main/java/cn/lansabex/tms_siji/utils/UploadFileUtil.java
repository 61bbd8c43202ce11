package cn.lansabex.tms_siji.utils;

import android.content.Context;

import java.io.File;

/**
 * Upload entry used by the screens: takes the token answer of getStsToken and hands each file to
 * the storage in use. The storage is Qiniu (Api.isQiNiu), so every upload goes to
 * QiNiuUploadUtils, which reports the file URL through CallBack.success.
 */
public class UploadFileUtil {
    private final QiNiuUploadUtils qiNiuUploadUtils;

    /**
     * The context must be a BaseActivity: failures end its progress display.
     */
    public UploadFileUtil(Context context) {
        qiNiuUploadUtils = new QiNiuUploadUtils(context);
    }

    public void upload(File file, UploadParam param, CallBack callBack) {
        qiNiuUploadUtils.upload(file, param, callBack);
    }

    /**
     * Answer of getStsToken: the upload token, the bucket URL that prefixes every stored key, the
     * key prefix (folder) and the API name that upload failures are reported to.
     */
    public static class UploadParam {
        private String QNToken;
        private String QNBucketUrl;
        private String QNDirectory;
        private String apiName;

        public String getQNToken() {
            return QNToken;
        }

        public String getQNBucketUrl() {
            return QNBucketUrl;
        }

        public String getQNDirectory() {
            return QNDirectory;
        }

        public String getApiName() {
            return apiName;
        }
    }

    public interface CallBack {
        /**
         * @param url full address of the uploaded file
         */
        void success(String url);

        void fail(String msg);

        /**
         * @param percent 0 to 100
         */
        void progress(int percent);
    }
}
