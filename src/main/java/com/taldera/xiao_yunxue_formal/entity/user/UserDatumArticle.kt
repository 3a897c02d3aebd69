package com.taldera.xiao_yunxue_formal.entity.user

//获取科目选择列表
//{"msg":"查询成功","status":1,"data":{"articleList":[{"id":36303,"title":"高一物理（人教版）","mode":"topic","statHit":45020},{"id":36618,"title":"高一化学人教版","mode":"topic","statHit":39792}]}}
/*
顶级包装类，属于最外层，document
data属于javabean，document

articleList属于数组，array

item属于键值对（就是类后面的括号），object

title属于键值对（就是字符串），string

 */
data class UserDatumArticle(
    val id: Int,
    val mode: String,
    val statHit: Int,
    val title: String
)
