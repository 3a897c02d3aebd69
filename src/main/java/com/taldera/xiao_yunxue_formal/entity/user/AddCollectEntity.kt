/*
 * Wraps an add-collect reply whose data payload may be null.
 */
package com.taldera.xiao_yunxue_formal.entity.user

data class AddCollectEntity(
    val `data`: AddCollectData?,
    val msg: String,
    val status: Int
)
