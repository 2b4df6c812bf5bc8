package com._65.sdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class ApplicationUtil {

    /**
     * 获取设备标识：优先读取缓存，其次依次尝试 ANDROID_ID、IMEI、SIM 序列号、IMSI，并写入缓存。
     *
     * @param context
     * @return 设备标识
     */
    public static String getIMEI(Context context) {

        // A cached non-empty value wins. The lookup chain below runs only when the cache is empty.
        String equimentIdfaORimei = SharedPreferencesHelper.getInstance().getEquimentIdfaORimei(context);
        if (TextUtils.isEmpty(equimentIdfaORimei)) {
            try {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                equimentIdfaORimei = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // Each fallback is tried only when the previous source gave null or an empty
                // string.
                if (TextUtils.isEmpty(equimentIdfaORimei)) {
                    equimentIdfaORimei = tm.getDeviceId();
                    if (TextUtils.isEmpty(equimentIdfaORimei)) {
                        equimentIdfaORimei = tm.getSimSerialNumber();
                        if (TextUtils.isEmpty(equimentIdfaORimei)) {
                            equimentIdfaORimei = tm.getSubscriberId();
                        }
                    }
                }

                // Whatever the chain ends with is cached, even if it is empty.
                SharedPreferencesHelper.getInstance()
                        .setEquimentIdfaORimei(context, equimentIdfaORimei);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any exception in the chain, such as a missing phone-state permission, falls back
                // to ANDROID_ID alone.
                equimentIdfaORimei = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                SharedPreferencesHelper.getInstance()
                        .setEquimentIdfaORimei(context, equimentIdfaORimei);

            }
        }
        return equimentIdfaORimei;
    }

}
