/*
 * Wraps a CommonData value together with a message string and an integer status.
 */
package com.taldera.xiao_yunxue_formal.entity.other

data class CommonEntity(val msg: String, val status: Int, val data: CommonData)
