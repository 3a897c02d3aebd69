/*
 * Holds the top level of a three-level tree of MineWrongTopicDataX nodes.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class MineWrongTopicData(
    val list: List<MineWrongTopicDataX>
)
