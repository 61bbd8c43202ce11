/*
 * Converts coordinates between GCJ-02 and Baidu's BD-09 with offset-and-polar formulas, and opens
 * navigation in an installed map app through URI intents. showMapList lets the user pick Baidu,
 * Amap or Tencent, checks the choice with isInstalled, then calls the matching goto method.
 * gotoBaiDuMap converts the destination with GCJ2BD first, while the Amap and Tencent calls pass
 * coordinates through unchanged.
 */
package cn.lansabex.tms_siji.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * BD	百度坐标系
 * GCJ	高德坐标系（又叫火星坐标系）
 */
public class MapUtils {
    /**
     * Removes the fixed 0.0065 longitude and 0.006 latitude shift. It then shrinks the radius by
     * 0.00002·sin(y·x_pi) and turns the angle by −0.000003·cos(x·x_pi). It is only an approximate
     * inverse of GCJ2BD, because its corrections are taken at the shifted point rather than at the
     * GCJ one.
     */
    public static LatLng BD2GCJ(LatLng latLng) {
        // 得到x,y
        double x_pi = Math.PI;//高德和百度地图偏移比例
        double x = latLng.longitude - 0.0065;
        double y = latLng.latitude - 0.006;
        // 高德地图偏移情况
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);

        double gg_lon = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new LatLng(gg_lat, gg_lon);

    }

    /**
     * The polar corrections change the radius by at most 0.00002 and the angle by at most 0.000003
     * rad. The result then gains 0.0065 in longitude and 0.006 in latitude, so a point moves by
     * roughly those fixed amounts.
     */
    public static LatLng GCJ2BD(LatLng latLng) {
        // 得到x,y
        double x_pi = Math.PI;//高德和百度地图偏移比例
        double x = latLng.longitude;
        double y = latLng.latitude;
        // 百度地图偏移情况
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        //BD09经度 = 偏移后的经度 + 0.0065
        double bd_lon = z * Math.cos(theta) + 0.0065;
        //BD09纬度 = 偏移后的纬度 + 0.006
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new LatLng(bd_lat, bd_lon);
    }

    public static void showMapList(Context context) {
        // items, apps and the switch cases share index order, so adding a map needs an entry in
        // all three.
        String[] items = {"百度地图", "高德地图", "腾讯地图"};
        String[] apps = {"com.baidu.BaiduMap", "com.autonavi.minimap", "com.tencent.map"};

        new AlertDialog.Builder(context)
                .setTitle("请选择地图")
                .setItems(items, (dialog, which) -> {
                    if (isInstalled(context, apps[which])) {
                        switch (which) {
                            case 0:
                                gotoBaiDuMap(context, 1.0, 1.0);
                                break;
                            case 1:
                                gotoGaoDeMap(context, 1.0, 1.0);
                                break;
                            case 2:
                                gotoTencentMap(context, 1.0, 1.0, 1.0, 1.0);
                                break;
                            default:
                        }
                    } else {
                        // A choice that is not installed only shows a toast, so the goto methods
                        // are reached only for apps found by isInstalled.
                        ToastUtils.showShort(context, items[which] + "未安装");
                    }
                })
                .create()
                .show();
    }

    /**
     * 判断应用是否安装
     */
    public static boolean isInstalled(Context context, String packageName) {
        // Scans the installed packages for an exact package-name match. A null list is treated as
        // not installed.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (PackageInfo packageInfo : packages) {
                if (packageInfo.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 开启百度地图
     */
    public static void gotoBaiDuMap(Context context, double endLat, double endLng) {
        // The destination is converted to BD-09 before the baidumap navi URI is built. The app's
        // own package name is sent as src.
        LatLng latLng = GCJ2BD(new LatLng(endLat, endLng));

        StringBuffer stringBuffer = new StringBuffer("baidumap://map/navi")
                .append("?coord_type=gcj02")
                .append("&location=").append(latLng.latitude + "," + latLng.longitude)
                .append("&src=").append(context.getPackageName());

        // Neither a package nor an action is set, so the system resolves the target from the URI
        // alone. startActivity throws ActivityNotFoundException if no app handles it.
        Intent intent = new Intent();
        intent.setData(Uri.parse(stringBuffer.toString()));
        context.startActivity(intent);
    }

    /**
     * 开启高德地图
     */
    public static void gotoGaoDeMap(Context context, double endLat, double endLng) {
        // Latitude and longitude go in as given, with the app name as sourceApplication and dev=0.
        StringBuffer stringBuffer = new StringBuffer("androidamap://navi")
                .append("?sourceApplication=").append(context.getString(R.string.app_name))
                .append("&lat=").append(endLat)
                .append("&lon=").append(endLng)
                .append("&dev=0");

        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // setPackage limits the intent to the Amap app, so no other app can answer this URI.
        intent.setPackage("com.autonavi.minimap");
        intent.setData(Uri.parse(stringBuffer.toString()));
        context.startActivity(intent);
    }

    /**
     * 开启腾讯地图
     */
    public static void gotoTencentMap(Context context, double fromLat, double fromLng, double endLat, double endLng) {
        // Builds a driving route from fromcoord to tocoord, each written as lat,lng, with fixed
        // Chinese labels for the start and end points.
        StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan")
                .append("?type=drive")
                .append("&from=我的位置")
                .append("&fromcoord=").append(fromLat).append(",").append(fromLng)
                .append("&to=目标位置")
                .append("&tocoord=").append(endLat).append(",").append(endLng)
                .append("&referer=你的key");

        Intent intent = new Intent();
        // ACTION_VIEW lets any app that claims the qqmap scheme open the route.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(stringBuffer.toString()));
        context.startActivity(intent);
    }
}
