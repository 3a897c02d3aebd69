package com.taldera.xiao_yunxue_formal.business.course

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Order
import backend.OrderChild
import com.chad.library.adapter.base.BaseQuickAdapter
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.MainActivity
import com.taldera.xiao_yunxue_formal.business.course.adapter.CourseVpAdapter
import com.taldera.xiao_yunxue_formal.business.course.ui.details.CourseDetailH5Activity
import com.taldera.xiao_yunxue_formal.business.course.ui.details.CourseIntroduceActivity
import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseProduct
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Steps shared by the course, member and order tests (jobs J22-J59).

/** The shown text view reading [text] under this view, if any. */
internal fun View.withText(text: String): TextView? = when {
    visibility != View.VISIBLE -> null
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
    else -> null
}

/** Taps [text] as a finger would: the nearest view around it that takes clicks. */
internal fun View.tap(text: String) {
    var v: View = withText(text) ?: throw AssertionError("'$text' is not shown")
    while (!v.hasOnClickListeners()) v = v.parent as View
    v.performClick()
}

/** Taps [text] under [root] once it is shown (a tab switch shows its page a frame later). */
internal fun AppDriver.tapWhenShown(root: View, text: String) {
    waitFor("'$text' to show") { root.withText(text) != null }
    root.tap(text)
}

/** The texts of view [id] in the laid-out rows of this list. */
internal fun RecyclerView.rows(id: Int): List<String> =
    (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

/** The lesson list of section [section] of a course outline. */
internal fun RecyclerView.lessons(section: Int): RecyclerView = getChildAt(section).findViewById(R.id.item_course_outline_first_rv)

/** The web view of a course page that plays its lessons. */
internal fun CourseDetailH5Activity.player() = listOf(R.id.actCourseDetailTencentWebView, R.id.actCourseDetailSimpleWebView)
    .map { findViewById<View>(it) }.first { it.visibility == View.VISIBLE } as WebView

/** The content of the pop-up window shown last. */
internal fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView

/** The list of page [page] of the course tab, once that tab has been tapped. */
internal fun AppDriver.courseList(main: MainActivity, page: Int): RecyclerView {
    main.findViewById<View>(R.id.actMainCommonTab).tap("课程")
    lateinit var vp: ViewPager
    waitFor("the course tab") { main.findViewById<ViewPager?>(R.id.fraMainCourseVp)?.also { vp = it } != null }
    val tabs = main.findViewById<ViewGroup>(R.id.fraMainCourseTabLayout)
    tapWhenShown(tabs, (vp.adapter as CourseVpAdapter).titleList[page])
    val fragment = (vp.adapter as CourseVpAdapter).getItem(page)
    waitFor("page $page of the course tab") { fragment.view != null }
    return fragment.requireView().findViewById(R.id.fraCourseChildRv)
}

/** Opens the course [title] from page [page] of the course tab. */
internal fun AppDriver.openCourse(main: MainActivity, page: Int, title: String): CourseDetailH5Activity {
    val list = courseList(main, page)
    @Suppress("UNCHECKED_CAST")
    val rows = list.adapter as BaseQuickAdapter<ShopCourseProduct, *>
    waitFor("$title in the course list") { rows.data.any { it.title == title } }
    list.scrollToPosition(rows.data.indexOfFirst { it.title == title })
    waitFor("$title to show") { list.withText(title) != null }
    list.tap(title)
    val detail = next<CourseDetailH5Activity>()
    waitFor("the course details") { detail.textOf(R.id.actCourseDetailTvTitle) == title }
    return detail
}

/** The phone signIn() uses by default. */
internal const val PHONE = "13800138000"

/** Taps a button that ignores taps within a second of wall time after the last accepted one (preventRepetitionClick). */
internal fun AppDriver.tapGuarded(view: View) {
    val accepted = Class.forName("com.taldera.xiao_yunxue_formal.widget.uits.ExpandFunctionUtilsKt")
        .getDeclaredField("firstClickTime").apply { isAccessible = true }
    waitFor("the double-tap guard") { System.currentTimeMillis() - accepted.getLong(null) > 1000 }
    view.performClick()
}

internal fun AppDriver.tapGuarded(activity: Activity, id: Int) = tapGuarded(activity.findViewById<View>(id))

/** Test-only: an order of [mode] ("product"/"vipCard") that the backend is told was paid, as no provider can here. */
internal fun AppDriver.paidOrder(mode: String, id: Int, durationId: Int = 0, phone: String = PHONE) = synchronized(backend.state) {
    val st = backend.state
    val u = st.userByMobile(phone)!!
    val o = Order(st.newId(), u.userId, "T${st.newId()}", mode, "1.00", st.now(), st.now() + 60_000, "", 0,
        listOf(OrderChild(st.newId(), mode, id, durationId, mode, "1.00", "")))
    st.orders[o.orderId] = o
    check(st.markOrderPaid(o.orderId))
}

/** The user's orders in the backend, oldest first. */
internal fun AppDriver.orders(phone: String = PHONE): List<Order> = synchronized(backend.state) {
    backend.state.orders.values.filter { it.userId == backend.state.userByMobile(phone)!!.userId }
}

internal fun AppDriver.owns(productId: Int, phone: String = PHONE) = synchronized(backend.state) {
    productId in backend.state.userByMobile(phone)!!.owned
}

/**
 * Opens the introduction page of a course through the app's own launcher, ExpandFunctionUtils.intoCourseIntroducePage,
 * which is private and called nowhere (jobs.md D.3), with the page address [url].
 */
internal fun AppDriver.openIntroduce(from: Activity, url: String, productId: Int, payType: Int, userIsVip: Boolean, isVipShare: Boolean): CourseIntroduceActivity {
    val b = Boolean::class.javaPrimitiveType
    val i = Int::class.javaPrimitiveType
    Class.forName("com.taldera.xiao_yunxue_formal.widget.uits.ExpandFunctionUtilsKt")
        .getDeclaredMethod("intoCourseIntroducePage", String::class.java, Context::class.java, i, i, b, b, b, b)
        .apply { isAccessible = true }
        .invoke(null, url, from, productId, payType, true, userIsVip, false, isVipShare)
    return next()
}
