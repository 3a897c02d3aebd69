/*
 * Holds a mutable list of strings, carried as the payload of PunchCardHasClockEntity.
 */
package com.taldera.xiao_yunxue_formal.entity.user.sign

data class PunchCardHasClockData(
    val clockList: MutableList<String>
)
