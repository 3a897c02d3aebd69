/*
 * Holds one user subject's category, which is required and never null.
 */
package com.taldera.xiao_yunxue_formal.entity.user

data class UserSubjectData(
    val category: UserSubjectCategory,
)
