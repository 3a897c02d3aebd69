// Backend stand-in, Sl part (api/question/*): knowledge trees, papers, answers, grading, analysis, exams, punch card,
// collections, wrong questions and practice history.
package backend

private const val Q = "api/question/"
private const val DAY = 86_400_000L

fun Call.keypoints(q: Question) = listOfNotNull(state.seed.nodes[q.typeId]).map { mapOf("id" to it.id, "name" to it.name) }

/** A question as the exercise player reads it (CommonExercisesData), with this user's answer in the paper (null if none). */
fun Call.exercise(q: Question, a: Answer?): Map<String, Any?> {
    val ans = a?.answers ?: emptyList()
    return mapOf("id" to q.id, "type" to q.type, "content" to q.content, "options" to q.options, "formatImages" to q.formatImages.map(::url),
        "material_content" to state.seed.material(q.materialId), "examinationName" to q.source, "keypoints" to keypoints(q),
        "userDo" to if (a != null) 1 else 2, "userAnswer" to mapOf("answer" to a?.answers, "useTime" to (a?.useTime ?: 0)), "oldUserAnswer" to ans)
}

/** Every stored answer to [qid] of all users (papers and exam attempts). */
fun State.allAnswers(qid: Int): List<Answer> =
    (papers.values.asSequence() + users.values.asSequence().flatMap { it.attempts.values }).mapNotNull { p ->
        (p.answers[qid] ?: p.resultAnswers[qid])
    }.toList()

/** A question with its solution (CommonTopicAnalysisData): correctRate over all users and the most chosen wrong option. */
fun Call.analysis(q: Question, a: Answer?): Map<String, Any?> {
    val all = state.allAnswers(q.id)
    val rate = if (all.isEmpty()) "0%" else "${all.count { it.correct } * 100 / all.size}%"
    val easy = all.filter { !it.correct }.flatMap { it.answers }.filter { it !in q.trueAnswer }.groupingBy { it }.eachCount()
        .maxByOrNull { it.value }?.key?.let { ('A' + it).toString() } ?: ""
    return mapOf("id" to q.id, "type" to q.type, "content" to q.content, "options" to q.options, "formatImages" to q.formatImages.map(::url),
        "material_content" to state.seed.material(q.materialId), "examinationName" to q.source, "keypoints" to keypoints(q),
        "solution" to q.solution, "solutionImg" to q.solutionImg.map(::url), "trueAnswer" to q.trueAnswer,
        "userAnswer" to a?.let { mapOf("answer" to it.answers, "correct" to if (it.correct) 1 else 2, "useTime" to it.useTime) },
        "userDo" to if (a != null) 1 else 2, "answer" to q.answer, "correctRate" to rate, "easyError" to easy)
}

/** The knowledge tree of a subject; [keep] limits it to some questions (nodes without any are dropped), [done] counts progress. */
fun Call.tree(subjectId: Int, u: User?, keep: ((Int) -> Boolean)?, done: (Int) -> Boolean): List<Map<String, Any?>> {
    val s = state.seed
    val last = u?.lastNode?.get(subjectId)
    fun node(n: KNode, pid: Int): Map<String, Any?>? {
        val qs = s.nodeQuestions[n.id].orEmpty().filter { keep == null || keep(it) }
        if (keep != null && qs.isEmpty()) return null
        return mapOf("id" to n.id, "name" to n.name, "pid" to pid, "totalCount" to qs.size, "completeCount" to qs.count(done),
            "continue" to (n.id == last), "child" to n.child.mapNotNull { node(it, n.id) })
    }
    return s.subjectTrees(subjectId).mapNotNull { node(it, 0) }
}

fun Call.myPaper(u: User, vararg keys: String): Paper {
    val id = keys.map { int(it) }.firstOrNull { it != 0 } ?: fail("试卷编号不能为空")
    return state.papers[id]?.takeIf { it.userId == u.userId } ?: fail("试卷不存在")
}

fun Call.exam(): Exam = state.seed.examinations.firstOrNull { it.id == int("examinationId").takeIf { i -> i != 0 } ?: int("id") } ?: fail("试卷不存在")
fun User.attempt(e: Exam) = attempts.getOrPut(e.id) { Paper(e.id, userId, "exam", e.subjectId, e.name, e.questionIds) }

