/*
 * Binds fourth-level PersonUserWrongTopicFourthLevel rows with a name, a count label, a divider
 * hidden on the last row, and an arrow whose visibility follows whether item.child has entries.
 * The arrow is registered as a child view, so taps on it go to the adapter's item-child-click
 * listener that the host sets.
 */
package com.taldera.xiao_yunxue_formal.business.person.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.PersonUserWrongTopicFourthLevel

/**第4层rv适配器
 *个人中心 错题本 ，收藏夹  中的 第四级试题
 *
 * 放 考试 和 练题 用的
 */
class PersonUserWrongFourthRvAdapter (layoutId: Int,private val list: List<PersonUserWrongTopicFourthLevel>):
  BaseQuickAdapter<PersonUserWrongTopicFourthLevel,BaseViewHolder>(layoutId,list) {

    override fun convert(helper: BaseViewHolder?, item: PersonUserWrongTopicFourthLevel?) {
        helper!!.setText(R.id.item_person_user_wrong_fourth_tv_title,item!!.name)//第四级标题
        // totalCount is turned into text with 道 appended, so 12 becomes 12道.
        helper.setText(R.id.item_person_user_wrong_fourth_tv_topic_num, item.totalCount.toString() + "道")//第四级题目数量


        if (helper.layoutPosition == (list.size - 1)) {//如果是最后一条
            val view = helper.getView<View>(R.id.item_person_user_wrong_fourth_view_line)
            view.visibility = View.GONE
        }

        val iv: ImageView = helper.getView<ImageView>(R.id.item_person_user_wrong_fourth_iv_arrow)
        // Both a null and an empty child list hide the arrow. The null test comes first, so
        // isNotEmpty is never called on null.
        if ((item.child != null) && (item.child.isNotEmpty())) {//下一层不为空
            iv.visibility = View.VISIBLE
        } else {
            iv.visibility = View.GONE
        }

        // Registration runs on each bind, and the arrow is registered whether it is shown or
        // hidden.
        helper.addOnClickListener(R.id.item_person_user_wrong_fourth_iv_arrow)
    }
}
