// Seed model (read from seed.json) and the in-memory state of the backend stand-in (users, papers, orders...).
package backend

import com.google.gson.Gson
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TreeMap
import java.util.UUID

class Cat(val categoryId: Int = 0, val title: String = "", val pic: String = "", val sort: Int = 0, val type: Int = 1, val children: List<Cat> = emptyList())
class KNode(val id: Int = 0, val subjectId: Int = 0, val name: String = "", val child: List<KNode> = emptyList())
class Material(val id: Int = 0, val content: String = "")
class Question(
    val id: Int = 0, val subjectId: Int = 0, val typeId: Int = 0, val type: Int = 1, val source: String = "", val content: String = "",
    val options: List<String> = emptyList(), val trueAnswer: List<Int> = emptyList(), val solution: String = "", val answer: String = "",
    val materialId: Int = 0, val formatImages: List<String> = emptyList(), val solutionImg: List<String> = emptyList(),
) { val objective get() = type == 1 || type == 2 }
class Exam(val id: Int = 0, val subjectId: Int = 0, val name: String = "", val questionIds: List<Int> = emptyList())
class Lesson(val id: Int = 0, val title: String = "", val trial: Boolean = false)
class Course(val id: Int = 0, val title: String = "", val classTypeName: String = "", val lessons: List<Lesson> = emptyList())
class Product(
    val id: Int = 0, val cateId: Int = 0, val title: String = "", val image: String = "", val payType: Int = 0, val isVipShare: Int = 0,
    val marketPrice: String = "0.00", val vipPrice: String = "0.00", val discountPrice: String = "0.00", val fakeSales: Int = 0,
    val label: List<String> = emptyList(), val isHot: Int = 0, val isBest: Int = 0, val type: Int = 1,
    val courses: List<Course> = emptyList(), val handout: List<Map<String, String>> = emptyList(),
) { val classPeriod get() = courses.sumOf { it.lessons.size } }
class Duration(val vipDurationId: Int = 0, val title: String = "", val day: Int = 0, val price: String = "0.00", val introduce: String = "")
class VipCard(
    val vipCardId: Int = 0, val categoryId: Int = 0, val title: String = "", val introduce: String = "", val isDefault: Int = 0,
    val statUserCount: Int = 0, val durations: List<Duration> = emptyList(), val exclusiveProductIds: List<Int> = emptyList(),
    val discountProductIds: List<Int> = emptyList(), val goldIds: List<Int> = emptyList(),
)
class Article(
    val id: Int = 0, val mode: String = "gold", val categoryId: Int = 0, val examId: Int = 0, val title: String = "", val introduce: String = "",
    val content: String = "", val author: String = "", val from: String = "", val fromUrl: String = "", val thumb: String = "",
    val releaseTime: String = "", val isHot: Int = 0, val isBest: Int = 0, val isNew: Int = 0, val isHome: Int = 0, val isPay: Int = 0,
    val isPayVip: Int = 0, val price: String = "0.00", val priceVip: String = "0.00", val tag: List<String> = emptyList(),
    var statHit: Int = 0, var statCollection: Int = 0,
) { val key get() = "$mode:$id" }
class AppVersion(val versionCode: Int = 1, val versionName: String = "1.0.0", val isForce: Int = 0, val prompt: String = "", val url: String = "")
class AboutUs(val content: String = "", val logo: String = "")
class Page(val title: String = "", val content: String = "")
class ShareThumb(val background: String = "", val logo: String = "", val qrcode: String = "")
class PayConf(val alipayAppId: String = "", val wechatAppId: String = "", val wechatMchId: String = "", val orderMinutes: Int = 30)
class Equity(val title: String = "", val menuList: List<Map<String, String>> = emptyList())

