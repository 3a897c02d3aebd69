/*
 * Tests the MVP base classes with a minimal model, view and presenter. The presenter wires itself
 * to its view and a new model. The activity creates it in initView, and the lazy fragment only in
 * lazyInit. Each then shows the model's text in a one-line list layout. The model records every
 * load and destory call in its log, so the test can check that tearing down the screen reached the
 * model after the text was shown.
 */
package com.taldera.base_common.mvp.view

import android.widget.TextView
import com.taldera.base_common.mvp.model.BaseModel
import com.taldera.base_common.mvp.presenter.BasePresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J64: a presenter attached to a screen calls its model and is released with the screen (notes/mvp-example.md). */
@RunWith(RobolectricTestRunner::class)
class BaseMvpActivityTest {

    class NoticeModel : BaseModel() {
        val log = mutableListOf<String>()
        /**
         * Returns fixed text and records the call, so the log shows the order of load and release.
         */
        fun load() = "3 notices".also { log += "load" }
        override fun destory() { log += "destory" }
    }

    interface NoticeView : IView { fun show(text: String) }

    class NoticePresenter(view: NoticeView) : BasePresenter<NoticeModel, NoticeView>() {
        val model = NoticeModel()
        /**
         * mView and mModel are set in init, so show can use them as soon as the presenter exists.
         */
        init { mView = view; mModel = model }
        fun show() = mView.show(mModel.load())
    }

    class NoticeActivity : BaseMvpActivity<NoticePresenter>(), NoticeView {
        /**
         * Exposes the base class's presenter so the test can reach its model after the screen is
         * gone.
         */
        val presenter get() = mPresenter
        override fun bindLayout() = android.R.layout.simple_list_item_1
        override fun initView() { mPresenter = NoticePresenter(this); mPresenter.show() }
        override fun show(text: String) { findViewById<TextView>(android.R.id.text1).text = text }
    }

    class NoticeFragment : BaseLazyMvpFragment<NoticePresenter>(), NoticeView {
        val presenter get() = mPresenter
        override fun bindLayout() = android.R.layout.simple_list_item_1
        override fun initView() {}
        /**
         * The presenter is created only here, so it stays null until the fragment is first shown.
         */
        override fun lazyInit() { mPresenter = NoticePresenter(this).also { it.show() } }
        override fun show(text: String) { requireView().findViewById<TextView>(android.R.id.text1).text = text }
    }

    @Test
    fun presenterServesTheScreenAndIsReleasedWithIt() {
        val controller = Robolectric.buildActivity(NoticeActivity::class.java).setup()
        assertEquals("3 notices", controller.get().findViewById<TextView>(android.R.id.text1).text.toString())
        val model = controller.get().presenter.model
        // Tearing the activity down is expected to end with the model's destory, after its single
        // load.
        controller.pause().stop().destroy()
        assertEquals(listOf("load", "destory"), model.log)

        // the lazy fragment loads when it is first shown, and releases its presenter with its view
        val fragments = Robolectric.buildActivity(NoticeActivity::class.java).setup().get().supportFragmentManager
        val fragment = NoticeFragment()
        // Adding and hiding the fragment in one commit gives it a view that was never shown, so
        // lazyInit has not run.
        fragments.beginTransaction().add(android.R.id.content, fragment).hide(fragment).commitNow()
        assertNull(fragment.presenter)
        fragments.beginTransaction().show(fragment).commitNow()
        assertEquals("3 notices", fragment.requireView().findViewById<TextView>(android.R.id.text1).text.toString())
        val fragmentModel = fragment.presenter!!.model
        // Removing the fragment destroys its view; the assertion below expects this to release the
        // presenter's model.
        fragments.beginTransaction().remove(fragment).commitNow()
        assertEquals(listOf("load", "destory"), fragmentModel.log)
    }
}
