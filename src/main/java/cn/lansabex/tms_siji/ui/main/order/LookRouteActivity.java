/*
 * Shows an order's route on an AMap map: a shortest driving route between the sender and receiver
 * coordinates and, when recorded locations exist, a route from the first to the last recorded
 * point. Both start overloads copy addresses and coordinates into a process-wide singleton model
 * before launching, and initView reads them back from it. After layout, a posted task clears the
 * map and requests both routes. The results arrive in listeners that build overlays and zoom to
 * them. A swap button reverses the address route, the map view receives the activity's lifecycle
 * calls, and the model is dropped on a final destroy.
 */
package cn.lansabex.tms_siji.ui.main.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.WaybillDetails;
import cn.lansabex.tms_siji.model.WaybillInfoModel;
import cn.lansabex.tms_siji.utils.CurrentRouteOverlay;
import cn.lansabex.tms_siji.utils.DrivingRouteOverlay;
import cn.lansabex.tms_siji.utils.RouteSearchManager;
import cn.lansabex.tms_siji.utils.ToastUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;

import java.util.List;

public class LookRouteActivity extends BaseActivity {

    private static final String TAG = "LookRouteActivity";

    private LookRouteModel mModel;
    /**
     * Shared route search helper; both route requests go through it and report back through
     * SimpleRouteListener callbacks.
     */
    private RouteSearchManager mRouteSearchManager;
    private MapView mMapView;
    private AMap mAMap;

    private ConstraintLayout mGroupFromTo;//路线层
    private TextView mFrom;
    private ImageView mLogoFrom;
    private TextView mTo;
    private ImageView mLogoTo;
    private ImageView mFromToLogo;
    private ImageView mFromToChangeLogo;
    /**
     * Address currently shown as the origin; the swap button compares it with the send address to
     * decide which direction to request next.
     */
    private String mFromText;

    private ConstraintLayout mGroupFromToRouteDetail;//路线层详情
    private TextView mKilometer;//距离
    private TextView mTimeCast;//时间
    private TextView mTrafficLight;//红绿灯数

    private ConstraintLayout mBottomBar;//底层
    private TextView mTagCast;
    private TextView mLogoCash;
    private TextView mCast;
    private Button mStartNavi;

    /**
     * Copies the addresses, the coordinates and the recorded location list into the singleton,
     * then launches. The other overload does not set locations.
     */
    public static void start(Context context, WaybillInfoModel waybill) {
        LookRouteModel instance = LookRouteModel.getInstance();
        instance.send_address = waybill.getSend_address();
        instance.send_lat = waybill.send_lat;
        instance.send_lng = waybill.send_lng;
        instance.receive_address = waybill.getReceive_address();
        instance.receive_lat = waybill.receive_lat;
        instance.receive_lng = waybill.receive_lng;
        instance.mLocations = waybill.waybill_location;
        context.startActivity(new Intent(context, LookRouteActivity.class));
    }

