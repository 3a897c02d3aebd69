/*
 * Second tree level: id, name, pid and a list of third-level nodes.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class MineWrongTopicDataChildren(
    val children: List<MineWrongTopicDataChildrenX>,
    val id: Int,
    val name: String,
    val pid: Int
)
