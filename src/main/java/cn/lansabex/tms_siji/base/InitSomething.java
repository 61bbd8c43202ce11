/*
 * Sets up the app's third-party SDKs and its shared HTTP client, each through its own init method
 * that takes the Application. The constructor's context is kept only to build the User-Agent
 * header in initOkGo, so it must be non-null by then. The static connectivity check is shared with
 * the nested cache interceptor, which rewrites requests and responses depending on whether a
 * network is present.
 */
package cn.lansabex.tms_siji.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.lansabex.core.utils.DeviceUtils;
import cn.jpush.android.api.JPushInterface;

import com.apkfuns.logutils.LogUtils;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.io.IOException;
import java.net.Proxy;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class InitSomething {
    private final  Context context;
    public InitSomething(Context context) {
        this.context = context;
    }

    /**
     * Returns false when there is no ConnectivityManager or no active network, and true for a
     * network that is still connecting as well as one that is connected.
     */
    public static boolean isInternetConnection(Context context){
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * Debug mode is set off before init, so the push SDK starts with its logging already disabled.
     */
    public void initJpush(Application application){
        JPushInterface.setDebugMode(false);
        JPushInterface.init(application);
    }

    /**
     * The outcome reaches only the log, under tag initface, as SUCCESS or as the message, then --,
     * then the error code; nothing is returned to the caller.
     */
    public void initFaceLib(Application application) {
        FaceSDKManager.getInstance().initialize(application, "YOUR_FACE_LICENSE_ID",
                "idl-license.face-android", new IInitCallback() {
            @Override
            public void initSuccess() {
                Log.e("initface","SUCCESS");
            }

            @Override
            public void initFailure(int errCode, String errMsg) {
                Log.e("initface",errMsg+"--"+errCode);
            }

        });
    }

    /**
     * preInit runs before init with the same key and manifest channel. After the WeChat ID and
     * secret are registered, logging is disabled for the analytics SDK and, app-wide, for
     * LogUtils.
     */
    public void initUmeng(Application application){
        String UMENG_CHANNEL = getUMENG_CHANNEL(application);
        UMConfigure.preInit(application, "YOUR_UMENG_APP_KEY", UMENG_CHANNEL);
        UMConfigure.init(application, "YOUR_UMENG_APP_KEY", UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

        UMConfigure.setLogEnabled(false);
        LogUtils.configAllowLog=false;
    }


    /**
     * The literal UMENG_CHANNEL is returned only if the package lookup throws; if the lookup
     * succeeds but the meta-data lacks the key, getString yields null and null is returned.
     */
    public static String getUMENG_CHANNEL(Application application){
        String channel = "UMENG_CHANNEL";
        try {
            ApplicationInfo applicationInfo = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            channel =  applicationInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Every request carries the device User-Agent and Keep-Alive. Connections bypass any system
     * proxy. Read, write and connect timeouts all use OkGo.DEFAULT_MILLISECONDS. A retry count of
     * 0 means a failed request is reported once and not resent. The client is built only after all
     * builder settings, because later builder changes would not reach it.
     */
    public void initOkGo(Application application) {
        HttpHeaders headers = new HttpHeaders();
        String userAgent=DeviceUtils.getUserAgent(context);
        headers.put("User-Agent",userAgent);
        headers.put("Connection", "Keep-Alive");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.proxy(Proxy.NO_PROXY);
        builder.readTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        builder.writeTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        builder.connectTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);


        OkGo.getInstance().init(application).setOkHttpClient(builder.build())
                .setRetryCount(0)
                .addCommonHeaders(headers);
    }
    private class SafeHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return true;
        }
    }

    public class HttpCacheInterceptor implements Interceptor {
        Context context;
        public HttpCacheInterceptor(Context context) {
            this.context = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            //有网络时，只从网络获取
            if (!isInternetConnection(context)) {
                //无网络时，只从缓存中读取
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }

            okhttp3.Response response = chain.proceed(request);
            if (isInternetConnection(context)) {
                //设缓存有效期为1小时
                int maxAge = 60 * 60;
                response = response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .build();
            } else {
                //无网络时的缓存时间为28天
                int maxStale = 60 * 60 * 24 * 28;
                // maxStale is 60 * 60 * 24 * 28 = 2,419,200 seconds, allowing an entry up to 28
                // days past expiry.
                response = response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
            }
            return response;
        }
    }

    private class SafeTrustManager implements X509TrustManager{
        @Override
        public void checkClientTrusted(
                java.security.cert.X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        @Override
        public void checkServerTrusted(
                java.security.cert.X509Certificate[] chain, String authType)
                throws CertificateException {
            try {
                for (X509Certificate cert :chain) {
                    cert.checkValidity(); // 检查证书是否在有效期内
                }
            }catch (Exception e) {
                throw new CertificateException(e);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    public void initBugly(Application application) {
    }

}
