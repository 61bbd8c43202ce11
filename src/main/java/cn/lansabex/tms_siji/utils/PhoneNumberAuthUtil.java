/*
 * Gives the one-tap phone number login page its look and lets callers close it.
 */
package cn.lansabex.tms_siji.utils;

import android.graphics.Color;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public class PhoneNumberAuthUtil {
    /**
     * 关闭授权页
     */
    public static void closeAuthActivity(PhoneNumberAuthHelper helper) {
        // A null helper is ignored; otherwise the loading indicator is hidden before the login
        // page is left.
        if (null != helper) {
            helper.hideLoginLoading();
            helper.quitLoginPage();
        }
    }

    public static void setUpUIConfig(PhoneNumberAuthHelper helper){
        // Images are given by resource name. The consent line is built from the "同意" prefix, the
        // two app agreements, the vendor agreement name wrapped in 《 and 》, and the ending text;
        // the checkbox is shown but starts unchecked. The Y offsets rise in layout order: logo
        // 100, number 225, slogan 260, login button 310 and switch text 370, so changing one can
        // make it overlap a neighbour.
        AuthUIConfig.Builder uiConfig = new AuthUIConfig.Builder()
                .setLogoImgPath("ic_splash_logo")
                .setAppPrivacyOne("《用户协议》","https://app.freight.example/index.php/driverApi/V1_0_6/protocolOwner")
                .setAppPrivacyTwo("《隐私政策》","https://app.freight.example/index.php/driverApi/V1_0_6/privacyPolicy")
                .setCheckboxHidden(false)
                .setCheckedImgPath("ic_rb_checked")
                .setUncheckedImgPath("ic_rb_login_false")
                .setPrivacyBefore("同意")
                .setPrivacyState(false)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPrivacyEnd("并授权货运宝获取本机号码")
                .setAppPrivacyColor(Color.parseColor("#3D3B5A"),Color.parseColor("#1685FE"))
                .setLogBtnBackgroundPath("share_btn_jianbian")
                .setLogBtnTextColor(Color.parseColor("#ffffff"))
                .setNavReturnHidden(true)
                .setNavReturnImgPath("ic_back")
                .setNavColor(Color.parseColor("#FFFFFF"))
                .setLightColor(true)
                .setSwitchAccText("其他方式登录")
                .setSwitchAccTextColor(Color.parseColor("#2F87FF"))
                .setNavTextColor(Color.parseColor("#000000"))
                .setNavText("")
                .setSloganTextSize(12)
                .setNumberSize(24)
                .setNumberColor(Color.parseColor("#3D3B5A"))
                .setStatusBarColor(Color.parseColor("#ffffff"))
                .setLogBtnHeight(38)
                .setLogBtnWidth(200)
                .setLogBtnTextSize(14)
                .setLogoOffsetY(100)
                .setLogoWidth(75)
                .setLogoHeight(75)
                .setNumFieldOffsetY(225)
                .setSloganOffsetY(260)
                .setLogBtnOffsetY(310)
                .setSwitchOffsetY(370)
                .setSwitchAccTextSize(14)
                .setWebNavColor(Color.WHITE)
                .setWebNavTextColor(Color.parseColor("#333333"));

        // Nothing built above reaches the helper until this call.
        helper.setAuthUIConfig(uiConfig.create());
    }
}
