/*
 * Wraps a single url string, used as the data of PersonUrlEntity.
 */
package com.taldera.xiao_yunxue_formal.entity.system

data class PersonUrlData(val url: String)
