/*
 * Response wrapper pairing nullable MemberAloneCourseData with a message and status code.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class MemberAloneCourseEntity(val `data`: MemberAloneCourseData?, val msg: String, val status: Int)
