/*
 * Declares a DarkStringCallBack subtype that adds no overrides.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard

import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack

class SubmitSingleAnswerCallBack : DarkStringCallBack() {
}
