/*
 * Binds first-level PersonUserWrongTopicFirstLevel rows with a name, a count label, a divider and
 * an arrow. The divider is set on every bind: hidden on the last position and visible elsewhere.
 * The arrow is shown only when item.list has elements. No child click targets are registered at
 * this level.
 */
package com.taldera.xiao_yunxue_formal.business.person.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.PersonUserWrongTopicFirstLevel

/**第一层rv适配器
 *个人中心 错题本 ，收藏夹  中的 第一级试题
 *
 * 放 考试 和 练题 用的
 */
class PersonUserWrongRvAdapter (layoutId: Int, private val list:List<PersonUserWrongTopicFirstLevel>):
  BaseQuickAdapter<PersonUserWrongTopicFirstLevel,BaseViewHolder>(layoutId,list) {

    override fun convert(helper: BaseViewHolder?, item: PersonUserWrongTopicFirstLevel?) {
        helper!!.setText(R.id.item_person_user_wrong_tv_title,item!!.name)//第一级标题  考研公共课
        // This level reads count, not the totalCount the deeper levels use, so 825 becomes 825道.
        helper.setText(R.id.item_person_user_wrong_tv_topic_num, item.count.toString() + "道")//第一级题目数量 825道


        if (helper.layoutPosition == (list.size - 1)) {//如果是最后一条
            val view = helper.getView<View>(R.id.item_person_user_wrong_view_line)
            view.visibility = View.GONE
        } else {
            // Restoring visibility matters because a holder hidden as the last row can be rebound
            // to an earlier position.
            helper.getView<View>(R.id.item_person_user_wrong_view_line).visibility = View.VISIBLE
        }


        val iv: ImageView = helper.getView<ImageView>(R.id.item_person_user_wrong_iv_arrow)
        // With one or more next-level entries the arrow shows. An empty list hides it.
        if (item.list.isNotEmpty()) {//下一层不为空
            iv.visibility = View.VISIBLE
        } else {
            iv.visibility = View.GONE
        }

    }
}
