package com.taldera.xiao_yunxue_formal.entity.question

/**
 * Node beneath StudyMineWrongTopicData, with a non-null, read-only list of
 * StudyMineWrongTopicDataXChild.
 */
data class StudyMineWrongTopicDataX(
    val child: List<StudyMineWrongTopicDataXChild>,
    val completeCount: Int,
    val `continue`: Boolean,
    val id: Int,
    val name: String,
    val pid: Int,
    val totalCount: Int
)
