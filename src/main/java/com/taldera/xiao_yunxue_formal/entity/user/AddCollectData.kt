/*
 * Payload of an add-collect reply, carrying a single integer info value.
 */
package com.taldera.xiao_yunxue_formal.entity.user

data class AddCollectData(
    val info: Int
)
