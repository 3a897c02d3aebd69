/*
 * Same envelope shape as LoginEntity, but its data field carries a KeyData instead.
 */
package com.taldera.xiao_yunxue_formal.entity.login

data class LoginKeyEntity(
    val data: KeyData,
    val msg: String,
    val status: Int
)
