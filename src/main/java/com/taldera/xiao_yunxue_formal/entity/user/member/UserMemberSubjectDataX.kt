/*
 * Holds one user member subject entry, with discount, grade, vip flag, deletion flag and expiry
 * time.
 */
package com.taldera.xiao_yunxue_formal.entity.user.member

/**
 * Flags such as is_del, is_vip and is_forever are plain Int values, not Boolean.
 */
data class UserMemberSubjectDataX(
    val add_time: String, //添加时间
    val cate_id: Int,
    val discount: Int, //优惠折扣
    val grade: Int, //会员等级
    val id: Int,
    val is_del: Int,//是否删除
    val is_forever: Int,
    val is_vip: Int,//是否是会员
    val level_id: Int,
    val mark: String,
    val mer_id: Int,
    val name: String,
    val remind: Int,
    val status: Int,
    val total: Int,
    val uid: Int,//用户id
    val valid_time: String,//到期时间
    val vip_id: Int
)
