/*
 * Immutable holder for two String values, expire_time and key.
 */
package com.taldera.xiao_yunxue_formal.entity.login

data class KeyData(
    val expire_time: String,
    val key: String
)
