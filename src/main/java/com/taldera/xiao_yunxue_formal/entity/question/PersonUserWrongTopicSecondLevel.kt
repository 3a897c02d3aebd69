/*
 * Second-level node under PersonUserWrongTopicFirstLevel, holding id, pid, and completed and total
 * counts.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class PersonUserWrongTopicSecondLevel(
    val child: List<PersonUserWrongTopicThirdLevel>?,
    val completeCount: Int,
    val `continue`: Boolean,
    val id: Int,
    val name: String,
    val pid: Int,
    val totalCount: Int
)
