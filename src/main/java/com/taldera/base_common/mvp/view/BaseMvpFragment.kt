/*
 * Base fragment that ties the view contract to the fragment lifecycle: onCreateView inflates the
 * layout id from bindLayout, onViewCreated then calls initView, and onDestroy releases the
 * presenter and the loading dialog. One ProgressDialog is created on the first showLoading and
 * reused until destruction. The navigation helpers build explicit intents to a given class.
 */
package com.taldera.base_common.mvp.view

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.taldera.base_common.mvp.presenter.IPresenter
import com.taldera.base_common.widget.utils.ToastUtils

abstract class BaseMvpFragment<P : IPresenter> : Fragment(), IView,
    IActivity {
    /**
     * Left null here; onDestroy calls destory() on it only when a subclass has set it.
     */
    protected var mPresenter: P? = null
    private var progressDialog: ProgressDialog? = null

    abstract override fun bindLayout(): Int

    abstract override fun initView()


    override fun showLoading(msg: String) {
        if (this.progressDialog == null) {
            this.progressDialog = ProgressDialog(context)
        }
        this.progressDialog?.setTitle(msg)
        this.progressDialog?.show()
    }

    override fun hideLoading() {
        // hide() keeps the dialog for the next showLoading; only onDestroy dismisses it and drops
        // the reference.
        this.progressDialog?.hide()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(bindLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun showToast(
        msg: Any?,
        methodName: String
    ) {
        // Must be called while attached, since context!! throws otherwise; methodName is ignored.
        ToastUtils.showToast(msg, context!!)
    }

    override fun tStartActivity(
        cls: Class<*>,
        bundle: Bundle?
    ) {
        val intent = Intent(context, cls)
        if (null != bundle) {
            // The whole bundle goes in as one extra under this key, whereas
            // tStartActivityForResult copies its entries in as top-level extras.
            intent.putExtra("acenBundle", bundle)
        }
        startActivity(intent)
    }


    override fun tStartActivityForResult(
        cls: Class<*>,
        bundle: Bundle?,
        requestCode: Int
    ) {
        val intent = Intent(context, cls)
        if (null != bundle) intent.putExtras(bundle)
        startActivityForResult(intent, requestCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mPresenter != null) mPresenter?.destory()
        this.progressDialog?.dismiss()
        this.progressDialog = null
    }
}
