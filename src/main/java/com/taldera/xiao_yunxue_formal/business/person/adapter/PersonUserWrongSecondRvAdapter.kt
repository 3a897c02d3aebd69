/*
 * Binds second-level PersonUserWrongTopicSecondLevel rows: name, totalCount label, divider and
 * arrow, plus two registered click areas. The divider is hidden when the row is at the last index
 * of the constructor list. The arrow shows only when child is non-null and non-empty. Because left
 * and right layouts are registered separately, the host's item-child-click listener can tell which
 * side was tapped from the view it receives.
 */
package com.taldera.xiao_yunxue_formal.business.person.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.PersonUserWrongTopicSecondLevel

/**第二层rv适配器
 *个人中心 错题本 ，收藏夹  中的 第二级试题
 *
 * 放 考试 和 练题 用的
 */
class PersonUserWrongSecondRvAdapter (layoutId: Int, private val list:List<PersonUserWrongTopicSecondLevel>):
  BaseQuickAdapter<PersonUserWrongTopicSecondLevel,BaseViewHolder>(layoutId,list) {

    override fun convert(helper: BaseViewHolder?, item: PersonUserWrongTopicSecondLevel?) {
        helper!!.setText(R.id.item_person_user_wrong_second_tv_title,item!!.name)//第二级标题
        // A totalCount of 30 is shown as 30道.
        helper.setText(R.id.item_person_user_wrong_second_tv_topic_num, item.totalCount.toString() + "道")//第二级题目数量


        if (helper.layoutPosition == (list.size - 1)) {//如果是最后一条
            val view = helper.getView<View>(R.id.item_person_user_wrong_second_view_line)
            view.visibility = View.GONE
        }

        val iv: ImageView = helper.getView<ImageView>(R.id.item_person_user_wrong_second_iv_arrow)
        // Null and empty both hide the arrow. The null check runs first, so isNotEmpty never sees
        // null.
        if ((item.child != null) && (item.child.isNotEmpty())) {//下一层不为空
            iv.visibility = View.VISIBLE
        } else {
            iv.visibility = View.GONE
        }

        //左右两侧区域注册子控件点击
        helper.addOnClickListener(R.id.item_person_user_wrong_second_left_layout)
        // Both registrations run on every bind, whether or not the arrow is visible.
        helper.addOnClickListener(R.id.item_person_user_wrong_second_right_layout)

    }
}