fun Call.questionsOf(p: Paper) = p.questionIds.mapNotNull { state.seed.question[it] }

/** Stores the answer to one question of [p]; a wrong answer joins the user's wrong set, a right one in wrong-practice leaves it. */
fun Call.record(u: User, p: Paper) {
    val q = state.seed.question[int("questionId")] ?: fail("题目不存在")
    if (q.id !in p.questionIds) fail("该题目不属于本试卷")
    if (!q.objective) fail("主观题无需提交答案")
    val ans = ints("answers").distinct().sorted()
    if (ans.isEmpty()) fail("请选择答案")
    if (ans.any { it !in q.options.indices }) fail("答案选项不存在")
    if (q.type == 1 && ans.size != 1) fail("单选题只能选择一个答案")
    val correct = ans == q.trueAnswer.sorted()
    p.answers[q.id] = Answer(ans, correct, int("useTime").coerceAtLeast(0), state.now())
    u.done[q.id] = state.now()
    if (!correct) u.wrong.add(q.id) else if (p.kind == "error") u.wrong.remove(q.id)
}

/** Grades [p] (or returns the stored result on a report re-fetch) and keeps it in the user's history. */
fun Call.submit(u: User, p: Paper): Map<String, Any?> {
    // Report re-fetch: type 2, or useTime 0 without type 1 once a result exists.
    if (int("type") == 2) return p.result ?: fail("该试卷尚未提交")
    if (int("type") != 1 && has("useTime") && int("useTime") == 0) p.result?.let { return it }
    val qs = questionsOf(p)
    if (p.kind == "clock" && qs.any { it.objective && it.id !in p.answers }) fail("请完成全部题目后再提交")
    val list = qs.mapIndexed { i, q ->
        mapOf("index" to i + 1, "questionId" to q.id, "isTrue" to when (p.answers[q.id]?.correct) { true -> 1; false -> 2; null -> 0 })
    }
    val right = list.count { it["isTrue"] == 1 }
    val now = state.now()
    val result = mapOf("correctTotal" to right, "questionTotal" to qs.size, "list" to list, "submitTime" to fmt(now), "title" to p.title,
        "useTime" to int("useTime").coerceAtLeast(0), "rate" to "${if (qs.isEmpty()) 0 else right * 100 / qs.size}%")
    p.result = result; p.resultAnswers = LinkedHashMap(p.answers); p.submitted = true
    if (p.kind == "clock") u.clocks.getOrPut(p.subjectId) { java.util.TreeMap() }.putIfAbsent(p.day, now)
    else {
        val type = if (p.kind == "exam") 2 else 1
        val h = u.history.firstOrNull { it.type == type && it.id == p.id } ?: History(type, p.id, p.subjectId, p.title, 0, 0, now).also { u.history.add(it) }
        h.title = p.title; h.correct = right; h.total = qs.size; h.time = now
    }
    return result
}

/** Creates a practice paper of the questions under a knowledge node (or a whole subject), filtered by [keep]. */
fun Call.createPaper(u: User, kind: String, keep: (Int) -> Boolean): Map<String, Any?> {
    val s = state.seed
    val id = listOf("typeId", "id", "nodeId", "paperId").map { int(it) }.firstOrNull { it != 0 } ?: fail("请选择章节")
    val (subject, title, qs) = when {
        s.nodes.containsKey(id) -> Triple(s.subjectOfNode(id), s.nodes[id]!!.name, s.nodeQuestions[id].orEmpty())
        s.cats[id]?.children?.isEmpty() == true -> Triple(id, s.cats[id]!!.title, s.questionsOfSubject(id).map { it.id })
        else -> fail("章节不存在")
    }
    val picked = qs.filter(keep)
    if (picked.isEmpty()) fail(when (kind) { "error" -> "该章节暂无错题"; "collection" -> "该章节暂无收藏的题目"; else -> "该章节暂无题目" })
    val p = Paper(state.newId(), u.userId, kind, subject, title, picked)
    state.papers[p.id] = p
    if (kind == "section") u.lastNode[subject] = id
    return mapOf("id" to p.id)
}

