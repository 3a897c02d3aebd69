/*
 * One playable lesson, linked by course and directory ids; its view time and status stay mutable,
 * defaulting to empty and 0.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class ShopCourseDetailsTask(
    val courseId: Int,
    val directoryId: Int,
    val id: Int,
    //课程播放地址
    val playUrl: String,
    val title: String,

    ///最后观看时间
    var lastViewTime: String = "",
    //课程播放时长 状态
    var viewStatus: Int = 0
)
