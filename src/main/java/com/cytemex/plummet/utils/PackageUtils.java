package com.cytemex.plummet.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class PackageUtils {

    /**
     * Reads a package's version from the PackageManager: "version_name", and "version_code" too
     * when withVersionCode is set. An unknown package gives an empty map.
     */
    public static HashMap<String, Object> getAppInfo(Context context, String packageName, boolean withVersionCode) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            map.put("version_name", info.versionName);
            if (withVersionCode) {
                map.put("version_code", info.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return map;
    }
}
