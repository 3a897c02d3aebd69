/*
 * Process-wide holder of an app status flag, created on first getInstance with double-checked
 * locking. The flag starts as STATUS_IS_RECYCLE until some caller sets it.
 */
package com.taldera.base_common.widget

class AppStatusManager {

    var mineAppStatus: Int = AppStatus.Companion.STATUS_IS_RECYCLE

    companion object {
        private var instance: AppStatusManager? = null

        fun getInstance(): AppStatusManager {
            if (instance == null) {
                synchronized(AppStatusManager::class.java) {
                    if (instance == null) {
                        instance = AppStatusManager()
                    }
                }
            }
            return instance!!
        }


    }
}
