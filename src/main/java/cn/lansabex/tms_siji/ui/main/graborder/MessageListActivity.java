package cn.lansabex.tms_siji.ui.main.graborder;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.lansabex.core.adapter.MyFragmentAdapter;
import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.MessageModel;

import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Message centre: one MsgFragment page per message type (配载, 公告, 审核, 系统) under a tab strip.
 * The int extra "from" (0-3) picks the first page shown; without it the first tab is shown. Each
 * tab title carries its unread count from index/message.
 */
public class MessageListActivity extends BaseActivity {
    private static final String[] TAB_NAMES = {"配载", "公告", "审核", "系统"};

    TabLayout msgTabLayout;
    ViewPager msgViewPager;
    /**
     * The adapter keeps this list, so changing an entry changes the page title too.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getResId() {
        return R.layout.activity_message_list;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        getCenter_txt().setText("消息中心");
        showTitleDivider();
        getRight_txt().setText("全部已读");
        getRight_txt().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                readAll();
            }
        });

        msgTabLayout = findViewById(R.id.msgTabLayout);
        msgViewPager = findViewById(R.id.msgViewPager);
        for (int i = 0; i < TAB_NAMES.length; i++) {
            titles.add(TAB_NAMES[i]);
            fragments.add(MsgFragment.newInstance(i));
        }
        // All four pages stay alive, so the counts and the read-all mark reach every page.
        msgViewPager.setOffscreenPageLimit(TAB_NAMES.length - 1);
        msgViewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragments, titles));
        msgTabLayout.setupWithViewPager(msgViewPager);

        msgViewPager.setCurrentItem(getIntent().getIntExtra("from", 0), false);

        getData();
    }

    /**
     * Reloads the unread count of each type and puts it into the tab titles.
     */
    public void getData() {
        OkGo.<MessageModel>post("https://api.example/index.php/driverApi/V1_0_6/index/message")
                .params("page", 1)
                .params("pageSize", 1)
                .params("type", 0)
                .execute(new AesCallBack<MessageModel>(context, false) {
                    @Override
                    public void onSuccess(Response<MessageModel> response) {
                        MessageModel body = response.body();
                        int[] counts = {body.getCargoCount(), body.getNoticeCount(),
                                body.getAuditCount(), body.getSysCount()};
                        for (int i = 0; i < TAB_NAMES.length; i++) {
                            String title = counts[i] > 0 ? TAB_NAMES[i] + "(" + counts[i] + ")" : TAB_NAMES[i];
                            titles.set(i, title);
                            msgTabLayout.getTabAt(i).setText(title);
                        }
                    }
                });
    }

    /**
     * Called by MsgFragment after one message was marked read.
     */
    public void notifyItemRead() {
        getData();
        GrabOrderFragment.GrabOrderModel.getInstance().notifyMessageChanged();
    }

    private void readAll() {
        OkGo.<Object>post("https://api.example/index.php/driverApi/V1_0_6/index/readAll")
                .execute(new AesCallBack<Object>(context, false) {
                    @Override
                    public void onStart(Request<Object, ? extends Request> request) {
                        super.onStart(request);
                        onProgressStart();
                    }

                    @Override
                    public void onSuccess(Response<Object> response) {
                        // The pages the pager really shows are the fragment manager's ones (after
                        // a restore they are not the instances made in initView).
                        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                            if (fragment instanceof MsgFragment && ((MsgFragment) fragment).adapter != null) {
                                ((MsgFragment) fragment).notifyReadAll();
                            }
                        }
                        getData();
                        GrabOrderFragment.GrabOrderModel.getInstance().notifyMessageChanged();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        onProgressEnd();
                    }
                });
    }
}
