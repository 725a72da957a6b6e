package com.seltavio.daboo.activity;

/**
 * One searchable city and its province, both already stripped to their second '|' field.
 */
class CityItem2 {
	private String city;
	private String province;
	final SelectCityActivity activity;
	CityItem2(SelectCityActivity activity) {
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
