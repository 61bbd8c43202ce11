package cn.lansabex.tms_siji.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.lansabex.tms_siji.BackgroundTestSupport;

/**
 * The WeChat callback screens (pay result, sign-in code): WeChat answers the app by
 * starting its wxapi activity with the response, through the served WeChat SDK's channel.
 */
public class BackgroundPayTest extends BackgroundTestSupport {

    /** WeChat (package com.tencent.mm) sends resp back to the app's entry activity of that name. */
    private static Intent weChatAnswers(BaseResp resp, String entryActivity) {
        final Application app = RuntimeEnvironment.getApplication();
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi." + entryActivity;
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        assertTrue(MMessageActV2.send(weChat, args));
        return nextStarted();
    }

    private static List<String> broadcastActions() {
        List<String> actions = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(i.getAction());
        }
        return actions;
    }

    /**
     * The served SDK's handleIntent accepts only answers that the WeChat app itself sent, and
     * WeChat is not on this device: it refuses the answer ("intent not from weixin msg") and calls
     * nothing. The screen is then handed the answer as the SDK hands on an accepted one (onResp).
     */
    private static WXPayEntryActivity payAnswer(WXPayEntryActivity screen, PayResp resp) {
        assertFalse(screen.isFinishing());
        assertTrue(broadcastActions().isEmpty());
        screen.onResp(resp);
        return screen;
    }

    @Test
    public void aWeChatPayResponseBroadcastsItsResult() {
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.prepayId = "PAY1";
        WXPayEntryActivity screen = payAnswer(openTracked(weChatAnswers(resp, "WXPayEntryActivity")), resp);

        assertEquals("[zhidanhyb.siji.wxpay.success]", broadcastActions().toString());
        assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCancelledPayBroadcastsTheFailure() {
        PayResp resp = new PayResp();
        resp.errCode = -2;
        WXPayEntryActivity screen = payAnswer(openTracked(weChatAnswers(resp, "WXPayEntryActivity")), resp);

        assertEquals("[zhidanhyb.siji.wxpay.failed]", broadcastActions().toString());
        assertEquals("支付已取消!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWeChatSignInAnswerHandsItsCodeToTheEntryScreen() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-auth-code";
        resp.state = "bind";
        appLogsOn();
        WXEntryActivity screen = openTracked(weChatAnswers(resp, "WXEntryActivity"));
        assertTrue(screen.isFinishing()); // refused (see payAnswer): the Umeng callback screen closes
        assertFalse(logged("code======"));

        screen.onResp(resp);
        assertTrue(logged("code======<received>"));
    }
}
