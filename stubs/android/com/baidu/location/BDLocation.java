// Stand-in for the Baidu location SDK's location result: a plain value holder.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	private int locType;
	private double latitude;
	private double longitude;
	private String time;
	private float radius;
	private String addrStr;

	/**
	 * Package-private with no setters, so only code in com.baidu.location can build one, unlike
	 * the Baidu SDK, which has a public constructor and setters.
	 */
	BDLocation(int locType, double latitude, double longitude, String time, float radius, String addrStr) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = time;
		this.radius = radius;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getTime() {
		return time;
	}

	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
