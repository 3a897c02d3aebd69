package com.taldera.xiao_yunxue_formal.entity.question

/**
 * All fields are var, so equals and hashCode change when isChosed toggles.
 */
data class TopicOptionEntity(
		//直接显示在页面上的数据：A、B、C、D or T、F
		var optionContent: String,
		//是否被选中
		var isChosed: Boolean,
		//题目的类型
		var topicType: Int)
