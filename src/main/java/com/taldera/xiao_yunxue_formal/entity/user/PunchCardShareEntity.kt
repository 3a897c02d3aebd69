/*
 * Pairs an Android Drawable with a name; data-class equality compares both.
 */
package com.taldera.xiao_yunxue_formal.entity.user

import android.graphics.drawable.Drawable

data class PunchCardShareEntity(val drawable: Drawable, val name: String)
