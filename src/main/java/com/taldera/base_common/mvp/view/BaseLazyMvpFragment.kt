/*
 * Lazy-loading base fragment that also owns an optional presenter. It runs lazyInit once the
 * fragment is both resumed and visible, and calls the presenter's destory when its view is torn
 * down. Visibility comes from setUserVisibleHint and onHiddenChanged and resume state from
 * onResume; each calls judgeLazyInit, and isLoaded limits it to one run per view. The loading
 * dialog lives until onDestroy, longer than the view and the presenter.
 */
package com.taldera.base_common.mvp.view

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import com.taldera.base_common.mvp.presenter.IPresenter
import com.taldera.base_common.widget.utils.ToastUtils

abstract class BaseLazyMvpFragment<P: IPresenter> :Fragment(),IView ,
    IActivity {
    private var isVisibleToUser = false
    //生命周期是不是 onResume
    private var isCallResume = false
    //用来控制 lazyInit 只执行一次
    private var isLoaded = false
    private var progressDialog: ProgressDialog? = null
    /**
     * Nullable, so subclasses may leave it unset, and teardown then skips it.
     */
    protected var mPresenter: P?=null

    override fun showLoading(msg: String) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(context)
        }
        progressDialog?.setTitle(msg)
        progressDialog?.show()
    }

    override fun hideLoading() {
        if (progressDialog != null) {
            progressDialog?.hide()
        }
    }
    override fun onResume() {
        super.onResume()
        isCallResume = true
        judgeLazyInit()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Uses only the hidden state, so an off-screen pager page whose host is shown counts as
        // visible here and loads.
        isVisibleToUser = !hidden
        judgeLazyInit()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        judgeLazyInit()
    }

    private fun judgeLazyInit() {
        //未加载 就懒加载
        if (!isLoaded && isVisibleToUser && isCallResume) {
            lazyInit()
            isLoaded = true
        }
    }
    abstract fun lazyInit()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(bindLayout(), container, false)
    }
    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun showToast(msg: Any?, methodName: String) {
        ToastUtils.showToast(msg, context!!)
    }

    override fun tStartActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(context, cls)
        if (bundle != null) {
            // Nests the bundle under one key, while tStartActivityForResult merges its entries
            // into the top-level extras.
            intent.putExtra("acenBundle", bundle)
        }
        startActivity(intent)
    }

    override fun tStartActivityForResult(cls: Class<*>, bundle: Bundle?, requestCode: Int) {
        val intent = Intent(context, cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, requestCode)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        isVisibleToUser = false
        isCallResume = false
        isLoaded = false
        // The presenter is released together with the view, so a fragment whose view is recreated
        // keeps the same, already released presenter unless the subclass assigns a new one.
        if (mPresenter!=null){
            mPresenter!!.destory()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        progressDialog?.dismiss()
        progressDialog = null
    }
}
