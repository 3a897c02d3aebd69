/*
 * Wraps a status code and a message around a nullable data payload, so readers must handle data
 * being absent.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class ProductClassTypeEntity(
    val data: ProductClassTypeData?,
    val msg: String,
    val status: Int
)
