/*
 * Wraps the list of MemberDatumArticle records that MemberDatumEntity.data carries.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

data class MemberDatumData(
    val articleList: List<MemberDatumArticle>
)
