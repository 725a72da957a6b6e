// Stand-in for the Baidu Map SDK's PoiDetailResult (com.baidu.mapapi.search.poi): one place's
// details.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private final String name, telephone, address;
    private final LatLng location;

    PoiDetailResult(ERRORNO error, String name, String telephone, String address, LatLng location) {
        super(error);
        this.name = name;
        this.telephone = telephone;
        this.address = address;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
