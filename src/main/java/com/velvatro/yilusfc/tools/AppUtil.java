/*
 * Asks the package manager whether a package is installed, treating a name-not-found error as "not
 * installed".
 */
package com.velvatro.yilusfc.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /** 判断手机是否安装了某个应用 */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details, since only whether the lookup succeeds
            // matters here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
