/*
 * First tree level: id, name, pid and second-level MineWrongTopicDataChildren nodes.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class MineWrongTopicDataX(
    val children: List<MineWrongTopicDataChildren>,
    val id: Int,
    val name: String,
    val pid: Int
)
