/*
 * Reports whether an app with the given package name is on the device, by collecting the package
 * names of every installed package and searching that list.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

    public static boolean isPackageInstalled(Context context, String pkgName) {
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> infoList =  manager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();

        if(infoList != null){
            for(int i = 0; i < infoList.size(); i++){
                pName.add(infoList.get(i).packageName);
            }
        }

        // The match is an exact, case-sensitive comparison, so a null or empty pkgName returns
        // false unless some installed entry has that same name; if getInstalledPackages returns
        // null, the name list stays empty and the result is false.
        return pName.contains(pkgName);
    }

}
