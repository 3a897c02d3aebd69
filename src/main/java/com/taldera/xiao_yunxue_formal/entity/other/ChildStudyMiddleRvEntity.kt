/*
 * Holds a resource id that may be null and a title, and both can be reassigned after construction.
 */
package com.taldera.xiao_yunxue_formal.entity.other

data class ChildStudyMiddleRvEntity(var resourceId:Int?, var title:String)
