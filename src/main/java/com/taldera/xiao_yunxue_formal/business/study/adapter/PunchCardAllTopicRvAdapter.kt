/*
 * Binds the rows of a punch-card question-analysis list, one row per CommonTopicAnalysisData,
 * using one of three layouts picked by view type: choice questions (1, 2), reading questions (5,
 * 6, 7) and written questions (20). On each bind, convert hands the row to an init method. For
 * choice and reading rows, that method first resets the option styling of the recycled holder,
 * then fills the header, options, answer summary, key-point labels and rich-text analysis. Option
 * styling is layered: the default look comes first, then the user's wrong picks in red, then the
 * correct answers in blue, so later steps win where they overlap. HTML text is rendered through
 * RichText, and a tapped image opens in one shared dialog. isFromBottomTitlePage is fixed at
 * construction and makes every row show either the user's time and choice or the correct letters.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.droidlover.xrichtext.XRichText

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lihang.ShadowLayout
import com.taldera.base_common.widget.utils.DateUtil
import com.taldera.base_common.widget.utils.GlideUtil
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.CommonTopicAnalysisData
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.OnImageClickListener

/**
 * Adapter over list, which is read here only for its size in the "n/total" row counters. Because
 * isFromBottomTitlePage is fixed per instance, every row of one adapter takes the same branch
 * wherever the flag is tested.
 */
