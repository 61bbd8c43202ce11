/*
 * Shows one notice passed in through intent extras: the title in the toolbar text, the description
 * in a TextView and the HTML content in a WebView styled by three stylesheets bundled as app
 * assets. initView sets up the title and the WebView. formatUrlData fills in the description and
 * also builds the page that the WebView loads.
 */
package cn.lansabex.tms_siji.ui.main.graborder;

import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import cn.lansabex.core.utils.ScreenUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;

public class NoticeDetailsActivity extends BaseActivity {
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.webView)
    WebView webView;

    /**
     * Extra keys shared with MsgFragment, which fills all three when a position 1 row is tapped.
     */
    public static final String TITLE = "mess_title";
    public static final String TITLE_DESC = "mess_desc";
    public static final String CONTENT = "mess_content";

    @Override
    public int getResId() {
        return R.layout.activity_notice_details;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        getCenter_txt().setMaxLines(1);
        getCenter_txt().setEllipsize(TextUtils.TruncateAt.END);
        // The title is kept to one line, ellipsized at the end and capped at the screen width
        // minus 100dp.
        getCenter_txt().setMaxWidth(ScreenUtils.getScreenWidth(this.context) - ScreenUtils.dip2px(this.context, 100));
        getCenter_txt().setText(getIntent().getStringExtra(TITLE));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL(null, formatUrlData(), "text/html", "utf-8", null);
    }

    private String formatUrlData() {
        String descS = getIntent().getStringExtra(TITLE_DESC);
        desc.setText(descS);

        String content = getIntent().getStringExtra(CONTENT);
        // Content is inserted as raw HTML into a div with the ql-snow and ql-editor classes, which
        // the linked stylesheets can match. A missing extra becomes the text "null".
        String urlData = "<div class=\"ql-snow ql-editor\"style=\"height: auto\">" + content + "</div>";

        urlData = "<html>" +
                "<header>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>" +
                "<link rel=\"stylesheet\" href=\"file:///android_asset/bubble.css\" type=\"text/css\">" +
                "<link rel=\"stylesheet\" href=\"file:///android_asset/core.css\" type=\"text/css\">" +
                "<link rel=\"stylesheet\" href=\"file:///android_asset/snow.css\" type=\"text/css\">" +
                "</header>" + urlData + "</body></html>";

        return urlData;
    }
}
