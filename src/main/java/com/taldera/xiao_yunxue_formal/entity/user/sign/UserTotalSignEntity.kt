/*
 * Wraps a nullable UserTotalSignData with msg text and an integer status code.
 */
package com.taldera.xiao_yunxue_formal.entity.user.sign

data class UserTotalSignEntity(
    val data: UserTotalSignData?,
    val msg: String,
    val status: Int
)
