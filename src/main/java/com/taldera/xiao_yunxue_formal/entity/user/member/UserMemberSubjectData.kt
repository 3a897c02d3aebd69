/*
 * Wraps a list of user member subject entries in one object.
 */
package com.taldera.xiao_yunxue_formal.entity.user.member

data class UserMemberSubjectData(
    val list: List<UserMemberSubjectDataX>
)
