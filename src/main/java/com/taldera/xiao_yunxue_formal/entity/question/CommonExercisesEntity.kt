/*
 * Wraps a list of exercises with a status code and message; the list may be null.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class CommonExercisesEntity(
        val data: MutableList<CommonExercisesData>?,
        val msg: String,
        val status: Int
)
