// Stand-in for the Baidu location SDK's client: on start() it reports the device's last known position from
// Android's own LocationManager (GPS first: type 61, then network: type 161; none: type 62), posted on the main looper,
// and again every scan interval while started (an interval under 1 s, the default 0 included, reports once, as the SDK).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationClient {
	private Context context;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;
	private BDLocation lastLocation;
	private Handler handler = new Handler(Looper.getMainLooper());
	private int scanSpan;
	private Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			lastLocation = location;
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && scanSpan >= 1000) {
				handler.postDelayed(this, scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/** 这个替身只读取定位间隔 */
	public void setLocOption(LocationClientOption option) {
		scanSpan = option.scanSpan;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	/** 最近一次报告的位置，没有时为 null */
	public BDLocation getLastKnownLocation() {
		return lastLocation;
	}

	private BDLocation locate() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		int type = BDLocation.TypeGpsLocation;
		if (l == null) {
			l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			type = BDLocation.TypeNetWorkLocation;
		}
		if (l == null) {
			return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, format(System.currentTimeMillis()), 0, null);
		}
		// Latitude and longitude stay Android's WGS-84 values whatever setCoorType asked for; the
		// Baidu SDK converts them to the requested type, such as bd09ll.
		return new BDLocation(type, l.getLatitude(), l.getLongitude(), format(l.getTime()), l.getAccuracy(), null);
	}

	private static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}
}
