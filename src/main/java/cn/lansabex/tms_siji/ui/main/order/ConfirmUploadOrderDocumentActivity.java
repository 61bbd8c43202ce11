/*
 * Shows a screen where a driver photographs loading or unloading paperwork, uploads each picture,
 * and then confirms the load or unload step for one waybill. A static start method stores the
 * order, the waybill and the ids in a shared Model, opens the activity and returns an Observable.
 * onCreate picks the load or unload fragment from the request code and hands it that Model data
 * together with a subscriber. The fragment first fetches waybill details, which enables the
 * confirm button. On confirm it gets a location, posts the uploaded picture URLs, refreshes other
 * screens, pushes the result to the returned Observable and starts or ends track reporting.
 */
package cn.lansabex.tms_siji.ui.main.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.core.utils.gson.GsonFactory;
import cn.lansabex.core.utils.logger.Logger;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.base.BigPicActivity;
import cn.lansabex.tms_siji.model.MonitorModel;
import cn.lansabex.tms_siji.model.TaskListModel;
import cn.lansabex.tms_siji.model.WaybillInfoModel;
import cn.lansabex.tms_siji.model.WaybillList;
import cn.lansabex.tms_siji.server.ObservableContainer;
import cn.lansabex.tms_siji.server.TmsApiFactory;
import cn.lansabex.tms_siji.ui.main.graborder.GrabOrderFragment;
import cn.lansabex.tms_siji.ui.main.graborder.WaitLoadUnLoadOrderActivity;
import cn.lansabex.tms_siji.utils.GaoDeLocationUtils;
import cn.lansabex.tms_siji.utils.LocationUpload;
import cn.lansabex.tms_siji.utils.ViewUtils;
import cn.lansabex.tms_siji.view.life.LifecycleModel;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hdgq.locationlib.entity.ShippingNoteInfo;

import easier.recycler.MultiTypeAdapter;
import easier.recycler.SimpleTypeAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Hosts one LoadFragment or UnloadFragment, chosen from the KEY_WITCH extra, and provides the
 * progress helpers that the fragments call.
 */
public class ConfirmUploadOrderDocumentActivity extends BaseActivity<BasePresenter<?>> {

    /**
     * Returns no presenter; every request on this screen goes straight through TmsApiFactory.
     */
    @Override
    public BasePresenter<?> initPresenter() {
        return null;
    }

    /**
     * One grid cell in a picture list. It starts in wait_choose as the "add picture" slot. It gets
     * mFile once a picture is chosen, and gets mUrl only after the upload succeeds.
     */
    private static class StructFileUrl {
        /**
         * Moves wait_choose → uploading → upload_success or upload_failed, and a failed cell can
         * go back to uploading on retry.
         */
        private @ShowStateDefine
        int showState = ShowStateDefine.wait_choose;
        /**
         * Server URL returned by the upload; only cells with a non-empty value are sent on
         * confirm.
         */
        private String mUrl;
        /**
         * Local picture file; used for the thumbnail, for retrying and for the large view before
         * upload.
         */
        private File mFile;
    }

    /**
     * Carries the launch arguments from start to onCreate, and the container whose subscriber side
     * is given to the fragment.
     */
    public static class Model extends LifecycleModel.ModelWithLife<ConfirmUploadOrderDocumentActivity> {
        private String sn, wayId;
        /**
         * The fragment feeds the confirm result into this container's subscriber, and callers of
         * start receive it through its observable side.
         */
        private final ObservableContainer<Object> mContainer = new ObservableContainer<>();
        private TaskListModel.Order mOutOrder;
        private WaybillList.Result mOutWaybillItem;
    }

    /**
     * Intent extra key for the request code: 0 upload loading documents, 1 confirm loading, 2
     * upload unloading documents, 3 confirm unloading.
     */
    private static final String KEY_WITCH = "TO DO WHAT";

    /**
     * Builds a minimal order and waybill item from monitor data and delegates to the other start.
     * Only the loading id, sn, loading type and carrier mode, plus the waybill id and code, are
     * copied.
     */
    public static Observable<?> start(Context context, int witch, String sn, String wayId,
                                      MonitorModel model, MonitorModel.Waybill_info waybill_info) {
        TaskListModel.Order order = new TaskListModel.Order();
        order.id = model.cargo_loading_id;
        order.cargo_loading_sn = model.cargo_loading_sn;
        order.cargo_loading_type = model.cargo_loading_type;
        order.carrier_mode = model.carrier_mode;

        WaybillList.Result result = new WaybillList.Result();
        result.cargo_loading_sn = model.cargo_loading_sn;
        result.id = waybill_info.waybill_id;
        result.waybill_code = waybill_info.waybill_code;
        return start(context, witch, sn, wayId, order, result);
    }

    /**
     * Writes the arguments into the shared Model before starting the activity, so onCreate can
     * read them back. Returns the container's observable, which gets the confirm response followed
     * by completion.
     */
    public static Observable<?> start(Context context, int witch, String sn, String wayId,
                                      TaskListModel.Order outOrder, WaybillList.Result outWaybillItem) {
        // onCreate reads the values set here through LifecycleModel.getInstance(Model.class,
        // this), so these assignments must happen before startActivity.
        Model model = LifecycleModel.getInstance(Model.class);
        model.sn = sn;
        model.wayId = wayId;
        model.mOutOrder = outOrder;
        model.mOutWaybillItem = outWaybillItem;
        Intent starter = new Intent(context, ConfirmUploadOrderDocumentActivity.class);
        starter.putExtra(KEY_WITCH, witch);
        context.startActivity(starter);
        // Callers subscribe to this to learn when the confirm request succeeded; on failure
        // nothing is pushed to it.
        return model.mContainer.getObservable();
    }

