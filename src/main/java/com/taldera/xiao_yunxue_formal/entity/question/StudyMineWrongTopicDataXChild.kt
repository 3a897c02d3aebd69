/*
 * Holds one node: id, pid, name, untyped child entries, and completeCount out of totalCount.
 */
package com.taldera.xiao_yunxue_formal.entity.question

/**
 * Backticks let continue serve as a property name even though it is a Kotlin keyword.
 */
data class StudyMineWrongTopicDataXChild(val child: List<Any>,
                                         val completeCount: Int,
                                         val `continue`: Boolean,
                                         val id: Int,
                                         val name: String,
                                         val pid: Int,
                                         val totalCount: Int)
