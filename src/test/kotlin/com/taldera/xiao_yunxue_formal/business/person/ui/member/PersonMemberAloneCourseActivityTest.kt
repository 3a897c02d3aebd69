/*
 * Opens my membership, follows the card's link to its member-exclusive courses, and checks the
 * list and its order. Tapping a row then opens that course's detail page.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.member

import androidx.recyclerview.widget.RecyclerView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.course.rows
import com.taldera.xiao_yunxue_formal.business.course.tap
import com.taldera.xiao_yunxue_formal.business.course.ui.details.CourseDetailH5Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J39: a card's member-exclusive courses. */
@RunWith(RobolectricTestRunner::class)
class PersonMemberAloneCourseActivityTest : AppDriver() {

    @Test
    fun listsTheCardsExclusiveCourses() {
        // The more link on the card's exclusive block leads to the full list.
        openMyMembership(signIn()).click(R.id.fraPersonMineMemberChildAloneLlMore)
        val list = next<PersonMemberAloneCourseActivity>().findViewById<RecyclerView>(R.id.actPersonMemberAloneCourseRv)
        waitFor("the exclusive courses") {
            // Both titles must appear in this exact order; an extra or reordered row fails the
            // wait.
            list.rows(R.id.item_person_member_buy_course_tv_title) == listOf("申论高分写作特训", "国考会员专享：行测冲刺营")
        }
        list.tap("国考会员专享：行测冲刺营")
        val detail = next<CourseDetailH5Activity>()
        // The detail title arrives after loading, so it is awaited rather than read once.
        waitFor("the course") { detail.textOf(R.id.actCourseDetailTvTitle) == "国考会员专享：行测冲刺营" }
    }
}
