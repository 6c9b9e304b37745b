/*
 * Stand-in for the Baidu location SDK's BDLocation: one position as its address names. A
 * position with no names is what a client without a fix reports.
 */
package com.baidu.location;

/**
 * No coordinates or getLocType here, unlike Baidu's BDLocation.
 */
public class BDLocation {
	private String mProvince;
	private String mCity;
	private String mDistrict;

	/** For example "广东省", "广州市", "天河区". */
	public BDLocation(String province, String city, String district) {
		mProvince = province;
		mCity = city;
		mDistrict = district;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}
}
