/*
 * Pairs a nullable UserInformationData payload with a message string and an integer status code.
 */
package com.taldera.xiao_yunxue_formal.entity.user

data class UserInformationEntity(
    val data: UserInformationData?,
    val msg: String,
    val status: Int
)
