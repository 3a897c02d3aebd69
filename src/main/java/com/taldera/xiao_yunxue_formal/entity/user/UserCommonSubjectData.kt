package com.taldera.xiao_yunxue_formal.entity.user

//根据版本获取学科信息
//{"data":[{"id":48,"name":"高中"},{"id":49,"name":"初中"}],"msg":"查询成功","status":1}

data class UserCommonSubjectData(
    val id: Int,
    val name: String
)