class Seed(
    val categories: List<Cat> = emptyList(), val knowledge: List<KNode> = emptyList(), val materials: List<Material> = emptyList(),
    val questions: List<Question> = emptyList(), val examinations: List<Exam> = emptyList(), val products: List<Product> = emptyList(),
    val vipCards: List<VipCard> = emptyList(), val vipEquity: Equity = Equity(), val articles: List<Article> = emptyList(),
    val appVersion: AppVersion = AppVersion(), val aboutUs: AboutUs = AboutUs(), val pages: Map<String, Page> = emptyMap(),
    val shareThumb: ShareThumb = ShareThumb(), val pay: PayConf = PayConf(), val clockQuestionCount: Int = 5, val defaultAvatar: String = "",
) {
    // Indexes built after loading.
    @Transient val cats = HashMap<Int, Cat>()
    @Transient val parent = HashMap<Int, Int>()
    @Transient val level = HashMap<Int, Int>()
    @Transient val nodes = HashMap<Int, KNode>()
    @Transient val nodeParent = HashMap<Int, Int>()
    @Transient val nodeQuestions = HashMap<Int, List<Int>>()
    @Transient val question = HashMap<Int, Question>()

    private fun index() {
        fun walk(c: Cat, pid: Int, lv: Int) { cats[c.categoryId] = c; parent[c.categoryId] = pid; level[c.categoryId] = lv; c.children.forEach { walk(it, c.categoryId, lv + 1) } }
        categories.forEach { walk(it, 0, 1) }
        questions.forEach { question[it.id] = it }
        fun walkNode(n: KNode, pid: Int): List<Int> {
            nodes[n.id] = n; nodeParent[n.id] = pid
            val qs = questions.filter { it.typeId == n.id }.map { it.id } + n.child.flatMap { walkNode(it, n.id) }
            nodeQuestions[n.id] = qs; return qs
        }
        knowledge.forEach { walkNode(it, 0) }
    }

    fun ancestors(id: Int): List<Int> = generateSequence(parent[id]) { parent[it] }.takeWhile { it != 0 }.toList()
    /** True when one category is the other or lies under it (articles, courses and cards match an exam at any level). */
    fun related(a: Int, b: Int) = a != 0 && b != 0 && (a == b || a in ancestors(b) || b in ancestors(a))
    /** The node whose children are subjects: the "exam" a subject belongs to. */
    fun examOf(subjectId: Int) = parent[subjectId] ?: 0
    fun subjectTrees(subjectId: Int) = knowledge.filter { it.subjectId == subjectId }
    fun subjectOfNode(id: Int): Int = generateSequence(id) { nodeParent[it]?.takeIf { p -> p != 0 } }.last().let { nodes[it]?.subjectId ?: 0 }
    fun questionsOfSubject(subjectId: Int) = questions.filter { it.subjectId == subjectId }
    fun material(id: Int) = materials.firstOrNull { it.id == id }?.content ?: ""
    fun product(id: Int) = products.firstOrNull { it.id == id }
    fun lesson(id: Int) = products.flatMap { it.courses }.flatMap { it.lessons }.firstOrNull { it.id == id }
    fun card(id: Int) = vipCards.firstOrNull { it.vipCardId == id }
    fun article(mode: String, id: Int) = articles.firstOrNull { it.mode == mode && it.id == id }
    /** The card whose exam holds the product: a card listing it first, else the default card of its exam. */
    fun cardForProduct(p: Product) = vipCards.firstOrNull { p.id in it.exclusiveProductIds || p.id in it.discountProductIds }
        ?: vipCards.filter { related(it.categoryId, p.cateId) }.maxByOrNull { it.isDefault }

    companion object {
        /** System property backend.seed, else backend/seed.json on the class path, else stubs/backend/seed.json. */
        fun load(): Seed {
            val text = System.getProperty("backend.seed")?.let { File(it).readText() }
                ?: Seed::class.java.classLoader.getResource("backend/seed.json")?.readText()
                ?: File("stubs/backend/seed.json").readText()
            return Gson().fromJson(text, Seed::class.java).also { it.index() }
        }
    }
}

class VipState(var beginTime: Long, var expireTime: Long, var days: Int, var lastMoney: String, var lastTime: Long, var count: Int, val id: Int)
class Answer(val answers: List<Int>, val correct: Boolean, val useTime: Int, val time: Long)
class History(val type: Int, val id: Int, val subjectId: Int, var title: String, var correct: Int, var total: Int, var time: Long)

/** A practice paper (kind section/error/collection/clock) or a user's attempt at an exam (kind exam, id = exam id). */
class Paper(val id: Int, val userId: Int, val kind: String, val subjectId: Int, val title: String, val questionIds: List<Int>, val day: String = "") {
    val answers = LinkedHashMap<Int, Answer>()
    var submitted = false
    var result: Map<String, Any?>? = null
    var resultAnswers: Map<Int, Answer> = emptyMap()
}

class User(val userId: Int, var mobile: String, val createTime: Long) {
    var token = ""
    var nickName = "学员" + mobile.takeLast(4)
    var avatar = ""
    var categoryId = 0
    var updateTime = createTime
    val owned = LinkedHashMap<Int, Long>()
    val vip = HashMap<Int, VipState>()
    val collected = LinkedHashSet<String>()
    val wrong = LinkedHashSet<Int>()
    val done = HashMap<Int, Long>()
    val recited = HashSet<Int>()
    val lastNode = HashMap<Int, Int>()
    val clocks = HashMap<Int, TreeMap<String, Long>>()
    val history = ArrayList<History>()
    val attempts = HashMap<Int, Paper>()

    fun vipActive(cardId: Int, now: Long) = (vip[cardId]?.expireTime ?: 0) > now
}

