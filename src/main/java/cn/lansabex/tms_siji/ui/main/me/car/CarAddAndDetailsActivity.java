/*
 * Lets a driver add a vehicle, or view and edit one that arrives as a serialized Vehicle_info
 * under the "data" extra; setStatue fills the form from it and, for status 1, locks it. Licence
 * and road transport photos go through showChoose, the base class's chooseSuccess and uploadPic,
 * which gets an upload token, uploads the file and sends the uploaded path for recognition so
 * recognised values fill the form. The submit button checks the fields in a fixed order and sends
 * them for an automatic check. Depending on the returned check_status, it then calls comitInfo for
 * the final submission, offers a manual audit, or sends the driver to the personal qualification
 * screens. The picker popups and the name/id translations read the same JSON asset lists, chosen
 * by a mark of 1, 2 or 3. The static ActivityModel holds the live instance so other screens can
 * make it reload itself through toHelper.
 */
package cn.lansabex.tms_siji.ui.main.me.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.internal.DebouncingOnClickListener;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.AntiShake;
import cn.lansabex.core.utils.AppUtils;
import cn.lansabex.core.utils.DiaUtils;
import cn.lansabex.core.utils.GlideHelper;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.ScreenUtils;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.base.BigPicActivity;
import cn.lansabex.tms_siji.model.AuthQualificationCertificateInfo;
import cn.lansabex.tms_siji.model.AuthStatus;
import cn.lansabex.tms_siji.model.AuthVehicleLicenseInfo;
import cn.lansabex.tms_siji.model.CartypeModel;
import cn.lansabex.tms_siji.model.PersonInfoModel;
import cn.lansabex.tms_siji.model.Vehicle_info;
import cn.lansabex.tms_siji.ui.auth.MyAuthInfoListActivity;
import cn.lansabex.tms_siji.ui.auth.TransCertificateActivity;
import cn.lansabex.tms_siji.utils.UploadFileUtil;
import cn.lansabex.tms_siji.view.AuthStatusView;
import cn.lansabex.tms_siji.view.LicensePlateView;
import cn.lansabex.tms_siji.view.MyChoosePhotoDialog;
import cn.lansabex.tms_siji.view.MyUploadImageView;
import cn.lansabex.tms_siji.view.SoftKeyBoardListener;
import cn.lansabex.tms_siji.view.TextEditTextView;
import cn.lansabex.tms_siji.view.TimePicker.PickerTimeDialog;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Objects;

/*
*   车辆详情页面
* */
public class CarAddAndDetailsActivity extends BaseActivity implements View.OnClickListener, LicensePlateView.InputListener {
    /**
     * Returned by getCategory; no code in this class reassigns it after the initial "1".
     */
    String category = "1";

    @Override
    public int getResId() {
        return R.layout.activity_car_add_and_details;
    }

