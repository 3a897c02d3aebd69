/*
 * Same status-and-message wrapper, carrying PersonUserWrongTopicFirstLevel entries as the roots of
 * a nested topic tree.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class PersonUserWrongTopicEntity(
    val `data`: List<PersonUserWrongTopicFirstLevel>,
    val msg: String,
    val status: Int
)
