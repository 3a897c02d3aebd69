/*
 * Tree node with id, pid, and completed and total counts; child is untyped List<Any>, so elements
 * need casting.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class PersonUserWrongTopicFourthLevel(
    val child: List<Any>,
    val completeCount: Int,
    val `continue`: Boolean,
    val id: Int,
    val name: String,
    val pid: Int,
    val totalCount: Int
)
