package com.taldera.xiao_yunxue_formal.entity.user

// {"msg":"获取分类成功","status":1,"data":{"categoryList":[{"categoryId":48,"title":"高中","type":1,"status":1,"level":1,"rootId":48,"pid":1,"sort":0,"pic":"","categoryIds":"5,1,"},{"categoryId":49,"title":"初中","type":1,"status":1,"level":1,"rootId":49,"pid":1,"sort":1,"pic":"","categoryIds":"5,1,"}]}
data class UserDatumTopSubjectData(
    val categoryList: List<UserDatumTopSubjectCategory>
)