class OrderChild(val id: Int, val mode: String, val modeId: Int, val durationId: Int, val title: String, val price: String, val content: String)
class Order(
    val orderId: Int, val userId: Int, val orderNumber: String, val title: String, val money: String, val createTime: Long,
    val expireTime: Long, val jump: String, val categoryId: Int, val children: List<OrderChild>,
) {
    var status = 1
    var payTime = 0L
    var payMethod = ""
    var updateTime = createTime
}

class Feedback(val userId: Int, val content: String, val thumbs: List<String>, val contact: String, val time: Long)

class State(val seed: Seed) {
    val users = LinkedHashMap<Int, User>()
    val byToken = HashMap<String, User>()
    val staleTokens = HashSet<String>()
    /** The last SMS code sent to a phone (tests read it here; it is also printed to stdout). */
    val smsCodes = HashMap<String, String>()
    val smsSentAt = HashMap<String, Long>()
    private val smsFailures = HashMap<String, Int>()
    /** Least time between two codes to one phone (tests may lower it). */
    var smsIntervalMs = System.getProperty("backend.smsIntervalMs")?.toLongOrNull() ?: 60_000L
    val papers = HashMap<Int, Paper>()
    val orders = LinkedHashMap<Int, Order>()
    val feedback = ArrayList<Feedback>()
    /** Issued upload keys -> (signature, policy); stored files by key. */
    val uploadSigns = HashMap<String, Pair<String, String>>()
    val uploads = HashMap<String, ByteArray>()
    val secret = UUID.randomUUID().toString()
    private var nextId = 1000
    fun newId() = ++nextId

    fun now() = System.currentTimeMillis()
    fun userByMobile(m: String) = users.values.firstOrNull { it.mobile == m }

    /**
     * No SMS provider is called here; the code exists only in smsCodes, the console line and the
     * return value, so no phone ever receives it, unlike a real SMS login service.
     */
    fun sendCode(mobile: String): String {
        if (now() - (smsSentAt[mobile] ?: 0) < smsIntervalMs) fail("验证码发送过于频繁，请稍后再试")
        val code = "%04d".format((Math.random() * 10000).toInt())
        smsCodes[mobile] = code; smsSentAt[mobile] = now(); smsFailures.remove(mobile)
        println("[backend] SMS code for $mobile: $code")
        return code
    }

    /** Checks and uses up the code last sent to [mobile] (valid 10 minutes). */
    fun checkCode(mobile: String, code: String) {
        val sent = smsCodes[mobile] ?: fail("请先获取验证码")
        if (now() - (smsSentAt[mobile] ?: 0) > 10 * 60_000) fail("验证码已过期，请重新获取")
        if (sent != code) {
            val n = (smsFailures[mobile] ?: 0) + 1
            smsFailures[mobile] = n
            if (n >= 5) { smsCodes.remove(mobile); fail("验证码错误次数过多，请重新获取") }
            fail("验证码错误")
        }
        smsCodes.remove(mobile)
    }

    /** Issues a fresh token; the user's previous token becomes stale (410). */
    fun login(u: User): String {
        if (u.token.isNotEmpty()) { byToken.remove(u.token); staleTokens.add(u.token) }
        u.token = UUID.randomUUID().toString().replace("-", "")
        byToken[u.token] = u
        return u.token
    }

    fun logout(u: User) { byToken.remove(u.token); u.token = "" }

    /** Test-only: marks an unpaid order paid and grants what it sold (no endpoint calls this; no provider confirms payments). */
    fun markOrderPaid(orderId: Int): Boolean {
        val o = orders[orderId] ?: return false
        if (o.status != 1) return false
        val u = users[o.userId] ?: return false
        o.status = 4; o.payTime = now(); o.updateTime = o.payTime
        for (c in o.children) when (c.mode) {
            "product" -> u.owned.putIfAbsent(c.modeId, o.payTime)
            "vipCard" -> {
                val d = seed.card(c.modeId)?.durations?.firstOrNull { it.vipDurationId == c.durationId } ?: continue
                val s = u.vip.getOrPut(c.modeId) { VipState(o.payTime, o.payTime, 0, c.price, o.payTime, 0, newId()) }
                s.expireTime = maxOf(s.expireTime, o.payTime) + d.day * 86_400_000L
                s.days += d.day; s.lastMoney = c.price; s.lastTime = o.payTime; s.count++
            }
        }
        return true
    }
}

private val timeFormat = ThreadLocal.withInitial { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA) }
private val dayFormat = ThreadLocal.withInitial { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA) }
fun fmt(t: Long): String = if (t <= 0) "" else timeFormat.get().format(Date(t))
fun day(t: Long): String = dayFormat.get().format(Date(t))
fun parseDay(s: String): Long = dayFormat.get().parse(s).time
fun money(v: Double) = "%.2f".format(Locale.US, v)