    /**
     * Marker annotation for the cell states. addStructFileUrlToShow tests showState <=
     * wait_choose, so wait_choose must stay the lowest value.
     */
    private @interface ShowStateDefine {
        int wait_choose = 1;
        int upload_success = 2;
        int upload_failed = 3;
        int uploading = 4;
    }

    /**
     * Chooses the fragment from the request code and copies the Model data into its fields before
     * committing. Codes outside 0–3 add no fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = LifecycleModel.getInstance(Model.class, this);
        // A missing extra reads as 0, which opens the loading-document screen.
        int witch = getIntent().getIntExtra(KEY_WITCH, 0);
        if (witch == 0 || witch == 1) {
            LoadFragment fragment = new LoadFragment();
            fragment.witch = witch;
            fragment.cargo_loading_sn = mModel.sn;
            fragment.waybill_code = mModel.wayId;
            // The fragment gets the subscriber end of the container whose observable start
            // returned, so its success callback reaches the original caller.
            fragment.mSubscriber = mModel.mContainer.getSubscriber();
            fragment.mOutOrder = mModel.mOutOrder;
            fragment.mOutWaybillItem = mModel.mOutWaybillItem;
            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    fragment).commit();
        } else if (witch == 2 || witch == 3) {
            UnloadFragment fragment = new UnloadFragment();
            fragment.witch = witch;
            fragment.cargo_loading_sn = mModel.sn;
            fragment.waybill_code = mModel.wayId;
            fragment.mSubscriber = mModel.mContainer.getSubscriber();
            fragment.mOutOrder = mModel.mOutOrder;
            fragment.mOutWaybillItem = mModel.mOutWaybillItem;
            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    fragment).commit();
        }
    }

    /**
     * Set in onCreate; used only to feed the fragment.
     */
    private Model mModel;

    @Override
    public void initView() {
        showTitleDivider();
    }

    /**
     * Spaces a 4-column grid evenly. Each cell gets left plus right insets adding up to three
     * units, so all columns keep the same width.
     */
    public static class SpaceDivider extends RecyclerView.ItemDecoration {
        /**
         * Must match the column count of the GridLayoutManager built in initViewAction.
         */
        protected final int spanCount = 4;
        protected final float space, spaceTop;

        public SpaceDivider(Context context) {
            // One horizontal unit is 10dp / 4 = 2.5dp. Three units (7.5dp) are shared out per
            // cell, which gives 10dp between columns, for example column 0 right 7.5dp + column 1
            // left 2.5dp.
            space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()) / spanCount;
            // Vertical gap placed above every row except the first.
            spaceTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, context.getResources().getDisplayMetrics());
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // A view with no adapter position gives -1. Then -1 % 4 is -1 and -1 / 4 is 0, so it
            // gets no offsets at all.
            int pos = parent.getChildAdapterPosition(view);

            // Worked offsets per column in units of 2.5dp: col0 (0,3), col1 (1,2), col2 (2,1),
            // col3 (3,0) as (left,right). Every pair adds to 3.
            int i = pos % spanCount;
            if (i == 0) {
                outRect.right = (int) (space * (spanCount - 1));
            } else if (i == 1) {
                outRect.left = (int) (1 * space);
                outRect.right = (int) (2 * space);
            } else if (i == 2) {
                outRect.left = (int) (2 * space);
                outRect.right = (int) (1 * space);
            } else if (i == 3) {
                outRect.left = (int) (3 * space);
            }

