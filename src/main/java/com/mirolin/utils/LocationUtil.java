/*
 * Wraps one LocationClient in a lazily built singleton that fans each location fix out to named
 * listeners. The callback registered in the constructor forwards every fix to all entries in the
 * listener map. getLocation adds a one-shot listener under the key "getLocation", which the
 * callback removes after the next fix, stopping the client if no listeners remain. clear drops the
 * client and the singleton so the next get builds a fresh one.
 */
package com.mirolin.utils;

import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mirolin.application.SysApplication;

import java.util.HashMap;
import java.util.Map;

public class LocationUtil {

    private static LocationUtil gps;
    /**
     * Listeners keyed by name; adding under an existing name replaces the earlier listener.
     */
    private Map<String, BDLocationListener> listener = new HashMap<String, BDLocationListener>();
    /**
     * Set by getLocation and reset by the callback after the next fix, marking that the
     * "getLocation" entry must be dropped.
     */
    boolean isGetLocation = false;
    private LocationClient mLocationClient = new LocationClient(SysApplication.getInstance());

    private LocationUtil() {
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                for (Map.Entry<String, BDLocationListener> l : listener.entrySet()) {
                    l.getValue().onReceiveLocation(location);
                }

                // 单次定位完成后移除对应监听，没有其他监听时停止定位
                if (isGetLocation) {
                    isGetLocation = false;
                    listener.remove("getLocation");
                    if (listener.size() == 0) {
                        stop();
                    }
                }
            }
        });
    }

    public static LocationUtil get() {
        if (gps == null) {
            // On a thread without a Looper, this prepares one so the client can be built there,
            // and returns the instance without entering the loop.
            if (Looper.myLooper() == null) {
                Looper.prepare();
                gps = new LocationUtil();
            } else {
                gps = new LocationUtil();
            }
        }
        return gps;
    }

    /**
     * Returns the static singleton rather than this; they are the same object until clear runs.
     */
    public LocationUtil addLocationListener(String name, BDLocationListener bdLocationListener) {
        listener.put(name, bdLocationListener);
        return gps;

    }

    public LocationUtil removeLocationListener(String name) {
        listener.remove(name);
        return gps;
    }

    /**
     * time is the scan interval in milliseconds; the options are applied on every call, but the
     * client is started only if it isn't already running.
     */
    public void start(int time) {
        InitLocation(time);
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    public void getLocation(BDLocationListener bdLocationListener) {
        addLocationListener("getLocation", bdLocationListener);
        isGetLocation = true;
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            // Starts the client with a 10,000 ms interval only when it is idle; a running client
            // keeps its current interval.
            start(10 * 1000);

        }
    }

    /**
     * Also removes every named listener, so they must be added again after a restart.
     */
    public LocationUtil stop() {

        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        listener.clear();
        return gps;

    }

    public void clear() {
        stop();
        mLocationClient = null;
        gps = null;
    }

    private void InitLocation(int time) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setScanSpan(time);// 设置发起定位请求的间隔时间
        option.setIsNeedAddress(true);
        option.setOpenGps(true);// 打开GPS
        mLocationClient.setLocOption(option);
    }

    /**
     * Flattens a fix into a map: "X" holds latitude, "Y" longitude, "R" radius and "errCord" the
     * location type code; a null location yields an empty map.
     */
    public static Map<Object, Object> getHashMap(BDLocation location) {
        Map<Object, Object> map = new HashMap<>();
        if (location != null) {
            map.put("time", location.getTime());
            map.put("errCord", location.getLocType());
            map.put("X", location.getLatitude());
            map.put("Y", location.getLongitude());
            map.put("R", location.getRadius());
            map.put("addrStr", location.getAddrStr());
        }
        return map;
    }
}
