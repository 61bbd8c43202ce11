/* Stand-in for the Tencent TBS X5 SDK (served jar needs its native core): the X5 browser-UI
   callbacks. com.tencent.smtt.sdk.WebView calls them from the system WebView's chrome client;
   the defaults leave everything to the system WebView (false = not handled). */
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    /** What the page's file input asks for; backed by the platform parameters. */
    public abstract static class FileChooserParams {
        public abstract String[] getAcceptTypes();
    }
}