    /**
     * No presenter: every request on this screen is built and executed with OkGo directly inside
     * the activity.
     */
    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * Starts the screen without the "data" extra, so initView takes the add-vehicle branch and
     * sets the new-vehicle title.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CarAddAndDetailsActivity.class);
        context.startActivity(intent);
    }

    //  车辆类型
    @BindView(R.id.step2_car_type_txt)
    TextView mStep2CarTypeTxt;
    //  行驶证主页
    @BindView(R.id.car_xsz)
    ImageView mCarXingshizheng;
    //  行驶证副页
    @BindView(R.id.car_xsz_b)
    ImageView mCarXingshizheng_fu;
    /**
     * Delete badge over the licence main-page photo; it is visible only while driving_image_f_s
     * holds an uploaded or stored path, and its click resets that slot to the placeholder.
     */
    @BindView(R.id.up_xsz_f_del)
    ImageView up_xsz_f_del;
    /**
     * Delete badge for the licence copy-side photo, shown under the same rule as the main-page
     * badge but tied to identify_image_f_s.
     */
    @BindView(R.id.up_xsz_b_del)
    ImageView up_xsz_b_del;
    /**
     * Road transport certificate photo; chooseIndex 4 selects this slot in chooseSuccess and
     * uploadPic.
     */
    @BindView(R.id.car_daoluyunshuzheng2)
    ImageView mCarDaoluyunshuzheng2;
    /**
     * Delete badge for the road transport photo, tied to person_daolu_image_f_s2.
     */
    @BindView(R.id.up_dlysz_del2)
    ImageView up_dlysz_del2;

    /**
     * Row holding the plate colour text; the clickable part is step2_car_color_txt, which opens
     * the colour popup for asset mark 1.
     */
    @BindView(R.id.step2_car_color)
    LinearLayout step2_car_color;
    @BindView(R.id.step2_car_color_txt)
    TextView step2_car_color_txt;
    @BindView(R.id.step2_car_type)
    LinearLayout mStep2CarType;
    @BindView(R.id.step2_car_syr_txt)
    EditText step2_car_syr_txt;
    @BindView(R.id.step2_car_use_type_txt)
    EditText step2_car_use_type_txt;
    @BindView(R.id.step2_car_distinguish_num_txt)
    EditText step2_car_distinguish_num_txt;
    @BindView(R.id.step2_car_send_place_txt)
    EditText step2_car_send_place_txt;
    /**
     * Register and issue dates are shown as text: the picker writes them, setStatue formats stored
     * numeric values into them, and submission turns them back into timestamps with the yyyy-MM-dd
     * pattern.
     */
    @BindView(R.id.step2_car_register_date_txt)
    TextView step2_car_register_date_txt;
    @BindView(R.id.step2_car_send_date_txt)
    TextView step2_car_send_date_txt;
    @BindView(R.id.step2_car_energy_type)
    LinearLayout step2_car_energy_type;
    @BindView(R.id.step2_car_energy_type_txt)
    TextView step2_car_energy_type_txt;
    /**
     * Approved load: digits only, and a watcher in initView caps any value above 100000.
     */
    @BindView(R.id.step2_car_heding_txt)
    TextView step2_car_heding_txt;
    /**
     * Gross mass: digits only. Its watcher shows bottom_layut, which makes the road transport
     * numbers required, once the value exceeds 4500.
     */
    @BindView(R.id.step2_car_weight)
    TextView step2_car_weight;
    /**
     * The four clear icons belong to the owner, use-character, issuing-authority and VIN fields;
     * addFocusChange shows each one only while its field has focus and non-empty text.
     */
    @BindView(R.id.iv_clear_syr)
    ImageView iv_clear_syr;
    @BindView(R.id.iv_clear_type)
    ImageView iv_clear_type;
    @BindView(R.id.iv_clear_send_place)
    ImageView iv_clear_send_place;
    @BindView(R.id.iv_clear_distinguish)
    ImageView iv_clear_distinguish;
    @BindView(R.id.kefudianhua)
    TextView kefudianhua;

    @BindView(R.id.wenhao1)
    ImageView wenhao1;
    @BindView(R.id.wenhao2)
    ImageView wenhao2;
    @BindView(R.id.wenhao3)
    ImageView wenhao3;
    /**
     * Banner at the top. setStatue sets it to the audit message, the reject reason or empty text,
     * and it is hidden when the check result offers a manual audit.
     */
    @BindView(R.id.remark_top)
    AuthStatusView remark_top;
    /**
     * Passed to the plate view as its keyboard container, together with the scroll view and that
     * view's first child.
     */
    @BindView(R.id.out_layout_plat_num)
    RelativeLayout relativeLayout;
    /**
     * Plate entry view; this activity is its InputListener, so inputComplete and deleteContent
     * keep chepai_num in step with what is typed.
     */
    @BindView(R.id.platView)
    LicensePlateView activity_lpv;
    /**
     * Form body; code sets it visible in edit mode in initView and after a main-page recognition
     * succeeds.
     */
    @BindView(R.id.contentView)
    LinearLayout contentView;

    /**
     * Its first child has to be a LinearLayout, because initView casts getChildAt(0) to one when
     * it wires the plate keyboard.
     */
    @BindView(R.id.sv)
    NestedScrollView scrollView;

    //颜色
    String chepai_color;
    //车牌号
    String chepai_num;

    //是否上传成功
    boolean drivingImageUploaded;
    /**
     * Set true when copy-side recognition succeeds and false when that slot is reset;
     * drivingImageUploaded follows the same rule for the main page.
     */
    boolean identifyImageUploaded;
    boolean roadPermitUploaded;

    //上传的文件
    File driving_image = null, identify_image = null, person_daolu_image2 = null;
    //当前选择哪一个
    int chooseIndex = 0;
    /**
     * Only one popup exists at a time: showPopWindow dismisses a showing one before building the
     * next, and each item click dismisses this one.
     */
    PopupWindow popupWindow = null;
    AlertDialog dialog;
    /**
     * Holds the road transport number and operating permit fields; its visibility also acts as the
     * flag that makes them required at submit.
     */
    @BindView(R.id.bottom_layut)
    LinearLayout bottom_layut;
    /**
     * Road transport number, filled from recognition of the certificate photo or from the stored
     * vehicle; required only while bottom_layut is visible.
     */
    @BindView(R.id.step2_road_txt)
    TextEditTextView step2_road_txt;
    /**
     * Operating permit number, filled the same way as the road transport number and required under
     * the same condition.
     */
    @BindView(R.id.step2_jyxkz_txt)
    TextView step2_jyxkz_txt;
    boolean isNeedUpCyzgz;
    PersonInfoModel personInfoModel;


    /**
     * True only when a Vehicle_info arrived in the intent. It decides whether vehicle_id is sent,
     * whether recognition may overwrite the plate, and the is_update value and success message in
     * comitInfo.
     */
    private boolean is_update = false;
    /**
     * Vehicle being edited, or null in add mode. inputComplete writes the typed plate into it, and
     * ActivityModel reads its vehicle id to reload the screen.
     */
    private Vehicle_info userInfoModel;

    //  认证数据变化后重新获取车辆信息，并以新数据重新打开本页面
    private MyCarListActivity.ToCarAddAndDetailsActivity toHelper = new MyCarListActivity.ToCarAddAndDetailsActivity() {
        // Shows and hides this activity's progress indicator around the helper's fetch.
        @Override
        protected void onStarted() {
            super.onStarted();
            CarAddAndDetailsActivity.this.onProgressStart();
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            CarAddAndDetailsActivity.this.onProgressEnd();
        }

        // Replaces this screen instead of refreshing it in place: the fresh Vehicle_info goes into
        // a new instance's "data" extra, so that instance starts in edit mode with current data.
        @Override
        protected void onGetData(Vehicle_info data) {
            super.onGetData(data);
            CarAddAndDetailsActivity.this.finish();
            Intent intent = new Intent(CarAddAndDetailsActivity.this.context, CarAddAndDetailsActivity.class);
            intent.putExtra("data", data);
            CarAddAndDetailsActivity.this.startActivity(intent);
        }
    };

    //  提交按钮
    @BindView(R.id.register_next)
    Button next;

    /**
     * Arrow icons of the colour, type and energy rows, in that order; showPopWindow picks one with
     * type - 1 and rotates it while its popup is open.
     */
    private ImageView[] arrows = new ImageView[3];

    /**
     * Reads one whole asset text file and returns its lines joined without separators, which is
     * enough for the JSON the callers parse. An IOException from opening or reading the asset
     * reaches the caller.
     */
    public static String getFromAssets(Context context, int mark) throws IOException {
        BufferedReader bufReader = null;
        InputStreamReader inputReader = null;
        // Mark 1 and mark 2 each pick their own file; every other mark, including 3 but also 0 or
        // a negative value, falls through to the energy-type list.
        if (mark == 1)//车牌颜色
            inputReader = new InputStreamReader(context.getResources().getAssets().open("车牌颜色.txt"), "utf-8");
        else if (mark == 2)//承运端车型
            inputReader = new InputStreamReader(context.getResources().getAssets().open("承运端车型.txt"), "utf-8");
        else //能源类型
            inputReader = new InputStreamReader(context.getResources().getAssets().open("能源类型.txt"), "utf-8");
        bufReader = new BufferedReader(inputReader);
        String line = "";
        String result = "";
        try {
            while ((line = bufReader.readLine()) != null) result += line;
        } finally {
            // Runs even when readLine throws. Closing the BufferedReader also closes the wrapped
            // InputStreamReader and the asset stream.
            bufReader.close();
        }
        return result;
    }

    /**
     * Maps a stored id to its display name by a linear search over the parsed asset list. An id
     * that is not in the list, a null id (equals then returns false) or a failed read all give the
     * fallback name below.
     */
    public static String getNameById(Context context, String id, int mark) {
        try {
            String json = getFromAssets(context, mark);
            List<CartypeModel> list = new Gson().fromJson(json, new TypeToken<List<CartypeModel>>() {
            }.getType());
            for (CartypeModel cartypeModel : list) {
                if (cartypeModel.id.equals(id)) {
                    return cartypeModel.name;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Shown for unknown ids and whenever the asset cannot be read.
        return "其他";
    }

    /**
     * Reverse of getNameById, used at submit to turn the displayed text back into the id the
     * server receives. Matching is exact, so any text not spelled exactly as in the list maps to
     * the fallback id.
     */
    public static String getIdByName(Context context, String name, int mark) {
        try {
            String json = getFromAssets(context, mark);
            List<CartypeModel> list = new Gson().fromJson(json, new TypeToken<List<CartypeModel>>() {
            }.getType());
            for (CartypeModel cartypeModel : list) {
                if (cartypeModel.name.equals(name)) {
                    return cartypeModel.id;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Per-list fallback id: mark 1 gives "9", mark 2 gives "X99", and 3 or any other mark
        // gives "Z". uploadPic compares against "X99" to detect a recognised vehicle type that is
        // missing from the list.
        return mark == 1 ? "9" : mark == 2 ? "X99" : "Z";
    }

    //    设置编辑框多行时，居中显示
    private void setGravity(EditText et) {
        // Aligns the field once before its first draw, and again after every edit: text that wraps
        // onto more than one line is aligned left, a single line is aligned right.
        et.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (et.getLineCount() > 1)
                    et.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                else
                    et.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                // Removing the listener limits it to the first draw; later changes are handled by
                // the TextWatcher below.
                et.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false cancels this drawing pass; the next pass picks up the gravity
                // that was just set.
                return false;
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (et.getLineCount() > 1)
                    et.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                else
                    et.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        });
    }

    /**
     * Receives the file picked or shot after showChoose; chooseIndex, set there, tells which photo
     * slot the file belongs to.
     */
    @Override
    protected void chooseSuccess(File file) {
        super.chooseSuccess(file);
        // Indices 0, 1 and 4 all go to uploadPic, which switches on chooseIndex again; any other
        // index drops the file.
        switch (chooseIndex) {
            case 0://行驶证主页
            case 1://行驶证副页
                uploadPic(file.getPath());
                break;
            case 4://道路运输证

                uploadPic(file.getPath());

                break;
        }
    }

    //  status：1 审核中  2 审核通过  3 审核拒绝  其他 待完善
    public void setStatue(int status) {
        // Runs only in edit mode: the right title text becomes a delete action for this vehicle.
        getRight_txt().setText("删除车辆");
        getRight_txt().setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Asks for confirmation first; only the ok() callback sends the delete request,
                // and cancel() does nothing.
                DiaUtils.showDia(context, "车辆删除", "确定删除该车辆吗？", "取消", "确定", new DiaUtils.CallBack() {
                    @Override
                    public void ok() {
                        // Deletes by vehicle_id alone. Success sets RESULT_OK so the caller can
                        // refresh its list, then closes this screen.
                        PostRequest request = OkGo.post("https://api.freight-driver.example/index.php/driverApi/V1_0_6/truckDel")
                                .params("vehicle_id", userInfoModel.getVehicle_id());
                        request.execute(new AesCallBack<List<String>>(context, true) {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                                onProgressEnd();
                            }

                            @Override
                            public void onStart(Request<List<String>, ? extends Request> request) {
                                super.onStart(request);
                                onProgressStart();
                            }

                            @Override
                            public void onSuccess(Response<List<String>> response) {
                                super.onSuccess(response);
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void cancel() {

                    }
                });

            }
        });
        // Makes the submit area visible; outside edit mode the same happens only after a main-page
        // recognition succeeds.
        findViewById(R.id.register_next_ll).setVisibility(View.VISIBLE);
        // Copies the stored image paths into the same fields that uploads write, so the delete
        // badges, the photo viewer and submission treat them like fresh uploads.
        person_daolu_image_f_s2 = userInfoModel.getRoad_transport_pic();
        driving_image_f_s = userInfoModel.getVehicle_license_main_side();
        identify_image_f_s = userInfoModel.getVehicle_license_copy_side();
        step2_road_txt.setText(userInfoModel.getRoad_transport_no());
        step2_jyxkz_txt.setText(userInfoModel.getRoad_transport_operation_permit_no());
        String license_plate_number = userInfoModel.getLicence_plate();
        // The plate view is filled at once; the adjustment below is posted so that it runs after
        // the view has been laid out.
        activity_lpv.setText(license_plate_number);
        activity_lpv.post(new Runnable() {
            @Override
            public void run() {
                // Only a plate of exactly 8 characters gets the extra last cell and loses focus; a
                // 7-character plate skips both calls.
                if (!TextUtils.isEmpty(license_plate_number) && license_plate_number.length() == 8) {
                    activity_lpv.showLastViewGoneNumView();
                    activity_lpv.clearFocus();
                }
            }
        });
        // An Auth_is_passed of "1" switches the plate view to showEditTextView with the plain text
        // colour, the same call that status 1 makes below.
        if (Objects.equals(userInfoModel.getAuth_is_passed(), "1"))
            activity_lpv.showEditTextView(getResources().getColor(R.color.textColor01));
        // Colour, type and energy are stored as ids and shown as names through the asset lists; an
        // unknown id shows the fallback name.
        step2_car_color_txt.setText(getNameById(context, userInfoModel.getLicence_plate_color(), 1));
        mStep2CarTypeTxt.setText(getNameById(context, userInfoModel.getVehicle_type(), 2));
        step2_car_syr_txt.setText(userInfoModel.getOwner());
        step2_car_use_type_txt.setText(userInfoModel.getUse_character());
        step2_car_distinguish_num_txt.setText(userInfoModel.getVin());
        step2_car_send_place_txt.setText(userInfoModel.getVehicle_license_issued_authority());
        // Stored dates are numeric timestamps. A non-zero value is formatted as yyyy-MM-dd, zero
        // leaves the text untouched, and a value that is not a number, including null, is shown as
        // it stands through the catch.
        try {
            if (Long.parseLong(userInfoModel.getRegister_date()) != 0) {
                step2_car_register_date_txt.setText(StringUtils.FormatTime(Long.parseLong(userInfoModel.getRegister_date()), "yyyy-MM-dd"));
            }
        } catch (NumberFormatException e) {
            step2_car_register_date_txt.setText(userInfoModel.getRegister_date());
        }
        try {
            if (Long.parseLong(userInfoModel.getIssue_date()) != 0) {
                step2_car_send_date_txt.setText(StringUtils.FormatTime(Long.parseLong(userInfoModel.getIssue_date()), "yyyy-MM-dd"));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            step2_car_send_date_txt.setText(userInfoModel.getIssue_date());
        }

        step2_car_energy_type_txt.setText(getNameById(context, userInfoModel.getAssets_type(), 3));
        step2_car_heding_txt.setText(userInfoModel.getApproved_load() + "");
        step2_car_weight.setText(userInfoModel.getGross_mass() + "");

        // Each image slot shows its delete badge and thumbnail only when a stored path exists; an
        // empty path hides the badge and leaves the layout's own image.
        if (StringUtils.isEmpty(driving_image_f_s)) {
            up_xsz_f_del.setVisibility(View.GONE);
        } else {
            up_xsz_f_del.setVisibility(View.VISIBLE);
            GlideHelper.displayImage2CircleDp(context, driving_image_f_s, mCarXingshizheng);
        }
        if (StringUtils.isEmpty(identify_image_f_s)) {
            up_xsz_b_del.setVisibility(View.GONE);
        } else {
            up_xsz_b_del.setVisibility(View.VISIBLE);
            GlideHelper.displayImage2CircleDp(context, identify_image_f_s, mCarXingshizheng_fu);
        }
        if (StringUtils.isEmpty(person_daolu_image_f_s2)) {
            // Under status 1 with no stored road transport photo, the whole certificate card is
            // hidden rather than showing an empty slot.
            if (status == 1) {
                findViewById(R.id.cl_daoluyunshuzheng).setVisibility(View.GONE);
            }
            up_dlysz_del2.setVisibility(View.GONE);
        } else {
            up_dlysz_del2.setVisibility(View.VISIBLE);
            // A stored road transport photo makes the card visible for every status.
            findViewById(R.id.cl_daoluyunshuzheng).setVisibility(View.VISIBLE);
            GlideHelper.displayImage2CircleDp(context, person_daolu_image_f_s2, mCarDaoluyunshuzheng2);

        }
        // Status 1 locks the form. Submit and all three delete badges are hidden, the text and
        // picker fields are disabled, the help icons are removed, and the three picker rows lose
        // their background and their second child.
        if (status == 1) {
            ((TextView) findViewById(R.id.title1)).setText("行驶证主页");
            ((TextView) findViewById(R.id.title2)).setText("行驶证副页");
            ((TextView) findViewById(R.id.title3)).setText("道路运输证");
            getCenter_txt().setText("车辆详情-审核中");
            next.setVisibility(View.GONE);
            activity_lpv.showEditTextView(getResources().getColor(R.color.textColor01));
            up_xsz_f_del.setVisibility(View.GONE);
            up_xsz_b_del.setVisibility(View.GONE);
            up_dlysz_del2.setVisibility(View.GONE);
            remark_top.setText("车辆信息正在审核中，请耐心等待", true);
            findViewById(R.id.xing1).setVisibility(View.VISIBLE);
            findViewById(R.id.xing2).setVisibility(View.VISIBLE);
            findViewById(R.id.xing3).setVisibility(View.VISIBLE);
            findViewById(R.id.xing4).setVisibility(View.VISIBLE);
            findViewById(R.id.xing5).setVisibility(View.VISIBLE);
            findViewById(R.id.xing6).setVisibility(View.VISIBLE);
            findViewById(R.id.xing7).setVisibility(View.VISIBLE);
            findViewById(R.id.xing8).setVisibility(View.VISIBLE);
            findViewById(R.id.xing9).setVisibility(View.VISIBLE);
            findViewById(R.id.xing10).setVisibility(View.VISIBLE);
            findViewById(R.id.xing11).setVisibility(View.VISIBLE);
            findViewById(R.id.xing12).setVisibility(View.VISIBLE);
            findViewById(R.id.xing13).setVisibility(View.VISIBLE);
            findViewById(R.id.xing14).setVisibility(View.VISIBLE);
            findViewById(R.id.xing15).setVisibility(View.VISIBLE);
            findViewById(R.id.xing16).setVisibility(View.VISIBLE);
            findViewById(R.id.xing17).setVisibility(View.VISIBLE);
            step2_car_color_txt.setEnabled(false);
            mStep2CarTypeTxt.setEnabled(false);
            step2_car_syr_txt.setEnabled(false);
            step2_car_use_type_txt.setEnabled(false);
            step2_car_distinguish_num_txt.setEnabled(false);
            step2_car_send_place_txt.setEnabled(false);
            step2_car_register_date_txt.setEnabled(false);
            step2_car_send_date_txt.setEnabled(false);
            step2_car_energy_type_txt.setEnabled(false);
            step2_car_heding_txt.setEnabled(false);
            step2_car_weight.setEnabled(false);
            findViewById(R.id.wenhao1).setVisibility(View.GONE);
            findViewById(R.id.wenhao2).setVisibility(View.GONE);
            findViewById(R.id.wenhao3).setVisibility(View.GONE);
            LinearLayout color_ll = findViewById(R.id.color_ll);
            color_ll.setBackgroundColor(0);
            // getChildAt(1) hides the row's second child, so the child order in the layout decides
            // what disappears; the same holds for the type and energy rows below.
            color_ll.getChildAt(1).setVisibility(View.GONE);
            step2_car_color_txt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LinearLayout type_ll = findViewById(R.id.type_ll);
            type_ll.setBackgroundColor(0);
            type_ll.getChildAt(1).setVisibility(View.GONE);
            mStep2CarTypeTxt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LinearLayout energy_ll = findViewById(R.id.energy_ll);
            energy_ll.setBackgroundColor(0);
            energy_ll.getChildAt(1).setVisibility(View.GONE);
            step2_car_energy_type_txt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else if (status == 3) {
            // A rejected vehicle stays editable: the banner shows the server's reject reason and
            // the button becomes a save button.
            getCenter_txt().setText("车辆详情-审核拒绝");
            next.setVisibility(View.VISIBLE);
            next.setText("保存");
            remark_top.setText(userInfoModel.getAuth_reject_reason(), false);
        } else if (status == 2) {
            ((TextView) findViewById(R.id.title1)).setText("行驶证主页");
            ((TextView) findViewById(R.id.title2)).setText("行驶证副页");
            ((TextView) findViewById(R.id.title3)).setText("道路运输证");
            // An approved vehicle also stays editable, with an empty banner.
            next.setVisibility(View.VISIBLE);
            next.setText("保存");
            getCenter_txt().setText("车辆详情-审核通过");
            remark_top.setText("");
        } else {
            // Any other status, including 0, is treated as incomplete and shows the reject reason
            // field, which may be empty.
            getCenter_txt().setText("车辆详情-待完善");
            next.setVisibility(View.VISIBLE);
            next.setText("保存");
            remark_top.setText(userInfoModel.getAuth_reject_reason(), false);
        }
    }

    //  车牌输入完成回调
    @Override
    public void inputComplete(String content) {
        // In edit mode the plate goes into userInfoModel, and chepai_num keeps the value copied in
        // initView; in add mode chepai_num takes it. The submit check reads chepai_num, but the
        // requests send the plate view's own content.
        if (userInfoModel != null)
            userInfoModel.setLicence_plate(content);
        else
            chepai_num = content;
        MobclickAgent.onEvent(context, "licenseplatenumber_click");
    }

    @Override
    public void deleteContent() {
        // Clearing chepai_num makes the submit check ask for a plate again, in both modes.
        chepai_num = "";
    }

    /**
     * Attaches every listener first and decides the mode last, from the "data" extra, so text that
     * setStatue puts into the fields already passes through their watchers.
     */
    @Override
    public void initView() {
        // The three arrows are looked up by id, in the order that showPopWindow indexes them with
        // type - 1.
        arrows[0] = this.findViewById(R.id.ivCarColorArrow);
        arrows[1] = this.findViewById(R.id.ivCarTypeArrow);
        arrows[2] = this.findViewById(R.id.ivCarEnergyArrow);
        // Only the owner and issuing-authority fields get alignment based on line count.
        setGravity(step2_car_syr_txt);
        setGravity(step2_car_send_place_txt);
        activity_lpv.setInputListener(this);
        // The plate view receives the scroll view's first child as a LinearLayout; a different
        // root in that scroll view would fail this cast.
        activity_lpv.setKeyboardContainerLayout(relativeLayout, scrollView, (LinearLayout) scrollView.getChildAt(0));
        // Starts with the extra last plate cell hidden; recognition or setStatue shows it for
        // 8-character plates.
        activity_lpv.hideLastView();
        activity_lpv.onSetTextColor(Color.parseColor("#333333"));
        // When the soft keyboard closes, whichever view holds focus loses it. For the four text
        // fields, this also hides the clear icon through their focus listeners.
        SoftKeyBoardListener.setListener(contentView, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                // getCurrentFocus returns null when nothing has focus; the catch absorbs the
                // resulting exception.
                try {
                    getWindow().getCurrentFocus().clearFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Each of the four text fields gets the clear-icon behaviour from addFocusChange, plus an
        // analytics event on click.
        addFocusChange(step2_car_syr_txt);
        step2_car_syr_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "Owner_click");
            }
        });
        addFocusChange(step2_car_use_type_txt);
        step2_car_use_type_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "Natureofuse_click");
            }
        });
        addFocusChange(step2_car_send_place_txt);
        step2_car_send_place_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "Issuingauthority_click");
            }
        });
        addFocusChange(step2_car_distinguish_num_txt);
        step2_car_distinguish_num_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "Vehicleidentificationnumber_click");
            }
        });

        // Re-evaluated after every change to gross mass, whether typed, recognised from the copy
        // side or filled by setStatue.
        step2_car_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String msg = editable.toString();
                try {
                    if (!TextUtils.isEmpty(msg)) {
                        // Strictly greater than 4500 shows bottom_layut: "4500" hides it and
                        // "4501" shows it. Empty text hides it, and text that does not parse
                        // leaves it as it was.
                        if (Float.parseFloat(step2_car_weight.getText().toString().trim()) > 4500) {
                            bottom_layut.setVisibility(View.VISIBLE);
                        } else {
                            bottom_layut.setVisibility(View.GONE);
                        }
                    } else {
                        bottom_layut.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Limits typing to digits only; a key listener does not filter text that code sets on the
        // view.
        step2_car_weight.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
//        回到更新页
        if ((userInfoModel = (Vehicle_info) getIntent().getSerializableExtra("data")) != null) {
            // Edit mode: bottom_layut is set straight from the stored gross mass, with the same
            // 4500 threshold as the watcher, before setStatue fills the rest.
            is_update = true;
            contentView.setVisibility(View.VISIBLE);
            // Expects a numeric gross_mass; Double.parseDouble throws NumberFormatException for
            // anything else, including an empty string.
            if (Double.parseDouble(userInfoModel.getGross_mass()) > 4500) {
                bottom_layut.setVisibility(View.VISIBLE);
            } else {
                bottom_layut.setVisibility(View.GONE);
            }
            // Copying the stored plate into chepai_num lets the plate check pass in edit mode
            // without retyping; chepai_color is only stored here.
            chepai_num = userInfoModel.getLicence_plate();
            chepai_color = userInfoModel.getLicence_plate_color();
            // setStatue also registers the delete action, fills the form and applies the locking
            // for the given status.
            setStatue(userInfoModel.getAuth_status());
        } else {
            is_update = false;
            getCenter_txt().setText("新增车辆");
        }

        // ACTION_DIAL only opens the dialler with the number filled in; the user still places the
        // call.
        kefudianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View onClick) {
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "400-000-0000");
                intent.setData(data);
                startActivity(intent);
            }
        });

        // The three photo slots share onClick below, which either opens the picker or shows the
        // existing image.
        mCarXingshizheng.setOnClickListener(this);
        mCarXingshizheng_fu.setOnClickListener(this);
        mCarDaoluyunshuzheng2.setOnClickListener(this);
        // Each help icon opens a non-cancelable tips dialog with a sample picture showing where
        // the value sits on the licence.
        wenhao1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AntiShake here receives the listener itself; showTipsDialog then runs its own
                // one-second check against the activity.
                if (AntiShake.check(this)) {
                    return;
                }
                showTipsDialog("请对照示例图位置填写使用性质", R.drawable.ic_xingshizheng_xingzhi);
            }
        });
        wenhao2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShake.check(this)) {
                    return;
                }
                showTipsDialog("请对照示例图位置填写车辆识别号码", R.drawable.ic_xingshizheng_vin);
            }
        });
        wenhao3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShake.check(this)) {
                    return;
                }
                showTipsDialog("请对照示例图位置填写发证机关", R.drawable.ic_xingshizheng_jiguan);
            }
        });

        // Vehicle type opens the popup for asset mark 2; the request code 18 result in
        // onActivityResult can also set this field.
        mStep2CarTypeTxt.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (AntiShake.check(this)) {
                    return;
                }
                showPopWindow(2, mStep2CarTypeTxt);
            }
        });

