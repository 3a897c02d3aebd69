package com.taldera.xiao_yunxue_formal.entity.user

//获取用户购买的课程信息（用于获取用户所有购买的课程的cateid）
//{"data":{"cateIds":[{"id":120,"name":"人教版（物理）"},{"id":125,"name":"人教版（化学）"}]},"msg":"查询成功","status":1}

data class UserBuyCourseSubjectCateId(
    val id: Int,
    val name: String
)
