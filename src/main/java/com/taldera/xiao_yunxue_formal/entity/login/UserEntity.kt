/*
 * Envelope that holds status, msg and a UserData, whose nested user can still be null.
 */
package com.taldera.xiao_yunxue_formal.entity.login

data class UserEntity(
    val data: UserData,
    val msg: String,
    val status: Int
)