//        车牌颜色
        step2_car_color_txt.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (AntiShake.check(this)) {
                    return;
                }
                showPopWindow(1, step2_car_color_txt);
                // 友盟统计
                MobclickAgent.onEvent(context, "Licenseplatecolor_click");
            }
        });

        // Energy type opens the popup for asset mark 3, the only popup that may open above its
        // row.
        step2_car_energy_type_txt.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (AntiShake.check(this)) {
                    return;
                }
                showPopWindow(3, step2_car_energy_type_txt);
            }
        });
//            注册日期
        step2_car_register_date_txt.setOnClickListener(new View.OnClickListener() {
            // Date picker for the register date. The picked parts are joined with '-' in the order
            // the picker returns them, and submission parses this text with the yyyy-MM-dd
            // pattern; the issue date below works the same way.
            @Override
            public void onClick(final View v) {
                if (AntiShake.check(this)) {
                    return;
                }
                MobclickAgent.onEvent(context, "Dateofregistration_click");
                final PickerTimeDialog.Builder build = new PickerTimeDialog.Builder(context);
                build.setOnDateSelectedListener(new PickerTimeDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(String[] date) {
                        String dateS = date[0] + "-" + date[1] + "-" + date[2];
                        TextView tv = (TextView) v;
                        tv.setText(dateS);
                    }
                });
                build.create().show();
            }
        });
