/*
 * Names one key point that an exercise refers to by numeric id.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class CommonExercisesKeyPoint(
        val id: Int,
        val name: String
)
