/*
 * One child entry of PersonUserCollectExamData: an id, a name and an integer continue value.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class PersonUserCollectExamDataX(
    val `continue`: Int,
    val id: Int,
    val name: String
)
