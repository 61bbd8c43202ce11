package cn.lansabex.tms_siji.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import cn.lansabex.tms_siji.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on the map: start and end markers, one marker per step, through-point
 * markers, and either a single-colour line or a line coloured by traffic status.
 */
public class DrivingRouteOverlay extends RouteOverlay {

    private Context mContext;
    private DrivePath drivePath;
    private List<LatLng> mLatLngsOfPath;
    private List<TMC> tmcs;
    private PolylineOptions mPolylineOptions;
    private PolylineOptions mPolylineOptionscolor;
    private List<LatLonPoint> throughPointList;
    private List<Marker> throughPointMarkerList = new ArrayList<Marker>();
    private boolean throughPointMarkerVisible = true;

    private boolean isColorfulline = true;

    private float mWidth = 25;
    private BitmapDescriptor defaultRoute = null;
    private BitmapDescriptor unknownTraffic = null;
    private BitmapDescriptor smoothTraffic = null;

    private BitmapDescriptor slowTraffic = null;

    private BitmapDescriptor jamTraffic = null;

    private BitmapDescriptor veryJamTraffic = null;

    /**
     * Start and end are converted once here, and all traffic textures are loaded at construction
     * rather than in addToMap.
     */
    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end, List<LatLonPoint> throughPointList) {
        super(context);
        mContext = context;
        mAMap = amap;
        drivePath = path;
        startPoint = AMapUtil.convertToLatLng(start);
        endPoint = AMapUtil.convertToLatLng(end);
        this.throughPointList = throughPointList;
        initBitmapDescriptor();
    }

    public void setIsColorfulline(boolean iscolorfulline) {
        isColorfulline = iscolorfulline;
    }

    @Override
    public float getRouteWidth() {
        return mWidth;
    }

    public void setRouteWidth(float mWidth) {
        this.mWidth = mWidth;
    }

    /**
     * 获取终点的marker覆盖物。
     */
    @Override
    protected BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory
                .fromResource(R.drawable.ic_amap_end_default);
    }

    /**
     * 获取起点的marker覆盖物。
     */
    @Override
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return BitmapDescriptorFactory
                .fromResource(R.drawable.ic_amap_start_default);
    }

    /**
     * 添加驾车路线添加到地图上显示。
     */
    public void addToMap() {
        // Options are rebuilt before the null checks, so every call starts a fresh single-colour
        // line even if it then returns early.
        initPolylineOptions();
        try {
            if (mAMap == null) {
                return;
            }
            // A width of 0 draws nothing.
            if (mWidth == 0 || drivePath == null) {
                return;
            }
            mLatLngsOfPath = new ArrayList<LatLng>();
            tmcs = new ArrayList<TMC>();
            List<DriveStep> drivePaths = drivePath.getSteps();
            // The plain line runs from the start point through every step polyline point in order
            // to the end point; mLatLngsOfPath keeps only the step points.
            mPolylineOptions.add(startPoint);
            for (int i = 0; i < drivePaths.size(); i++) {
                DriveStep driveStep = drivePaths.get(i);
                List<LatLonPoint> latlonPoints = driveStep.getPolyline();
                List<TMC> tmclatlonpoints = driveStep.getTMCs();// 路况
                tmcs.addAll(tmclatlonpoints);
                // Each step polyline must have at least one point. An empty one throws into the
                // catch below, and markers already added stay on the map.
                LatLng firstLatLng = convertToLatLng(latlonPoints.get(0));
                // 添加 导航节点 添加到地图上显示
                addDrivingStationMarkers(driveStep, firstLatLng);

                for (LatLonPoint latlonpoint : latlonPoints) {
                    LatLng position = convertToLatLng(latlonpoint);

                    mPolylineOptions.add(position);
                    mLatLngsOfPath.add(position);
                }
            }

            mPolylineOptions.add(endPoint);
            // Old start and end markers are removed first so a repeated call does not stack
            // duplicates.
            if (startMarker != null) {
                startMarker.remove();
                startMarker = null;
            }

            if (endMarker != null) {
                endMarker.remove();
                endMarker = null;
            }

            addStartAndEndMarker();
            addThroughPointMarker();

            // Traffic colouring needs both the flag and at least one TMC section; otherwise the
            // plain line is drawn.
            if (isColorfulline && tmcs.size() > 0) {
                colorWayUpdate(tmcs);
                showcolorPolyline();
            } else {
                showPolyline();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化单色路线的绘制参数
     */
    private void initPolylineOptions() {
        mPolylineOptions = null;
        mPolylineOptions = new PolylineOptions();
        mPolylineOptions.color(getDriveColor()).width(getRouteWidth());
    }

    /**
     * 设置经过路线的颜色
     */
    @Override
    protected int getDriveColor() {
        // Used for the single-colour line and for the first and last segments of the traffic line.
        return Color.parseColor("#61C872");
    }

    /**
     * 显示路线
     */
    private void showPolyline() {
        addPolyLine(mPolylineOptions);
    }

    /**
     * 显示路线(路段拥堵状态)
     */
    private void showcolorPolyline() {
        addPolyLine(mPolylineOptionscolor);
    }

    /**
     * Points are start, first TMC point, every TMC point, end. Colours are one fewer, one per
     * segment between consecutive points. Example: one TMC of 3 points gives 6 points and 5
     * colours. The drive colour covers start to the first point, the TMC colour covers the
     * zero-length repeat and the two inner segments, and the drive colour covers the last point to
     * end.
     */
    private void colorWayUpdate(List<TMC> tmcSection) {
        if (mAMap == null)
            return;
        if (tmcSection != null && tmcSection.size() > 0) {
            mPolylineOptionscolor = null;
            mPolylineOptionscolor = new PolylineOptions();

            mPolylineOptionscolor.width(getRouteWidth());
            List<Integer> colorList = new ArrayList<Integer>();
            List<BitmapDescriptor> bitmapDescriptors = new ArrayList<BitmapDescriptor>();
            List<LatLng> latLngs = new ArrayList<LatLng>();
            List<Integer> typeList = new ArrayList<Integer>();
            latLngs.add(startPoint);
            // The first TMC must hold at least one point.
            latLngs.add(AMapUtil.convertToLatLng(tmcSection.get(0)
                    .getPolyline().get(0)));
            colorList.add(getDriveColor());
            bitmapDescriptors.add(defaultRoute);
            typeList.add(0);
            typeList.add(1);
            int temp = 1;
            for (int i = 0; i < tmcSection.size(); i++) {
                TMC tmc = tmcSection.get(i);
                int color = getcolor(tmc.getStatus());
                BitmapDescriptor descriptor = getTrafficBitmapDescriptor(tmc.getStatus());
                List<LatLonPoint> points = tmc.getPolyline();
                for (int j = 0; j < points.size(); j++) {
                    latLngs.add(AMapUtil.convertToLatLng(points.get(j)));
                    colorList.add(color);
                    temp++;
                    typeList.add(temp);
                    bitmapDescriptors.add(descriptor);
                }
            }
            latLngs.add(endPoint);
            colorList.add(getDriveColor());
            bitmapDescriptors.add(defaultRoute);
            typeList.add(temp + 1);

            mPolylineOptionscolor.addAll(latLngs);
            mPolylineOptionscolor.colorValues(colorList);
        }
    }

    private void initBitmapDescriptor() {
        defaultRoute = BitmapDescriptorFactory.fromResource(R.drawable.amap_route_color_texture_6_arrow);
        smoothTraffic = BitmapDescriptorFactory.fromResource(R.drawable.amap_route_color_texture_4_arrow);
        unknownTraffic = BitmapDescriptorFactory.fromResource(R.drawable.amap_route_color_texture_0_arrow);
        slowTraffic = BitmapDescriptorFactory.fromResource(R.drawable.amap_route_color_texture_3_arrow);
        jamTraffic = BitmapDescriptorFactory.fromResource(R.drawable.amap_route_color_texture_2_arrow);
        veryJamTraffic = BitmapDescriptorFactory.fromResource(R.drawable.amap_route_color_texture_9_arrow);
    }

    /**
     * Status text is matched exactly. Any other value returns defaultRoute, and a null status
     * throws on equals.
     */
    private BitmapDescriptor getTrafficBitmapDescriptor(final String status) {
        Log.e("ggb", "==> 路况信息 is " + status);
        if (status.equals("畅通")) {
            return smoothTraffic;
        } else if (status.equals("缓行")) {
            return slowTraffic;
        } else if (status.equals("拥堵")) {
            return jamTraffic;
        } else if (status.equals("严重拥堵")) {
            return veryJamTraffic;
        }
        return defaultRoute;
    }

    /**
     * Uses the same status strings as the texture lookup, so keep both in step; anything else gets
     * the last fallback colour.
     */
    private int getcolor(final String status) {
        if (status.equals("畅通")) {
            return Color.GREEN;
        } else if (status.equals("缓行")) {
            return Color.YELLOW;
        } else if (status.equals("拥堵")) {
            return Color.RED;
        } else if (status.equals("严重拥堵")) {
            return Color.parseColor("#990033");
        }
        return Color.parseColor("#537edc");
    }

    public LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * 在地图上添加驾车路线相关图标及操作节点图标(不包括起点和终点)
     */
    private void addDrivingStationMarkers(DriveStep drivePath,
                                          LatLng latLng) {
        // Placed at the step's first point and centred by the 0.5 anchor. Visibility follows
        // nodeIconVisible at the time of adding.
        addStationMarker(new MarkerOptions()
                .position(latLng)
                .title("方向:" + drivePath.getAction() + "\n道路:"
                        + drivePath.getRoad()).snippet(drivePath.getInstruction()).visible(nodeIconVisible)
                .anchor(0.5f, 0.5f)
                .icon(getDriveBitmapDescriptor()));
    }

    /**
     * 计算两个经纬度之间的距离
     *
     * @return 米
     */
    public static int calculateDistance(LatLng sourceLatLng, LatLng targetLatLng) {
        // The overload takes longitude before latitude.
        return calculateDistance(sourceLatLng.longitude, sourceLatLng.latitude, targetLatLng.longitude, targetLatLng.latitude);
    }

    /**
     * Points go onto the unit sphere and the straight chord between them is measured.
     * asin(chord/2) is half the central angle, and the final factor turns it into metres,
     * truncated by the int cast. Example: (0,0) to (0,1) gives chord ≈ 0.0174530, asin(half) ≈
     * 0.0087266, result 111194 m.
     */
    public static int calculateDistance(double lng1, double lat1, double lng2, double lat2) {
        // 角度转弧度
        double radLng1 = lng1 * 0.01745329251994329;
        double radLat1 = lat1 * 0.01745329251994329;
        double radLng2 = lng2 * 0.01745329251994329;
        double radLat2 = 0.01745329251994329 * lat2;
        double sinLng1 = Math.sin(radLng1);
        double sinLat1 = Math.sin(radLat1);
        double cosLng1 = Math.cos(radLng1);
        double cosLat1 = Math.cos(radLat1);
        double sinLng2 = Math.sin(radLng2);
        double sinLat2 = Math.sin(radLat2);
        double cosLng2 = Math.cos(radLng2);
        double cosLat2 = Math.cos(radLat2);
        // 两点在单位球上的坐标差
        double[] chord = {cosLng1 * cosLat1 - cosLng2 * cosLat2, cosLat1 * sinLng1 - cosLat2 * sinLng2, sinLat1 - sinLat2};
        // 由弦长换算为球面距离(米)
        return (int) (Math.asin(Math.sqrt(chord[0] * chord[0] + chord[1] * chord[1] + chord[2] * chord[2]) / 2.0) * 1.27420015798544E07);
    }

    /**
     * 在起点到终点的连线上，按距离起点的长度计算出一个点的坐标
     *
     * @param start 起点
     * @param end   终点
     * @param dLat  距起点的距离(米)
     * @return 目标点LatLng对象
     */
    public static LatLng getPointForDis(LatLng start, LatLng end, double dLat) {
        // Interpolates linearly in degrees, not along the great circle. dLat is metres from start;
        // values above the distance land beyond end. If start equals end the distance is 0 and the
        // ratio becomes Infinity or NaN. Example: 111194 m apart with dLat 55597 gives ratio 0.5,
        // the midpoint.
        double bear = calculateDistance(start, end);
        double ratio = dLat / bear;
        return new LatLng((end.latitude - start.latitude) * ratio + start.latitude, (end.longitude - start.longitude) * ratio + start.longitude);
    }

    @Override
    protected LatLngBounds getLatLngBounds() {
        // Bounds cover start, end and through points only, not the step points in between.
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(new LatLng(startPoint.latitude, startPoint.longitude));
        b.include(new LatLng(endPoint.latitude, endPoint.longitude));
        if (throughPointList != null && throughPointList.size() > 0) {
            for (int i = 0; i < throughPointList.size(); i++) {
                b.include(new LatLng(throughPointList.get(i).getLatitude(),

                        throughPointList.get(i).getLongitude()));
            }
        }
        return b.build();
    }

    /**
     * 设置途经点图标的显示状态
     */
    public void setThroughPointIconVisibility(boolean isVisible) {
        try {
            // The flag is stored first so markers added later by addToMap get the same visibility.
            throughPointMarkerVisible = isVisible;
            if (throughPointMarkerList != null && throughPointMarkerList.size() > 0) {
                for (int i = 0; i < throughPointMarkerList.size(); i++) {
                    throughPointMarkerList.get(i).setVisible(isVisible);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 往地图上添加途经点图标
     */
    private void addThroughPointMarker() {
        if (throughPointList != null && throughPointList.size() > 0) {
            for (int i = 0; i < throughPointList.size(); i++) {
                LatLonPoint latLonPoint = throughPointList.get(i);
                if (latLonPoint != null) {
                    Marker throughPointMarker = mAMap
                            .addMarker((new MarkerOptions())
                                    .position(
                                            new LatLng(latLonPoint
                                                    .getLatitude(), latLonPoint
                                                    .getLongitude()))
                                    .visible(throughPointMarkerVisible)
                                    .icon(getThroughPointBitDes()).title(
                                            "途经点"));
                    // Kept so visibility changes and removeFromMap can reach these markers. Null
                    // through points are skipped and get no marker.
                    throughPointMarkerList.add(throughPointMarker);
                }
            }
        }
    }

    /**
     * 获取途经点的自定义Marker
     */
    private BitmapDescriptor getThroughPointBitDes() {
        return BitmapDescriptorFactory.fromResource(R.drawable.amap_through);
    }

    /**
     * 去掉DriveLineOverlay上的所有的Marker。
     */
    @Override
    public void removeFromMap() {
        try {
            super.removeFromMap();
            // This class owns the through-point markers, not the base class. They are removed
            // after super and the list is cleared, so a second call removes nothing twice.
            if (throughPointMarkerList != null
                    && throughPointMarkerList.size() > 0) {
                for (int i = 0; i < throughPointMarkerList.size(); i++) {
                    throughPointMarkerList.get(i).remove();
                }
                throughPointMarkerList.clear();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
