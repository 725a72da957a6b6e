/*
 * Holds one city name for the city picker list; the response callback fills it and the adapter
 * reads it.
 */
package com.seltavio.daboo.activity;

class CityItem
{
    private String cityName;
    final CurrentCityActivity activity;

    CityItem(CurrentCityActivity activity)
    {
        this.activity = activity;
    }

    public String getCityName()
    {
        return this.cityName;
    }

    public void setCityName(String cityName)
    {
        this.cityName = cityName;
    }
}
