/*
 * Resolves a color resource id through the system Resources, using the theme-aware overload on API
 * 23 and later and the older one below.
 */
package com.velrano.smartlab.ucellb2c.utils;

import android.content.res.Resources;
import android.os.Build;

public class ColorUtil {
    public static int getColor(Integer id){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                Resources.getSystem().getColor(id, null) :
                Resources.getSystem().getColor(id);
    }
}
