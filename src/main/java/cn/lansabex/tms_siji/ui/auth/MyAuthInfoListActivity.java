/*
 * Shows the driver's profile screen: avatar, mobile number, name and four verification rows, each
 * with a status label and a tap action. On resume it fetches personal info when needUpdate is set,
 * and setStatus rebuilds the rows from that data. Each row's click handler checks that earlier
 * steps are approved, then opens the matching screen and sets needUpdate so the data reloads when
 * the user returns. Tapping the avatar lets the user pick a photo, which is uploaded with a
 * fetched token and saved as the new avatar. The static MyAuthInfoListModel lets other code
 * trigger getData while this screen is alive.
 */
package cn.lansabex.tms_siji.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.AntiShake;
import cn.lansabex.core.utils.GlideHelper;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.PersonInfoModel;
import cn.lansabex.tms_siji.ui.main.graborder.GrabOrderFragment;
import cn.lansabex.tms_siji.ui.main.me.setting.WebActivity2;
import cn.lansabex.tms_siji.ui.sign.SignActivity;
import cn.lansabex.tms_siji.utils.UploadFileUtil;
import cn.lansabex.tms_siji.view.MyChoosePhotoDialog;
import cn.lansabex.tms_siji.view.MyUploadImageView;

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
import java.util.List;

