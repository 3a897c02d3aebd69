/*
 * A DarkStringCallBack that passes the given result interface to its parent and keeps the activity
 * and view; it overrides nothing.
 */
package com.taldera.xiao_yunxue_formal.business.course.ui.details

import android.view.View

import com.taldera.xiao_yunxue_formal.network.DarkCommonResultInterface
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack

class RequestUserApplyCallBack(private val activity: CourseDetailH5Activity, private val view: View, dcri: DarkCommonResultInterface) : DarkStringCallBack(dcri)
