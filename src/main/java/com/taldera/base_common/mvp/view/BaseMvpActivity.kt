/*
 * Base activity that sets the layout from bindLayout and calls initView during onCreate, supplies
 * loading dialog, toast and navigation helpers, and releases its presenter in onDestroy.
 * Subclasses must assign mPresenter before the activity is destroyed, since reading an unset
 * lateinit property throws.
 */
package com.taldera.base_common.mvp.view

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import com.taldera.base_common.mvp.presenter.IPresenter
import com.taldera.base_common.widget.utils.ToastUtils

abstract class BaseMvpActivity<P: IPresenter> :AppCompatActivity(),IView , IActivity {
    protected lateinit var mPresenter: P
    private var progressDialog: ProgressDialog? = null
    private var oldMsg = ""

    override fun showLoading(msg: String) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }
        progressDialog?.setTitle(msg)
        progressDialog?.show()
    }

    override fun hideLoading() {
        if (progressDialog != null) {
            progressDialog?.hide()
        }
    }
    /**
     * Overrides must call super, since it sets the content view before initView looks up views in
     * it.
     */
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(bindLayout())
        initView()
    }

    override fun tStartActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(this, cls)
        // Has no null check, so a null bundle is stored as a null extra under the key.
        intent.putExtra("acenBundle", bundle)
        startActivity(intent)
    }
    override fun tStartActivityForResult(cls: Class<*>, bundle: Bundle?, requestCode: Int) {
        val intent = Intent(this, cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, requestCode)
    }
    override fun showToast(msg: Any?, methodName: String) {
        ToastUtils.showToast(msg, this)
    }

    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy so that it is not left showing on a
        // window that is being destroyed.
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroy()
        // Runs after super.onDestroy, so the presenter is released last.
        mPresenter.destory()
    }
}