class PunchCardAllTopicRvAdapter(
    private val mActivity: Activity,
    private val isFromBottomTitlePage: Boolean,
    private val list: MutableList<CommonTopicAnalysisData>
) :
    BaseMultiItemQuickAdapter<CommonTopicAnalysisData, BaseViewHolder>(list) {
    /**
     * Created on the first image tap and reused for every later tap; each showBigImage call only
     * swaps its content view.
     */
    private var bigImageDialog: Dialog? = null

    /**
     * Dispatches on the holder's view type, using the numbers registered in the init block. Types
     * 1 and 2 share the choice layout, 5, 6 and 7 the reading layout, and 20 the written layout;
     * any other type binds nothing. Both helper and item are asserted non-null here.
     */
    override fun convert(helper: BaseViewHolder?, item: CommonTopicAnalysisData?) {
        when (helper!!.itemViewType) {
            1 -> {
                //初始化单选题布局
                initSingleTopicLayout(item!!, helper)
            }
            2 -> {
                //初始化多选题布局
                initSingleTopicLayout(item!!, helper)
            }
            5 -> {
                //初始化单选题阅读理解
                initReadTopicLayout(item!!, helper)
            }
            6 -> {
                //初始化多选题阅读理解
                initReadTopicLayout(item!!, helper)
            }
            7 -> {
                //初始化短文阅读理解
                initReadTopicLayout(item!!, helper)
            }
            20 -> {
                //主观应用题
                initWriteTopicLayout(item!!, helper)
            }
        }
    }

    /**
     * Shows imageUrl full size in the shared dialog. A new view is inflated on every call and set
     * as the content, so the image of an earlier tap never stays behind, while the dialog object
     * itself is kept between taps.
     */
    private fun showBigImage(imageUrl: String) {
        if (bigImageDialog == null) {
            bigImageDialog = Dialog(mActivity)
        }
        val view = View.inflate(mActivity, R.layout.activity_found_details_big_image, null)
        val imageView = view.findViewById<ImageView>(R.id.actFoundDetailsBigImgIv)
        GlideUtil.instance
            .showImg(mActivity, imageUrl, imageView, null, null)
        bigImageDialog?.setContentView(view)
        bigImageDialog?.show()
    }

    /**
     * Written questions have no options and no answer summary: only the question and solution
     * text, the header and the key-point labels are bound.
     */
    private fun initWriteTopicLayout(item: CommonTopicAnalysisData, helper: BaseViewHolder) {
        initWriteWebView(helper, item)
        initWriteTop(helper, item)
        initLabelRv(item, helper, R.id.item_punch_card_write_ara_label_rv)
    }

    private fun initWriteTop(helper: BaseViewHolder, item: CommonTopicAnalysisData) {
        //初始化试卷名称
        if (item.examinationName.length > 16) {
            // Writes the shortened name back into item, so later binds read the shortened text.
            // This is stable: a 20-character name becomes its first 16 characters plus "..." (19
            // characters), and cutting that again gives the same 19 characters.
            item.examinationName = item.examinationName.substring(0, 16) + "..."
        }
        helper.setText(R.id.item_punch_card_write_ara_tv_test_name, item.examinationName)
        //初始化布局序号
        helper.setText(R.id.item_punch_card_write_ara_tv_num_first, (helper.layoutPosition + 1).toString())
        // Row counter: for the third row of a ten-item list the two views read "3" and "/10";
        // layoutPosition is zero-based, hence the plus one.
        helper.setText(R.id.item_punch_card_write_ara_tv_num_second, "/".plus(list.size))
    }

    private fun initWriteWebView(helper: BaseViewHolder, item: CommonTopicAnalysisData) {
        val topicRichText = helper.getView<XRichText>(R.id.item_punch_card_write_ara_tv_topic_rich_text)
        val analysisRichText = helper.getView<XRichText>(R.id.item_punch_card_write_ara_tv_analysis_rich_text)
        // An empty question clears the view, so a recycled row never keeps the previous question's
        // text.
        if (item.content.isNotEmpty()) {
            initRichTextLoading(topicRichText, item, item.content)
        } else {
            topicRichText.text = ""
        }
        // The solution always passes isSolution, so formatImages are appended as image paragraphs
        // even when the solution text itself is empty.
        initRichTextLoading(analysisRichText, item, item.solution, true)
    }

    /**
     * Binds the reading layout shared by types 5, 6 and 7. The reset runs before initReadOption so
     * that the red and blue states painted there start from the default look on a recycled row.
     * Type 7 hides both its option block and its middle analysis card, leaving the passage,
     * question, analysis and labels.
     */
    private fun initReadTopicLayout(item: CommonTopicAnalysisData, helper: BaseViewHolder) {
        //重置布局状态
        resetReadLayoutState(helper)
        //布局问题
        initReadWebView(helper, item)
        //初始化头部布局
        initReadTop(helper, item)
        //初始化选项
        initReadOption(helper, item.options, item)
        //初始化考点标签布局
        initLabelRv(item, helper, R.id.item_punch_card_read_ara_label_rv)
        //隐藏单选题或多选题位置的分析
        if (item.type != 7) {
            //初始化中间分析位置
            initReadMiddleAnalysis(helper, item)
            //判断是否来自于底部章节页面
            if (isFromBottomTitlePage) {
                // On the bottom chapter page the divider is hidden and the use-time label becomes
                // "正确答案". This pairs with setReadUserUseTime, which puts the correct letters into
                // the use-time field on that page.
                val lineLl = helper.getView<LinearLayout>(R.id.item_punch_card_read_ara_middle_ll_line)
                lineLl.visibility = View.GONE
                helper.setText(R.id.item_punch_card_read_ara_tv_use_time_text, "正确答案")
            }
        } else {
            // Type 7 has no answer summary, so the whole middle card is hidden rather than filled.
            val mShadowLayout = helper.getView<ShadowLayout>(R.id.item_punch_card_read_ara_ll_middle_layout)
            mShadowLayout.visibility = View.GONE
        }
    }

    /**
     * Builds the correct-answer letters by mapping trueAnswer indices 0 to 5 onto A to F; any
     * other index adds nothing. For trueAnswer [0, 2] the text is "AC". These letters feed the
     * correct-answer view, the use-time view on the bottom chapter page, and the colour check
     * against the user's choice.
     */
    private fun initReadMiddleAnalysis(helper: BaseViewHolder, item: CommonTopicAnalysisData) {
        val correctAnswers = StringBuilder()
        //正确的选项角标
        val trueAnswer: MutableList<Int>? = item.trueAnswer
        // Letters are built only when there are options and a trueAnswer. Otherwise correctAnswers
        // stays empty and the correct-answer view is not set here.
        if (item.options != null && item.options.isNotEmpty() && trueAnswer != null) {
            for (i in trueAnswer) {
                when (i) {
                    0 -> {
                        correctAnswers.append("A")
                    }
                    1 -> {
                        correctAnswers.append("B")
                    }
                    2 -> {
                        correctAnswers.append("C")
                    }
                    3 -> {
                        correctAnswers.append("D")
                    }
                    4 -> {
                        correctAnswers.append("E")
                    }
                    5 -> {
                        correctAnswers.append("F")
                    }
                }
            }
            helper.setText(R.id.item_punch_card_read_ara_tv_correct, correctAnswers)
        }
        //初始化使用时间
        setReadUserUseTime(item, helper, correctAnswers)
        //正确率
        helper.setText(
            R.id.item_punch_card_read_ara_tv_accuracy,
            item.correctRate
        )
        //易错题
        helper.setText(
            R.id.item_punch_card_read_ara_tv_fallible,
            item.easyError
        )
        //不来自底部章节页面，则设置用户选择选项
        if (!isFromBottomTitlePage) {
            // Unlike the single layout, a null or empty answer clears the user-choice text. userChoice
            // then stays empty for the comparison below.
            val userChoice = StringBuilder()
            //用户选择的选项
            if (item.userAnswer?.answer != null && item.userAnswer.answer.isNotEmpty()) {
                // Sorts the item's own answer list in place, so the letters read in option order:
                // an answer [2, 0] shows "AC". The list on the item stays sorted afterwards.
                item.userAnswer.answer.sort() //排序
                for (i in item.userAnswer.answer) {
                    when (i) {
                        0 -> {
                            userChoice.append("A")
                        }
                        1 -> {
                            userChoice.append("B")
                        }
                        2 -> {
                            userChoice.append("C")
                        }
                        3 -> {
                            userChoice.append("D")
                        }
                        4 -> {
                            userChoice.append("E")
                        }
                        5 -> {
                            userChoice.append("F")
                        }
                    }
                }
            }
            helper.setText(R.id.item_punch_card_read_ara_tv_user_choice, userChoice)
            //判断用户选择是否等同于正确选项角标
            val textView = helper.getView<TextView>(R.id.item_punch_card_read_ara_tv_user_choice)
            // Matching letters get the standard colour and anything else red. For example, correct
            // "AC" against an empty userChoice from an unanswered question turns the text red.
            if (correctAnswers.toString() == userChoice.toString()) {
                textView.setTextColor(mContext.resources.getColor(R.color.colorStandard))
            } else {
                textView.setTextColor(mContext.resources.getColor(R.color.colorRedText))
            }
        }
    }

    /**
     * Off the bottom chapter page, the field shows the user's time formatted by DateUtil, or
     * "获取失败" when userAnswer or its useTime is null. On that page it shows the correct letters
     * built by the caller, which is why correctAnswers is passed in.
     */
    private fun setReadUserUseTime(
        item: CommonTopicAnalysisData,
        helper: BaseViewHolder,
        correctAnswers: StringBuilder
    ) {
        //不来自底部章节
        if (!isFromBottomTitlePage) {
            val useTime = item.userAnswer?.useTime
            if (useTime != null) {
                helper.setText(
                    R.id.item_punch_card_read_ara_tv_use_time,
                    DateUtil.inLineWithSecondsGetTime(useTime)
                )
            } else {
                helper.setText(R.id.item_punch_card_read_ara_tv_use_time, "获取失败")
            }
        } else {
            //来自于底部章节,设置正确答案角标
            helper.setText(R.id.item_punch_card_read_ara_tv_use_time, correctAnswers)
        }
    }

    /**
     * Paints the options of a reading question. The wrong-choice pass runs whenever the sorted
     * answer lists differ, and this also holds when trueAnswer is null, because a null never
     * equals a list. Each pass over the user's answer sets isUserAnswerWrong on the item, and that
     * flag then keeps changeReadOptionToMoreChoiceState from squaring letters.
     */
    private fun initReadOption(
        helper: BaseViewHolder,
        options: MutableList<String>?,
        item: CommonTopicAnalysisData
    ) {
        //用户选择的错误选项
        if (item.userAnswer?.answer != null && item.trueAnswer?.sorted() != item.userAnswer.answer.sorted()) {
            // Wrong choices are painted red before the correct ones are painted further down, so
            // an option that is both chosen and correct ends up in the correct style. Both lists
            // are compared sorted, so the order they arrive in does not matter.
            for (i in item.userAnswer.answer.indices) {
                judgeReadUserChoice(item.userAnswer.answer[i], helper)
                //是否用户回答错误
                item.isUserAnswerWrong = true
            }
        }
        // For type 7 the option block is hidden. setOptionContent below still runs whenever
        // options are present.
        if (item.type == 7) {
            val linearLayout = helper.getView<LinearLayout>(R.id.item_punch_card_read_ara_ll_option_layout)
            linearLayout.visibility = View.GONE
        }
        //如果选项内容不为空，则赋值内容
        if (options != null && options.isNotEmpty()) {
            // Only the third to sixth rows can be hidden, so the parent list starts at the third
            // option while the content list covers all six. setOptionContent relies on this offset
            // of two.
            val llOptionsList = ArrayList<Int>()  //所有多的多余的选项布局父布局
            val tvContentList = ArrayList<Int>()  //所有多的多余的选项内容

            //将选项父布局ID添加到集合中
            llOptionsList.add(R.id.item_punch_card_read_ara_ll_third_option_parent)
            llOptionsList.add(R.id.item_punch_card_read_ara_ll_fourth_option_parent)
            llOptionsList.add(R.id.item_punch_card_read_ara_ll_fifth_option_parent)
            llOptionsList.add(R.id.item_punch_card_read_ara_ll_sixth_option_parent)

            //将选项内容ID添加到集合中
            tvContentList.add(R.id.item_punch_card_read_ara_tv_first_option)
            tvContentList.add(R.id.item_punch_card_read_ara_tv_second_option)
            tvContentList.add(R.id.item_punch_card_read_ara_tv_third_option)
            tvContentList.add(R.id.item_punch_card_read_ara_tv_fourth_option)
            tvContentList.add(R.id.item_punch_card_read_ara_tv_fifth_option)
            tvContentList.add(R.id.item_punch_card_read_ara_tv_sixth_option)

            //设置选项内容
            setOptionContent(helper, options, llOptionsList, tvContentList)
            //正确的选项
            val trueAnswer: MutableList<Int>? = item.trueAnswer
            // For each correct index, type 6 first tries the multi-choice squaring and then the
            // option is painted correct. isSetMoreChoiceState is set after the first pass, so only
            // the pass with index 0 can square a letter, and only on a bind where the flag was
            // still false.
            trueAnswer?.let {
                for (i: Int in trueAnswer.indices) {
                    if (helper.itemViewType == 6) {
                        //多选题时调用此方法，如果设置过选项状态就不再进行状态改变（此方法存在的目的是为了做选项字母状态显示）
                        changeReadOptionToMoreChoiceState(i, helper, item)
                        item.isSetMoreChoiceState = true
                    }
                    //判断正确选项
                    judgeReadCorrectChoice(trueAnswer[i], helper)
                }
            }
        }
    }

    /**
     * Maps an answer index 0 to 5 onto that option's letter and content views in the reading
     * layout and paints them in the correct style; any other index changes nothing.
     */
    private fun judgeReadCorrectChoice(choice: Int, helper: BaseViewHolder) {
        when (choice) {
            0 -> {
                setCorrectState(
                    helper,
                    R.id.item_punch_card_read_ara_tv_first_option_letter,
                    R.id.item_punch_card_read_ara_tv_first_option
                )
            }
            1 -> {
                setCorrectState(
                    helper,
                    R.id.item_punch_card_read_ara_tv_second_option_letter,
                    R.id.item_punch_card_read_ara_tv_second_option
                )
            }
            2 -> {
                setCorrectState(
                    helper,
                    R.id.item_punch_card_read_ara_tv_third_option_letter,
                    R.id.item_punch_card_read_ara_tv_third_option
                )
            }
            3 -> {
                setCorrectState(
                    helper,
                    R.id.item_punch_card_read_ara_tv_fourth_option_letter,
                    R.id.item_punch_card_read_ara_tv_fourth_option
                )
            }
            4 -> {
                setCorrectState(
                    helper,
                    R.id.item_punch_card_read_ara_tv_fifth_option_letter,
                    R.id.item_punch_card_read_ara_tv_fifth_option
                )
            }
            5 -> {
                setCorrectState(
                    helper,
                    R.id.item_punch_card_read_ara_tv_sixth_option_letter,
                    R.id.item_punch_card_read_ara_tv_sixth_option
                )
            }
        }
    }

    /**
     * Picks the letter by index, which the caller passes as the position within trueAnswer rather
     * than the answer value. Both flags live on the item, and no code in this adapter sets them
     * back to false, so once either is true, later binds of the same item skip this step.
     */
    private fun changeReadOptionToMoreChoiceState(
        index: Int,
        helper: BaseViewHolder,
        item: CommonTopicAnalysisData
    ) {
        //阅读理解性文章中做题，如果未设置过正确选项的状态，并且用户答案没有错误，就设置选项字母的状态为方形
        if (!item.isSetMoreChoiceState && !(item.isUserAnswerWrong)) {
            when (index) {
                0 -> {
                    changeToSquareState(helper, R.id.item_punch_card_read_ara_tv_first_option_letter)
                }
                1 -> {
                    changeToSquareState(helper, R.id.item_punch_card_read_ara_tv_second_option_letter)
                }
                2 -> {
                    changeToSquareState(helper, R.id.item_punch_card_read_ara_tv_third_option_letter)
                }
                3 -> {
                    changeToSquareState(helper, R.id.item_punch_card_read_ara_tv_fourth_option_letter)
                }
                4 -> {
                    changeToSquareState(helper, R.id.item_punch_card_read_ara_tv_fifth_option_letter)
                }
                5 -> {
                    changeToSquareState(helper, R.id.item_punch_card_read_ara_tv_sixth_option_letter)
                }
            }
        }
    }

    /**
     * Paints the letter of a user-picked index 0 to 5 in the error style. Unlike the correct
     * style, it leaves the option's content colour alone.
     */
    private fun judgeReadUserChoice(choice: Int, helper: BaseViewHolder) {
        when (choice) {
            0 -> {
                setUserChoiceErrorState(helper, R.id.item_punch_card_read_ara_tv_first_option_letter)
            }
            1 -> {
                setUserChoiceErrorState(helper, R.id.item_punch_card_read_ara_tv_second_option_letter)
            }
            2 -> {
                setUserChoiceErrorState(helper, R.id.item_punch_card_read_ara_tv_third_option_letter)
            }
            3 -> {
                setUserChoiceErrorState(helper, R.id.item_punch_card_read_ara_tv_fourth_option_letter)
            }
            4 -> {
                setUserChoiceErrorState(helper, R.id.item_punch_card_read_ara_tv_fifth_option_letter)
            }
            5 -> {
                setUserChoiceErrorState(helper, R.id.item_punch_card_read_ara_tv_sixth_option_letter)
            }
        }
    }

    private fun initReadTop(helper: BaseViewHolder, item: CommonTopicAnalysisData) {
        // Same 16-character cut as the written header, and likewise stored back on the item.
        if (item.examinationName.length > 16) { //缩短试卷过长试卷名称
            item.examinationName = item.examinationName.substring(0, 16) + "..."
        }
        helper.setText(R.id.item_punch_card_read_ara_tv_test_name, item.examinationName) //试卷名称
        helper.setText(
            R.id.item_punch_card_read_ara_tv_num_first,
            (helper.layoutPosition + 1).toString()
        )
        // Zero-based layoutPosition plus one over list.size, so the first of five rows reads "1"
        // and "/5".
        helper.setText(R.id.item_punch_card_read_ara_tv_num_second, "/".plus(list.size))
    }

    /**
     * Returns all six option pairs to the default look before any painting, because a recycled
     * holder may still carry the red or blue state of the question it showed before.
     */
    private fun resetReadLayoutState(helper: BaseViewHolder) {
        //选项内容
        val firstOptionContent = getTextView(helper, R.id.item_punch_card_read_ara_tv_first_option)
        val secondOptionContent = getTextView(helper, R.id.item_punch_card_read_ara_tv_second_option)
        val thirdOptionContent = getTextView(helper, R.id.item_punch_card_read_ara_tv_third_option)
        val fourthOptionContent = getTextView(helper, R.id.item_punch_card_read_ara_tv_fourth_option)
        val fifthOptionContent = getTextView(helper, R.id.item_punch_card_read_ara_tv_fifth_option)
        val sixthOptionContent = getTextView(helper, R.id.item_punch_card_read_ara_tv_sixth_option)
        //选项
        val firstOptionLetter = getTextView(helper, R.id.item_punch_card_read_ara_tv_first_option_letter)
        val secondOptionLetter = getTextView(helper, R.id.item_punch_card_read_ara_tv_second_option_letter)
        val thirdOptionLetter = getTextView(helper, R.id.item_punch_card_read_ara_tv_third_option_letter)
        val fourthOptionLetter = getTextView(helper, R.id.item_punch_card_read_ara_tv_fourth_option_letter)
        val fifthOptionLetter = getTextView(helper, R.id.item_punch_card_read_ara_tv_fifth_option_letter)
        val sixthOptionLetter = getTextView(helper, R.id.item_punch_card_read_ara_tv_sixth_option_letter)

        //重置状态
        resetTextState(firstOptionContent, firstOptionLetter, helper)
        resetTextState(secondOptionContent, secondOptionLetter, helper)
        resetTextState(thirdOptionContent, thirdOptionLetter, helper)
        resetTextState(fourthOptionContent, fourthOptionLetter, helper)
        resetTextState(fifthOptionContent, fifthOptionLetter, helper)
        resetTextState(sixthOptionContent, sixthOptionLetter, helper)
    }

    /**
     * Fills the passage, question and analysis areas of the reading layout. The passage is
     * rendered only when material_content is non-null and non-empty.
     */
    private fun initReadWebView(helper: BaseViewHolder, item: CommonTopicAnalysisData) {
        val contentRichText =
            helper.getView<XRichText>(R.id.item_punch_card_exercise_read_content_rich_text)
        val topicTitleRichText =
            helper.getView<XRichText>(R.id.item_punch_card_read_ara_tv_topic_title_rich_text)
        val analysisRichText =
            helper.getView<XRichText>(R.id.item_punch_card_read_ara_tv_analysis_rich_text)

        //填充材料
        val materialContent = item.material_content
        if (materialContent != null && materialContent.isNotEmpty()) {
            initRichTextLoading(contentRichText, item, materialContent)
        }

        //解析
        val answer = item.answer
        // A non-empty answer is shown as the analysis in place of solution. Either one is rendered
        // without isSolution, so formatImages are not appended in the reading layout.
        if (answer != null && answer.isNotEmpty()) {
            initRichTextLoading(analysisRichText, item, answer)
        } else {
            initRichTextLoading(analysisRichText, item, item.solution)
        }

        //问题
        initRichTextLoading(
            topicTitleRichText,
            item,
            getDisposeResult(item.content, item.type)
        )
    }

    /**
     * Binds the choice layout shared by types 1 and 2. The source view gets the full
     * examinationName, while the header in initSingleTop shows a shortened local copy, so this
     * path leaves the item's name unchanged.
     */
    private fun initSingleTopicLayout(item: CommonTopicAnalysisData, helper: BaseViewHolder) {
        //解析的位置
        val analysisRichText =
            helper.getView<XRichText>(R.id.item_punch_card_wrong_ara_tv_analysis_rich_text)
        helper.setText(R.id.item_punch_card_wrong_ara_tv_from, item.examinationName)  //出处
        //重置布局状态
        resetSingleLayoutState(helper)
        //初始化头部布局
        initSingleTop(helper, item.content, item)
        //初始化选项
        initSingleOption(helper, item.options, item)
        //初始化中间分析位置
        initSingleMiddleAnalysis(helper, item)
        //初始化考点标签布局
        initLabelRv(item, helper, R.id.item_punch_card_wrong_ara_label_rv)
        // solutionImg entries are appended to the solution exactly as stored, with no paragraph or
        // img wrapping, unlike the formatImages handling in initRichTextLoading.
        if (item.solution.isNotEmpty()) {
            var solution: String = item.solution
            //添加知识点中的图片
            if (item.solutionImg != null && item.solutionImg.isNotEmpty()) {
                val builder = StringBuilder()
                for (str in item.solutionImg) {
                    builder.append(str)
                }
                solution += builder.toString()
            }
            initRichTextLoading(analysisRichText, item, solution)
        } else {
            // An empty solution clears the view so a recycled row shows no stale analysis. In that
            // case solutionImg is not shown either.
            analysisRichText.text = ""
        }

        //判断是否来自底部章节
        if (isFromBottomTitlePage) {
            // Bottom chapter page: the divider is hidden and the label reads "正确答案", because
            // setSingleUserUseTime then writes the correct letters into the use-time field.
            val lineLl = helper.getView<LinearLayout>(R.id.item_punch_card_wrong_ara_middle_ll_line)
            lineLl.visibility = View.GONE
            helper.setText(R.id.item_punch_card_wrong_ara_tv_use_time_text, "正确答案")
        }
    }

    /**
     * Choice-layout counterpart of resetReadLayoutState. It must run before initSingleOption so
     * that red and blue option states from a previous question are cleared first.
     */
    private fun resetSingleLayoutState(helper: BaseViewHolder) {
        //选项内容
        val firstOptionContent = getTextView(helper, R.id.item_punch_card_wrong_ara_tv_first_option)
        val secondOptionContent = getTextView(helper, R.id.item_punch_card_wrong_ara_tv_second_option)
        val thirdOptionContent = getTextView(helper, R.id.item_punch_card_wrong_ara_tv_third_option)
        val fourthOptionContent = getTextView(helper, R.id.item_punch_card_wrong_ara_tv_fourth_option)
        val fifthOptionContent = getTextView(helper, R.id.item_punch_card_wrong_ara_tv_fifth_option)
        val sixthOptionContent = getTextView(helper, R.id.item_punch_card_wrong_ara_tv_sixth_option)
        //选项
        val firstOptionLetter = getTextView(helper, R.id.item_punch_card_wrong_ara_tv_first_option_letter)
        val secondOptionLetter = getTextView(helper, R.id.item_punch_card_wrong_ara_tv_second_option_letter)
        val thirdOptionLetter = getTextView(helper, R.id.item_punch_card_wrong_ara_tv_third_option_letter)
        val fourthOptionLetter = getTextView(helper, R.id.item_punch_card_wrong_ara_tv_fourth_option_letter)
        val fifthOptionLetter = getTextView(helper, R.id.item_punch_card_wrong_ara_tv_fifth_option_letter)
        val sixthOptionLetter = getTextView(helper, R.id.item_punch_card_wrong_ara_tv_sixth_option_letter)

        //重置状态
        resetTextState(firstOptionContent, firstOptionLetter, helper)
        resetTextState(secondOptionContent, secondOptionLetter, helper)
        resetTextState(thirdOptionContent, thirdOptionLetter, helper)
        resetTextState(fourthOptionContent, fourthOptionLetter, helper)
        resetTextState(fifthOptionContent, fifthOptionLetter, helper)
        resetTextState(sixthOptionContent, sixthOptionLetter, helper)
    }

    /**
     * Casts whatever view has this id; a view that is not a TextView throws ClassCastException.
     */
    private fun getTextView(helper: BaseViewHolder, id: Int): TextView {
        return helper.getView<View>(id) as TextView
    }

    /**
     * Default option look: types 2 and 6 get a bordered square letter and all other types a hollow
     * circle, with black content text and standard-colour letters. The parameters are named after
     * the first option, but every option pair passes through here.
     */
    private fun resetTextState(
        firstOptionContent: TextView,
        firstOptionLetter: TextView,
        helper: BaseViewHolder
    ) {
        if (helper.itemViewType == 2 || helper.itemViewType == 6) {
            firstOptionLetter.setBackgroundResource(R.drawable.shape_square_solid_white_border_blue)
        } else {
            firstOptionLetter.setBackgroundResource(R.drawable.shape_btn_blue_hollow_circle)
        }
        firstOptionContent.setTextColor(mContext.resources.getColor(R.color.colorTextBlack))
        firstOptionLetter.setTextColor(mContext.resources.getColor(R.color.colorStandard))
    }

    /**
     * Shows the item's key-point names as a horizontal list. With no key points the list holds the
     * single entry "暂无内容", so the strip is never empty. A new adapter and layout manager are
     * created on every bind.
     */
    private fun initLabelRv(item: CommonTopicAnalysisData, helper: BaseViewHolder, rvId: Int) {
        val labelList: MutableList<String> = ArrayList()
        if (item.keypoints.isNotEmpty()) {
            for (bean in item.keypoints) {
                labelList.add(bean.name)
            }
        } else {
            labelList.add("暂无内容")
        }
        //创建适配器
        val labelRvAdapter = ChildStudyHotLabelRvAdapter(
            R.layout.item_child_study_hot_label_layout,
            labelList
        )
        val labelRv = helper.getView<RecyclerView>(rvId)
        labelRv.setHasFixedSize(true) //列表尺寸不随内容变化
        labelRv.adapter = labelRvAdapter
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        labelRv.layoutManager = linearLayoutManager
    }

    /**
     * The question title goes through getDisposeResult, which adds the single- or multi-choice
     * label for types 1, 2, 5 and 6, so the title is then always rendered as HTML.
     */
    private fun initSingleTop(helper: BaseViewHolder, topicTitle: String, item: CommonTopicAnalysisData) {
        //问题的位置
        val newTopicTitle = getDisposeResult(topicTitle, item.type)
        val topicTitleRichText =
            helper.getView<XRichText>(R.id.item_punch_card_wrong_ara_tv_topic_title_rich_text)
        //初始化问题
        initRichTextLoading(topicTitleRichText, item, newTopicTitle)

        //初始化试卷名称
        var testName = item.examinationName
        // The 16-character cut goes into a local here, so examinationName on the item keeps its
        // full text, unlike in initReadTop and initWriteTop.
        if (item.examinationName.length > 16) {
            testName = item.examinationName.substring(0, 16) + "..."
        }
        helper.setText(R.id.item_punch_card_wrong_ara_tv_test_name, testName)
        //初始化布局序号
        helper.setText(R.id.item_punch_card_wrong_ara_tv_num_first, (helper.layoutPosition + 1).toString())
        // Counter of this row over the whole list; the third of eight rows reads "3" and "/8".
        helper.setText(R.id.item_punch_card_wrong_ara_tv_num_second, "/".plus(list.size))
    }

    /**
     * Prefixes the question with a coloured choice label for the given type. For type 1, "<p>Pick
     * one</p>" becomes "<p><span style=...>（单选题）</span>Pick one</p>"; types 2 and 6 get the
     * multi-choice label instead.
     */
    private fun getDisposeResult(topicTitle: String, type: Int): String {
        // Removes every paragraph tag before rewrapping, so a title of several paragraphs is
        // joined into one paragraph behind the label.
        val str = topicTitle.replace("<p>", "").replace("</p>", "")
        var newTopicTitle = topicTitle
        when (type) {
            1, 5 -> {
                newTopicTitle = "<p><span style=\"color:#547DF3;\">（单选题）</span>" + str + "</p>"
            }
            2, 6 -> {
                newTopicTitle = "<p><span style=\"color:#547DF3;\">（多选题）</span>" + str + "</p>"
            }
        }
        // Any other type, such as 7 or 20, gets the title back untouched. The labelled form always
        // contains both paragraph tags, so initRichTextLoading renders types 1, 2, 5 and 6 as
        // HTML.
        return newTopicTitle
    }

    /**
     * Renders content into xRichText, as HTML when it holds both "<p>" and "</p>" and as plain
     * text otherwise. With isSolution set, each formatImages entry is added as its own image
     * paragraph: content "Solve x" with one entry "img1" becomes "Solve x<p><img src='img1'></p>".
     * That string now holds paragraph tags, so it takes the HTML path.
     */
    private fun initRichTextLoading(
        xRichText: XRichText,
        item: CommonTopicAnalysisData,
        content: String,
        isSolution: Boolean = false
    ) {
        var currentContent = content
        if (isSolution) {
            val builder = StringBuilder()
            if (!item.formatImages.isNullOrEmpty()) {
                // The loop variable shadows item; inside the loop each value is one formatImages
                // entry used as an image source.
                for (item in item.formatImages) {
                    builder.append("<p>")
                    builder.append("<img src='$item'>")
                    builder.append("</p>")
                }
            }
            currentContent += builder
        }

        // Both tags are needed for HTML. Markup without paragraph tags takes the else branch and
        // appears as raw text.
        if (currentContent.contains("<p>") && currentContent.contains("</p>")) {
            RichText.fromHtml(currentContent)
                .autoFix(false)
                .imageClick(object : OnImageClickListener {
                    override fun imageClicked(imageUrls: MutableList<String>?, position: Int) {
                        // Opens the tapped image in the shared dialog when position lies within
                        // the URL list; an out-of-range position does nothing.
                        if (imageUrls!!.isNotEmpty() && position < imageUrls.size) {
                            showBigImage(imageUrls[position])
                        }
                    }
                })
                .into(xRichText)
        } else {
            xRichText.text = currentContent
        }
    }

    /**
     * Choice-layout counterpart of initReadMiddleAnalysis. Here the correct-answer view is always
     * set, even to an empty string when there are no options or no trueAnswer, and a null user
     * answer shows "未答".
     */
    private fun initSingleMiddleAnalysis(helper: BaseViewHolder, item: CommonTopicAnalysisData) {
        val correctAnswers = StringBuilder()
        //正确的选项角标
        val trueAnswer: MutableList<Int>? = item.trueAnswer
        if (item.options != null && item.options.isNotEmpty() && trueAnswer != null) {
            for (i in trueAnswer) {
                when (i) {
                    0 -> {
                        correctAnswers.append("A")
                    }
                    1 -> {
                        correctAnswers.append("B")
                    }
                    2 -> {
                        correctAnswers.append("C")
                    }
                    3 -> {
                        correctAnswers.append("D")
                    }
                    4 -> {
                        correctAnswers.append("E")
                    }
                    5 -> {
                        correctAnswers.append("F")
                    }
                }
            }
        }
        helper.setText(R.id.item_punch_card_wrong_ara_tv_correct, correctAnswers) //正确答案
        //初始化使用时间
        setSingleUserUseTime(item, helper, correctAnswers)
        helper.setText(
            R.id.item_punch_card_wrong_ara_tv_accuracy,
            item.correctRate
        ) //正确率
        helper.setText(
            R.id.item_punch_card_wrong_ara_tv_fallible,
            item.easyError
        ) //易错题
        //不来自底部章节页面，则设置用户选择选项
        if (!isFromBottomTitlePage) {
            val userChoice = StringBuilder()
            //用户选择的选项
            if (item.userAnswer?.answer != null) {
                // Sorted in place on the item, so the letters read in option order and the stored
                // list stays sorted.
                item.userAnswer.answer.sort() //排序
                for (i in item.userAnswer.answer) {
                    when (i) {
                        0 -> {
                            userChoice.append("A")
                        }
                        1 -> {
                            userChoice.append("B")
                        }
                        2 -> {
                            userChoice.append("C")
                        }
                        3 -> {
                            userChoice.append("D")
                        }
                        4 -> {
                            userChoice.append("E")
                        }
                        5 -> {
                            userChoice.append("F")
                        }
                    }
                }
                helper.setText(R.id.item_punch_card_wrong_ara_tv_user_choice, userChoice)
            } else {
                helper.setText(R.id.item_punch_card_wrong_ara_tv_user_choice, "未答")
            }
            //判断用户选择是否等同于正确选项角标
            val textView = helper.getView<TextView>(R.id.item_punch_card_wrong_ara_tv_user_choice)
            // An unanswered question leaves userChoice empty. With correct "B" this compares "B"
            // to "" and the text turns red; it gets the standard colour only if correctAnswers is
            // empty too.
            if (correctAnswers.toString() == userChoice.toString()) {
                textView.setTextColor(mContext.resources.getColor(R.color.colorStandard))
            } else {
                textView.setTextColor(mContext.resources.getColor(R.color.colorRedText))
            }
        }
    }

    /**
     * As in the read layout, a missing use time shows "获取失败". On the bottom
     * chapter page the field shows the correct letters.
     */
    private fun setSingleUserUseTime(
        item: CommonTopicAnalysisData,
        helper: BaseViewHolder,
        correctAnswers: StringBuilder
    ) {
        //不来自底部章节
        if (!isFromBottomTitlePage) {
            val useTime = item.userAnswer?.useTime
            if (useTime != null) {
                helper.setText(
                    R.id.item_punch_card_wrong_ara_tv_use_time,
                    DateUtil.inLineWithSecondsGetTime(useTime)
                )
            } else {
                helper.setText(R.id.item_punch_card_wrong_ara_tv_use_time, "获取失败")
            }
        } else { //来自于底部章节,设置正确答案角标
            helper.setText(R.id.item_punch_card_wrong_ara_tv_use_time, correctAnswers)
        }
    }

    /**
     * Everything here, including all wrong and correct painting, is skipped when there are no
     * options. The wrong pass tests the answer's correct field instead of comparing lists: only
     * when correct equals 2 are the user's picks painted red and isUserAnswerWrong set.
     */
    private fun initSingleOption(
        helper: BaseViewHolder,
        options: MutableList<String>?,
        item: CommonTopicAnalysisData
    ) {
        //如果选项内容不为空，则赋值内容
        if (options != null && options.isNotEmpty()) {
            //用户选择的错误选项
            if (item.userAnswer?.answer != null && item.userAnswer.correct == 2) {
                // isUserAnswerWrong is set inside the loop, so an empty answer list leaves the
                // flag unchanged.
                for (i in item.userAnswer.answer.indices) {
                    //用户回答错误，标记为用户错误
                    item.isUserAnswerWrong = true
                    judgeSingleUserChoice(item.userAnswer.answer[i], helper, item)
                }
            }
            val llOptionsList = ArrayList<Int>()  //所有的多余的选项父布局
            val tvContentList = ArrayList<Int>()  //所有的多余的选项内容

            //将选项父布局ID添加到集合中
            llOptionsList.add(R.id.item_punch_card_wrong_ara_ll_third_option_parent)
            llOptionsList.add(R.id.item_punch_card_wrong_ara_ll_fourth_option_parent)
            llOptionsList.add(R.id.item_punch_card_wrong_ara_ll_fifth_option_parent)
            llOptionsList.add(R.id.item_punch_card_wrong_ara_ll_sixth_option_parent)

            //将选项内容ID添加到集合中
            tvContentList.add(R.id.item_punch_card_wrong_ara_tv_first_option)
            tvContentList.add(R.id.item_punch_card_wrong_ara_tv_second_option)
            tvContentList.add(R.id.item_punch_card_wrong_ara_tv_third_option)
            tvContentList.add(R.id.item_punch_card_wrong_ara_tv_fourth_option)
            tvContentList.add(R.id.item_punch_card_wrong_ara_tv_fifth_option)
            tvContentList.add(R.id.item_punch_card_wrong_ara_tv_sixth_option)


            //设置选项内容
            setOptionContent(helper, options, llOptionsList, tvContentList)
            //正确的选项
            val trueAnswer: MutableList<Int>? = item.trueAnswer
            // Correct painting runs after the wrong pass, so a picked option that is also correct
            // ends in the correct style. On type 2 only the pass with index 0 can square a letter,
            // because isSetMoreChoiceState is set right after it.
            trueAnswer?.let {
                for (i: Int in trueAnswer.indices) {
                    if (helper.itemViewType == 2) {
                        //多选题时调用此方法，如果设置过选项状态就不再进行状态改变（此方法存在的目的是为了做选项字母状态显示）
                        changeSingleOptionToMoreChoiceState(i, helper, item)
                        item.isSetMoreChoiceState = true
                    }
                    //判断正确选项
                    judgeSingleCorrectChoice(trueAnswer[i], helper)
                }
            }
        }
    }

    /**
     * Choice-layout counterpart of changeReadOptionToMoreChoiceState. index is the position within
     * trueAnswer, and the step is skipped once the item is flagged as squared or as answered
     * wrong.
     */
    private fun changeSingleOptionToMoreChoiceState(
        index: Int,
        helper: BaseViewHolder,
        item: CommonTopicAnalysisData
    ) {
        //如果未设置过正确选项的状态，并且用户答案没有错误，就设置选项字母的状态为方形
        if (!item.isSetMoreChoiceState && !(item.isUserAnswerWrong)) {
            when (index) {
                0 -> {
                    changeToSquareState(helper, R.id.item_punch_card_wrong_ara_tv_first_option_letter)
                }
                1 -> {
                    changeToSquareState(helper, R.id.item_punch_card_wrong_ara_tv_second_option_letter)
                }
                2 -> {
                    changeToSquareState(helper, R.id.item_punch_card_wrong_ara_tv_third_option_letter)
                }
                3 -> {
                    changeToSquareState(helper, R.id.item_punch_card_wrong_ara_tv_fourth_option_letter)
                }
                4 -> {
                    changeToSquareState(helper, R.id.item_punch_card_wrong_ara_tv_fifth_option_letter)
                }
                5 -> {
                    changeToSquareState(helper, R.id.item_punch_card_wrong_ara_tv_sixth_option_letter)
                }
            }
        }
    }

    private fun setOptionContent(
        helper: BaseViewHolder,
        options: MutableList<String>,
        llOptionsList: ArrayList<Int>,
        tvContentList: ArrayList<Int>,
    ) {
        // Only 2 to 6 options are handled; any other count leaves the option views unchanged.
        // llOptionsList holds the third to sixth option parents, so index 0 is the third option
        // and index 3 the sixth. Each parent is shown when its option exists and hidden otherwise,
        // so a recycled row never keeps the rows of the question it showed before.
        if (options.size in 2..6) {
            for (i in llOptionsList.indices) {
                helper.getView<LinearLayout>(llOptionsList[i]).visibility =
                    if (i < options.size - 2) View.VISIBLE else View.GONE
            }
        }
        // Fills the first n content views from options, for n from 2 to 6, rendering each through
        // judgeOptionContent. Content views past n keep whatever text they had; only their rows
        // are hidden by the loop above.
        when (options.size) {
            2 -> {
                //第一个选项
                judgeOptionContent(helper, tvContentList[0], options[0])
                //第二个选项
                judgeOptionContent(helper, tvContentList[1], options[1])
                //隐藏多余的选项
                val layoutBeyond = helper.getView<LinearLayout>(
                    llOptionsList[0]
                )
                layoutBeyond.visibility = View.GONE
                val layoutBeyond1 = helper.getView<LinearLayout>(
                    llOptionsList[1]
                )
                layoutBeyond1.visibility = View.GONE
            }
            3 -> {
                //第一个选项
                judgeOptionContent(helper, tvContentList[0], options[0])
                //第二个选项
                judgeOptionContent(helper, tvContentList[1], options[1])
                //第三个选项
                judgeOptionContent(helper, tvContentList[2], options[2])
                //隐藏多余的选项
                val layoutBeyond1 = helper.getView<LinearLayout>(
                    llOptionsList[1]
                )
                layoutBeyond1.visibility = View.GONE
            }
            4 -> {
                //第一个选项
                judgeOptionContent(helper, tvContentList[0], options[0])
                //第二个选项
                judgeOptionContent(helper, tvContentList[1], options[1])
                //第三个选项
                judgeOptionContent(helper, tvContentList[2], options[2])
                //第四个选项
                judgeOptionContent(helper, tvContentList[3], options[3])
            }
            5 -> {
                //第一个选项
                judgeOptionContent(helper, tvContentList[0], options[0])
                //第二个选项
                judgeOptionContent(helper, tvContentList[1], options[1])
                //第三个选项
                judgeOptionContent(helper, tvContentList[2], options[2])
                //第四个选项
                judgeOptionContent(helper, tvContentList[3], options[3])
                //第五个选项
                judgeOptionContent(helper, tvContentList[4], options[4])
                //显示第五个选项布局
                val layoutBeyond = helper.getView<LinearLayout>(
                    llOptionsList[2]
                )
                layoutBeyond.visibility = View.VISIBLE
            }
            6 -> {
                //第一个选项
                judgeOptionContent(helper, tvContentList[0], options[0])
                //第二个选项
                judgeOptionContent(helper, tvContentList[1], options[1])
                //第三个选项
                judgeOptionContent(helper, tvContentList[2], options[2])
                //第四个选项
                judgeOptionContent(helper, tvContentList[3], options[3])
                //第五个选项
                judgeOptionContent(helper, tvContentList[4], options[4])
                //第六个选项
                judgeOptionContent(helper, tvContentList[5], options[5])
                //显示多余的选项
                val layoutBeyond1 = helper.getView<LinearLayout>(
                    llOptionsList[2]
                )
                layoutBeyond1.visibility = View.VISIBLE
                val layoutBeyond2 = helper.getView<LinearLayout>(
                    llOptionsList[3]
                )
                layoutBeyond2.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Uses the same paragraph-tag test as initRichTextLoading, but with clickable(false) and no
     * image click listener, so images inside options never open the dialog.
     */
    private fun judgeOptionContent(
        helper: BaseViewHolder,
        textViewId: Int,
        content: String
    ) {
        val textView = helper.getView<TextView>(textViewId)
        if (content.contains("<p>") && content.contains("</p>")) {
            RichText.fromHtml(content)
                .autoFix(false)
                .clickable(false)
                .into(textView)
        } else {
            textView.text = content
        }
    }

    /**
     * Changes only the letter's background; its text colour stays as resetTextState set it.
     */
    private fun changeToSquareState(helper: BaseViewHolder, circleLetterId: Int) {
        val mTextView = helper.getView<TextView>(circleLetterId)
        mTextView.setBackgroundResource(R.drawable.shape_square_solid_white_border_blue)
    }

    /**
     * Choice-layout counterpart of judgeReadUserChoice: indices 0 to 5 map to the six letter
     * views, and any other index changes nothing.
     */
    private fun judgeSingleUserChoice(
        choice: Int,
        helper: BaseViewHolder,
        item: CommonTopicAnalysisData
    ) {
        when (choice) {
            0 -> {
                setUserChoiceErrorState(helper, R.id.item_punch_card_wrong_ara_tv_first_option_letter)
            }
            1 -> {
                setUserChoiceErrorState(helper, R.id.item_punch_card_wrong_ara_tv_second_option_letter)
            }
            2 -> {
                setUserChoiceErrorState(helper, R.id.item_punch_card_wrong_ara_tv_third_option_letter)
            }
            3 -> {
                setUserChoiceErrorState(helper, R.id.item_punch_card_wrong_ara_tv_fourth_option_letter)
            }
            4 -> {
                setUserChoiceErrorState(helper, R.id.item_punch_card_wrong_ara_tv_fifth_option_letter)
            }
            5 -> {
                setUserChoiceErrorState(helper, R.id.item_punch_card_wrong_ara_tv_sixth_option_letter)
            }
        }
    }

    /**
     * Choice-layout counterpart of judgeReadCorrectChoice: paints the letter and content of option
     * 0 to 5 correct, ignoring any other index.
     */
    private fun judgeSingleCorrectChoice(choice: Int, helper: BaseViewHolder) {
        when (choice) {
            0 -> {
                setCorrectState(
                    helper,
                    R.id.item_punch_card_wrong_ara_tv_first_option_letter,
                    R.id.item_punch_card_wrong_ara_tv_first_option
                )
            }
            1 -> {
                setCorrectState(
                    helper,
                    R.id.item_punch_card_wrong_ara_tv_second_option_letter,
                    R.id.item_punch_card_wrong_ara_tv_second_option
                )
            }
            2 -> {
                setCorrectState(
                    helper,
                    R.id.item_punch_card_wrong_ara_tv_third_option_letter,
                    R.id.item_punch_card_wrong_ara_tv_third_option
                )
            }
            3 -> {
                setCorrectState(
                    helper,
                    R.id.item_punch_card_wrong_ara_tv_fourth_option_letter,
                    R.id.item_punch_card_wrong_ara_tv_fourth_option
                )
            }
            4 -> {
                setCorrectState(
                    helper,
                    R.id.item_punch_card_wrong_ara_tv_fifth_option_letter,
                    R.id.item_punch_card_wrong_ara_tv_fifth_option
                )
            }
            5 -> {
                setCorrectState(
                    helper,
                    R.id.item_punch_card_wrong_ara_tv_sixth_option_letter,
                    R.id.item_punch_card_wrong_ara_tv_sixth_option
                )
            }
        }
    }

    /**
     * Correct style: a filled blue square for types 2 and 6 and a filled blue circle otherwise,
     * with a white letter and standard-colour content. It is painted last among the option steps,
     * so it overrides both the default and the error looks.
     */
    private fun setCorrectState(
        helper: BaseViewHolder,
        letterId: Int,
        optionId: Int
    ) {
        val optionLetter = helper.getView<TextView>(letterId)
        val optionContent = helper.getView<TextView>(optionId)
        if (helper.itemViewType == 2 || helper.itemViewType == 6) {
            optionLetter.setBackgroundResource(R.drawable.shape_square_solid_blue)
        } else {
            optionLetter.setBackgroundResource(R.drawable.shape_btn_blue_circle)
        }
        //把选项字母颜色设置为白色
        optionLetter.setTextColor(Color.WHITE)
        //把选项内容颜色设置为蓝色
        optionContent.setTextColor(mContext.resources.getColor(R.color.colorStandard))
    }

    /**
     * Error style: a white letter on a red square for types 2 and 6 and on a red circle otherwise,
     * with the letter's padding set to zero.
     */
    private fun setUserChoiceErrorState(
        helper: BaseViewHolder,
        id: Int
    ) {
        val userChoiceLetterErrorTextView = helper.getView<TextView>(id)
        userChoiceLetterErrorTextView.setTextColor(Color.WHITE)
        if (helper.itemViewType == 2 || helper.itemViewType == 6) {
            helper.setBackgroundRes(id, R.drawable.shape_square_solid_red)
        } else {
            helper.setBackgroundRes(id, R.drawable.shape_btn_red_circle)
        }
        //把背景安全距离设置为0
        userChoiceLetterErrorTextView.setPadding(0, 0, 0, 0)
    }


    /**
     * Registers the layout for each item type, and convert branches on these same numbers. A new
     * type needs both a registration here and a branch in convert; types 1 and 2, and 5 to 7,
     * share a layout and differ only in how they are painted.
     */
    init {
        addItemType(1, R.layout.item_punch_card_single_topic_analysis_layout)   //单选题
        addItemType(2, R.layout.item_punch_card_single_topic_analysis_layout)   //多选题
        addItemType(5, R.layout.item_punch_card_read_topic_analysis_layout)   //短文阅读理解-单选题
        addItemType(6, R.layout.item_punch_card_read_topic_analysis_layout)   //短文阅读理解-多选题
        addItemType(7, R.layout.item_punch_card_read_topic_analysis_layout)   //短文阅读理解-短文
        addItemType(20, R.layout.item_punch_card_write_topic_analysis_layout)   //主观应用题
    }
}
