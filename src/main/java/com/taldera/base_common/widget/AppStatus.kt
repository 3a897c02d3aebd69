package com.taldera.base_common.widget

/**
 *  APP 状态
 */
class AppStatus {
    /**
     * Values stored in AppStatusManager.mineAppStatus, which starts at STATUS_IS_RECYCLE.
     */
    companion object {

        /**
         * APP 正常
         */

        const val STATUS_IS_DEFAULT = 0


        /**
         * APP 被回收
         */

        const val STATUS_IS_RECYCLE = -1

    }

}
