/*
 * Binds second-level PersonUserCollectExamDataX rows by setting the title from the item's name and
 * hiding the divider line on the row at the last index of the constructor list.
 */
package com.taldera.xiao_yunxue_formal.business.person.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.PersonUserCollectExamDataX

/**第二层rv适配器
 *个人中心 错题本 ，收藏夹  中的 第2级试题
 *
 * 放 考试 和 练题 用的
 */
class PersonUserCollectExamSecondRvAdapter (layoutId: Int, private val list:List<PersonUserCollectExamDataX>):
  BaseQuickAdapter<PersonUserCollectExamDataX,BaseViewHolder>(layoutId,list) {

    override fun convert(helper: BaseViewHolder?, item: PersonUserCollectExamDataX?) {
        helper!!.setText(R.id.item_person_user_exam_second_title,item!!.name)//第二级标题

        // With a list of four items, only position 3 reaches this branch. Other positions leave
        // the divider's visibility as it already is.
        if (helper.layoutPosition == (list.size - 1)) {//如果是最后一条
            val view = helper.getView<View>(R.id.item_person_user_exam_second_view_line)
            view.visibility = View.GONE
        }
    }
}
