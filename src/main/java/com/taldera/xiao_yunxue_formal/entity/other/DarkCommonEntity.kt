/*
 * Pairs a message string and an integer status with a DarkCommonData value that may be null.
 */
package com.taldera.xiao_yunxue_formal.entity.other

data class DarkCommonEntity(val data: DarkCommonData?, val msg: String, val status: Int)
