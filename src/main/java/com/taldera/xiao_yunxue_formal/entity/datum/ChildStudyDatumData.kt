/*
 * Holds a nullable, mutable list whose items may also be null.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

data class ChildStudyDatumData(
    val list: MutableList<ChildStudyDatumDataChild?>?
)
