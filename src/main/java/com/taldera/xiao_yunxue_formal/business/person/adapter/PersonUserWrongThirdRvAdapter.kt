/*
 * Binds third-level PersonUserWrongTopicThirdLevel rows in the same shape as the second level: a
 * name, a totalCount label, a divider hidden at the last index of the constructor list, and an
 * arrow shown only for a non-null, non-empty child list. Separate left and right layouts are
 * registered as child views, so the host's item-child-click listener receives which area was
 * tapped along with the position.
 */
package com.taldera.xiao_yunxue_formal.business.person.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.PersonUserWrongTopicThirdLevel

/**第3层rv适配器
 *个人中心 错题本 ，收藏夹  中的 第3级试题
 *
 * 放 考试 和 练题 用的
 */
class PersonUserWrongThirdRvAdapter (layoutId: Int, private val list:List<PersonUserWrongTopicThirdLevel>):
  BaseQuickAdapter<PersonUserWrongTopicThirdLevel,BaseViewHolder>(layoutId,list) {

    override fun convert(helper: BaseViewHolder?, item: PersonUserWrongTopicThirdLevel?) {
        helper!!.setText(R.id.item_person_user_wrong_third_tv_title,item!!.name)//第三级标题
        // A totalCount of 7 is shown as 7道.
        helper.setText(R.id.item_person_user_wrong_third_tv_topic_num, item.totalCount.toString() + "道")//第三级题目数量


        // With six items, only position 5 takes this branch. Other positions keep the divider's
        // current visibility.
        if (helper.layoutPosition == (list.size - 1)) {//如果是最后一条
            val view = helper.getView<View>(R.id.item_person_user_wrong_third_view_line)
            view.visibility = View.GONE
        }

        val iv: ImageView = helper.getView<ImageView>(R.id.item_person_user_wrong_third_iv_arrow)
        // Checking null before isNotEmpty means a missing child list hides the arrow, the same as
        // an empty one.
        if ((item.child != null) && (item.child.isNotEmpty())) {//下一层不为空
            iv.visibility = View.VISIBLE
        } else {
            iv.visibility = View.GONE
        }

        //左右两侧区域注册子控件点击
        helper.addOnClickListener(R.id.item_person_user_wrong_third_left_layout)
        // Registering on each bind keeps both areas attached to the adapter's child-click handling
        // for whichever item the holder now shows.
        helper.addOnClickListener(R.id.item_person_user_wrong_third_right_layout)

    }
}
