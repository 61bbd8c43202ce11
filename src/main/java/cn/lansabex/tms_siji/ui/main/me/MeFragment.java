/*
 * Runs the driver's personal-center page: a settings button, a four-row menu, the cached phone and
 * name, an avatar that opens either a photo chooser or a full-size viewer, and an authentication
 * status label. onPageSelected and setRefreshStatus call getData, and so does MeModel.updateData
 * through the fragment registered as its host. getData posts to the personal-info endpoint, writes
 * name, mobile and avatar back to SharedPreferences, refreshes the header and hands the model to
 * checkStatus, which sets the label text and its click target. An avatar upload runs in strict
 * order: fetch upload credentials, upload the file with UploadFileUtil, then post the returned URL
 * to updateAvatar and cache it. GuideVideoManager shows a guide video dialog until a private
 * preferences flag records that it has been shown.
 */
package cn.lansabex.tms_siji.ui.main.me;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.AppUtils;
import cn.lansabex.core.utils.GlideHelper;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.ScreenUtils;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BaseFragment;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.base.BigPicActivity;
import cn.lansabex.tms_siji.model.PersonInfoModel;
import cn.lansabex.tms_siji.ui.auth.FaceAuthStatementActivity;
import cn.lansabex.tms_siji.ui.auth.IdentityCardActivity;
import cn.lansabex.tms_siji.ui.auth.JszActivity;
import cn.lansabex.tms_siji.ui.auth.MyAuthInfoListActivity;
import cn.lansabex.tms_siji.ui.main.me.car.MyCarListActivity;
import cn.lansabex.tms_siji.ui.main.me.consignor.MyConsignorListActivity;
import cn.lansabex.tms_siji.ui.main.me.help.HelpCenterActivity;
import cn.lansabex.tms_siji.ui.main.me.setting.SettingActivity;
import cn.lansabex.tms_siji.ui.sign.SignActivity;
import cn.lansabex.tms_siji.utils.UploadFileUtil;
import cn.lansabex.tms_siji.view.MyChoosePhotoDialog;
import cn.lansabex.tms_siji.view.MyUploadImageView;
import cn.lansabex.tms_siji.view.VideoDialog;

import com.apkfuns.logutils.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Desc : 个人中心首页
 */
public class MeFragment extends BaseFragment {

    /**
     * Singleton that initView registers this fragment with, so that MeModel.updateData can trigger
     * a reload from outside; onDestroy clears it.
     */
    private MeModel mModel;

