/*
 * Adapts a list of city holders to list rows that show only the city name. setCities swaps the
 * whole list, and a null list counts as empty.
 */
package com.seltavio.daboo.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltavio.daboo.R;

import java.util.ArrayList;

class CityListAdapter extends BaseAdapter
{
    final CurrentCityActivity activity;
    private ArrayList<CityItem> cities;
    
    CityListAdapter(CurrentCityActivity activity)
    {
        this.activity = activity;
    }

    public void setCities(ArrayList<CityItem> cities)
    {
        this.cities = cities;
        // Invalidating, rather than only notifying a change, tells the list view the old data is
        // gone, so it rebuilds every row.
        notifyDataSetInvalidated();
    }

    public int getCount()
    {
        return this.cities != null ? this.cities.size() : 0;
    }

    public Object getItem(int position)
    {
        // A position past the end gives null instead of throwing; negative positions are not
        // checked.
        return (this.cities != null) && (this.cities.size() > position) ? this.cities.get(position) : null;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Rows are recycled: a row is inflated only when the list view has none to reuse, and the
        // name is set on every call.
        if (convertView == null)
          convertView = this.activity.getLayoutInflater().inflate(R.layout.city_item, null);
        ((TextView)convertView.findViewById(R.id.name)).setText(((CityItem)this.cities.get(position)).getCityName());
        return convertView;
    }
}
