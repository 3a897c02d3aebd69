/*
 * Third tree level; children is an untyped List<Any>, ending the typed nesting.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class MineWrongTopicDataChildrenX(
    val children: List<Any>,
    val id: Int,
    val name: String,
    val pid: Int
)
