/*
 * Pairs an integer count with a list of hot-subject entries.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class ChildStudyHotSubjectData(
    val count: Int,
    val list: List<ChildStudyHotSubjectDataX>
)
