/*
 * Response envelope whose non-null data holds the tree, plus msg and status.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class MineWrongTopicEntity(
    val data: MineWrongTopicData,
    val msg: String,
    val status: Int
)