    /**
     * Same as the other overload but without locations; on a fresh model mLocations stays null, so
     * getDriveData draws nothing.
     */
    public static void start(Context context, WaybillDetails waybill) {
        LookRouteModel instance = LookRouteModel.getInstance();
        instance.send_address = waybill.getSend_address();
        instance.send_lat = waybill.getSend_lat();
        instance.send_lng = waybill.getSend_lng();
        instance.receive_address = waybill.getReceive_address();
        instance.receive_lat = waybill.getReceive_lat();
        instance.receive_lng = waybill.getReceive_lng();
        context.startActivity(new Intent(context, LookRouteActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMapView = findViewById(R.id.mapView);
        // The map view must get onCreate with the saved state before getMap is called. mAMap must
        // be set before initView, because its posted task and route listeners draw on it.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();

        initView();

    }

    @Override
    public void initView() {
        getCenter_txt().setText("查看路线");
        showTitleDivider();

        mModel = LookRouteModel.getInstance();

        mGroupFromTo = findViewById(R.id.groupFromTo);
        mFrom = findViewById(R.id.from);
        mLogoFrom = findViewById(R.id.logoFrom);
        mTo = findViewById(R.id.to);
        mLogoTo = findViewById(R.id.logoTo);
        mFromToLogo = findViewById(R.id.fromToLogo);
        mFromToChangeLogo = findViewById(R.id.fromToChangeLogo);

        mGroupFromToRouteDetail = findViewById(R.id.groupFromToRouteDetail);
        mKilometer = findViewById(R.id.kilometer);
        mTimeCast = findViewById(R.id.timeCast);
        mTrafficLight = findViewById(R.id.trafficLight);

        mBottomBar = findViewById(R.id.bottomBar);
        mStartNavi = findViewById(R.id.startNavi);
        mTagCast = findViewById(R.id.tagCast);
        mLogoCash = findViewById(R.id.logoCash);
        mCast = findViewById(R.id.cast);


        mRouteSearchManager = RouteSearchManager.getInstance(this);
        // Posting to a view's queue defers the map work until after the current layout pass. The
        // task clears earlier overlays, requests the send-to-receive route, then requests the
        // recorded-track route with the receive point as its target. Both requests are
        // asynchronous, so this code does not fix the order in which they appear.
        mCast.post(new Runnable() {
            @Override
            public void run() {
                mAMap.clear();
                getRouteSearchData(false);
                getDriveData(new LatLonPoint(mModel.receive_lat, mModel.receive_lng));
            }
        });

        mFromText = mModel.send_address;
        mFrom.setText(mModel.send_address);
        mTo.setText(mModel.receive_address);

        mFromToChangeLogo.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The direction follows the current origin text. When it matches the send address,
                // the labels swap and the route is requested from receiver to sender; otherwise
                // the original direction is restored. If both addresses are the same text, every
                // tap takes this first branch.
                if (mFromText.equals(mModel.send_address)) {
                    mFromText = mModel.receive_address;
                    mFrom.setText(mModel.receive_address);
                    mTo.setText(mModel.send_address);
                    getRouteSearchData(true);
                } else {
                    mFromText = mModel.send_address;
                    mFrom.setText(mModel.send_address);
                    mTo.setText(mModel.receive_address);
                    getRouteSearchData(false);
                }
            }
        });

        mStartNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle event to the map view, which the AMap MapView requires for its
        // rendering.
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the map view's state in the same bundle that onCreate later hands to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // The map view is destroyed before the shared model is dropped. The next start then fills
        // a new model.
        // A recreation (e.g. rotation) keeps the model for the new instance.
        if (!isChangingConfigurations()) {
            mModel.clear();
        }
    }

    /**
     * 路线规划最短路线数据，reverse 为 true 时从收货地到发货地
     */
    public void getRouteSearchData(boolean reverse) {
        // The address texts, not the coordinates, decide whether to search: if either address is
        // null, nothing is requested and only a log line is written.
        if (mModel.send_address == null || mModel.receive_address == null) {
            Log.e(TAG, "getRouteSearchData: 没有运单起点终点", null);
            return;
        }
        double startLat;
        double startLon;
        double endLat;
        double endLon;
        // Example: with send at (31.2, 121.4) and receive at (39.9, 116.4), reverse false asks for
        // 31.2,121.4 to 39.9,116.4, and reverse true asks for the opposite direction.
        if (reverse) {
            startLat = mModel.receive_lat;
            startLon = mModel.receive_lng;
            endLat = mModel.send_lat;
            endLon = mModel.send_lng;
        } else {
            startLat = mModel.send_lat;
            startLon = mModel.send_lng;
            endLat = mModel.receive_lat;
            endLon = mModel.receive_lng;
        }


        mRouteSearchManager.requestDriveRouteShortest(startLat,
                startLon, endLat, endLon, new RouteSearchManager.SimpleRouteListener() {
                    @Override
                    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                        super.onDriveRouteSearched(result, errorCode);
                        // On success only the first returned path is drawn. Node markers are
                        // hidden and the line uses one colour instead of traffic colours. The
                        // overlay is removed and re-added, then the camera is fitted to its span.
                        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                            if (result != null && result.getPaths() != null) {
                                if (result.getPaths().size() > 0) {
                                    DrivePath drivePath = result.getPaths()
                                            .get(0);
                                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                                            context, mAMap, drivePath,
                                            result.getStartPos(),
                                            result.getTargetPos(), null);
                                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                                    drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况
                                    drivingRouteOverlay.removeFromMap();
                                    drivingRouteOverlay.addToMap();
                                    drivingRouteOverlay.zoomToSpan();


                                } else if (result.getPaths() == null) {
                                    ToastUtils.showShort(context, "对不起，没有搜索到相关数据！");
                                }

                            } else {
                                // A null result or path list shows a no-data toast; a non-success
                                // code goes to ToastUtil.showerror for display.
                                ToastUtils.showShort(context, "对不起，没有搜索到相关数据！");
                            }
                        } else {
                            ToastUtil.showerror(context, errorCode);
                        }
                    }
                });
    }

    /**
     * 路线规划最短路线数据 起点一般为定位点
     */
    public void getDriveData(LatLonPoint current) {
        // A null or empty location list draws nothing and shows no message.
        if (mModel.mLocations == null || mModel.mLocations.size() == 0) {
            return;
        }

        // The stored lat and lng are strings, and Double.parseDouble throws NumberFormatException
        // for a non-numeric one. Only the first and last entries are used: with three recorded
        // points, indices 0 and 2 become start and end and the middle point is ignored; with one
        // point, start and end coincide.
        double startLat = Double.parseDouble(mModel.mLocations.get(0).lat);
        double startLon = Double.parseDouble(mModel.mLocations.get(0).lng);
        double endLat = Double.parseDouble(mModel.mLocations.get(mModel.mLocations.size() - 1).lat);
        double endLon = Double.parseDouble(mModel.mLocations.get(mModel.mLocations.size() - 1).lng);

        mRouteSearchManager.requestDriveRouteShortest(startLat,
                startLon, endLat, endLon, new RouteSearchManager.SimpleRouteListener() {
                    @Override
                    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                        super.onDriveRouteSearched(result, errorCode);
                        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                            if (result != null && result.getPaths() != null) {
                                if (result.getPaths().size() > 0) {
                                    DrivePath drivePath = result.getPaths()
                                            .get(0);
                                    // Built like the address route but with CurrentRouteOverlay,
                                    // which also receives the passed point as its target; initView
                                    // passes the receive coordinates.
                                    CurrentRouteOverlay drivingRouteOverlay = new CurrentRouteOverlay(
                                            context, mAMap, drivePath,
                                            result.getStartPos(),
                                            result.getTargetPos(), null);
                                    drivingRouteOverlay.setTarget(current);
                                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                                    drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况
                                    drivingRouteOverlay.removeFromMap();
                                    drivingRouteOverlay.addToMap();
                                    drivingRouteOverlay.zoomToSpan();


                                } else if (result.getPaths() == null) {
                                    ToastUtils.showShort(context, "对不起，没有搜索到相关数据！");
                                }

                            } else {
                                ToastUtils.showShort(context, "对不起，没有搜索到相关数据！");
                            }
                        } else {
                            ToastUtil.showerror(context, errorCode);
                        }
                    }
                });
    }

    @Override
    public int getResId() {
        return R.layout.activity_look_route;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * Process-wide holder for the route screen's input: start writes it, initView reads it, and
     * clear drops it.
     */
    public static class LookRouteModel {

        private static LookRouteModel model;

        private String send_address;
        private double send_lat;
        private double send_lng;
        private String receive_address;
        private double receive_lat;
        private double receive_lng;
        /**
         * Recorded track points; they stay null unless the WaybillInfoModel start overload sets
         * them.
         */
        public List<WaybillInfoModel.Waybill_location> mLocations;

        public static LookRouteModel getInstance() {
            if (model == null) {
                model = new LookRouteModel();
            }
            return model;
        }
        private LookRouteModel(){}

        /**
         * Only nulls the static reference. The old object's fields are left as they were, so the
         * closing activity can still read them, while the next getInstance returns a new, empty
         * model.
         */
        public void clear() {
            model = null;
        }


    }






}