    /**
     * The bound view fields are assigned and later reset to null by MeFragment_ViewBinding.
     */
    @BindView(R.id.meRecycler)
    RecyclerView meRecycler;
    @BindView(R.id.tvMePhone)
    TextView tvMePhone;
    @BindView(R.id.tvMeName)
    TextView tvMeName;
    @BindView(R.id.ivMeHeader)
    ImageView ivMeHeader;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.ivMeBanner)
    ImageView ivMeBanner;
    VideoDialog videoDialog;

    /**
     * Context for intents, preferences and the status-bar height; null until initView sets it.
     */
    Activity activity;
    BaseQuickAdapter adapter;

    /**
     * Factory that attaches an empty arguments bundle.
     */
    public static MeFragment newInstance() {
        Bundle args = new Bundle();
        MeFragment fragment = new MeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        // Uses entry 0 of AppUtils.activities rather than getActivity(); List.get throws
        // IndexOutOfBoundsException if that list is empty.
        activity = AppUtils.activities.get(0);
        //statusBar
        view.findViewById(R.id.statusBar).getLayoutParams().height = ScreenUtils.getStatusHeight(activity);
        // The status-bar spacer is sized to the real status-bar height just above; the top-right
        // area opens settings and then records the analytics event.
        view.findViewById(R.id.fl_right).setOnClickListener(v -> {
            startActivity(new Intent(activity, SettingActivity.class));
            MobclickAgent.onEvent(v.getContext(), "setup_click");
        });
        // Rows appear in list order, and each MenuModel carries its own click action, which
        // convert attaches to the row view.
        List<MenuModel> list = new ArrayList<>();
        list.add(new MenuModel("车辆信息", R.drawable.ic_me_car_info, v -> {
            MobclickAgent.onEvent(v.getContext(), "Vehicleinformation_click");
            startActivity(new Intent(activity, MyCarListActivity.class));
        }));
        list.add(new MenuModel("我的委托人", R.drawable.ic_me_weituoren, v -> {
            startActivity(new Intent(activity, MyConsignorListActivity.class));
            MobclickAgent.onEvent(v.getContext(), "Myclient_click");
        }));
        list.add(new MenuModel("帮助中心", R.drawable.ic_me_help, v -> {
            startActivity(new Intent(activity, HelpCenterActivity.class));
            MobclickAgent.onEvent(v.getContext(), "Helpcenter_click");
        }));
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call,
        // so no call permission is needed.
        list.add(new MenuModel("联系客服", R.drawable.ic_me_contact, v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + "400-000-0000");
            intent.setData(data);
            startActivity(intent);
            MobclickAgent.onEvent(v.getContext(), "Contactcustomerservice_click");
        }));

        // Each row shows the title text and icon resource taken from its MenuModel.
        adapter = new BaseQuickAdapter<MenuModel, BaseViewHolder>(R.layout.item_me_menu, list) {
            @Override
            protected void convert(BaseViewHolder helper, MenuModel item) {
                helper.setText(R.id.tv_me_title, item.title);
                helper.setImageResource(R.id.iv_me_icon, item.res);

                // The contact row is recognised by its title string, so renaming that title in the
                // list above must be matched here, or the row will show the arrow instead of the
                // contact text.
                if(item.title.equals("联系客服")){
                    helper.getView(R.id.iv_me_next).setVisibility(View.GONE);
                    helper.getView(R.id.tv_me_contact).setVisibility(View.VISIBLE);
                }else {
                    helper.getView(R.id.iv_me_next).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_me_contact).setVisibility(View.GONE);
                }

                // Hides the divider under the last row only: with four rows, position 3 equals
                // size 4 minus 1, so rows 0 to 2 keep their divider.
                if (helper.getAdapterPosition() == mData.size() - 1) {
                    helper.getView(R.id.v_me_divider).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.v_me_divider).setVisibility(View.VISIBLE);
                }
                // Reassigned on every bind because row views are recycled and would otherwise keep
                // another row's action.
                helper.itemView.setOnClickListener(item.clickListener);
            }

        };
        meRecycler.setAdapter(adapter);
        // Shows cached values, with masked defaults when nothing has been saved yet, until getData
        // replaces them with server data.
        String mobile = (String) SharedPreferencesUtil.getData(activity, "mobile", "****************");
        tvMePhone.setText(mobile);
        String name = (String) SharedPreferencesUtil.getData(activity, "name", "***");
        tvMeName.setText(name);

        // The avatar tap branches on the cached avatar URL, not on what the ImageView currently
        // shows.
        ivMeHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "headportrait_click");
                String url = (String) SharedPreferencesUtil.getData(getActivity(), "avatar", "");
                // An empty cached URL opens the camera/album chooser; otherwise the URL is passed
                // as the "pic" extra to the full-size viewer.
                if (StringUtils.isEmpty(url)) {
                    MyChoosePhotoDialog myChoosePhotoDialog = new MyChoosePhotoDialog(view.getContext());
                    myChoosePhotoDialog.show();
                    myChoosePhotoDialog.setClickCallBack(new MyUploadImageView.onClickCallBack() {
                        @Override
                        public void delCallBack() {

                        }

                        @Override
                        public void chooseFromCamera() {
                            // The chosen image reaches UploadPhoto through the chooseSuccess
                            // override below.
                            ChoosePicFromCamera(true);
                        }

                        @Override
                        public void chooseFromAlbum() {
                            ChoosePicFromLocal(true, 1);
                        }
                    });

                } else {
                    Intent intent = new Intent(getActivity(), BigPicActivity.class);
                    intent.putExtra("pic", url);
                    startActivity(intent);
                }
            }
        });
        // Registering the host last means updateData only reaches this fragment once its views are
        // set up.
        mModel = MeModel.getInstance();
        mModel.mViewHost = this;
    }

    /**
     * Intentionally empty; data is loaded through onPageSelected and setRefreshStatus instead.
     */
    @Override
    protected void loadData() {
    }

    @Override
    public int getResId() {
        return R.layout.fragment_me;
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter is used; this fragment issues its requests itself.
        return null;
    }

    /**
     * Fetches personal info again on every call, so the header and status reflect the server each
     * time.
     */
    public void onPageSelected() {
        getData();
    }


    /**
     * Lets the base class handle the picked file first, then starts the upload chain.
     */
    @Override
    protected void chooseSuccess(File file) {
        super.chooseSuccess(file);
        UploadPhoto(file);
    }

    /**
     * Three dependent requests: the credentials feed the file upload, and the upload's URL feeds
     * the avatar update, so none can start before the previous one succeeds.
     */
    private void UploadPhoto(File file) {
        OkGo.<UploadFileUtil.UploadParam>post("https://app.freight.example/index.php/driverApi/V1_0_6/getStsToken")
                .execute(new AesCallBack<UploadFileUtil.UploadParam>(getContext(), false) {
                    @Override
                    public void onSuccess(Response<UploadFileUtil.UploadParam> response) {
                        super.onSuccess(response);
                        // Uploads the file with the fetched credentials; success yields the stored
                        // file's URL.
                        new UploadFileUtil(getContext()).upload(file, response.body(), new UploadFileUtil.CallBack() {
                            @Override
                            public void success(String url) {
                                // onProgressEnd is called on every outcome (here, in onFinish,
                                // fail and onError), so the progress indicator is closed whichever
                                // way the chain ends.
                                onProgressEnd();
                                OkGo.<List<String>>post("https://app.freight.example/index.php/driverApi/V1_0_6/updateAvatar")
                                        .params("avatar", url)
                                        .execute(new AesCallBack<List<String>>(getContext()) {
                                            @Override
                                            public void onSuccess(Response<List<String>> response) {
                                                super.onSuccess(response);
                                                // The URL is cached only after the server accepts
                                                // it, so later avatar taps open the viewer instead
                                                // of the chooser.
                                                SharedPreferencesUtil.saveData(activity, "avatar", url);
                                                GlideHelper.displayCricleImage(getActivity(), url, ivMeHeader);
                                            }

                                            @Override
                                            public void onFinish() {
                                                super.onFinish();
                                                onProgressEnd();
                                                // Also closes the host activity's progress; if the
                                                // host is not a BaseActivity, the cast exception is
                                                // caught and printed so onFinish still completes.
                                                try {
                                                    ((BaseActivity) getActivity()).onProgressEnd();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void fail(String msg) {
                                onProgressEnd();
                                // An upload failure is only logged; the avatar and the cache stay
                                // unchanged.
                                LogUtils.e("UPLOAD-FAIL" + msg);
                            }

                            @Override
                            public void progress(int pos) {

                            }
                        });

                    }

                    @Override
                    public void onError(Response<UploadFileUtil.UploadParam> response) {
                        super.onError(response);
                        // A failed credentials request ends progress and skips the upload.
                        onProgressEnd();
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts to the personal-info endpoint and applies the response to the cache, the header and
     * the status label.
     */
    private void getData() {
        OkGo.<PersonInfoModel>post("https://app.freight.example/index.php/driverApi/V1_0_6/getPersonalInfo")
                .execute(new AesCallBack<PersonInfoModel>(activity, false) {
                    @Override
                    public void onStart(Request<PersonInfoModel, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<PersonInfoModel> response) {
                        super.onSuccess(response);
                        PersonInfoModel model = response.body();
                        // The cache is written before the view check, so the stored values stay
                        // current even when the fragment's views are already gone.
                        SharedPreferencesUtil.saveData(activity, "name", model.getName());
                        SharedPreferencesUtil.saveData(activity, "mobile", model.getMobile());
                        SharedPreferencesUtil.saveData(activity, "avatar", model.getAvatar());
                        // MeFragment_ViewBinding.unbind sets the view fields to null, so this
                        // check stops UI updates once the view is destroyed.
                        if (tvMePhone == null) return;
                        // An empty avatar leaves the current header image in place.
                        if (!StringUtils.isEmpty(model.getAvatar())) {
                            GlideHelper.displayCricleImage(getActivity(), model.getAvatar(), ivMeHeader);
                        }
                        tvMePhone.setText(model.getMobile());
                        tvMeName.setText(model.getName());
                        // 认证状态（0：待完善，1：审核中，2：审核通过，3：审核拒绝, 4:待激活）
                        checkStatus(model);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * authStatus chooses the label; inside the 0, 1 and 3 branches person_status is tested before
     * driver_licence_status, so identity-card problems take precedence. Example: authStatus 0,
     * person_status 2, driver_licence_status 0 gives "待完善", and a tap opens JszActivity.
     */
    private void checkStatus(PersonInfoModel personInfoModel) {
        //认证状态: 0待完善，1审核中，2审核通过，3审核失败，4待激活
        int authStatus = personInfoModel.getAuth_status();
        //身份证信息 ,认证状态:0待认证，1待审核，2审核成功，3审核不通过
        int person_status = personInfoModel.getPerson_status();
        //驾驶证信息 ,认证状态:0待认证，1待审核，2审核成功，3审核不通过
        int driver_licence_status = personInfoModel.getDriver_licence_status();
        //签约状态 0未签约，1签约
        int sign_status = personInfoModel.getSign_status();

        // Incomplete: a missing identity card leads to the face-auth statement, otherwise a
        // missing driver's licence leads to JszActivity.
        if (authStatus == 0) {
            tvStatus.setText("待完善");
            if (person_status == 0) {
                tvStatus.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authenticationstatus", authStatus + "");
                        MobclickAgent.onEvent(v.getContext(), "Authenticationstatus_click", params);
                        FaceAuthStatementActivity.start(activity);
                    }
                });
            } else if (driver_licence_status == 0) {
                tvStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authenticationstatus", authStatus + "");
                        MobclickAgent.onEvent(v.getContext(), "Authenticationstatus_click", params);
                        JszActivity.start(activity);
                    }
                });
            }
        } else if (authStatus == 1) {
            // Under review: the identity-card screen receives the whole model as the "data" extra,
            // while a licence under review opens JszActivity.
            tvStatus.setText("审核中");
            if (person_status == 1) {
                tvStatus.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authenticationstatus", authStatus + "");
                        MobclickAgent.onEvent(v.getContext(), "Authenticationstatus_click", params);
                        Intent intent = new Intent(activity, IdentityCardActivity.class);
                        intent.putExtra("data", personInfoModel);
                        startActivityForResult(intent, 24);
                    }
                });
            } else if (driver_licence_status == 1) {
                tvStatus.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authenticationstatus", authStatus + "");
                        MobclickAgent.onEvent(v.getContext(), "Authenticationstatus_click", params);
                        JszActivity.start(activity);
                    }
                });
            }
        } else if (authStatus == 2) {
            // Approved but unsigned shows "未签约" and a tap starts signing; approved and signed
            // shows "审核通过" and a tap opens the auth info list.
            if (sign_status == 0) {
                tvStatus.setText("未签约");
                tvStatus.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authenticationstatus", authStatus + "");
                        MobclickAgent.onEvent(v.getContext(), "Authenticationstatus_click", params);
                        MeFragment.this.startSignActivity();
                    }
                });
            } else {
                tvStatus.setText("审核通过");
                tvStatus.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authenticationstatus", authStatus + "");
                        MobclickAgent.onEvent(v.getContext(), "Authenticationstatus_click", params);
                        Intent intent = new Intent(activity, MyAuthInfoListActivity.class);
                        intent.putExtra("data", personInfoModel);
                        startActivityForResult(intent, 24);
                    }
                });
            }
        } else if (authStatus == 3) {
            // Rejected: a rejected identity card restarts face auth, otherwise a rejected licence
            // reopens JszActivity.
            tvStatus.setText("审核拒绝");
            if (person_status == 3) {
                tvStatus.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authenticationstatus", authStatus + "");
                        MobclickAgent.onEvent(v.getContext(), "Authenticationstatus_click", params);
                        FaceAuthStatementActivity.start(activity);
                    }
                });
            } else if (driver_licence_status == 3) {
                tvStatus.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authenticationstatus", authStatus + "");
                        MobclickAgent.onEvent(v.getContext(), "Authenticationstatus_click", params);
                        JszActivity.start(activity);
                    }
                });
            }
        }else if(authStatus == 4){
            // Pending activation always routes to the face-auth statement, whatever the document
            // statuses are.
            tvStatus.setText("待激活");
            tvStatus.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authenticationstatus", authStatus + "");
                    MobclickAgent.onEvent(v.getContext(), "Authenticationstatus_click", params);
                    FaceAuthStatementActivity.start(activity);
                }
            });
        }
        // The banner opens the auth info list for every status; it is rebound on each fetch so it
        // carries the latest model.
        ivMeBanner.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(v.getContext(), "personaldata_click");
                Intent intent = new Intent(activity, MyAuthInfoListActivity.class);
                intent.putExtra("data", personInfoModel);
                startActivityForResult(intent, 24);
            }
        });
    }

    /**
     * Fetches a signing URL with progress shown from onStart to onFinish, then opens SignActivity
     * with that URL as the "url" extra.
     */
    private void startSignActivity() {
        OkGo.<SignActivity.SignUrl>post("https://app.freight.example/index.php/driverApi/V1_0_6/goToSignCarriage")
                .execute(new AesCallBack<SignActivity.SignUrl>(getContext(), false) {
                    @Override
                    public void onStart(Request<SignActivity.SignUrl, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<SignActivity.SignUrl> response) {
                        startActivity(new Intent(getContext(), SignActivity.class)
                                .putExtra("url", response.body().url));
                    }

                    @Override
                    public void onFinish() {
                        onProgressEnd();
                        super.onFinish();
                    }
                });
    }

    /**
     * Derives auth_status from the two document statuses in priority order: any 0 gives 0, else
     * any 1 gives 1, else any 3 gives 3, else person 4 gives 4, else both 2 gives 2; other
     * combinations leave it unchanged. Example: person 2 and licence 1 gives 1.
     */
    private void calculateStatus(PersonInfoModel model) {
        /* 认证状态 */
        int auth_status = model.getAuth_status();
        /* 身份证信息认证状态:0待认证，1待审核，2审核成功，3审核不通过 ,4待激活*/
        int person_status = model.getPerson_status();
        /* 驾驶证信息认证状态:0待认证，1待审核，2审核成功，3审核不通过 ,4待激活*/
        int driver_licence_status = model.getDriver_licence_status();
        //签约状态 0未签约，1签约
        int sign_status = model.getSign_status();
        if (person_status == 0 || driver_licence_status == 0) {
            model.setAuth_status(0);
        }
        //身份证或驾驶证,有一个审核中则为审核中
        else if (person_status == 1 || driver_licence_status == 1) {
            model.setAuth_status(1);
        } else if (person_status == 3 || driver_licence_status == 3) {
            model.setAuth_status(3);
        }
        //激活
        else if (person_status == 4) {
            model.setAuth_status(4);
        } else if (person_status == 2 && driver_licence_status == 2) {
            model.setAuth_status(2);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the singleton means the next getInstance builds a fresh MeModel, and updateData
        // no longer reaches this fragment.
        mModel.clear();
    }

    /**
     * Reloads regardless; a missing activity is only logged.
     */
    public void setRefreshStatus() {
        getData();
        if (getActivity() == null) {
            LogUtils.e("---error---getActivity()=null");
        }
    }


    /**
     * Process-wide holder of the current MeFragment, so other code can request a refresh without a
     * reference to the fragment.
     */
    public static class MeModel {
        private MeFragment mViewHost;
        private static MeModel model;

        /**
         * Creates the instance on the first call and again after clear.
         */
        public static MeModel getInstance() {
            if (model == null) {
                model = new MeModel();
            }
            return model;
        }

        private void clear() {
            mViewHost = null;
            model = null;
        }

        private MeModel() {
        }

        /**
         * Does nothing when no fragment is registered.
         */
        public void updateData() {
            if (mViewHost != null) {
                mViewHost.getData();
            }
        }
    }

    /**
     * One menu row: its title, icon resource and click action.
     */
    public static class MenuModel implements Serializable {
        String title;
        int res;
        View.OnClickListener clickListener;

        public MenuModel(String title, int res, View.OnClickListener clickListener) {
            this.title = title;
            this.res = res;
            this.clickListener = clickListener;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getRes() {
            return res;
        }

        public void setRes(int res) {
            this.res = res;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    /**
     * Shows the guide video dialog, tracking across launches whether it has already been shown.
     */
    public static class GuideVideoManager {
        protected VideoDialog videoDialog;

        public void show(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("configShowGuide", Context.MODE_PRIVATE);
            boolean isShowVideo = sharedPreferences.getBoolean("isShowVideo", false);
            // Shows only when the flag is unset and this manager has no dialog yet; the flag is
            // written right after show, so the dialog appears at most once even if it is dismissed
            // early.
            if (!isShowVideo && videoDialog == null) {
                videoDialog = new VideoDialog(context);
                videoDialog.setBackground(R.drawable.ic_guide_video_bg);
                videoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                videoDialog.show();

                sharedPreferences.edit().putBoolean("isShowVideo", true).apply();
            }
        }

        protected void onDismissed(DialogInterface dialog) {
        }
    }
}