fun State.todayClockPaper(u: User, subjectId: Int): Paper? {
    val today = day(now())
    return papers.values.firstOrNull { it.userId == u.userId && it.kind == "clock" && it.subjectId == subjectId && it.day == today }
}

fun State.streak(days: Set<String>): Int {
    var t = now()
    if (day(t) !in days) t -= DAY
    var n = 0
    while (day(t) in days) { n++; t -= DAY }
    return n
}

fun State.clockSize(subjectId: Int) = minOf(seed.clockQuestionCount, seed.questionsOfSubject(subjectId).count { it.objective })

fun Call.historyItems(list: List<History>): List<Map<String, Any?>> = list.sortedByDescending { it.time }.paged(slPage()).map {
    mapOf("id" to it.id, "title" to it.title, "correctCount" to it.correct, "totalCount" to it.total, "updateTime" to fmt(it.time))
}

fun Call.examItem(u: User?, e: Exam): Map<String, Any?> {
    val a = u?.attempts?.get(e.id)
    val cont = when { a == null -> 0; a.answers.isNotEmpty() && !a.submitted -> 1; a.result != null -> 3; else -> 0 }
    return mapOf("id" to e.id, "name" to e.name, "continue" to cont)
}

/** Exam nodes {id,name} of the given subjects. */
fun Call.examNodes(subjects: Collection<Int>) = subjects.map { state.seed.examOf(it) }.distinct()
    .mapNotNull { state.seed.cats[it] }.map { mapOf("id" to it.categoryId, "name" to it.title) }

fun Call.collectedQuestions(u: User) = u.collected.filter { it.startsWith("q:") }.map { it.substring(2).toInt() }.toSet()
fun Call.collectedExams(u: User) = u.collected.filter { it.startsWith("e:") }.mapNotNull { k -> state.seed.examinations.firstOrNull { it.id == k.substring(2).toInt() } }

/** Per subject of exam node `id`: the tree of the kept questions (PersonUserWrongTopicEntity). */
fun Call.groupedTree(u: User, keep: (Int) -> Boolean): List<Map<String, Any?>> {
    val exam = state.seed.cats[int("id")] ?: fail("分类不存在")
    return exam.children.mapNotNull { sub ->
        val count = state.seed.questionsOfSubject(sub.categoryId).count { keep(it.id) }
        if (count == 0) null
        else mapOf("subjectId" to sub.categoryId, "name" to sub.title, "count" to count, "list" to tree(sub.categoryId, u, keep) { it in u.done })
    }
}

