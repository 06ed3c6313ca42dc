// Stand-in for CityPicker's CityListLoader: the app shows no city list, so no city data is loaded.
package com.lljjcoder.style.citylist.utils;

import android.content.Context;

public final class CityListLoader {
    private static final CityListLoader INSTANCE = new CityListLoader();

    private CityListLoader() {
    }

    public static CityListLoader getInstance() {
        return INSTANCE;
    }

    public void loadProData(Context context) {
    }
}
