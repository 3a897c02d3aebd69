/*
 * Envelope that pairs an Int status and a String msg with a LoginData payload that cannot be null.
 */
package com.taldera.xiao_yunxue_formal.entity.login

data class LoginEntity(
    val status: Int,
    val msg: String,
    val data: LoginData
)
