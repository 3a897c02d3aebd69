/*
 * Envelope with a nullable UserBuyCourseData payload, message text and numeric status.
 */
package com.taldera.xiao_yunxue_formal.entity.user

data class UserBuyCourseEntity(
    val data: UserBuyCourseData?,
    val msg: String,
    val status: Int
)
