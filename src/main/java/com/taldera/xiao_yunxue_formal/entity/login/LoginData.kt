/*
 * Pairs a String token with an Int time; Kotlin generates equals, hashCode and copy.
 */
package com.taldera.xiao_yunxue_formal.entity.login

data class LoginData(
    val token: String,
    val time: Int
)
