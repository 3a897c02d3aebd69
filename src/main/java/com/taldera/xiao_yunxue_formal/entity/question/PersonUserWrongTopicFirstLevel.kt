/*
 * Root node: a subject id, name and count over its second-level children.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class PersonUserWrongTopicFirstLevel(
    val count: Int,
    val name: String,
    val subjectId: Int,
    val list: List<PersonUserWrongTopicSecondLevel>
)
