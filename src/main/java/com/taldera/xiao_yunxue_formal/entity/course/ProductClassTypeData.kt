/*
 * Pairs one product with its mutable list of class-type courses; neither field may be null.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class ProductClassTypeData(
    val courseList: MutableList<ProductClassTypeCourse>,
    val product: ProductClassTypeProduct
)
