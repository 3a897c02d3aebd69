package com.taldera.xiao_yunxue_formal.entity.question

/**
 * Same node shape as the section classes, but child is a non-null MutableList that can be edited
 * in place.
 */
data class StudyMineWrongTopicData(
    val child: MutableList<StudyMineWrongTopicDataX>,
    val completeCount: Int,
    val `continue`: Boolean,
    val id: Int,
    val name: String,
    val pid: Int,
    val totalCount: Int
)
