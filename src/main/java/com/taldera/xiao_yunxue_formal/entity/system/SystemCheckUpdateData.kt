/*
 * Plain value holder for an update check: two integer flags, prompt text and a url.
 */
package com.taldera.xiao_yunxue_formal.entity.system

data class SystemCheckUpdateData(
    val isForce: Int,//0
    val isUpdate: Int,//2
    val prompt: String,//体验优化与提升。
    val url: String
)