public class MyAuthInfoListActivity extends BaseActivity {
    @BindView(R.id.authRecycler)
    RecyclerView authRecycler;
    @BindView(R.id.mobile)
    TextView mobile;
    @BindView(R.id.name)
    TextView name;
    /**
     * Raw-typed adapter built in initView over menuModelList, so refilling that same list and
     * calling notifyDataSetChanged is how the rows are refreshed.
     */
    BaseQuickAdapter adapter;
    @BindView(R.id.ivMeHeader)
    ImageView ivHeader;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place rather than
     * replaced, because the adapter keeps this exact instance.
     */
    List<AuthMenu> menuModelList = new ArrayList<>();
    /**
     * Starts true so the first onResume loads data. It is cleared before the request and set back
     * to true on a request error or when a row opens a screen that may change a status, so the
     * next resume reloads.
     */
    private boolean needUpdate = true;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyAuthInfoListActivity.class));
    }

    /**
     * Receives the picked image file from the base activity and hands it to UploadPhoto after the
     * base handling runs.
     */
    @Override
    protected void chooseSuccess(File file) {
        super.chooseSuccess(file);
        UploadPhoto(file);
    }


    /**
     * Runs three chained steps: get an upload token, upload the file with UploadFileUtil, then
     * post the resulting URL to updateAvatar. The progress indicator shown here is ended on a
     * token error, on an upload failure, or when the avatar update finishes.
     */
    private void UploadPhoto(File file) {
        onProgressStart();
        OkGo.<UploadFileUtil.UploadParam>post("https://tms.example/index.php/driverApi/V1_0_6/getStsToken")
                .execute(new AesCallBack<UploadFileUtil.UploadParam>(context, false) {
                    @Override
                    public void onSuccess(Response<UploadFileUtil.UploadParam> response) {
                        super.onSuccess(response);
                        new UploadFileUtil(context)
                                .upload(file, response.body(), new UploadFileUtil.CallBack() {
                                    @Override
                                    public void success(String url) {
                                        // Runs only after the file upload succeeds. The returned
                                        // URL becomes the avatar parameter and is also loaded
                                        // straight into the header image, so no profile refetch is
                                        // needed.
                                        OkGo.<List<String>>post("https://tms.example/index.php/driverApi/V1_0_6/updateAvatar")
                                                .params("avatar", url)
                                                .execute(new AesCallBack<List<String>>(context) {
                                                    @Override
                                                    public void onSuccess(Response<List<String>> response) {
                                                        super.onSuccess(response);
                                                        GlideHelper.displayCricleImage(getActivity(), url, ivHeader);
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        super.onFinish();
                                                        onProgressEnd();
                                                    }
                                                });

                                    }

                                    @Override
                                    public void fail(String message) {
                                        onProgressEnd();
                                        LogUtils.e("UPLOAD-FAIL" + message);
                                    }

                                    // Upload progress is ignored; only the final success or
                                    // failure matters.
                                    @Override
                                    public void progress(int progress) {
                                    }
                                });
                    }

                    @Override
                    public void onError(Response<UploadFileUtil.UploadParam> response) {
                        super.onError(response);
                        onProgressEnd();
                    }
                });
    }


    @Override
    public void initView() {
        getCenter_txt().setText("个人资料");
        ivHeader.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                MyChoosePhotoDialog dialog = new MyChoosePhotoDialog(context);
                dialog.show();
                // The delete option does nothing here; only the camera and album choices start a
                // picker.
                dialog.setClickCallBack(new MyUploadImageView.onClickCallBack() {

                    @Override
                    public void delCallBack() {
                    }

                    @Override
                    public void chooseFromCamera() {
                        ChoosePicFromCamera(true);
                    }

                    @Override
                    public void chooseFromAlbum() {
                        ChoosePicFromLocal(true, 1);
                    }
                });
            }
        });
        // Placeholder rows use grey text, an empty right-hand label and null click listeners;
        // setStatus replaces them once the server data arrives.
        final int e = Color.parseColor("#666666");
        menuModelList.add(new AuthMenu("实名认证", "", "", R.drawable.ic_auth_0, e, null));
        menuModelList.add(new AuthMenu("驾驶证信息", "", "", R.drawable.ic_auth_1, e, null));
        menuModelList.add(new AuthMenu("签约信息", "", "", R.drawable.ic_auth_2, e, null));
        menuModelList.add(new AuthMenu("从业资质", "(驾驶4.5吨以上车辆需认证)", "", R.drawable.ic_auth_3, e, null));
        authRecycler.setAdapter(adapter = new BaseQuickAdapter<AuthMenu, BaseViewHolder>(R.layout.item_auth_menu, menuModelList) {
            @Override
            protected void convert(BaseViewHolder holder, AuthMenu item) {
                holder.setImageResource(R.id.iv_me_icon, item.res);
                holder.setText(R.id.tv_me_title, item.title);
                holder.setText(R.id.tv_me_title_sub, item.subTitle);
                holder.setText(R.id.tv_me_contact, item.rightTitle);
                holder.setTextColor(R.id.tv_me_contact, item.color);
                // A null listener (placeholder rows) also clears any listener left on a recycled
                // item view.
                holder.itemView.setOnClickListener(item.clickListener);
                // Visibility is set in both branches because recycled holders keep the state from
                // the row they showed before.
                if (TextUtils.isEmpty(item.subTitle)) {
                    holder.setVisible(R.id.tv_me_title_sub, false);
                } else {
                    holder.setVisible(R.id.tv_me_title_sub, true);
                }
            }
        });
        // Registers this activity as the shared model's host so updateData can reach getData;
        // onDestroy undoes this.
        mModel = MyAuthInfoListModel.getInstance();
        mModel.mViewHost = this;
    }

    private MyAuthInfoListModel mModel;

    @Override
    protected void onResume() {
        super.onResume();
        // Example: the first resume loads data and clears the flag; returning from a dialog
        // reloads nothing unless a row click or an error set the flag back to true.
        if (needUpdate) {
            needUpdate = false;
            getData();
        }
    }

    /**
     * Public so MyAuthInfoListModel.updateData can force a reload from outside the resume flow.
     */
    public void getData() {
        OkGo.<PersonInfoModel>post("https://tms.example/index.php/driverApi/V1_0_6/getPersonalInfo")
                .execute(new AesCallBack<PersonInfoModel>(context, false) {
                    @Override
                    public void onStart(Request<PersonInfoModel, ? extends Request> request) {
                        super.onStart(request);
                        onProgressStart();
                    }

                    @Override
                    public void onSuccess(Response<PersonInfoModel> response) {
                        super.onSuccess(response);
                        PersonInfoModel model = response.body();
                        // mobile becomes null once the view bindings are cleared, so a response
                        // that arrives after teardown leaves the views untouched.
                        if (mobile==null)return;
                        // The header is loaded only when an avatar URL exists, so the existing
                        // image stays otherwise.
                        if (!StringUtils.isEmpty(model.getAvatar())) {
                            GlideHelper.displayCricleImage(getActivity(), model.getAvatar(), ivHeader);
                        }
                        mobile.setText(model.getMobile());
                        name.setText(model.getName());
                        setStatus(model);
                    }

                    @Override
                    public void onError(Response<PersonInfoModel> response) {
                        super.onError(response);
                        // Re-arms the reload so the next onResume retries the failed fetch.
                        needUpdate = true;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after both success and error, so the indicator started in onStart
                        // always ends.
                        onProgressEnd();
                    }
                });

    }

    /**
     * Rebuilds all four rows from the server model. Each row's label, colour and click action are
     * captured in lambdas over that model's status values, so the rows reflect this snapshot until
     * the next setStatus.
     */
    private void setStatus(PersonInfoModel model) {
        menuModelList.clear();
        int auth_status = model.getAuth_status();
        int person_status = model.getPerson_status();
        int driver_licence_status = model.getDriver_licence_status();
        int sign_status = model.getSign_status();
        int road_transport_status = model.getRoad_transport_status();
        // Labels indexed by status code, so each status used as an index must be in 0..4. Status 2
        // is the only value drawn in grey; every other value uses the red colour cd.
        final String[] title = new String[]{"待完善", "审核中", "审核通过", "审核拒绝", "待激活"};
        final int cd = Color.parseColor("#FF4A4A");
        final int e = Color.parseColor("#666666");
        // Example: person_status 1 gives label title[1], red text, and a tap opens
        // IdentityCardActivity with the model.
        menuModelList.add(new AuthMenu("实名认证", "", title[person_status], R.drawable.ic_auth_0, person_status == 2 ? e : cd, v -> {
            MobclickAgent.onEvent(v.getContext(), "Realnameauthentication_click");
            if (AntiShake.check(v))
                return;
            switch (person_status) {
                case 0: {
                    Intent intent = new Intent(getActivity(), FaceAuthStatementActivity.class);
                    intent.putExtra("data", model);
                    // Request code 24 is used for every for-result launch here; the reload after
                    // returning comes from needUpdate in onResume.
                    startActivityForResult(intent, 24);
                    needUpdate = true;
                    break;
                }
                case 1: {
                    Intent intent = new Intent(getActivity(), IdentityCardActivity.class);
                    intent.putExtra("data", model);
                    startActivityForResult(intent, 24);
                    needUpdate = true;
                    break;
                }
                case 2: {
                    // Approved (2) and rejected (3) both open IdentityCardActivity through start,
                    // without the model and without re-arming needUpdate.
                    IdentityCardActivity.start(context);
                    break;
                }
                case 3: {
                    IdentityCardActivity.start(context);
                    break;
                }
                case 4: {
                    Intent intent = new Intent(getActivity(), FaceAuthStatementActivity.class);
                    intent.putExtra("data", model);
                    startActivityForResult(intent, 24);
                    needUpdate = true;
                    break;
                }
            }
        }));

        menuModelList.add(new AuthMenu("驾驶证信息", "", title[driver_licence_status], R.drawable.ic_auth_1, driver_licence_status == 2 ? e : cd, v -> {
            MobclickAgent.onEvent(v.getContext(), "Driverslicenseinformation_click");
            if (AntiShake.check(v))
                return;
            // The licence screen opens when either the licence is already approved or real-name
            // status is 2. Example: licence 0 with person_status 1 shows the toast and stops.
            if (driver_licence_status != 2 && person_status != 2) {
                ToastUtils.showShort(context, "请先完成实名认证!");
                return;
            }
            // Every valid status 0..4 opens the same licence screen, so once past the gate any
            // in-range value proceeds.
            if (driver_licence_status == 0 || driver_licence_status == 1 || driver_licence_status == 2 || driver_licence_status == 3 || driver_licence_status == 4) {
                JszActivity.start(context, null, null);
                needUpdate = true;
                return;
            }
        }));
        // Signing uses only 1 as signed; any other value shows the unsigned label in red.
        menuModelList.add(new AuthMenu("签约信息", "", sign_status == 1 ? "已签约" : "未签约", R.drawable.ic_auth_2, sign_status == 1 ? e : cd, v -> {
            MobclickAgent.onEvent(v.getContext(), "subscriptioninformation_click");
            if (AntiShake.check(v))
                return;
            // Signing needs both the real-name and the licence step approved, checked in that
            // order so the first missing step is the one reported.
            if (person_status != 2) {
                ToastUtils.showShort(context, "请先完成实名认证！");
                return;
            }
            if (driver_licence_status != 2) {
                ToastUtils.showShort(context, "请先完成驾驶证信息认证！");
                return;
            }
            // Status 0 requests a new signing URL and opens SignActivity; any other status fetches
            // the signed contract URL and shows it in WebActivity2.
            if (sign_status == 0) {
                startSignActivity();
                needUpdate = true;
            } else {
                OkGo.<SignActivity.SignUrl>post("https://tms.example/index.php/driverApi/V1_0_6/getSignedCarriage").execute(new AesCallBack<SignActivity.SignUrl>(context, false) {
                    @Override
                    public void onStart(Request<SignActivity.SignUrl, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<SignActivity.SignUrl> response) {
                        super.onSuccess(response);
                        Intent intent = new Intent(context, WebActivity2.class);
                        intent.putExtra("title", "签约合同");
                        intent.putExtra("url", response.body().url);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Response<SignActivity.SignUrl> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        onProgressEnd();
                        super.onFinish();
                    }
                });
            }
        }));
        // Same gate as the licence row: it opens if this qualification is already approved or
        // real-name status is 2.
        menuModelList.add(new AuthMenu("从业资质", "(驾驶4.5吨以上车辆需认证)", title[road_transport_status], R.drawable.ic_auth_3, road_transport_status == 2 ? e : cd, v -> {
            MobclickAgent.onEvent(v.getContext(), "Professionalqualification_click");
            if (AntiShake.check(v))
                return;
            if (road_transport_status != 2 && person_status != 2) {
                ToastUtils.showShort(context, "请先完成实名认证！");
                return;
            }
            TransCertificateActivity.start(context);
            needUpdate = true;
        }));
        // The adapter holds menuModelList itself, so this single notify redraws all four rebuilt
        // rows.
        adapter.notifyDataSetChanged();

    }

    /**
     * Fetches a signing URL and opens SignActivity with it. Unlike the static StartSignActivity
     * helper, this one drives this activity's progress indicator.
     */
    private void startSignActivity() {
        OkGo.<SignActivity.SignUrl>post("https://tms.example/index.php/driverApi/V1_0_6/goToSignCarriage").execute(new AesCallBack<SignActivity.SignUrl>(context, false) {
            @Override
            public void onStart(Request<SignActivity.SignUrl, ? extends Request> request) {
                onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<SignActivity.SignUrl> response) {
                startActivity(new Intent(context, SignActivity.class)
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
     * One row of the list: title, optional subtitle, right-hand status text in colour, icon
     * resource res, and the tap action.
     */
    private class AuthMenu implements Serializable {
        String title;
        String subTitle;
        String rightTitle;
        int res, color;
        View.OnClickListener clickListener;

        public AuthMenu(String title, String subTitle, String rightTitle, int res, int color, View.OnClickListener clickListener) {
            this.title = title;
            this.subTitle = subTitle;
            this.rightTitle = rightTitle;
            this.res = res;
            this.color = color;
            this.clickListener = clickListener;
        }
    }

    /**
     * Drops the shared model so it no longer points at this destroyed activity, then tells
     * GrabOrderFragment's model that the auth state changed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.clear();
        GrabOrderFragment.GrabOrderModel.getInstance().notifyAuthStateChanged();
    }

    @Override
    public int getResId() {
        return R.layout.activity_my_auth_info_list;
    }

    /**
     * This screen uses no presenter, so it returns null.
     */
    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * Lazily created shared holder of the live activity. getInstance makes one on first use, and
     * clear discards both the host and the instance, so the next getInstance call starts fresh.
     */
    public static class MyAuthInfoListModel {
        private static MyAuthInfoListModel model;
        private MyAuthInfoListActivity mViewHost;

        public static MyAuthInfoListModel getInstance() {
            if (model == null) {
                model = new MyAuthInfoListModel();
            }
            return model;
        }

        private MyAuthInfoListModel() {
        }

        private void clear() {
            mViewHost = null;
            model = null;
        }

        /**
         * Does nothing when no host is registered, such as after onDestroy has cleared the model.
         */
        public void updateData() {
            if (mViewHost != null) {
                mViewHost.getData();
            }
        }
    }

    /**
     * Activity-free version of the signing request for use from any Context. Callers can override
     * onStarted and onFinished to show and hide their own progress indicator.
     */
    public static class StartSignActivity {
        public void startSignActivity(Context context) {
            OkGo.<SignActivity.SignUrl>post("https://tms.example/index.php/driverApi/V1_0_6/goToSignCarriage").execute(new AesCallBack<SignActivity.SignUrl>(context, false) {
                @Override
                public void onStart(Request<SignActivity.SignUrl, ? extends Request> request) {
                    onStarted();
                    super.onStart(request);
                }

                @Override
                public void onSuccess(Response<SignActivity.SignUrl> response) {
                    context.startActivity(new Intent(context, SignActivity.class)
                            .putExtra("url", response.body().url));
                }

                @Override
                public void onFinish() {
                    onFinished();
                    super.onFinish();
                }
            });
        }

        protected void onFinished() {
        }

        protected void onStarted() {
        }
    }
}
