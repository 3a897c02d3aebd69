/*
 * Starts activities by class with an optional Bundle, optionally for a result.
 */
package com.taldera.base_common.mvp.view

import android.os.Bundle

interface IActivity {
    fun tStartActivity(cls: Class<*>, bundle: Bundle? = null)

    fun tStartActivityForResult(cls: Class<*>, bundle: Bundle? = null, requestCode: Int)
}
