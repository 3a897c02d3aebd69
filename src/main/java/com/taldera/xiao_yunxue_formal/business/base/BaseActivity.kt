/*
 * Base screen that first loads the layout from bindLayout. It then either hands off to
 * SplashActivity when the app status is recycled, or calls initView. It also supplies the IView
 * navigation, toast and loading-dialog methods to subclasses.
 */
package com.taldera.xiao_yunxue_formal.business.base

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.taldera.base_common.mvp.view.IActivity
import com.taldera.base_common.mvp.view.IView
import com.taldera.base_common.widget.AppStatus
import com.taldera.base_common.widget.AppStatusManager
import com.taldera.base_common.widget.utils.ToastUtils
import com.taldera.xiao_yunxue_formal.business.SplashActivity

abstract class BaseActivity : AppCompatActivity(), IView, IActivity {

    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(bindLayout())
        // In the recycled case, initView is skipped, so subclasses never initialize.
        // SplashActivity sets the status back to default.
        if (AppStatusManager.getInstance().mineAppStatus == AppStatus.STATUS_IS_RECYCLE) {
            tStartActivity(SplashActivity::class.java, null)
            finish()
            return
        }
        initView()
    }

    override fun tStartActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(this, cls).apply {
            bundle?.let {
                putExtra("acenBundle", it)
            }
        }
        startActivity(intent)

    }

    override fun tStartActivityForResult(cls: Class<*>, bundle: Bundle?, requestCode: Int) {
        // Unlike tStartActivity, this merges the bundle's entries directly into the extras instead
        // of nesting them under acenBundle.
        val intent = Intent(this, cls).apply { bundle?.apply { putExtras(this) } }
        startActivityForResult(intent, requestCode)
    }

    override fun showToast(msg: Any?, methodName: String) {
        ToastUtils.showToast(msg, this)
    }

    override fun showLoading(msg: String) {
        // One dialog is created on first use and then reused; later calls only change its title
        // and show it again.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }
        progressDialog?.setTitle(msg)
        progressDialog?.show()
    }

    override fun hideLoading() {
        progressDialog?.dismiss()
    }
}
