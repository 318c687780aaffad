package com.velvatro.yilusfc.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的登录状态与设置（first, phone, password, auth, driveradd, pasadd, name）。
 * Values are Integer, Boolean or String; getParam returns the type of its default.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "sfc";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores an Integer or Boolean as such and anything else as a String; a null value removes
     * the key.
     */
    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * Reads the key with the getter that matches the default's type, so callers can cast the
     * result to that type.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }

    /** 清除全部保存的数据（退出登录） */
    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
