/*
 * Records a user's answer as a nullable list of integers, together with the time used.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class CommonExercisesUserAnswer(
        var answer: MutableList<Int>?,
        val useTime: Int
)
