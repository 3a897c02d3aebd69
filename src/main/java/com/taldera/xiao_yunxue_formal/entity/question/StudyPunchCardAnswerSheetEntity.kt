/*
 * Pairs an answer-sheet option label with a selection flag kept as a String.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class StudyPunchCardAnswerSheetEntity(
		//显示的ABCD或对错
		val optionText: String, //0-未选中 1-已选中
		val isChosed: String)