fun Backend.questionRoutes() {
    // ---- trees and recitation ----
    on(Q + "getQuestionType") { c -> val u = c.userOrNull(); c.tree(c.int("subjectId"), u, null) { u != null && it in u.done }.paged(c.slPage()) }
    on(Q + "getQuestionTypeRecitation") { c ->
        val u = c.userOrNull(); c.tree(c.int("subjectId"), u, null) { u != null && it in u.recited }.paged(c.slPage())
    }
    on(Q + "getQuestionRecitation") { c ->
        c.user()
        val id = c.int("typeId")
        val s = c.state.seed
        val ids = if (s.nodes.containsKey(id)) s.nodeQuestions[id].orEmpty() else s.questionsOfSubject(c.int("subjectId")).map { it.id }
        ids.mapNotNull { s.question[it] }.map { c.analysis(it, null) }
    }
    on(Q + "recordRecitation") { c ->
        val u = c.user()
        val q = c.state.seed.question[c.int("questionId")] ?: fail("题目不存在")
        u.recited.add(q.id); null
    }

    // ---- papers ----
    on(Q + "createPaper") { c -> c.createPaper(c.user(), "section") { true } }
    on(Q + "createPaperError") { c -> val u = c.user(); c.createPaper(u, "error") { it in u.wrong } }
    on(Q + "createPaperCollection") { c -> val u = c.user(); val col = c.collectedQuestions(u); c.createPaper(u, "collection") { it in col } }
    on(Q + "createPaperClock") { c ->
        val u = c.user()
        val st = c.state
        val subject = c.int("subjectId")
        st.todayClockPaper(u, subject)?.let { return@on mapOf("id" to it.id) }
        val n = st.clockSize(subject)
        if (n < st.seed.clockQuestionCount) fail("该科目题目不足，暂不能打卡")
        val qs = st.seed.questionsOfSubject(subject).filter { it.objective }.shuffled().take(n).map { it.id }
        val p = Paper(st.newId(), u.userId, "clock", subject, "每日打卡 " + day(st.now()), qs, day(st.now()))
        st.papers[p.id] = p
        mapOf("id" to p.id)
    }
    for (path in listOf("paperInfo", "paperInfoError", "paperCollectionInfo", "paperClockInfo")) on(Q + path) { c ->
        val p = c.myPaper(c.user(), "id", "paperId")
        c.questionsOf(p).map { c.exercise(it, p.answers[it.id]) }
    }
    on(Q + "examinationInfo") { c ->
        val u = c.user()
        val a = u.attempt(c.exam())
        if (a.submitted) { a.answers.clear(); a.submitted = false }
        c.questionsOf(a).map { c.exercise(it, a.answers[it.id]) }
    }
    for (path in listOf("record", "recordError", "recordCollection", "clockRecord")) on(Q + path) { c ->
        val u = c.user(); c.record(u, c.myPaper(u, "paperId", "id")); null
    }
    on(Q + "examinationRecord") { c -> val u = c.user(); c.record(u, u.attempt(c.exam())); null }
    for (path in listOf("submit", "submitError", "submitCollection", "clockSubmit")) on(Q + path) { c ->
        val u = c.user(); c.submit(u, c.myPaper(u, "paperId", "id"))
    }
    on(Q + "examinationSubmit") { c -> val u = c.user(); c.submit(u, u.attempt(c.exam())) }

    // ---- analysis ----
    val analyse = { c: Call, p: Paper, wrongOnly: Boolean ->
        val answers = p.resultAnswers.ifEmpty { p.answers }
        val list = c.questionsOf(p).filter { !wrongOnly || answers[it.id]?.correct == false }.map { c.analysis(it, answers[it.id]) }
        if (list.isEmpty()) Reply(list, if (wrongOnly) "本次练习没有错题" else "暂无解析") else list
    }
    on(Q + "allAnalysis") { c -> val u = c.user(); analyse(c, c.myPaper(u, "paperId", "id"), false) }
    on(Q + "errorAnalysis") { c -> val u = c.user(); analyse(c, c.myPaper(u, "paperId", "id"), true) }
    on(Q + "examinationAllAnalysis") { c -> val u = c.user(); analyse(c, u.attempt(c.exam()), false) }
    on(Q + "examinationErrorAnalysis") { c -> val u = c.user(); analyse(c, u.attempt(c.exam()), true) }

    // ---- exams ----
    on(Q + "examinationList") { c ->
        val u = c.userOrNull()
        c.state.seed.examinations.filter { it.subjectId == c.int("subjectId") }.paged(c.slPage()).map { c.examItem(u, it) }
    }

    // ---- punch card ----
    on(Q + "clockIndex") { c ->
        val u = c.userOrNull()
        val st = c.state
        val subject = c.int("subjectId")
        val days = u?.clocks?.get(subject)?.keys.orEmpty()
        val p = u?.let { st.todayClockPaper(it, subject) }
        val today = day(st.now()) in days
        mapOf("questionCount" to st.clockSize(subject), "doCount" to (p?.answers?.size ?: 0), "todayClock" to today,
            "paperId" to if (today && p != null) p.id else 0, "continuity" to st.streak(days))
    }
    on(Q + "clockCalendar") { c ->
        val u = c.user()
        val month = c.str("date").take(7)
        mapOf("clockList" to u.clocks[c.int("subjectId")].orEmpty().filterKeys { it.startsWith(month) }.values.map(::fmt))
    }
    on(Q + "clockData") { c ->
        val u = c.user()
        val st = c.state
        val subject = c.int("subjectId")
        val days = u.clocks[subject]?.keys.orEmpty()
        val today = day(st.now()) in days
        mapOf("continuity" to st.streak(days), "cumulative" to days.size, "todayClock" to today,
            "paperId" to if (today) st.todayClockPaper(u, subject)?.id ?: 0 else 0)
    }
    on(Q + "clockRanking") { c ->
        val u = c.user()
        val st = c.state
        val subject = c.int("subjectId")
        val score = { x: User -> x.clocks[subject]?.keys.orEmpty().let { if (c.int("type") == 2) it.size else st.streak(it) } }
        val ranked = st.users.values.map { it to score(it) }.filter { it.second > 0 }
            .sortedWith(compareByDescending<Pair<User, Int>> { it.second }.thenBy { it.first.userId })
        val mine = ranked.indexOfFirst { it.first === u }
        mapOf("rankList" to ranked.mapIndexed { i, (x, n) ->
            mapOf("avatar" to c.url(x.avatar.ifEmpty { st.seed.defaultAvatar }), "count" to n, "nickname" to x.nickName, "ranking" to i + 1, "userId" to x.userId)
        }.paged(c.slPage()),
            "userRank" to mapOf("avatar" to c.url(u.avatar.ifEmpty { st.seed.defaultAvatar }), "nickname" to u.nickName,
                "count" to score(u).toString(), "ranking" to if (mine < 0) "-" else (mine + 1).toString()))
    }

    // ---- collections ----
    on(Q + "addCollection") { c ->
        val u = c.user()
        val type = c.int("type")
        val id = c.int("contentId")
        when (type) {
            1 -> c.state.seed.question[id] ?: fail("题目不存在")
            2 -> c.state.seed.examinations.firstOrNull { it.id == id } ?: fail("试卷不存在")
            else -> fail("收藏类型错误")
        }
        val key = (if (type == 1) "q:" else "e:") + id
        if (c.int("behavior", 1) == 1) {
            if (!u.collected.add(key)) fail("已经收藏过了")
            Reply(null, "收藏成功")
        } else {
            if (!u.collected.remove(key)) fail("尚未收藏")
            Reply(null, "已取消收藏")
        }
    }
    on(Q + "statusCollection") { c ->
        val u = c.user()
        mapOf("status" to ((if (c.int("type") == 2) "e:" else "q:") + c.int("contentId") in u.collected))
    }
    on(Q + "getCollectionList") { c ->
        val u = c.user()
        val subject = c.int("subjectId")
        if (c.int("type") == 2) c.collectedExams(u).filter { it.subjectId == subject }.paged(c.slPage()).map { c.examItem(u, it) }
        else { val col = c.collectedQuestions(u); c.tree(subject, u, { it in col }) { it in u.done } }
    }
    on(Q + "getTypeError") { c -> val u = c.user(); c.tree(c.int("subjectId"), u, { it in u.wrong }) { it in u.done } }

    // ---- person centre ----
    on(Q + "getUserCollectionTypeList") { c ->
        val u = c.user()
        val s = c.state.seed
        c.examNodes(c.collectedQuestions(u).mapNotNull { s.question[it]?.subjectId } + c.collectedExams(u).map { it.subjectId })
    }
    on(Q + "getCategory") { c -> val u = c.user(); c.examNodes(u.wrong.mapNotNull { c.state.seed.question[it]?.subjectId }) }
    on(Q + "getUserHistoryTypeList") { c -> val u = c.user(); c.examNodes(u.history.map { it.subjectId }) }
    on(Q + "getUserTypeError") { c -> val u = c.user(); c.groupedTree(u) { it in u.wrong } }
    on(Q + "getUserCollectionList") { c ->
        val u = c.user()
        if (c.int("type") == 2) {
            val exam = c.state.seed.cats[c.int("id")] ?: fail("分类不存在")
            val exams = c.collectedExams(u)
            exam.children.mapNotNull { sub ->
                val list = exams.filter { it.subjectId == sub.categoryId }
                if (list.isEmpty()) null
                else mapOf("subjectId" to sub.categoryId, "categoryId" to exam.categoryId, "name" to sub.title, "list" to list.map { c.examItem(u, it) })
            }
        } else { val col = c.collectedQuestions(u); c.groupedTree(u) { it in col } }
    }
    on(Q + "getHistoryList") { c ->
        val u = c.user()
        val type = c.int("type", 1)
        c.historyItems(u.history.filter { it.type == type && it.subjectId == c.int("subjectId") })
    }
    on(Q + "getUserHistoryList") { c ->
        val u = c.user()
        val type = c.int("type", 1)
        val exam = c.int("id")
        c.historyItems(u.history.filter { it.type == type && (exam == 0 || c.state.seed.examOf(it.subjectId) == exam) })
    }
}
