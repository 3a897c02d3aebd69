/*
 * Reads the app's version name and the device's ANDROID_ID through App.instance. Each method
 * catches any exception, logs its message and returns an empty string.
 */
package com.taldera.xiao_yunxue_formal.widget.uits

import android.provider.Settings

import com.taldera.base_common.widget.utils.LogUtil
import com.taldera.xiao_yunxue_formal.App

/**
 * 设备/手机 系统 信息 工具
 */
object SystemUtils {

    //获取App的版本号
    fun getAppVersionName(): String {
        // A null versionName also becomes an empty string, so callers see the same value for
        // failure and absence.
        return try {
            // versionName is nullable.
            App.instance.packageManager.getPackageInfo(App.instance.packageName,
                    0).versionName ?: ""
        } catch (e: Exception) {
            LogUtil.instance.logE(e.message, "getAppVersionName")
            ""
        }
    }

    //获取设备唯一的标识
    fun getAndroidId(): String {
        return try {
            Settings.Secure.getString(App.instance
                    .contentResolver,
                    Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            LogUtil.instance.logE(e.message, "getDeviceId")
            ""
        }
    }
}
