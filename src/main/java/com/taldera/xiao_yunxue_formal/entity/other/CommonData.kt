/*
 * Holds a list of untyped items that may be null, a count, and a system_about_us string.
 */
package com.taldera.xiao_yunxue_formal.entity.other

data class CommonData(val list: List<Any>?, val count: Int, val system_about_us: String)
