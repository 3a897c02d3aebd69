/*
 * Pairs msg and status with nullable data, so callers null-check it before reading url.
 */
package com.taldera.xiao_yunxue_formal.entity.system

data class PersonUrlEntity(val data: PersonUrlData?,
                           val msg: String,
                           val status: Int)
