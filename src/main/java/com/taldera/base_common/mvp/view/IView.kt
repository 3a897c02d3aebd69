/*
 * View contract for screens: layout id, view setup, loading indicator and toasts.
 */
package com.taldera.base_common.mvp.view

interface IView {
    fun showLoading(msg: String = "玩命加载中...")

    fun hideLoading()

    fun showToast(msg: Any?, methodName: String = "")

    fun bindLayout(): Int

    fun initView()
}
