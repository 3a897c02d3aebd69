/*
 * Base fragment that holds back a subclass's lazyInit until the fragment is both resumed and
 * visible, for pager pages and for fragments switched with show and hide. Three flags record
 * resume, visibility and whether loading has happened; each lifecycle or visibility callback
 * updates its flag and calls judgeLazyInit, which runs lazyInit at most once per view.
 * onDestroyView clears all three, so a recreated view loads again. Layout, dialog, toast and
 * navigation helpers behave as in BaseFragment.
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
import com.taldera.base_common.widget.utils.ToastUtils

abstract class BaseLazyFragment :Fragment(),IView , IActivity {
    private var progressDialog: ProgressDialog? = null
    /**
     * Holds whichever of setUserVisibleHint or onHiddenChanged fired last.
     */
    private var isVisibleToUser = false
    private var isCallResume = false
    private var isLoaded = false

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
        // Covers a page that was already marked visible before it reached the resumed state.
        judgeLazyInit()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A pager page that is not the current one stays unloaded when its host is shown again.
        isVisibleToUser = !hidden && userVisibleHint
        judgeLazyInit()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Pagers can call this before the view exists; lazyInit still waits for onResume through
        // isCallResume.
        this.isVisibleToUser = isVisibleToUser
        judgeLazyInit()
    }

    private fun judgeLazyInit() {
        //未加载 就初始化
        if (!isLoaded && isVisibleToUser && isCallResume) {
            lazyInit()
            // Set only after lazyInit returns, so an exception in lazyInit leaves the fragment
            // unloaded and the next callback tries again.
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


    /**
     * Resetting here rather than in onDestroy makes a fragment whose view is torn down and
     * recreated, as in the back stack, run lazyInit again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isVisibleToUser = false
        isCallResume = false
        isLoaded = false
    }

    override fun onDestroy() {
        super.onDestroy()
        progressDialog?.dismiss()
        progressDialog = null
    }
}