//                发证日期
        step2_car_send_date_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (AntiShake.check(this)) {
                    return;
                }
                MobclickAgent.onEvent(context, "Dateofissue_click");
                final PickerTimeDialog.Builder build = new PickerTimeDialog.Builder(context);
                build.setOnDateSelectedListener(new PickerTimeDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(String[] date) {
                        String dateS = date[0] + "-" + date[1] + "-" + date[2];
                        TextView tv = (TextView) v;
                        tv.setText(dateS);
                    }
                });
                build.create().show();
            }
        });
//        核定载质量
        step2_car_heding_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Caps approved load at 100000: typing "100001" clears the field and appends
                    // "100000". The append fires this watcher again, but 100000 is not above the
                    // cap, so it stops there.
                    if (editable.length() != 0 && Integer.parseInt(editable.toString()) > 100000) {
                        ToastUtils.showShort(context, "不能超过100000");
                        editable.clear();
                        editable.append("100000");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Digits only, so the integer parse above normally sees a plain number.
        step2_car_heding_txt.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        // Deleting the main-page photo resets all of that slot's state (local file, uploaded path
        // and flag), so the submit check and onClick both treat it as empty again.
        up_xsz_f_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShake.check(this)) {
                    return;
                }
                drivingImageUploaded = false;
                driving_image = null;
                driving_image_f_s = "";
                //  隐藏删除按钮
                up_xsz_f_del.setVisibility(View.GONE);
                mCarXingshizheng.setEnabled(true);
                Glide.with(context).load(R.drawable.ic_xingshizheng_front).into(mCarXingshizheng);
            }
        });
        // The copy side is reset the same way; deleting it leaves the main page untouched.
        up_xsz_b_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShake.check(this)) {
                    return;
                }
                identifyImageUploaded = false;
                identify_image = null;
                identify_image_f_s = "";
                //隐藏删除按钮
                up_xsz_b_del.setVisibility(View.GONE);
                mCarXingshizheng_fu.setEnabled(true);
                Glide.with(context).load(R.drawable.ic_xingshizheng_back).into(mCarXingshizheng_fu);
            }
        });
        // Resetting the road transport photo leaves the recognised certificate numbers in their
        // fields.
        up_dlysz_del2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShake.check(this)) {
                    return;
                }
                person_daolu_image2 = null;
                person_daolu_image_f_s2 = "";
                up_dlysz_del2.setVisibility(View.GONE);
                mCarDaoluyunshuzheng2.setEnabled(true);
                Glide.with(context).load(R.drawable.ic_xingshizheng_front).into(mCarDaoluyunshuzheng2);
            }
        });