            // Position 4 gives row 1, so it gets the 19dp top gap; positions 0–3 give row 0 and
            // get none.
            if (pos / spanCount > 0) {
                outRect.top = (int) spaceTop;
            }

        }

    }

    /**
     * Screen body for all four request codes. It holds a photo grid and, for the document codes, a
     * second grid for documents. Confirm stays disabled until the waybill details load. Its
     * confirm handler posts the loading request, and UnloadFragment overrides only that handler.
     */
    public static class LoadFragment extends Fragment {

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.activity_confirm_upload_order_document_fragment, container, false);
        }

        // 0:上传装货单据 1:确认装货 2:上传卸货单据 3:确认卸货
        protected int witch;
        /**
         * Loading sn passed to the confirm request.
         */
        protected String cargo_loading_sn;
        /**
         * Waybill code passed to the confirm request and used as the shipping note number for
         * track reporting.
         */
        protected String waybill_code;
        protected RecyclerView mRecyclerUp;
        protected RecyclerView mRecyclerDoc;
        protected Button mConfirm;
        /**
         * Receives the confirm response, then completion, for the caller of start.
         */
        protected Subscriber<Object> mSubscriber;
        /**
         * Also used to fetch waybill details, to reopen the waybill detail screen and to decide,
         * through cargo_loading_type, whether track reporting runs.
         */
        protected TaskListModel.Order mOutOrder;
        protected WaybillList.Result mOutWaybillItem;

        /**
         * Binds the views first, because initViewAction configures them right after.
         */
        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            initView(view);
            initViewAction(view);
        }

        public void initView(View view) {
            mRecyclerUp = view.findViewById(R.id.recycler);
            mRecyclerDoc = view.findViewById(R.id.recycler1);
            mConfirm = view.findViewById(R.id.confirm);
            mTag = view.findViewById(R.id.tagPics);
            mTag2 = view.findViewById(R.id.tagPics2);
            mTag3 = view.findViewById(R.id.tagPics3);
        }

        /**
         * Sets the activity title and the photo hint for the request code. Any exception from the
         * cast or the title views is caught and ignored, so the hint text below is still set.
         */
        protected void configTitle(View view) {
            if (witch == 0) {
                try {
                    ((BaseActivity) getActivity()).getCenter_txt().setText("上传装货单据");
                    ((BaseActivity) getActivity()).getRight_txt().setText("");
                } catch (Exception e) {
                }
                mTag.setText("请上传装货单（最多能上传10张）");
            } else if (witch == 1) {
                try {
                    ((BaseActivity) getActivity()).getCenter_txt().setText("确认装货");
                    ((BaseActivity) getActivity()).getRight_txt().setText("");
                } catch (Exception e) {
                }
                mTag.setText("请上传装货照片（最多能上传10张）");
            } else if (witch == 2) {
                try {
                    ((BaseActivity) getActivity()).getCenter_txt().setText("上传卸货单据");
                    ((BaseActivity) getActivity()).getRight_txt().setText("");
                } catch (Exception e) {
                }
                mTag.setText("请上传卸货单（最多能上传10张）");
            } else if (witch == 3) {
                try {
                    ((BaseActivity) getActivity()).getCenter_txt().setText("确认卸货");
                    ((BaseActivity) getActivity()).getRight_txt().setText("");
                } catch (Exception e) {
                }
                mTag.setText("请上传卸货照片（最多能上传10张）");
            }
        }

        /**
         * Resets both lists to a single "add" slot, wires the grids and disables confirm. It then
         * queues getData, which enables confirm once the waybill details arrive.
         */
        protected void initViewAction(View view) {
            configTitle(view);
            // Clearing first means a recreated view starts with one empty slot instead of
            // duplicate entries in the fields that persist.
            mUploadData.clear();
            StructFileUrl m;
            m = new StructFileUrl();
            m.showState = ShowStateDefine.wait_choose;
            mUploadData.add(m);
            // Four columns, matching SpaceDivider.spanCount.
            mRecyclerUp.setLayoutManager(new GridLayoutManager(getContext(), 4, LinearLayoutManager.VERTICAL,
                    false));
            mAdapter = new Adapter(mUploadData);
            mRecyclerUp.setAdapter(mAdapter);
            mRecyclerUp.addItemDecoration(new SpaceDivider(mRecyclerUp.getContext()));
            // Only the document-upload codes 0 and 2 fill the second grid. For 1 and 3
            // mDocumentData stays empty, so confirm sends an empty document string.
            if (witch == 0 || witch == 2) {
                mDocumentData.clear();
                m = new StructFileUrl();
                m.showState = ShowStateDefine.wait_choose;
                mDocumentData.add(m);
                mRecyclerDoc.setLayoutManager(new GridLayoutManager(getContext(), 4, LinearLayoutManager.VERTICAL,
                        false));
                mAdapterDoc = new Adapter(mDocumentData);
                mRecyclerDoc.setAdapter(mAdapterDoc);
                mRecyclerDoc.addItemDecoration(new SpaceDivider(mRecyclerDoc.getContext()));
                mTag2.setVisibility(View.VISIBLE);
                mTag3.setVisibility(View.VISIBLE);
            }else{
                mTag2.setVisibility(View.INVISIBLE);
                mTag3.setVisibility(View.INVISIBLE);
            }

            // Subclasses swap the confirm behaviour here through configConfirmClick.
            mConfirm.setOnClickListener(configConfirmClick());
            // Stays disabled until getData's onNext, so confirm cannot run before the waybill
            // fields used for track reporting are filled.
            mConfirm.setEnabled(false);

            // Runs getData on a later main-thread turn, after this setup has returned.
            mConfirm.post(new Runnable() {
                @Override
                public void run() {
                    getData();
                }
            });
        }

        /**
         * Waybill details filled by getData and copied into the track report on confirm.
         */
        protected String vehicleNumber;
        protected String waybill_id;
        protected String serialNumber;
        protected String send_adcode;
        protected String receive_adcode;
        protected double send_lat;
        protected double send_lng;
        protected double receive_lat;
        protected double receive_lng;
        protected String send_address;
        protected String receive_address;
        protected String driverName;

        /**
         * Fetches waybill details for the order sn and waybill id, stores the fields needed for
         * track reporting, and enables confirm. A progress indicator is shown on the hosting
         * activity for the whole request.
         */
        private void getData() {
            // With no order or waybill item, nothing is fetched and confirm stays disabled.
            if (mOutOrder == null || mOutWaybillItem == null) {
                return;
            }
            // The fragment's context is the hosting activity, which progressStart casts to
            // BaseActivity.
            progressStart(getContext());
            // Concatenating with "" turns a null sn or id into the text "null". When mOutOrder or
            // mOutWaybillItem is null, no request is made.
            TmsApiFactory.waybillInfo(getContext(), mOutOrder.cargo_loading_sn + "", mOutWaybillItem.id + "").
                    subscribe(
                            new Observer<WaybillInfoModel>() {
                                @Override
                                public void onCompleted() {
                                    progressEnd(getContext());
                                }

                                // On failure confirm stays disabled; the user only sees the toast.
                                @Override
                                public void onError(Throwable e) {
                                    progressEnd(getContext());
                                    ToastUtils.showShort(mConfirm.getContext(), "运单信息获取失败");
                                }

                                // Fills the fields the confirm handler later copies into
                                // ShippingNoteInfo.
                                @Override
                                public void onNext(WaybillInfoModel waybillInfoModel) {
                                    Logger.d(waybillInfoModel);
                                    vehicleNumber = waybillInfoModel.licence_plate;
                                    driverName = waybillInfoModel.driver_name;
                                    waybill_id = waybillInfoModel.waybill_id;
                                    serialNumber = "0000";//运单投保序号
                                    send_adcode = waybillInfoModel.send_adcode;
                                    receive_adcode = waybillInfoModel.receive_adcode;
                                    send_lat=waybillInfoModel.send_lat;
                                    send_lng=waybillInfoModel.send_lng;
                                    receive_lat=waybillInfoModel.receive_lat;
                                    receive_lng=waybillInfoModel.receive_lng;
                                    send_address=waybillInfoModel.send_address;
                                    receive_address=waybillInfoModel.receive_address;
                                    // Confirm becomes usable only here, after the details above
                                    // are set.
                                    mConfirm.setEnabled(true);

                                }
                            }
                    );
        }

        /**
         * Builds the confirm handler. UnloadFragment overrides it with the unloading request.
         */
        protected View.OnClickListener configConfirmClick() {
            // NoDoubleClickListener filters rapid repeat taps, so one tap does not start two
            // confirm requests.
            return new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Shown for the whole chain of location lookup plus request, and hidden in
                    // onCompleted or onError.
                    progressStart(v.getContext());
                    Gson gson = GsonFactory.getSingletonGson();
                    List<String> urlList = new ArrayList<>();
                    // Only cells with a URL are sent, which means successful uploads only. Failed
                    // cells and the add slot have no mUrl and are skipped.
                    for (StructFileUrl item : mUploadData) {
                        if (!TextUtils.isEmpty(item.mUrl)) {
                            urlList.add(item.mUrl);
                        }
                    }
                    String uploadUrlJson = "";
                    String documentUrlJson = "";
                    // Two URLs give a JSON array string such as ["u1","u2"]; with no URLs the
                    // field is sent as an empty string rather than [].
                    if (urlList.size() > 0) {
                        uploadUrlJson = gson.toJson(urlList, new TypeToken<List<String>>() {
                        }.getType());
                        Logger.d(uploadUrlJson);
                    }
                    // The same list is reused for the document grid, so it must be cleared between
                    // the two passes.
                    urlList.clear();
                    for (StructFileUrl item : mDocumentData) {
                        if (!TextUtils.isEmpty(item.mUrl)) {
                            urlList.add(item.mUrl);
                        }
                    }
                    if (urlList.size() > 0) {
                        documentUrlJson = gson.toJson(urlList, new TypeToken<List<String>>() {
                        }.getType());
                        Logger.d(documentUrlJson);
                    }
                    final String finalUploadUrlJson = uploadUrlJson;
                    final String finalDocumentUrlJson = documentUrlJson;
                    // The request is sent only after a location arrives. A location failure goes
                    // straight to onError and no request is made.
                    GaoDeLocationUtils.requestObservableLocation(getContext()).
                            flatMap(new Func1<AMapLocation, Observable<?>>() {
                                        @Override
                                        public Observable<?> call(AMapLocation aMapLocation) {
                                            // Sends the place as "province,city,district" joined
                                            // by commas.
                                            String pos = aMapLocation.getProvince() + "," + aMapLocation.getCity()
                                                    + "," + aMapLocation.getDistrict();
                                            // Code 0 (document upload) sends "1"; code 1 (photo
                                            // confirm) sends "0".
                                            String loading = witch == 0 ? "1" : "0";
                                            return TmsApiFactory.taskLoading(v.getContext(), cargo_loading_sn, waybill_code,
                                                    finalUploadUrlJson, finalDocumentUrlJson,
                                                    pos, loading);
                                        }
                                    }
                            ).
                            subscribe(new Observer<Object>() {
                                @Override
                                public void onCompleted() {
                                    // The activity is finished on completion. After an error it
                                    // stays open so the user can try again.
                                    progressEnd(v.getContext());
                                    // getActivity() is only dereferenced here, after the request
                                    // completed.
                                    getActivity().finish();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    progressEnd(v.getContext());
                                }

                                // Shows the success toast, refreshes the other screens that list
                                // this waybill, reopens its detail screen, then reports the result
                                // to the caller of start.
                                @Override
                                public void onNext(Object s) {
                                    ToastUtils.showShort(v.getContext(), "装货成功");
                                    //同步运单列表
                                    TransOrderDetailActivity.TransOrderDetailModel.getInstance().notifyDataChanged();
                                    //打开新运单详情
                                    TransOrderDetailActivity.start(v.getContext(), mOutOrder, mOutWaybillItem);
                                    //任务详情同步运单数量
                                    LifecycleModel.getInstance(OrderDetailActivity.OrderDetailModel.class).requestData(false);
                                    //对应的运单详情同步
                                    OrderFragment.OrderModel.getInstance().updateWayBillLoad();
                                    //通知待运单数据变化
                                    WaitLoadUnLoadOrderActivity.WaitLoadUnLoadModel.getInstance().notifyDataChanged();
                                    //抢单首页同步
                                    GrabOrderFragment.GrabOrderModel.getInstance().notifyWaitLoadUnloadChanged();
                                    // Forwards the server response to the Observable returned by
                                    // start, then completes it so the caller's chain ends.
                                    mSubscriber.onNext(s);
                                    mSubscriber.onCompleted();
                                    // Track reporting starts here with the waybill values fetched
                                    // in getData. Confirm is enabled only after that request has
                                    // answered.
                                    if (mOutOrder.cargo_loading_type == 1) {//开启运单轨迹
                                        // Runs only for orders whose cargo_loading_type is 1.
                                        // waybill_code, not the fetched waybill_id, becomes the
                                        // shipping note number.
                                        ShippingNoteInfo shippingNoteInfo = new ShippingNoteInfo();
                                        shippingNoteInfo.setShippingNoteNumber(waybill_code);//运单id
                                        shippingNoteInfo.setSerialNumber("0000");//运单投保序号
                                        shippingNoteInfo.setStartCountrySubdivisionCode(send_adcode);
                                        shippingNoteInfo.setEndCountrySubdivisionCode(receive_adcode);
                                        shippingNoteInfo.setStartLatitude(send_lat);
                                        shippingNoteInfo.setStartLongitude(send_lng);
                                        shippingNoteInfo.setEndLatitude(receive_lat);
                                        shippingNoteInfo.setEndLongitude(receive_lng);
                                        shippingNoteInfo.setStartLocationText(send_address);
                                        shippingNoteInfo.setEndLocationText(receive_address);
                                        shippingNoteInfo.setVehicleNumber(vehicleNumber);
                                        shippingNoteInfo.setDriverName(driverName);
                                        LocationUpload.LocationStart(v.getContext(), shippingNoteInfo);
                                    }
                                }
                            });
                }
            };
        }

        /**
         * Cells of the photo grid: successful, uploading and failed pictures, plus at most one add
         * slot, capped at 10 cells.
         */
        protected final List<StructFileUrl> mUploadData = new ArrayList<>();
        /**
         * Cells of the document grid, capped at 5 cells; left empty for codes 1 and 3.
         */
        protected final List<StructFileUrl> mDocumentData = new ArrayList<>();
        /**
         * Compared by identity inside Adapter to tell whether a holder belongs to the photo grid
         * (type 0) or the document grid (type 1).
         */
        protected Adapter mAdapter;
        protected Adapter mAdapterDoc;


        /**
         * Binds one grid cell per StructFileUrl and reacts to taps according to the cell's state.
         * Each holder carries its own listeners, which act on the element it was built with.
         */
        protected class Adapter extends SimpleTypeAdapter<StructFileUrl> {

            public Adapter(List<StructFileUrl> dataList) {
                super(dataList);
            }

            @Override
            protected MultiTypeAdapter.DataViewHolder<StructFileUrl> buildHolder(StructFileUrl structFileUrl) {
                // Each item gets a holder that inflates activity_confirm_upload_item and keeps the
                // StructFileUrl it was built with.
                return new MultiTypeAdapter.DataViewHolder<StructFileUrl>(R.layout.activity_confirm_upload_item,
                        structFileUrl) {

                    @Override
                    protected void onBind(RecyclerView.ViewHolder holder, View itemView, int position,
                                          int viewType, StructFileUrl t) {
                        super.onBind(holder, itemView, position, viewType, t);
                        // Every state sets all four overlay views and the click listener again,
                        // because recycled item views still carry the previous state's settings.
                        if (t.showState == ShowStateDefine.wait_choose) {
                            setUiWaitChoose(itemView);
                        } else if (t.showState == ShowStateDefine.uploading) {
                            setUiUploading(itemView);
                        } else if (t.showState == ShowStateDefine.upload_failed) {
                            setUiUploadFailed(itemView);
                        } else if (t.showState == ShowStateDefine.upload_success) {
                            setUiUploadSuccess(itemView);
                        }
                    }

                    // Add slot: plus icon only, and tapping opens the picture chooser.
                    private void setUiWaitChoose(View view) {
                        ImageView image = view.findViewById(R.id.image);
                        ImageView clear = view.findViewById(R.id.clear);
                        ProgressBar progressBar = view.findViewById(R.id.progressBar);
                        ImageView cover = view.findViewById(R.id.cover);
                        TextView text = view.findViewById(R.id.text);
                        clear.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        cover.setVisibility(View.GONE);
                        text.setVisibility(View.GONE);
                        image.setImageResource(R.drawable.ic_add_image);
                        // The add slot starts choose-then-upload.
                        view.setOnClickListener(mChooseClick);
                    }

                    // Shows the local picture with a spinner, and taps are ignored while the
                    // upload runs.
                    private void setUiUploading(View view) {
                        ImageView image = view.findViewById(R.id.image);
                        ImageView clear = view.findViewById(R.id.clear);
                        ProgressBar progressBar = view.findViewById(R.id.progressBar);
                        ImageView cover = view.findViewById(R.id.cover);
                        TextView text = view.findViewById(R.id.text);
                        clear.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        cover.setVisibility(View.GONE);
                        text.setVisibility(View.GONE);
                        // Clears the old image so a recycled view doesn't show the previous
                        // picture while Glide loads.
                        image.setImageResource(0);
                        Glide.with(image.getContext()).load(getElement().mFile).
                                apply(ViewUtils.roundedCorners(image.getContext())).
                                into(image);
                        // Removing the listener stops a second upload of the same cell before the
                        // first ends.
                        view.setOnClickListener(null);
                    }

                    // Shows the picture with the failure cover and text; tapping retries the
                    // upload, and the clear icon removes the cell.
                    private void setUiUploadFailed(View view) {
                        ImageView image = view.findViewById(R.id.image);
                        ImageView clear = view.findViewById(R.id.clear);
                        ProgressBar progressBar = view.findViewById(R.id.progressBar);
                        ImageView cover = view.findViewById(R.id.cover);
                        TextView text = view.findViewById(R.id.text);
                        clear.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        cover.setVisibility(View.VISIBLE);
                        text.setVisibility(View.VISIBLE);
                        image.setImageResource(0);
                        Glide.with(image.getContext()).load(getElement().mFile).
                                apply(ViewUtils.roundedCorners(image.getContext())).
                                into(image);
                        // Retry reuses the stored mFile, so the user doesn't have to choose again.
                        view.setOnClickListener(mRetryClick);
                        clear.setOnClickListener(mClearClick);
                    }

                    // Shows the uploaded picture; tapping opens it large, and the clear icon
                    // removes it.
                    private void setUiUploadSuccess(View view) {
                        ImageView image = view.findViewById(R.id.image);
                        ImageView clear = view.findViewById(R.id.clear);
                        ProgressBar progressBar = view.findViewById(R.id.progressBar);
                        ImageView cover = view.findViewById(R.id.cover);
                        TextView text = view.findViewById(R.id.text);
                        clear.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        cover.setVisibility(View.GONE);
                        text.setVisibility(View.GONE);
                        image.setImageResource(0);
                        Glide.with(image.getContext()).load(getElement().mFile).
                                apply(ViewUtils.roundedCorners(image.getContext())).
                                into(image);
                        view.setOnClickListener(mBigPicClick);
                        clear.setOnClickListener(mClearClick);
                    }

                    // Removes this cell from the list of its own grid, which then rebuilds the add
                    // slot.
                    private final View.OnClickListener mClearClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Adapter.this == mAdapter) {
                                clearStructFileUrlToNotShow(getElement(), 0);
                            } else {
                                clearStructFileUrlToNotShow(getElement(), 1);
                            }
                        }
                    };
                    // Opens the chooser, uploads the chosen file, then updates this cell. On
                    // success or upload failure a new add slot is appended, up to the grid's cap.
                    private final View.OnClickListener mChooseClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChoosePicActivity.start(v.getContext()).
                                    flatMap(new Func1<File, Observable<String>>() {
                                        @Override
                                        public Observable<String> call(File file) {
                                            // Stores the file before uploading, so onError can
                                            // tell an upload failure (file set) from a chooser
                                            // failure (no file).
                                            getElement().mFile = file;
                                            getElement().showState = ShowStateDefine.uploading;
                                            // Shows the spinner right away, before the upload
                                            // request starts.
                                            notifyItemChanged(mPosition);
                                            return TmsApiFactory.uploadImage(v.getContext(), file);
                                        }
                                    }).subscribe(new Observer<String>() {
                                @Override
                                public void onCompleted() {

                                }

                                // A failed upload keeps the picture as a retryable failed cell and
                                // adds a fresh slot. A chooser error with no file puts the cell
                                // back to the plain add slot.
                                @Override
                                public void onError(Throwable e) {
                                    if (getElement().mFile != null) {
                                        getElement().showState = ShowStateDefine.upload_failed;
                                        notifyItemChanged(mPosition);
                                        if (Adapter.this == mAdapter) {
                                            addStructFileUrlToShow(0);
                                        } else {
                                            addStructFileUrlToShow(1);
                                        }
                                    } else {
                                        getElement().showState = ShowStateDefine.wait_choose;
                                        notifyItemChanged(mPosition);
                                    }
                                }

                                // A successful upload turns this slot into a finished cell, so a
                                // new add slot is needed for the next picture.
                                @Override
                                public void onNext(String s) {
                                    getElement().mUrl = s;
                                    getElement().showState = ShowStateDefine.upload_success;
                                    notifyItemChanged(mPosition);
                                    // Picks the list to rebuild from which adapter owns this
                                    // holder.
                                    if (Adapter.this == mAdapter) {
                                        addStructFileUrlToShow(0);
                                    } else {
                                        addStructFileUrlToShow(1);
                                    }
                                }
                            });
                        }
                    };
                    // Uploads the stored file again. No new add slot is needed, because one was
                    // added when the first attempt failed.
                    private final View.OnClickListener mRetryClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getElement().showState = ShowStateDefine.uploading;
                            notifyItemChanged(mPosition);
                            TmsApiFactory.uploadImage(v.getContext(), getElement().mFile).
                                    subscribe(new Observer<String>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        // mFile is normally set here, since only failed cells have
                                        // this listener, so the cell returns to failed.
                                        @Override
                                        public void onError(Throwable e) {
                                            if (getElement().mFile != null) {
                                                getElement().showState = ShowStateDefine.upload_failed;
                                                notifyItemChanged(mPosition);
                                            } else {
                                                getElement().showState = ShowStateDefine.wait_choose;
                                                notifyItemChanged(mPosition);
                                            }
                                        }

                                        @Override
                                        public void onNext(String s) {
                                            getElement().mUrl = s;
                                            getElement().showState = ShowStateDefine.upload_success;
                                            notifyItemChanged(mPosition);
                                        }
                                    });
                        }
                    };
                    // Opens BigPicActivity with the picture under the "pic" extra.
                    private final View.OnClickListener mBigPicClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), BigPicActivity.class);
                            // Passes the remote URL once uploaded, otherwise the local file path.
                            if (TextUtils.isEmpty(getElement().mUrl)) {
                                intent.putExtra("pic", getElement().mFile.getAbsolutePath());
                            } else {
                                intent.putExtra("pic", getElement().mUrl);
                            }
                            startActivity(intent);
                        }
                    };

                };
            }
        }

        /**
         * Keeps one add slot at the end of a grid. It removes every wait_choose cell, then appends
         * a fresh one if the list is under the cap: 10 for photos (type 0), 5 for documents.
         * Example: 8 photos done and the slot succeeds, giving 9 with no slot, so one is appended
         * for 10 cells. With 9 done and the slot succeeding, the list reaches 10 and no slot is
         * added.
         */
        private void addStructFileUrlToShow(int type) {
            if (type == 0) {
                Iterator<StructFileUrl> it = mUploadData.iterator();
                while (it.hasNext()) {
                    StructFileUrl f = it.next();
                    // wait_choose is 1, the lowest state, so this matches only add slots.
                    // Uploading and failed cells are kept.
                    if (f.showState <= ShowStateDefine.wait_choose) {
                        it.remove();
                    }
                }
                if (mUploadData.size() < 10) {
                    StructFileUrl item = new StructFileUrl();
                    item.showState = ShowStateDefine.wait_choose;
                    mUploadData.add(item);
                }
                // Hands the rebuilt list to the adapter so the grid redraws.
                mAdapter.dispatchChanges(mUploadData);
            } else {
                Iterator<StructFileUrl> it = mDocumentData.iterator();
                while (it.hasNext()) {
                    StructFileUrl f = it.next();
                    if (f.showState <= ShowStateDefine.wait_choose) {
                        it.remove();
                    }
                }
                // The document grid allows fewer cells than the photo grid.
                if (mDocumentData.size() < 5) {
                    StructFileUrl item = new StructFileUrl();
                    item.showState = ShowStateDefine.wait_choose;
                    mDocumentData.add(item);
                }
                mAdapterDoc.dispatchChanges(mDocumentData);
            }
        }

        /**
         * Removes the given cell by identity, then lets addStructFileUrlToShow restore the add
         * slot. Example: a full photo grid of 10 with no slot, after one clear, has 9 and gets a
         * slot back.
         */
        private void clearStructFileUrlToNotShow(StructFileUrl t, int type) {
            if (type == 0) {
                Iterator<StructFileUrl> it = mUploadData.iterator();
                while (it.hasNext()) {
                    StructFileUrl f = it.next();
                    // StructFileUrl has no equals override here, so this compares references and
                    // removes only the tapped cell.
                    if (Objects.equals(t, f)) {
                        it.remove();
                        break;
                    }
                }
                // Needed because removing a cell from a full grid must bring the add slot back.
                addStructFileUrlToShow(type);
            } else {
                Iterator<StructFileUrl> it = mDocumentData.iterator();
                while (it.hasNext()) {
                    StructFileUrl f = it.next();
                    if (Objects.equals(t, f)) {
                        it.remove();
                        break;
                    }
                }
                addStructFileUrlToShow(type);
            }
        }

        /**
         * Hint above the photo grid; its text is set per request code in configTitle.
         */
        private TextView mTag;
        /**
         * mTag2 and mTag3 are visible only when the document grid is used (codes 0 and 2).
         */
        private TextView mTag2;
        private TextView mTag3;

    }

    /**
     * Same screen as LoadFragment, but confirm posts the unloading request, refreshes the unload
     * counts and ends track reporting. It finishes the activity inside onNext rather than in
     * onCompleted.
     */
    public static class UnloadFragment extends LoadFragment {
        @Override
        protected View.OnClickListener configConfirmClick() {
            return new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Logger.d("test click 01" + v);
                    progressStart(v.getContext());
                    Gson gson = GsonFactory.getSingletonGson();
                    List<String> urlList = new ArrayList<>();
                    for (StructFileUrl item : mUploadData) {
                        if (!TextUtils.isEmpty(item.mUrl)) {
                            urlList.add(item.mUrl);
                        }
                    }
                    String uploadUrlJson = "";
                    String documentUrlJson = "";
                    if (urlList.size() > 0) {
                        uploadUrlJson = gson.toJson(urlList, new TypeToken<List<String>>() {
                        }.getType());
                        Logger.d(uploadUrlJson);
                    }
                    urlList.clear();
                    for (StructFileUrl item : mDocumentData) {
                        if (!TextUtils.isEmpty(item.mUrl)) {
                            urlList.add(item.mUrl);
                        }
                    }
                    if (urlList.size() > 0) {
                        documentUrlJson = gson.toJson(urlList, new TypeToken<List<String>>() {
                        }.getType());
                        Logger.d(documentUrlJson);
                    }
                    final String finalUploadUrlJson = uploadUrlJson;
                    final String finalDocumentUrlJson = documentUrlJson;
                    GaoDeLocationUtils.requestObservableLocation(getContext()).
                            flatMap(new Func1<AMapLocation, Observable<?>>() {
                                        @Override
                                        public Observable<?> call(AMapLocation aMapLocation) {
                                            String pos = aMapLocation.getProvince() + "," + aMapLocation.getCity()
                                                    + "," + aMapLocation.getDistrict();
                                            // Code 2 (document upload) sends "1"; code 3 (photo
                                            // confirm) sends "0".
                                            String loading = witch == 2 ? "1" : "0";
                                            // Same argument order as taskLoading: sn, waybill
                                            // code, photo JSON, document JSON, place, flag.
                                            return TmsApiFactory.taskUnloading(v.getContext(), cargo_loading_sn, waybill_code,
                                                    finalUploadUrlJson, finalDocumentUrlJson,
                                                    pos, loading);
                                        }
                                    }
                            ).
                            subscribe(new Observer<Object>() {
                                // Unlike the loading handler, completion only hides the progress;
                                // the activity is finished in onNext.
                                @Override
                                public void onCompleted() {
                                    progressEnd(v.getContext());
                                }

                                @Override
                                public void onError(Throwable e) {
                                    progressEnd(v.getContext());
                                }

                                // Shows the toast, refreshes the other screens, reopens the
                                // waybill detail screen, closes this activity, and then reports
                                // the result and ends tracking.
                                @Override
                                public void onNext(Object s) {
                                    ToastUtils.showShort(v.getContext(), "卸货成功");
                                    //同步运单列表
                                    TransOrderDetailActivity.TransOrderDetailModel.getInstance().notifyDataChanged();
                                    //任务详情运单数量同步
                                    LifecycleModel.getInstance(OrderDetailActivity.OrderDetailModel.class).requestData(false);
                                    //对应的运单数量同步
                                    OrderFragment.OrderModel.getInstance().updateWayBillUnLoad();
                                    //通知待运单数据变化
                                    WaitLoadUnLoadOrderActivity.WaitLoadUnLoadModel.getInstance().notifyDataChanged();
                                    //抢单首页同步
                                    GrabOrderFragment.GrabOrderModel.getInstance().notifyWaitLoadUnloadChanged();
                                    //重新打开新的运单详情
                                    TransOrderDetailActivity.start(v.getContext(), mOutOrder, mOutWaybillItem);
                                    // finish only schedules the activity to close, so the lines
                                    // below still run within this callback.
                                    getActivity().finish();
                                    // Delivers the unloading response to the Observable returned
                                    // by start, then completes it.
                                    mSubscriber.onNext(s);
                                    mSubscriber.onCompleted();
                                    // The same ShippingNoteInfo fields as at loading are sent, so
                                    // LocationEnd gets the same note number and endpoints as
                                    // LocationStart.
                                    if (mOutOrder.cargo_loading_type == 1) {//关闭运单轨迹
                                        ShippingNoteInfo shippingNoteInfo = new ShippingNoteInfo();
                                        shippingNoteInfo.setShippingNoteNumber(waybill_code);//运单id
                                        shippingNoteInfo.setSerialNumber("0000");//运单投保序号
                                        shippingNoteInfo.setStartCountrySubdivisionCode(send_adcode);
                                        shippingNoteInfo.setEndCountrySubdivisionCode(receive_adcode);
                                        shippingNoteInfo.setStartLatitude(send_lat);
                                        shippingNoteInfo.setStartLongitude(send_lng);
                                        shippingNoteInfo.setEndLatitude(receive_lat);
                                        shippingNoteInfo.setEndLongitude(receive_lng);
                                        shippingNoteInfo.setStartLocationText(send_address);
                                        shippingNoteInfo.setEndLocationText(receive_address);
                                        shippingNoteInfo.setVehicleNumber(vehicleNumber);
                                        shippingNoteInfo.setDriverName(driverName);
                                        LocationUpload.LocationEnd(v.getContext(), shippingNoteInfo);
                                    }

                                }
                            });
                }
            };
        }
    }

    /**
     * Shows the progress indicator if the context is a BaseActivity. Any other context, or null,
     * throws inside the try, and the exception is printed and ignored.
     */
    public static void progressStart(Context context) {
        try {
            ((BaseActivity) context).onProgressStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the progress indicator under the same rules as progressStart.
     */
    public static void progressEnd(Context context) {
        try {
            ((BaseActivity) context).onProgressEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout handed to BaseActivity; onCreate places the chosen fragment into its R.id.container.
     */
    @Override
    public int getResId() {
        return R.layout.activity_confirm_upload_order_document;
    }
}
