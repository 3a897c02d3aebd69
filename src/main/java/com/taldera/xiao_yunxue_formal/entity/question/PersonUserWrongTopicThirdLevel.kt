/*
 * Holds a node with counts, parent id and nullable child list; backticks let the keyword continue
 * be a property name.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class PersonUserWrongTopicThirdLevel(
    val child: List<PersonUserWrongTopicFourthLevel>?,
    val completeCount: Int,
    val `continue`: Boolean,
    val id: Int,
    val name: String,
    val pid: Int,
    val totalCount: Int
)
