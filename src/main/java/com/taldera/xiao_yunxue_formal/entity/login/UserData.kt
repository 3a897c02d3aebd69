/*
 * Wraps one UserInfo that may be null, so callers must check it before reading fields.
 */
package com.taldera.xiao_yunxue_formal.entity.login

data class UserData(
    val user: UserInfo?
)
