/*
 * Wraps a single boolean status flag for use as a payload.
 */
package com.taldera.xiao_yunxue_formal.entity.user

data class DetectionCollectData(
    val status: Boolean
)
