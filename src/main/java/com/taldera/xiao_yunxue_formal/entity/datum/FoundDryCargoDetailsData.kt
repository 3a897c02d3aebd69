/*
 * Wraps the single nullable gold record carried by FoundDryCargoDetailsEntity's data field.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

data class FoundDryCargoDetailsData(
    val gold: FoundDryCargoDetailsGold?
)
