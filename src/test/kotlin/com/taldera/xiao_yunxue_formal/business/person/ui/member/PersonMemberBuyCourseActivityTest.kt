/*
 * Opens the card's buy-course page from my membership and checks that it lists only the discounted
 * course, with its member price. Tapping the row then opens that course's detail page.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.member

import androidx.recyclerview.widget.RecyclerView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.course.rows
import com.taldera.xiao_yunxue_formal.business.course.tap
import com.taldera.xiao_yunxue_formal.business.course.ui.details.CourseDetailH5Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J40: the courses a card's members buy at a discount. */
@RunWith(RobolectricTestRunner::class)
class PersonMemberBuyCourseActivityTest : AppDriver() {

    @Test
    fun listsDiscountedCoursesWithMemberPrice() {
        openMyMembership(signIn()).click(R.id.fraPersonMineMemberChildRlBuyCourse)
        val list = next<PersonMemberBuyCourseActivity>().findViewById<RecyclerView>(R.id.actPersonMemberBuyCourseRv)
        waitFor("the discounted courses") { list.rows(R.id.item_person_member_buy_course_tv_title) == listOf("国考行测系统精讲班") }
        // The member price is shown with two decimals. It is checked once the titles have loaded,
        // since both rows come from the same list.
        assertEquals(listOf("499.00"), list.rows(R.id.item_person_member_buy_course_tv_vip_price))
        list.tap("国考行测系统精讲班")
        val detail = next<CourseDetailH5Activity>()
        // The detail title arrives after loading, so it is awaited.
        waitFor("the course") { detail.textOf(R.id.actCourseDetailTvTitle) == "国考行测系统精讲班" }
    }
}
