package com.taldera.xiao_yunxue_formal.entity.question

//-----------------------我的错题--------------------
data class StudyMineWrongTopicEntity(val data: List<StudyMineWrongTopicData>,
                                     val msg: String,
                                     val status: Int)
