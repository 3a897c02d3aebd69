/*
 * Extends Bugly's BetaActivity: onCreate runs the base setup first, then sets the app's
 * activity_main layout, replacing any content view set earlier.
 */
package com.taldera.xiao_yunxue_formal.thirdparty.bugly

import android.os.Bundle
import com.taldera.xiao_yunxue_formal.R
import com.tencent.bugly.beta.ui.BetaActivity

class BuglyUpgradeActivity : BetaActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
