/*
 * Shows a settings screen with four menu rows and a logout button. Each row opens another settings
 * screen and logs an analytics event. initView builds the rows as MeFragment.MenuModel items and
 * hands them to a BaseQuickAdapter, which binds each row's title and click action. The logout
 * button opens a bottom-sheet confirmation, and confirming calls logout. logout posts to the
 * server and, whether the request succeeds or fails, clears the stored login data and restarts at
 * LoginActivity in a fresh task.
 */
package cn.lansabex.tms_siji.ui.main.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.core.view.BottomSheetDialogCircle;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.ui.login.LoginActivity;
import cn.lansabex.tms_siji.ui.main.me.MeFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.rvSetting)
    RecyclerView rvSetting;

    @Override
    public int getResId() {
        return R.layout.activity_setting;
    }

    @Override
    public BasePresenter initPresenter() {
        // No presenter backs this screen; menu clicks and logout are handled directly in the
        // activity.
        return null;
    }

    @Override
    public void initView() {
        getCenter_txt().setText("更多设置");
        showTitleDivider();
        // Row order here is the display order; each MenuModel carries its title and the click
        // action that the adapter attaches to the row.
        List<MeFragment.MenuModel> list = new ArrayList<>();
        list.add(new MeFragment.MenuModel("权限管理", 0, view -> {
            startActivity(new Intent(context, PermissionMangerActivity.class));
            MobclickAgent.onEvent(view.getContext(), "Authoritymanagement_click");//权限管理
        }));
        list.add(new MeFragment.MenuModel("账号与安全", 0, view -> {
            startActivity(new Intent(context, AccountManagerActivity.class));
            MobclickAgent.onEvent(view.getContext(), "Accountandsecurity_click");//账号与安全
        }));
        list.add(new MeFragment.MenuModel("通用设置", 0, view -> {
            startActivity(new Intent(context, NormalSettingActivity.class));
            MobclickAgent.onEvent(view.getContext(), "Generalsettings_click");//通用设置
        }));
        list.add(new MeFragment.MenuModel("关于我们", 0, view -> {
            startActivity(new Intent(context, AboutUsActivity.class));
            MobclickAgent.onEvent(view.getContext(), "Aboutus_click");//关于我们
        }));


        // The logout button sits outside the list, so it gets its own listener; it only opens the
        // confirmation dialog, and the actual logout runs from the dialog's confirm button.
        findViewById(R.id.tvLogout).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showExitDialog();
            }
        });


        // Rows use the item_setting_menu layout; convert runs once for each row as it is bound.
        rvSetting.setAdapter(new BaseQuickAdapter<MeFragment.MenuModel, BaseViewHolder>(R.layout.item_setting_menu, list) {
            @Override
            protected void convert(BaseViewHolder helper, MeFragment.MenuModel item) {
                helper.setText(R.id.tv_me_title, item.getTitle());
                // The icon view is hidden for every row, so only the title and click listener of
                // each model are used here.
                helper.getView(R.id.iv_me_icon).setVisibility(View.GONE);
                // The listener is set on the whole row view, so a tap anywhere in the row runs the
                // model's action.
                helper.itemView.setOnClickListener(item.getClickListener());
            }
        });
    }

    private void showExitDialog() {
        BottomSheetDialogCircle dialog = new BottomSheetDialogCircle(context);
        dialog.setContentView(View.inflate(context, R.layout.view_exit_dialog, null));
        dialog.show();
        // Both buttons come from the inflated exit layout and are looked up after setContentView
        // and show; each dismisses the dialog before doing anything else.
        dialog.findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                logout();
                // Both buttons log the same Logout_click event; the map key (determine here,
                // cancel below) tells the two choices apart, and its value is left empty.
                Map<String, String> map = new HashMap<>();
                map.put("determine", "");
                MobclickAgent.onEvent(v.getContext(), "Logout_click", map);//退出登录
            }
        });
        dialog.findViewById(R.id.tv_logout_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Map<String, String> map = new HashMap<>();
                map.put("cancel", "");
                MobclickAgent.onEvent(v.getContext(), "Logout_click", map);//退出登录
            }
        });
    }

    private void logout() {
        // Logged once per confirmed logout, before the request is sent, so it counts attempts
        // whatever the server answers.
        MobclickAgent.onEvent(context, "Logout_clickrate");//退出登录
        OkGo.post("https://tms.example/index.php/driverApi/V1_0_6/logout")
                .execute(new AesCallBack<List<String>>(context, false) {
                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        MobclickAgent.onProfileSignOff();
                        ToastUtils.showShort(context, "退出成功");
                        // Local session state is reset: go_detail is cleared, open_read and
                        // open_light go back to true, and id, token and mobile are overwritten
                        // with empty strings rather than removed.
                        SharedPreferencesUtil.saveData(context, "go_detail", false);
                        SharedPreferencesUtil.saveData(context, "open_read", true);
                        SharedPreferencesUtil.saveData(context, "open_light", true);
                        SharedPreferencesUtil.saveData(context, "id", "");
                        SharedPreferencesUtil.saveData(context, "token", "");
                        SharedPreferencesUtil.saveData(context, "mobile", "");
                        Intent intent = new Intent(context, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task,
                        // including this one, so Back from the login screen cannot return to a
                        // logged-in screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Response<List<String>> response) {
                        super.onError(response);
                        SharedPreferencesUtil.saveData(context, "go_detail", false);
                        SharedPreferencesUtil.saveData(context, "open_read", true);
                        SharedPreferencesUtil.saveData(context, "open_light", true);

                        SharedPreferencesUtil.saveData(context, "id", "");
                        SharedPreferencesUtil.saveData(context, "token", "");
                        SharedPreferencesUtil.saveData(context, "mobile", "");
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds rvSetting to the view with id rvSetting in the inflated layout; the adapter set in
        // initView relies on this field.
        ButterKnife.bind(this);
    }
}
