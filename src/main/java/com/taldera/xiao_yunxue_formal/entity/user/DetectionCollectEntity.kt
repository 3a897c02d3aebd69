/*
 * Envelope pairing a nullable DetectionCollectData payload with message and numeric status.
 */
package com.taldera.xiao_yunxue_formal.entity.user

data class DetectionCollectEntity(
    val data: DetectionCollectData?,
    val msg: String,
    val status: Int
)
