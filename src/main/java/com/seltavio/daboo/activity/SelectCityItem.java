/*
 * A plain data holder pairing a city with its province. Both stay null until their setters are
 * called.
 */
package com.seltavio.daboo.activity;

/**
 * One searchable city and its province, both already stripped to their second '|' field.
 */
class SelectCityItem {
	private String city;
	private String province;
	final SelectCityActivity activity;
	SelectCityItem(SelectCityActivity activity) {
		this.activity = activity;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

}