//                提交（先判空）
        next.setOnClickListener(new View.OnClickListener() {
            // Checks the fields in a fixed order and stops at the first gap with a toast; the
            // check request is sent only when all of them pass. Both licence photos are checked by
            // their uploaded paths, so a slot whose upload has not finished counts as empty.
            @Override
            public void onClick(View v) {
                if (AntiShake.check(this)) {
                    return;
                }
                MobclickAgent.onEvent(context, "Submt_click");

                if (StringUtils.isEmpty(driving_image_f_s)) {
                    ToastUtils.showShort(context, "请上传行驶证主页");
                } else if (StringUtils.isEmpty(identify_image_f_s)) {
                    ToastUtils.showShort(context, "请上传行驶证副页");
                }
                // 车牌验证
                else if (StringUtils.isEmpty(chepai_num)) {
                    ToastUtils.showShort(context, "请填写车牌号码");
                } else if (StringUtils.isEmpty(step2_car_color_txt.getText().toString())) {
                    ToastUtils.showShort(context, "请选择车牌颜色");
                } else if (StringUtils.isEmpty(mStep2CarTypeTxt.getText().toString())) {
                    ToastUtils.showShort(context, "请选择车辆类型");
                } else if (StringUtils.isEmpty(step2_car_syr_txt.getText().toString().trim())) {
                    ToastUtils.showShort(context, "请填写车辆所有人");
                } else if (StringUtils.isEmpty(step2_car_use_type_txt.getText().toString())) {
                    ToastUtils.showShort(context, "请填写使用性质");
                } else if (StringUtils.isEmpty(step2_car_distinguish_num_txt.getText().toString())) {
                    ToastUtils.showShort(context, "请填写车辆识别号码");
                } else if (StringUtils.isEmpty(step2_car_send_place_txt.getText().toString())) {
                    ToastUtils.showShort(context, "请填写发证机关");
                } else if (StringUtils.isEmpty(step2_car_register_date_txt.getText().toString())) {
                    ToastUtils.showShort(context, "请选择注册日期");
                } else if (StringUtils.isEmpty(step2_car_send_date_txt.getText().toString())) {
                    ToastUtils.showShort(context, "请选择发证日期");
                } else if (StringUtils.isEmpty(step2_car_energy_type_txt.getText().toString())) {
                    ToastUtils.showShort(context, "请选择能源类型");
                } else if (step2_car_heding_txt.getText().toString().trim().length() == 0) {
                    ToastUtils.showShort(context, "请填写核定载质量");
                } else if (step2_car_weight.getText().toString().trim().length() == 0) {
                    ToastUtils.showShort(context, "请填写总质量");
                } else if (bottom_layut.getVisibility() == View.VISIBLE) {
                    // With gross mass over 4500, the road transport and operating permit numbers
                    // become required; the certificate photo itself is not checked.
                    if (StringUtils.isEmpty(step2_road_txt.getText().toString())) {
                        ToastUtils.showShort(context, "请填写道路运输证号");
                    } else if (StringUtils.isEmpty(step2_jyxkz_txt.getText().toString())) {
                        ToastUtils.showShort(context, "请填写经营许可证号");
                    } else {
                        // Sends the whole form for an automatic check: vehicle_id is empty in add
                        // mode, picker names are turned back into ids, and dates into timestamps.
                        // The branch below and comitInfo build the same parameters, so a field
                        // added here has to be added in both places.
                        PostRequest request = OkGo.post("https://api.freight-driver.example/index.php/driverApi/V1_0_6/truckCheck")
                                .params("vehicle_id", String.valueOf(is_update ? userInfoModel.getVehicle_id() : ""))
                                //  行驶证主页,副页
                                .params("vehicle_license_main_side", driving_image_f_s)
                                .params("vehicle_license_copy_side", identify_image_f_s)
                                .params("licence_plate", activity_lpv.getEditContent())
                                .params("licence_plate_color", getIdByName(context, step2_car_color_txt.getText().toString(), 1))
                                .params("vehicle_type", getIdByName(context, mStep2CarTypeTxt.getText().toString().trim(), 2))
                                .params("owner", step2_car_syr_txt.getText().toString().trim())
                                .params("use_character", step2_car_use_type_txt.getText().toString())
                                .params("vin", step2_car_distinguish_num_txt.getText().toString())
                                .params("vehicle_license_issued_authority", step2_car_send_place_txt.getText().toString())
                                .params("register_date", StringUtils.date2TimeStamp(step2_car_register_date_txt.getText().toString(), "yyyy-MM-dd"))
                                .params("issue_date", StringUtils.date2TimeStamp(step2_car_send_date_txt.getText().toString(), "yyyy-MM-dd"))
                                .params("assets_type", getIdByName(context, step2_car_energy_type_txt.getText().toString(), 3))
                                .params("approved_load", step2_car_heding_txt.getText().toString())
                                .params("gross_mass", step2_car_weight.getText().toString())
                                .params("road_transport_pic", person_daolu_image_f_s2)
                                .params("road_transport_no", step2_road_txt.getText().toString())
                                .params("road_transport_operation_permit_no", step2_jyxkz_txt.getText().toString());
                        // check_status 2 offers a manual audit, 3 sends the driver to complete
                        // their personal qualification, and any other value submits directly with
                        // comitInfo(1).
                        request.execute(new AesCallBack<AuthStatus>(context, false) {
                            @Override
                            public void onStart(Request<AuthStatus, ? extends Request> request) {
                                super.onStart(request);
                                onProgressStart();
                            }

                            @Override
                            public void onSuccess(Response<AuthStatus> response) {
                                //  自动审核未通过，可提交人工审核
                                if (response.body().getCheck_status() == 2) {
                                    // The banner is hidden while the manual-audit prompt is up and
                                    // is not shown again in this branch.
                                    remark_top.setVisibility(View.GONE);
                                    DiaUtils.showDia(context, "温馨提示", response.body().getMessage(), "重新上传", "提交人工审核", new DiaUtils.CallBack() {

                                        @Override
                                        public void ok() {
                                            // Submitting with status 2 asks for a manual audit;
                                            // after success, comitInfo locks the form with
                                            // setStatus1.
                                            comitInfo(2);
                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });

                                }
                                // 自动审核不通过，提示完善个人信息
                                else if (response.body().getCheck_status() == 3) {
                                    DiaUtils.showDia(context, "温馨提示", response.body().getMessage(), "取消", "去完善", new DiaUtils.CallBack() {
                                        @Override
                                        public void ok() {
                                            MobclickAgent.onEvent(context, "Improveprofessionalqualification_click");
                                            // Fetches the driver's personal info to choose the
                                            // next screen: person_status 2 opens
                                            // TransCertificateActivity, and any other value shows
                                            // a toast and opens MyAuthInfoListActivity.
                                            OkGo.<PersonInfoModel>post("https://api.freight-driver.example/index.php/driverApi/V1_0_6/getPersonalInfo")
                                                    .execute(new AesCallBack<PersonInfoModel>(context, false) {
                                                        @Override
                                                        public void onStart(Request<PersonInfoModel, ? extends Request> request) {
                                                            super.onStart(request);
                                                            onProgressStart();
                                                        }

                                                        @Override
                                                        public void onError(Response<PersonInfoModel> response) {
                                                            super.onError(response);

                                                        }

                                                        @Override
                                                        public void onSuccess(Response<PersonInfoModel> response) {
                                                            if (response.body().getPerson_status() == 2) {
                                                                Intent intent = new Intent(context, TransCertificateActivity.class);
                                                                startActivity(intent);
                                                            } else {
                                                                ToastUtils.showShort(context, "请先完成实名认证！");
                                                                Intent intent = new Intent(context, MyAuthInfoListActivity.class);
                                                                startActivity(intent);
                                                            }
                                                        }

                                                        @Override
                                                        public void onFinish() {
                                                            super.onFinish();
                                                            onProgressEnd();
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });
                                } else {
                                    // Any other check result goes straight to submission with
                                    // status 1.
                                    comitInfo(1);
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                onProgressEnd();
                            }
                        });
                    }
                } else {
                    // Same request, callbacks and branching as in the bottom_layut branch above;
                    // here the road transport fields are sent as they stand, possibly empty.
                    PostRequest request = OkGo.post("https://api.freight-driver.example/index.php/driverApi/V1_0_6/truckCheck")
                            .params("vehicle_id", String.valueOf(is_update ? userInfoModel.getVehicle_id() : ""))
                            //  行驶证主页,副页
                            .params("vehicle_license_main_side", driving_image_f_s)
                            .params("vehicle_license_copy_side", identify_image_f_s)

                            .params("licence_plate", activity_lpv.getEditContent())
                            .params("licence_plate_color", getIdByName(context, step2_car_color_txt.getText().toString(), 1))
                            .params("vehicle_type", getIdByName(context, mStep2CarTypeTxt.getText().toString().trim(), 2))
                            .params("owner", step2_car_syr_txt.getText().toString().trim())
                            .params("use_character", step2_car_use_type_txt.getText().toString())
                            .params("vin", step2_car_distinguish_num_txt.getText().toString())
                            .params("vehicle_license_issued_authority", step2_car_send_place_txt.getText().toString())
                            .params("register_date", StringUtils.date2TimeStamp(step2_car_register_date_txt.getText().toString(), "yyyy-MM-dd"))
                            .params("issue_date", StringUtils.date2TimeStamp(step2_car_send_date_txt.getText().toString(), "yyyy-MM-dd"))
                            .params("assets_type", getIdByName(context, step2_car_energy_type_txt.getText().toString(), 3))
                            .params("approved_load", step2_car_heding_txt.getText().toString())
                            .params("gross_mass", step2_car_weight.getText().toString())
                            .params("road_transport_pic", person_daolu_image_f_s2)
                            .params("road_transport_no", step2_road_txt.getText().toString())
                            .params("road_transport_operation_permit_no", step2_jyxkz_txt.getText().toString());
                    request.execute(new AesCallBack<AuthStatus>(context, false) {
                                @Override
                                public void onStart(Request<AuthStatus, ? extends Request> request) {
                                    super.onStart(request);
                                    onProgressStart();
                                }

                                @Override
                                public void onSuccess(Response<AuthStatus> response) {
                                    //  自动审核未通过，可提交人工审核
                                    if (response.body().getCheck_status() == 2) {
                                        remark_top.setVisibility(View.GONE);
                                        DiaUtils.showDia(context, "温馨提示", response.body().getMessage(), "重新上传", "提交人工审核", new DiaUtils.CallBack() {

                                            @Override
                                            public void ok() {
                                                comitInfo(2);
                                            }

                                            @Override
                                            public void cancel() {

                                            }
                                        });

                                    }
                                    // 自动审核不通过，提示完善个人信息
                                    else if (response.body().getCheck_status() == 3) {
                                        DiaUtils.showDia(context, "温馨提示", response.body().getMessage(), "取消", "去完善", new DiaUtils.CallBack() {
                                            @Override
                                            public void ok() {
                                                MobclickAgent.onEvent(context, "Improveprofessionalqualification_click");
                                                OkGo.<PersonInfoModel>post("https://api.freight-driver.example/index.php/driverApi/V1_0_6/getPersonalInfo")
                                                        .execute(new AesCallBack<PersonInfoModel>(context, false) {
                                                            @Override
                                                            public void onStart(Request<PersonInfoModel, ? extends Request> request) {
                                                                super.onStart(request);
                                                                onProgressStart();
                                                            }

                                                            @Override
                                                            public void onError(Response<PersonInfoModel> response) {
                                                                super.onError(response);
                                                            }

                                                            @Override
                                                            public void onSuccess(Response<PersonInfoModel> response) {
                                                                if (response.body().getPerson_status() == 2) {
                                                                    Intent intent = new Intent(context, TransCertificateActivity.class);
                                                                    startActivity(intent);
                                                                } else {
                                                                    ToastUtils.showShort(context, "请先完成实名认证！");
                                                                    Intent intent = new Intent(context, MyAuthInfoListActivity.class);
                                                                    startActivity(intent);
                                                                }
                                                            }

                                                            @Override
                                                            public void onFinish() {
                                                                super.onFinish();
                                                                onProgressEnd();
                                                            }
                                                        });
                                            }

                                            @Override
                                            public void cancel() {

                                            }
                                        });
                                    } else {
                                        comitInfo(1);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    onProgressEnd();
                                }
                            });
                }
            }
        });
        // Registers this instance as the host that other screens reach through ActivityModel;
        // onDestroy clears it.
        ActivityModel.getInstance().mViewHost = this;
    }

    /**
     * EditText 焦点改变时所做的操作
     *
     * @param editText EditText
     */
    private void addFocusChange(EditText editText) {
        // Adds two listeners per field so that its clear icon follows both the text and the focus:
        // the icon is visible only when the field has focus and non-empty text.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each block compares the field with one of the four known fields; any other
                // EditText passed in gets no icon behaviour.
                if (editText == step2_car_syr_txt) {
                    if (s.length() > 0 && editText.hasFocus()) {
                        iv_clear_syr.setVisibility(View.VISIBLE);
                    } else {
                        iv_clear_syr.setVisibility(View.GONE);
                    }
                }
                if (editText == step2_car_use_type_txt) {
                    if (s.length() > 0 && editText.hasFocus()) {
                        iv_clear_type.setVisibility(View.VISIBLE);
                    } else {
                        iv_clear_type.setVisibility(View.GONE);
                    }
                }
                if (editText == step2_car_send_place_txt) {
                    if (s.length() > 0 && editText.hasFocus()) {
                        iv_clear_send_place.setVisibility(View.VISIBLE);
                    } else {
                        iv_clear_send_place.setVisibility(View.GONE);
                    }
                }
                if (editText == step2_car_distinguish_num_txt) {
                    if (s.length() > 0 && editText.hasFocus()) {
                        iv_clear_distinguish.setVisibility(View.VISIBLE);
                    } else {
                        iv_clear_distinguish.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The clear click is attached each time the field gains focus with text. Clearing sets
        // empty text, and the watcher above then hides the icon.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (editText == step2_car_syr_txt) {
                    if (hasFocus && editText.getText().length() != 0) {
                        iv_clear_syr.setVisibility(View.VISIBLE);
                        iv_clear_syr.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                step2_car_syr_txt.setText("");
                            }
                        });
                    } else {
                        iv_clear_syr.setVisibility(View.GONE);
                    }
                }
                if (editText == step2_car_use_type_txt) {
                    if (hasFocus && editText.getText().length() != 0) {
                        iv_clear_type.setVisibility(View.VISIBLE);
                        iv_clear_type.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                step2_car_use_type_txt.setText("");
                            }
                        });
                    } else {
                        iv_clear_type.setVisibility(View.GONE);
                    }
                }
                if (editText == step2_car_send_place_txt) {
                    if (hasFocus && editText.getText().length() != 0) {
                        iv_clear_send_place.setVisibility(View.VISIBLE);
                        iv_clear_send_place.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                editText.setText("");
                            }
                        });
                    } else {
                        iv_clear_send_place.setVisibility(View.GONE);
                    }
                }
                if (editText == step2_car_distinguish_num_txt) {
                    if (hasFocus && editText.getText().length() != 0) {
                        iv_clear_distinguish.setVisibility(View.VISIBLE);
                        iv_clear_distinguish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                editText.setText("");
                            }
                        });
                    } else {
                        iv_clear_distinguish.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    //  提交车辆认证信息
    private void comitInfo(final int status) {
        // The plate is read once and reused, both for the request and for setStatus1 after a
        // manual-audit submission.
        final String plate_num = activity_lpv.getEditContent();
        // Final submission: the same fields as the check request, plus is_update ("1" in edit
        // mode, "0" otherwise) and check_status, which is 1 for a direct submit or 2 for a manual
        // audit.
        PostRequest request = OkGo.post("https://api.freight-driver.example/index.php/driverApi/V1_0_6/truckAuth")
                .params("vehicle_id", String.valueOf(is_update ? userInfoModel.getVehicle_id() : ""))
                .params("vehicle_license_main_side", driving_image_f_s)
                .params("vehicle_license_copy_side", identify_image_f_s)
                .params("licence_plate", plate_num)
                .params("licence_plate_color", getIdByName(context, step2_car_color_txt.getText().toString(), 1))
                .params("vehicle_type", getIdByName(context, mStep2CarTypeTxt.getText().toString().trim(), 2))
                .params("owner", step2_car_syr_txt.getText().toString().trim())
                .params("use_character", step2_car_use_type_txt.getText().toString())
                .params("vin", step2_car_distinguish_num_txt.getText().toString())
                .params("vehicle_license_issued_authority", step2_car_send_place_txt.getText().toString())
                .params("register_date", StringUtils.date2TimeStamp(step2_car_register_date_txt.getText().toString(), "yyyy-MM-dd"))
                .params("issue_date", StringUtils.date2TimeStamp(step2_car_send_date_txt.getText().toString(), "yyyy-MM-dd"))
                .params("assets_type", getIdByName(context, step2_car_energy_type_txt.getText().toString(), 3))
                .params("approved_load", step2_car_heding_txt.getText().toString())
                .params("gross_mass", step2_car_weight.getText().toString())
                .params("road_transport_pic", person_daolu_image_f_s2)
                .params("road_transport_no", step2_road_txt.getText().toString())
                .params("road_transport_operation_permit_no", step2_jyxkz_txt.getText().toString())
                .params("is_update", is_update ? "1" : "0")
                .params("check_status", status);
        request.execute(new AesCallBack<List<String>>(context, false) {
                    @Override
                    public void onStart(Request<List<String>, ? extends Request> request) {
                        super.onStart(request);
                        onProgressStart();
                    }

                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        // RESULT_OK is set before either dialog, so the result is already a
                        // success whenever this screen later finishes.
                        setResult(RESULT_OK);
                        // A manual audit keeps the screen open and switches it to the locked audit
                        // view.
                        if (status == 2) {
                            DiaUtils.showTips(context, "提交人工审核成功！请耐心等待审核结果", "温馨提示", "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            setStatus1(plate_num);
                        } else {
                            DiaUtils.showTips(context, is_update ? "恭喜您车辆修改成功！" : "恭喜您车辆添加通过！", "温馨提示", "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // When the "from" extra is "sign", the car list is opened
                                    // before this screen finishes; otherwise the screen just
                                    // closes.
                                    if (getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("sign")) {
                                        Activity secondActivity = AppUtils.activities.get(AppUtils.activities.size() - 2);
                                        startActivity(new Intent(context, MyCarListActivity.class));
                                        finish();
                                    } else {
                                        finish();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        onProgressEnd();
                    }
                });

    }


    /**
     * Lazily created singleton that links other screens to the live instance of this activity, so
     * they can trigger a reload without holding a reference to it.
     */
    public static class ActivityModel {

        private ActivityModel() {

        }

        /**
         * Creates the instance on first use and again after clear(). It is not synchronised; the
         * calls shown here all come from lifecycle methods on the main thread.
         */
        public static ActivityModel getInstance() {
            if (model == null) {
                model = new ActivityModel();
            }
            return model;
        }

        /**
         * Set at the end of initView; from this nested class it reaches the activity's private
         * fields.
         */
        private CarAddAndDetailsActivity mViewHost;

        /**
         * Does nothing without a host, or in add mode where userInfoModel is null. Otherwise
         * toHelper fetches the vehicle by id and, through onGetData, reopens this screen with it.
         */
        public void notifyAuthDataChanged() {
            if (mViewHost != null && mViewHost.userInfoModel != null) {
                mViewHost.toHelper.to(mViewHost, mViewHost.userInfoModel.getVehicle_id());
            }
        }

        public static ActivityModel model;

        /**
         * Drops both the host and the singleton, so the next getInstance builds a new, empty
         * model.
         */
        private void clear() {
            mViewHost = null;
            model = null;
        }
    }

    /**
     * Unregisters from ActivityModel so that a destroyed screen is not asked to reload.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityModel.getInstance().clear();
    }

    public String getCategory() {

        return category;
    }

    /**
     * Only chooseIndex is saved, so the slot choice survives recreation of the activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("chooseIndex", chooseIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restored non-zero index shows a retry toast and is written back. A saved 0 equals the
        // field's default, so nothing is done for it.
        if (savedInstanceState.getInt("chooseIndex", 0) != 0) {
            ToastUtils.showShort(context, "手机内存不足,请重试");
            chooseIndex = savedInstanceState.getInt("chooseIndex");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 18 returns a CartypeModel: the name becomes the text and the id the
            // tag, but submission still maps the text back to an id with getIdByName.
            case 18:
//                        车型
                CartypeModel model = (CartypeModel) data.getSerializableExtra("CartypeModel");
                mStep2CarTypeTxt.setText(model.name);
                mStep2CarTypeTxt.setTag(model.id);
                break;
        }
    }

    //  已上传图片的地址
    String person_daolu_image_f_s2;
    /**
     * Uploaded paths for each slot, with an empty string meaning nothing uploaded; these paths,
     * not the local files, are what the submit requests send.
     */
    String driving_image_f_s;
    String identify_image_f_s;


    /**
     * Uploads the chosen image for the slot in chooseIndex in three steps: get a token, upload the
     * file with UploadFileUtil, then send the uploaded path for recognition. The slot is reset to
     * its placeholder first, so after any failure it stays empty and has to be picked again.
     */
    private void uploadPic(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final File file = new File(path);
        // Started here and ended when the upload reports success or failure, or when the token
        // request fails; the recognition request then runs its own start and finish pair.
        onProgressStart();
        switch (chooseIndex) {
            // Main page: recognition type 1 fills the plate, owner, vehicle type, use character,
            // VIN, issuing authority and both dates.
            case 0:
                Glide.with(context).load(R.drawable.ic_xingshizheng_front).into(mCarXingshizheng);
                driving_image = null;
                up_xsz_f_del.setVisibility(View.GONE);
                driving_image_f_s = "";
                drivingImageUploaded = false;
                OkGo.<UploadFileUtil.UploadParam>post("https://api.freight-driver.example/index.php/driverApi/V1_0_6/getStsToken")
                        .execute(new AesCallBack<UploadFileUtil.UploadParam>(context, false) {
                            @Override
                            public void onSuccess(Response<UploadFileUtil.UploadParam> response) {
                                super.onSuccess(response);
                                // A new UploadFileUtil is created for each upload and given the
                                // token response body.
                                UploadFileUtil uploadFileUtil = new UploadFileUtil(context);
                                uploadFileUtil.upload(file, response.body(), new UploadFileUtil.CallBack() {
                                    @Override
                                    public void success(String path) {
                                        onProgressEnd();
                                        // tag 3 with type 1 or type 2 asks for recognition of the
                                        // licence's main page or copy side; the road transport
                                        // slot uses tag 4.
                                        PostRequest request = OkGo.post("https://api.freight-driver.example/index.php/driverApi/V1_0_6/discern")
                                                .params("tag", 3)
                                                .params("pic", path)
                                                //1: 行驶证主页   2：行驶证副页
                                                .params("type", 1);
                                        request.execute(new AesCallBack<AuthVehicleLicenseInfo>(context, false) {
                                            @Override
                                            public void onStart(Request<AuthVehicleLicenseInfo, ? extends Request> request) {
                                                super.onStart(request);
                                                onProgressStart();
                                            }

                                            @Override
                                            public void onSuccess(Response<AuthVehicleLicenseInfo> response) {
                                                // A successful main-page recognition reveals the
                                                // form body and the submit area.
                                                contentView.setVisibility(View.VISIBLE);
//                                                    点击提交按钮的布局
                                                findViewById(R.id.register_next_ll).setVisibility(View.VISIBLE);
                                                mCarXingshizheng.setBackgroundResource(0);
                                                driving_image = file;
                                                up_xsz_f_del.setVisibility(View.VISIBLE);
                                                driving_image_f_s = path;
                                                drivingImageUploaded = true;
                                                GlideHelper.displayImage2CircleDp(context, path, mCarXingshizheng);
                                                // Recognition overwrites the plate only in add mode;
                                                // in edit mode the stored plate stays.
                                                if (!is_update) {
                                                    //  车牌输入
                                                    chepai_num = response.body().getNumber();
                                                    activity_lpv.setText(chepai_num);
                                                    // An 8-character result shows the extra plate cell;
                                                    // any other length hides it.
                                                    if (chepai_num.length() == 8) {
                                                        activity_lpv.showLastView();
                                                    } else {
                                                        activity_lpv.hideLastView();
                                                    }
                                                }
                                                // A recognised type that getIdByName cannot find
                                                // gives "X99" and is shown as the other-type text. A
                                                // type that is in the list is shown as recognised,
                                                // so it maps back to its id on submit.
                                                AuthVehicleLicenseInfo authVehicleLicenseInfo = response.body();
//                                                    车所有人
                                                step2_car_syr_txt.setText(authVehicleLicenseInfo.getName());
//                                                    车辆类型

                                                if (getIdByName(context, authVehicleLicenseInfo.getVehicle_type(), 2).equals("X99")) {
                                                    mStep2CarTypeTxt.setText("其他");
                                                } else {
                                                    mStep2CarTypeTxt.setText(authVehicleLicenseInfo.getVehicle_type());
                                                }
//                                                    使用性质
                                                step2_car_use_type_txt.setText(authVehicleLicenseInfo.getUse_character());
//                                                    车辆识别号码
                                                step2_car_distinguish_num_txt.setText(authVehicleLicenseInfo.getVin());
//                                                    发证机关
                                                step2_car_send_place_txt.setText(authVehicleLicenseInfo.getIssuing_authority());
//                                                    注册日期
                                                try {
                                                    // The register date needs a positive value and the
                                                    // issue date a non-zero one. An unparseable value
                                                    // clears the field, while zero (or a negative
                                                    // register date) leaves whatever text was there.
                                                    if (Long.parseLong(authVehicleLicenseInfo.getRegister_date()) > 0) {
                                                        step2_car_register_date_txt.setText(StringUtils.FormatTime(Long.parseLong(authVehicleLicenseInfo.getRegister_date()), "yyyy-MM-dd"));
                                                    }
                                                } catch (NumberFormatException e) {
                                                    step2_car_register_date_txt.setText("");
                                                }
                                                //  发证日期
                                                try {
                                                    if (Long.parseLong(authVehicleLicenseInfo.getIssue_date()) != 0) {
                                                        step2_car_send_date_txt.setText(StringUtils.FormatTime(Long.parseLong(authVehicleLicenseInfo.getIssue_date()), "yyyy-MM-dd"));
                                                    }
                                                } catch (NumberFormatException e) {
                                                    step2_car_send_date_txt.setText("");
                                                }

                                            }

                                            // A recognition error leaves the slot reset, so the
                                            // user has to choose the photo again.
                                            @Override
                                            public void onError(Response<AuthVehicleLicenseInfo> response) {
                                                super.onError(response);
                                                ToastUtils.showShort(context, "证件识别失败,请重新上传");
                                            }

                                            @Override
                                            public void onFinish() {
                                                super.onFinish();
                                                onProgressEnd();
                                            }
                                        });
                                    }

                                    @Override
                                    public void fail(String msg) {
                                        onProgressEnd();
                                        LogUtils.e("UPLOAD-FAIL" + msg);
                                    }

                                    @Override
                                    public void progress(int value) {
                                    }
                                });
                            }

                            // A token failure ends the progress started above; the slot stays
                            // reset.
                            @Override
                            public void onError(Response<UploadFileUtil.UploadParam> response) {
                                super.onError(response);
                                onProgressEnd();
                            }
                        });
                break;
            // Copy side: recognition type 2 supplies only gross mass and approved load.
            case 1:
                Glide.with(context).load(R.drawable.ic_xingshizheng_back).into(mCarXingshizheng_fu);
                identify_image = null;
                up_xsz_b_del.setVisibility(View.GONE);
                identify_image_f_s = "";
                identifyImageUploaded = false;
                OkGo.<UploadFileUtil.UploadParam>post("https://api.freight-driver.example/index.php/driverApi/V1_0_6/getStsToken")
                        .execute(new AesCallBack<UploadFileUtil.UploadParam>(context, false) {
                            @Override
                            public void onSuccess(Response<UploadFileUtil.UploadParam> response) {
                                super.onSuccess(response);
                                UploadFileUtil uploadFileUtil = new UploadFileUtil(context);
                                uploadFileUtil.upload(file, response.body(), new UploadFileUtil.CallBack() {
                                    @Override
                                    public void success(String path) {
                                        onProgressEnd();
                                        PostRequest request = OkGo.post("https://api.freight-driver.example/index.php/driverApi/V1_0_6/discern")
                                                .params("tag", 3)
                                                .params("pic", path)
                                                //1: 行驶证主页   2：行驶证副页
                                                .params("type", 2);
                                        request.execute(new AesCallBack<AuthVehicleLicenseInfo>(context, false) {
                                            @Override
                                            public void onStart(Request<AuthVehicleLicenseInfo, ? extends Request> request) {
                                                super.onStart(request);
                                                onProgressStart();
                                            }

                                            @Override
                                            public void onSuccess(Response<AuthVehicleLicenseInfo> response) {
                                                // The copy side's file, path and flag are filled
                                                // only after recognition succeeds, so an
                                                // unrecognised photo never counts as uploaded.
                                                identify_image = file;
                                                up_xsz_b_del.setVisibility(View.VISIBLE);
                                                GlideHelper.displayImage2CircleDp(context, path, mCarXingshizheng_fu);
                                                identify_image_f_s = path;
                                                identifyImageUploaded = true;
                                                // Setting gross mass fires its watcher, so a
                                                // recognised value above 4500 shows bottom_layut;
                                                // approved load is capped at 100000 by its own
                                                // watcher.
                                                step2_car_weight.setText(response.body().getGross_mass());
                                                step2_car_heding_txt.setText(response.body().getApproved_load());
                                            }

                                            @Override
                                            public void onError(Response<AuthVehicleLicenseInfo> response) {
                                                super.onError(response);
                                                ToastUtils.showShort(context, "证件识别失败,请重新上传");
                                            }

                                            @Override
                                            public void onFinish() {
                                                super.onFinish();
                                                onProgressEnd();
                                            }
                                        });
                                    }

                                    @Override
                                    public void fail(String msg) {
                                        onProgressEnd();
                                        LogUtils.e("UPLOAD-FAIL" + msg);
                                    }

                                    @Override
                                    public void progress(int value) {
                                    }
                                });
                            }

                            @Override
                            public void onError(Response<UploadFileUtil.UploadParam> response) {
                                super.onError(response);
                                onProgressEnd();
                            }
                        });
                break;
            // Road transport certificate: recognition with tag 4 fills the road transport and
            // operating permit numbers.
            case 4:
                Glide.with(context).load(R.drawable.ic_xingshizheng_front).into(mCarDaoluyunshuzheng2);
                person_daolu_image2 = null;
                up_dlysz_del2.setVisibility(View.GONE);
                person_daolu_image_f_s2 = "";
                OkGo.<UploadFileUtil.UploadParam>post("https://api.freight-driver.example/index.php/driverApi/V1_0_6/getStsToken")
                        .execute(new AesCallBack<UploadFileUtil.UploadParam>(context, false) {
                            @Override
                            public void onSuccess(Response<UploadFileUtil.UploadParam> response) {
                                super.onSuccess(response);
                                UploadFileUtil uploadFileUtil = new UploadFileUtil(context);
                                uploadFileUtil.upload(file, response.body(), new UploadFileUtil.CallBack() {
                                    @Override
                                    public void success(String path) {
                                        // tag 4 with type 1 asks for recognition of the road
                                        // transport certificate at the uploaded path.
                                        PostRequest request = OkGo.post("https://api.freight-driver.example/index.php/driverApi/V1_0_6/discern")
                                                .params("tag", 4)
                                                .params("pic", path)
                                                .params("type", 1);
                                        request.execute(new AesCallBack<AuthQualificationCertificateInfo>(context, false) {
                                            @Override
                                            public void onStart(Request<AuthQualificationCertificateInfo, ? extends Request> request) {
                                                super.onStart(request);
                                                onProgressStart();
                                            }

                                            @Override
                                            public void onSuccess(Response<AuthQualificationCertificateInfo> response) {
                                                // Both numbers are filled before the photo path is
                                                // stored; a recognition error leaves them and the
                                                // slot as they were after the reset.
                                                step2_road_txt.setText(response.body().getLicense_number());
                                                step2_jyxkz_txt.setText(response.body().getBusiness_certificate());
                                                person_daolu_image2 = file;
                                                up_dlysz_del2.setVisibility(View.VISIBLE);
                                                person_daolu_image_f_s2 = path;
                                                GlideHelper.displayImage2CircleDp(context, path, mCarDaoluyunshuzheng2);
                                            }

                                            @Override
                                            public void onError(Response<AuthQualificationCertificateInfo> response) {
                                                super.onError(response);
                                                ToastUtils.showShort(context, "证件识别失败,请重新上传");
                                            }

                                            @Override
                                            public void onFinish() {
                                                super.onFinish();
                                                onProgressEnd();
                                            }
                                        });
                                    }

                                    @Override
                                    public void fail(String msg) {
                                        onProgressEnd();
                                        LogUtils.e("UPLOAD-FAIL" + msg);
                                    }

                                    @Override
                                    public void progress(int value) {
                                    }
                                });
                            }

                            @Override
                            public void onError(Response<UploadFileUtil.UploadParam> response) {
                                super.onError(response);
                                onProgressEnd();
                            }
                        });
                break;
        }
    }


    //  证件图片点击事件
    @Override
    public void onClick(final View v) {
        // Dispatches by view id; AntiShake here receives the clicked view.
        if (AntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
//            行驶证副页
            case R.id.car_xsz_b:
                MobclickAgent.onEvent(context, "Copyofdrivinglicense_click");
                // When the slot already has an image, the viewer gets the uploaded path and falls
                // back to the local file only when that path is empty.
                if (identify_image != null || !StringUtils.isEmpty(identify_image_f_s)) {
                    Intent intent = new Intent();
                    intent.setClass(context, BigPicActivity.class);
                    if (StringUtils.isEmpty(identify_image_f_s))
                        intent.putExtra("pic", identify_image.getAbsolutePath());
                    else
                        intent.putExtra("pic", identify_image_f_s);
                    startActivity(intent);
                } else {
                    // The copy side can be picked only after the main page has an image, local or
                    // uploaded; otherwise a toast asks for the main page.
                    if (driving_image == null && StringUtils.isEmpty(driving_image_f_s)) {
                        ToastUtils.showShort(context, "请先上传行驶证主页");
                        break;
                    }
                    showChoose(1);
                }
                break;
//            行驶证主页
            case R.id.car_xsz:
                MobclickAgent.onEvent(context, "Drivinglicensehomepage_click");
                // No image yet opens the picker; otherwise the viewer shows the uploaded path,
                // falling back to the local file.
                if (driving_image == null && StringUtils.isEmpty(driving_image_f_s)) {
                    showChoose(0);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, BigPicActivity.class);
                    if (StringUtils.isEmpty(driving_image_f_s))
                        intent.putExtra("pic", driving_image.getAbsolutePath());
                    else
                        intent.putExtra("pic", driving_image_f_s);
                    startActivity(intent);
                }
                break;
            //道路运输证
            case R.id.car_daoluyunshuzheng2:
                // The road transport slot follows the same rule as the main page and needs no
                // other photo first.
                if (person_daolu_image2 == null && StringUtils.isEmpty(person_daolu_image_f_s2)) {
                    showChoose(4);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, BigPicActivity.class);
                    if (StringUtils.isEmpty(person_daolu_image_f_s2))
                        intent.putExtra("pic", person_daolu_image2.getAbsolutePath());
                    else
                        intent.putExtra("pic", person_daolu_image_f_s2);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Records which slot the coming image is for, then lets the user choose camera or album;
     * chooseSuccess later routes the file by this index.
     */
    private void showChoose(int poi) {
        chooseIndex = poi;
        // Passes true only for the two licence slots and false for the road transport slot; the
        // effect is defined in the base activity.
        setUseOnActivityResult(chooseIndex == 0 || chooseIndex == 1);
        MyChoosePhotoDialog myChoosePhotoDialog = new MyChoosePhotoDialog(context);
        myChoosePhotoDialog.show();
        // The dialog's delete callback is ignored here; slots are cleared with their own delete
        // badges.
        myChoosePhotoDialog.setClickCallBack(new MyUploadImageView.onClickCallBack() {
            @Override
            public void chooseFromCamera() {
                if (AntiShake.check(this)) {
                    return;
                }
                ChoosePicFromCamera();
            }

            @Override
            public void chooseFromAlbum() {
                if (AntiShake.check(this)) {
                    return;
                }
                ChoosePicFromLocal();
            }

            @Override
            public void delCallBack() {

            }
        });
    }

    /**
     * Opens the system app-details settings page for this package.
     */
    public void openSettingsScreen(Context context) {
        final Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(i);
    }


    /**
     * Only the field is updated, from getIntent(); the views are not refilled, since setStatue
     * runs only from initView.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        userInfoModel = (Vehicle_info) getIntent().getSerializableExtra("data");
    }

    /**
     * Locks the form like setStatue's status 1 after a manual-audit submission, but takes the
     * plate from its argument and hides xing1 to xing17 rather than showing them; the road
     * transport card keeps its current visibility.
     */
    private void setStatus1(String plate) {
        ((TextView) findViewById(R.id.title1)).setText("行驶证主页");
        ((TextView) findViewById(R.id.title2)).setText("行驶证副页");
        ((TextView) findViewById(R.id.title3)).setText("道路运输证");
        getCenter_txt().setText("车辆详情-审核中");
        next.setVisibility(View.GONE);
        activity_lpv.setText(plate);
        activity_lpv.showEditTextView(getResources().getColor(R.color.textColor01));
        up_xsz_f_del.setVisibility(View.GONE);
        up_xsz_b_del.setVisibility(View.GONE);
        up_dlysz_del2.setVisibility(View.GONE);
        remark_top.setText("车辆信息正在审核中，请耐心等待", true);
        findViewById(R.id.xing1).setVisibility(View.GONE);
        findViewById(R.id.xing2).setVisibility(View.GONE);
        findViewById(R.id.xing3).setVisibility(View.GONE);
        findViewById(R.id.xing4).setVisibility(View.GONE);
        findViewById(R.id.xing5).setVisibility(View.GONE);
        findViewById(R.id.xing6).setVisibility(View.GONE);
        findViewById(R.id.xing7).setVisibility(View.GONE);
        findViewById(R.id.xing8).setVisibility(View.GONE);
        findViewById(R.id.xing9).setVisibility(View.GONE);
        findViewById(R.id.xing10).setVisibility(View.GONE);
        findViewById(R.id.xing11).setVisibility(View.GONE);
        findViewById(R.id.xing12).setVisibility(View.GONE);
        findViewById(R.id.xing13).setVisibility(View.GONE);
        findViewById(R.id.xing14).setVisibility(View.GONE);
        findViewById(R.id.xing15).setVisibility(View.GONE);
        findViewById(R.id.xing16).setVisibility(View.GONE);
        findViewById(R.id.xing17).setVisibility(View.GONE);
        step2_car_color_txt.setEnabled(false);
        mStep2CarTypeTxt.setEnabled(false);
        step2_car_syr_txt.setEnabled(false);
        step2_car_use_type_txt.setEnabled(false);
        step2_car_distinguish_num_txt.setEnabled(false);
        step2_car_send_place_txt.setEnabled(false);
        step2_car_register_date_txt.setEnabled(false);
        step2_car_send_date_txt.setEnabled(false);
        step2_car_energy_type_txt.setEnabled(false);
        step2_car_heding_txt.setEnabled(false);
        step2_car_weight.setEnabled(false);
        findViewById(R.id.wenhao1).setVisibility(View.GONE);
        findViewById(R.id.wenhao2).setVisibility(View.GONE);
        findViewById(R.id.wenhao3).setVisibility(View.GONE);
        LinearLayout color_ll = findViewById(R.id.color_ll);
        color_ll.setBackgroundColor(0);
        color_ll.getChildAt(1).setVisibility(View.GONE);
        step2_car_color_txt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        LinearLayout type_ll = findViewById(R.id.type_ll);
        type_ll.setBackgroundColor(0);
        type_ll.getChildAt(1).setVisibility(View.GONE);
        mStep2CarTypeTxt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        LinearLayout energy_ll = findViewById(R.id.energy_ll);
        energy_ll.setBackgroundColor(0);
        energy_ll.getChildAt(1).setVisibility(View.GONE);
        step2_car_energy_type_txt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    /**
     * type is both the asset selector (1 colour, 2 vehicle type, 3 energy) and one more than the
     * index into arrows. Any other value goes out of bounds.
     */
    private void showPopWindow(final int type, final TextView textView) {
        // Dismissing a popup that is still open runs its dismiss listener first, which resets that
        // row's arrow before a new one rotates.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // If reading the asset fails, list stays null and is passed to the adapter as it is.
        List<CartypeModel> list = null;
        try {
            String json = getFromAssets(context, type);
            list = new Gson().fromJson(json, new TypeToken<List<CartypeModel>>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // popBg here is looked up in the activity layout, not in popView; it is hidden on open and
        // again on dismiss.
        findViewById(R.id.popBg).setVisibility(View.GONE);
        // Rotates the row's arrow by 90 degrees while the popup is open; the dismiss listener sets
        // it back to 0.
        arrows[type - 1].setRotation(90);
        View popView = View.inflate(context, R.layout.pop_show_menu, null);
        RecyclerView popRecycler = (RecyclerView) popView.findViewById(R.id.popRecycler);
        popRecycler.setLayoutManager(new LinearLayoutManager(context));
        // Each item click writes the name as text and the id as tag onto the row that opened the
        // popup, then dismisses the popup.
        BaseQuickAdapter<CartypeModel, BaseViewHolder> adapter = new BaseQuickAdapter<CartypeModel, BaseViewHolder>(R.layout.pop_show_menu_item, list) {
            @Override
            protected void convert(BaseViewHolder helper, final CartypeModel item) {
                helper.setText(R.id.tv, item.name);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textView.setText(item.name);
                        textView.setTag(item.id);
                        popupWindow.dismiss();
                    }
                });
            }
        };
        popRecycler.setAdapter(adapter);
        // The popup is 140dp wide and 200dp tall; the 200dp height is used again below to decide
        // whether it fits under the arrow.
        popupWindow = new PopupWindow(popView, ScreenUtils.dip2px(context, 140), ScreenUtils.dip2px(context, 200));
        popupWindow.setFocusable(true);
        // On dismissal the arrow is reset and the plate container is painted white.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                findViewById(R.id.popBg).setVisibility(View.GONE);
                arrows[type - 1].setRotation(0);
                findViewById(R.id.out_layout_plat_num).setBackground(new ColorDrawable(Color.WHITE));
            }
        });
        LinearLayout popView2 = (LinearLayout) popView.findViewById(R.id.popBg);
        // Padding uses a 5dp step: one step on each side, and two or three steps above and below.
        // The larger vertical gap goes on top when the popup opens below the arrow and at the
        // bottom when it opens above.
        int spaceSize = ScreenUtils.dip2px(context, 5);
        int[] location = new int[2];
        arrows[type - 1].getLocationOnScreen(location);
        // Only the energy popup (type 3) can open above its arrow, when the space from 24dp below
        // the arrow's top to the bottom of the screen is at most 200dp. With one pixel per dp, an
        // 800-pixel screen and an arrow top at 600: 800 - 624 = 176 ≤ 200, so the popup opens
        // above at y = 600 - 200 = 400.
        if (type == 3 && ScreenUtils.getScreenHeight(context) - (location[1] + ScreenUtils.dip2px(context, 24)) <= ScreenUtils.dip2px(context, 200)) {
            popView2.setBackground(getResources().getDrawable(R.drawable.ic_car_pop_bg_down));
            popView2.setPadding(spaceSize, 2 * spaceSize, spaceSize, 3 * spaceSize);
            // Both placements shift the popup 130dp to the left of the arrow's left edge.
            popupWindow.showAtLocation(arrows[type - 1], Gravity.TOP | Gravity.START, location[0] - ScreenUtils.dip2px(context, 130), location[1] - ScreenUtils.dip2px(context, 200));
        } else {
            popView2.setPadding(spaceSize, 3 * spaceSize, spaceSize, 2 * spaceSize);
            popView2.setBackground(getResources().getDrawable(R.drawable.ic_pop_bg));
            // Below: the popup's top sits 5dp under the arrow's top edge.
            popupWindow.showAtLocation(arrows[type - 1], Gravity.TOP | Gravity.START, location[0] - ScreenUtils.dip2px(context, 130), location[1] + spaceSize);
        }
    }

    /**
     * Non-cancelable tips dialog with a message and a sample image; only the tvOk button closes
     * it.
     */
    private void showTipsDialog(String mText,int imageId) {
        // A second AntiShake check, given the activity and a 1000 ms window, on top of the check
        // in each help icon's listener.
        if (AntiShake.check(this, 1000L)) {
            return;
        }
        final Dialog diadlg = new Dialog(context);
        diadlg.setCancelable(false);
        diadlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = View.inflate(context, R.layout.view_siji_tips, null);
        v.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diadlg.dismiss();
            }
        });
        TextView tvTips = (TextView) v.findViewById(R.id.tips_title);
        ImageView tipsBg = (ImageView) v.findViewById(R.id.tipsBg);
        tvTips.setText(mText);
        tipsBg.setImageResource(imageId);
        diadlg.setContentView(v);
        diadlg.show();

    }
}
