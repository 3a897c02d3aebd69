/*
 * Holds two integer flags, nested as the nullable user field of MemberAloneCourseProduct.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class MemberAloneCourseUser(
    val isPay: Int,
    val isVip: Int
)
