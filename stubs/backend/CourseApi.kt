// Backend stand-in, Lm part (course/*) and the Zq member/order/pay calls: products, enrolment, VIP cards, orders, payment parameters.
package backend

import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** True when [u] holds an active VIP card for the exam of [p]. */
fun State.isVip(u: User?, p: Product): Boolean = u != null && seed.vipCards.any {
    (seed.related(it.categoryId, p.cateId) || p.id in it.exclusiveProductIds || p.id in it.discountProductIds) && u.vipActive(it.vipCardId, now())
}

fun State.owns(u: User?, p: Product) = u != null && p.id in u.owned

/** Flags as the app reads them: isPay 0 = owned / 1 = not; isVip 0 = member / 1 = not. */
fun Call.userFlags(u: User?, p: Product) = mapOf("isPay" to if (state.owns(u, p)) 0 else 1, "isVip" to if (state.isVip(u, p)) 0 else 1)

fun Call.productItem(p: Product, u: User?): Map<String, Any?> {
    val flags = userFlags(u, p)
    return mapOf("id" to p.id, "title" to p.title, "image" to url(p.image), "classPeriod" to p.classPeriod, "fakeSales" to p.fakeSales,
        "label" to p.label, "payType" to p.payType, "isVipShare" to p.isVipShare, "marketPrice" to p.marketPrice, "vipPrice" to p.vipPrice,
        "discountPrice" to p.discountPrice, "type" to p.type, "isPay" to flags["isPay"], "vipCardId" to (state.seed.cardForProduct(p)?.vipCardId ?: 0),
        "user" to flags)
}

fun Call.productList(list: List<Product>, u: User?, key: String = "productList"): Map<String, Any?> {
    val p = page()
    return mapOf("page" to pageInfo(p, list.size), key to list.paged(p).map { productItem(it, u) }, "courseIntroUrl" to "")
}

fun Call.productOf(): Product = state.seed.product(int("productId").takeIf { it != 0 } ?: int("id")) ?: fail("课程不存在")

fun Call.durationItem(card: VipCard, d: Duration) = mapOf("vipCardId" to card.vipCardId, "vipDurationId" to d.vipDurationId, "title" to d.title,
    "price" to d.price, "introduce" to d.introduce, "day" to d.day, "duration" to d.day * 86400)

/** A user's card state with the card itself (MemberCenterSingleDataX / MemberCenterPriceVipCard). */
fun Call.userCard(u: User, card: VipCard): Map<String, Any?> {
    val s = u.vip[card.vipCardId]
    val now = state.now()
    val status = when { s == null -> 0; s.expireTime > now -> 1; else -> 2 }
    return mapOf("status" to status, "beginTime" to fmt(s?.beginTime ?: 0), "createTime" to fmt(s?.beginTime ?: 0),
        "expireTime" to if (s == null) null else fmt(s.expireTime), "duration" to (s?.days ?: 0), "lastCount" to (s?.count ?: 0),
        "lastDuration" to (s?.days ?: 0), "lastMoney" to (s?.lastMoney ?: "0.00"), "lastTime" to fmt(s?.lastTime ?: 0),
        "updateTime" to fmt(s?.lastTime ?: 0), "userId" to u.userId, "userVipCardId" to (s?.id ?: 0), "vipCardId" to card.vipCardId,
        "vipCard" to mapOf("categoryId" to card.categoryId, "introduce" to card.introduce, "isDefault" to card.isDefault, "title" to card.title,
            "userCount" to card.statUserCount, "vipCardId" to card.vipCardId,
            "statUserCount" to card.statUserCount + state.users.values.count { it.vip.containsKey(card.vipCardId) },
            "vipDuration" to card.durations.map { durationItem(card, it) }))
}

private val STATUS_TEXT = mapOf(1 to "待支付", 4 to "已支付", 5 to "已取消", 6 to "已过期")

/** Unpaid orders whose time ran out become expired (6). */
fun State.refresh(o: Order) { if (o.status == 1 && now() >= o.expireTime) { o.status = 6; o.updateTime = o.expireTime } }

fun Call.orderMap(o: Order, detail: Boolean): Map<String, Any?> {
    state.refresh(o)
    val left = if (o.status == 1) ((o.expireTime - state.now()) / 1000).toInt().coerceAtLeast(0) else 0
    val first = o.children.first()
    val m = linkedMapOf<String, Any?>("orderId" to o.orderId, "orderNumber" to o.orderNumber, "createTime" to fmt(o.createTime),
        "moneyPay" to o.money, "moneyTotal" to o.money, "price" to o.money, "title" to o.title, "duration" to left, "status" to o.status,
        "statusText" to (STATUS_TEXT[o.status] ?: ""), "content" to o.children.joinToString("；") { it.content },
        "mode" to if (first.mode == "product") 1 else 2, "modeId" to first.modeId, "payId" to if (o.status == 4) o.orderId else 0,
        "payTime" to fmt(o.payTime), "updateTime" to fmt(o.updateTime), "userId" to o.userId, "uuid" to "o" + o.orderId)
    if (detail) m += mapOf("productCount" to o.children.size, "categoryId" to o.categoryId, "channelType" to "android", "clientType" to 2,
        "expireTime" to fmt(o.expireTime), "hasBalance" to 0, "jump" to o.jump, "transaction" to "",
        "orderChildList" to o.children.map { ch ->
            mapOf("orderChildId" to ch.id, "orderChildNumber" to o.orderNumber + "-" + ch.id, "orderId" to o.orderId, "title" to ch.title,
                "content" to ch.content, "mode" to ch.mode, "modeId" to ch.modeId, "price" to ch.price, "money" to ch.price, "moneyPay" to ch.price,
                "status" to o.status, "createTime" to fmt(o.createTime), "updateTime" to fmt(o.updateTime), "userId" to o.userId)
        })
    return m
}

fun Call.myOrder(u: User): Order = state.orders[int("orderId")]?.takeIf { it.userId == u.userId } ?: fail("订单不存在")

fun Call.payable(u: User): Order {
    val o = myOrder(u)
    state.refresh(o)
    when (o.status) { 4 -> fail("订单已支付"); 5 -> fail("订单已取消"); 6 -> fail("订单已过期，请重新下单") }
    return o
}

fun Backend.courseRoutes() {
    // ---- course lists ----
    on("course/getProductList") { c ->
        val id = c.int("cateId")
        val hot = c.int("isHot") == 1
        val s = c.state.seed
        c.productList(s.products.filter { (id == 0 || s.related(id, it.cateId)) && (!hot || it.isHot == 1) }, c.userOrNull())
    }
    on("course/getBestCourse") { c ->
        val id = c.int("lastTwoLevelCateId")
        val s = c.state.seed
        c.productList(s.products.filter { it.isBest == 1 && (id == 0 || s.related(id, it.cateId)) }, c.userOrNull())
    }
    on("course/getCourseList") { c ->
        val u = c.userOrNull()
        val p = c.productOf()
        mapOf("courseList" to p.courses.map {
            mapOf("id" to it.id, "productId" to p.id, "title" to it.title, "classTypeName" to it.classTypeName, "courseClassPeriod" to it.lessons.size,
                "isRequestedChild" to false, "isShow" to false)
        }, "product" to mapOf("id" to p.id, "title" to p.title, "discountPrice" to p.discountPrice, "fakeSales" to p.fakeSales,
            "isVipShare" to p.isVipShare, "marketPrice" to p.marketPrice, "payType" to p.payType, "productClassPeriod" to p.classPeriod,
            "thirdProductId" to 0, "vipPrice" to p.vipPrice, "user" to c.userFlags(u, p)))
    }
    on("course/getCourse") { c ->
        val u = c.userOrNull()
        val p = c.productOf()
        val course = p.courses.firstOrNull { it.id == c.int("courseId") } ?: p.courses.firstOrNull() ?: fail("课程不存在")
        val open = c.state.owns(u, p)
        mapOf("course" to mapOf("id" to course.id, "title" to course.title, "classTypeName" to course.classTypeName,
                "classPeriod" to course.lessons.size, "lastViewTime" to ""),
            "handout" to p.handout.map { h -> h.mapValues { (k, v) -> if (k == "url") c.url(v) else v } },
            "product" to mapOf("id" to p.id, "title" to p.title, "marketPrice" to p.marketPrice, "vipPrice" to p.vipPrice, "payType" to p.payType,
                "isVipShare" to p.isVipShare, "fakeSales" to p.fakeSales, "label" to p.label, "discountPrice" to p.discountPrice, "lastViewId" to 0),
            "task" to course.lessons.map {
                mapOf("id" to it.id, "courseId" to course.id, "directoryId" to course.id, "title" to it.title,
                    "playUrl" to if (open || it.trial) c.url("/page/lesson/${it.id}") else "", "lastViewTime" to "", "viewStatus" to 0)
            },
            "user" to c.userFlags(u, p))
    }
    on("course/order") { c ->
        val u = c.user()
        val p = c.productOf()
        if (c.state.owns(u, p)) fail("您已报名该课程")
        val vip = c.state.isVip(u, p)
        when {
            p.payType == 0 -> {}
            (p.payType == 1 || p.isVipShare == 1) && vip -> {}
            p.isVipShare == 1 || p.payType == 1 -> fail("该课程为会员课程，请先开通会员")
            else -> fail("该课程需购买后学习")
        }
        u.owned[p.id] = c.state.now()
        Reply(null, "报名成功")
    }
    val mine = { c: Call, filter: (Product) -> Boolean ->
        val u = c.user()
        val s = c.state.seed
        val list = u.owned.keys.reversed().mapNotNull { s.product(it) }.filter(filter)
        c.productList(list, u, "myProduct")
    }
    on("course/getMyCourse") { c -> val id = c.int("lastTwoLevelCateId"); mine(c) { id == 0 || c.state.seed.related(id, it.cateId) } }
    on("course/getHomeCourse") { c -> val id = c.int("cateId"); mine(c) { id == 0 || c.state.seed.related(id, it.cateId) } }
    on("course/getMySubject") { c ->
        val u = c.user()
        val s = c.state.seed
        val exams = u.owned.keys.mapNotNull { s.product(it) }.map { s.examOf(it.cateId) }.distinct()
        mapOf("cateIds" to exams.mapNotNull { s.cats[it] }.map { mapOf("id" to it.categoryId, "name" to it.title) })
    }
    on("course/getVipCourse") { c ->
        val u = c.user()
        val s = c.state.seed
        val card = s.card(c.int("vipCardId")) ?: fail("会员卡不存在")
        c.productList(card.exclusiveProductIds.mapNotNull { s.product(it) }, u)
    }
    on("course/getDiscountCourse") { c ->
        val u = c.user()
        val s = c.state.seed
        val card = s.card(c.int("vipCardId")) ?: fail("会员卡不存在")
        c.productList(card.discountProductIds.mapNotNull { s.product(it) }, u)
    }
    on("course/getStudyCourse") { c ->
        val u = c.user()
        val id = c.int("cateId")
        val p = u.owned.keys.reversed().mapNotNull { c.state.seed.product(it) }.firstOrNull { id == 0 || c.state.seed.related(id, it.cateId) }
            ?: return@on mapOf("id" to 0, "name" to null, "percent" to "0%")   // nothing studied in this subject
        mapOf("id" to p.id, "name" to p.title, "percent" to "0%")
    }

    // ---- member ----
    on("user/getUserVipCard") { c ->
        val u = c.user()
        val s = c.state.seed
        val id = c.int("categoryId")
        val card = s.vipCards.filter { s.related(id, it.categoryId) }.maxByOrNull { it.isDefault } ?: s.vipCards.firstOrNull { it.isDefault == 1 }
            ?: fail("暂无会员卡")
        mapOf("userVipCard" to c.userCard(u, card))
    }
    on("user/getUserVipCardList") { c ->
        val u = c.user()
        val s = c.state.seed
        val id = c.int("categoryId")
        val cards = s.vipCards.filter { id == 0 || s.related(id, it.categoryId) }.ifEmpty { s.vipCards }
        mapOf("userVipCardList" to cards.map { c.userCard(u, it) })
    }
    on("order/getVipCardByProduct") { c ->
        c.user()
        val p = c.productOf()
        val card = c.state.seed.cardForProduct(p) ?: fail("该课程暂无可用会员卡")
        val d = card.durations.firstOrNull() ?: fail("该会员卡暂无可选时长")
        mapOf("vipCard" to mapOf("title" to card.title, "vipCardId" to card.vipCardId),
            "vipDuration" to mapOf("vipDurationId" to d.vipDurationId, "price" to d.price, "introduce" to d.introduce, "title" to d.title))
    }

    // ---- orders ----
    on("order/createOrder") { c ->
        val u = c.user()
        val st = c.state
        val s = st.seed
        val pj = c.obj("product")
        val vj = c.obj("vipCard") ?: com.google.gson.JsonObject()
        var buyCard = c.int("isVipCard", 0, vj) == 1
        val items = ArrayList<OrderChild>()
        var exam = 0
        var product: Product? = null
        if (pj != null) {
            val p = s.product(c.int("productId", 0, pj)) ?: fail("课程不存在")
            if (st.owns(u, p)) fail("您已购买该课程")
            if (p.payType == 0) fail("免费课程无需下单，直接报名即可")
            if ((p.payType == 1 || p.isVipShare == 1) && st.isVip(u, p)) fail("会员可直接报名该课程")
            // a member-only course is sold together with its card (the order page shows the card price)
            if (p.isVipShare == 1) buyCard = true
            product = p; exam = s.examOf(p.cateId)
        }
        if (buyCard) {
            val card = (c.int("vipCardId", 0, vj).takeIf { it != 0 }?.let { s.card(it) ?: fail("会员卡不存在") }
                ?: product?.let { s.cardForProduct(it) }) ?: fail("请选择会员卡")
            val d = c.int("vipDurationId", 0, vj).takeIf { it != 0 }?.let { id -> card.durations.firstOrNull { it.vipDurationId == id } ?: fail("会员时长不存在") }
                ?: card.durations.firstOrNull() ?: fail("该会员卡暂无可选时长")
            items += OrderChild(st.newId(), "vipCard", card.vipCardId, d.vipDurationId, "${card.title}（${d.title}）", d.price, "${d.day}天")
            if (exam == 0) exam = card.categoryId
        }
        product?.let { p ->
            val price = if (p.payType != 3 && (buyCard || st.isVip(u, p))) p.vipPrice else p.marketPrice
            items.add(0, OrderChild(st.newId(), "product", p.id, 0, p.title, price, "${p.classPeriod}课时"))
        }
        if (items.isEmpty()) fail("请选择要购买的商品")
        val total = items.sumOf { it.price.toDoubleOrNull() ?: 0.0 }
        if (total <= 0.0) fail("订单金额为0，请直接报名")
        val now = st.now()
        val id = st.newId()
        val o = Order(id, u.userId, "XY" + fmt(now).filter { it.isDigit() } + id, items.joinToString(" + ") { it.title }, money(total), now,
            now + st.seed.pay.orderMinutes * 60_000L, c.str("jump"), exam, items)
        st.orders[id] = o
        mapOf("orderId" to id)
    }
    on("order/getOrder") { c -> mapOf("order" to c.orderMap(c.myOrder(c.user()), true)) }
    on("order/getOrderList") { c ->
        val u = c.user()
        val list = c.state.orders.values.filter { it.userId == u.userId }.sortedByDescending { it.orderId }
        mapOf("orderList" to list.paged(c.page()).map { c.orderMap(it, false) })
    }
    on("order/cancelOrder") { c ->
        val o = c.payable(c.user())
        o.status = 5; o.updateTime = c.state.now()
        Reply(null, "订单已取消")
    }

    // ---- payment parameters (no provider confirms: orders stay unpaid) ----
    on("pay/getAlipaySign") { c ->
        val o = c.payable(c.user())
        val conf = c.state.seed.pay
        val biz = """{"out_trade_no":"${o.orderNumber}","total_amount":"${o.money}","subject":"${o.title.replace("\"", "'")}","product_code":"QUICK_MSECURITY_PAY","timeout_express":"${(o.expireTime - c.state.now()) / 60000}m"}"""
        val params = sortedMapOf("app_id" to conf.alipayAppId, "method" to "alipay.trade.app.pay", "format" to "JSON", "charset" to "utf-8",
            "sign_type" to "RSA2", "timestamp" to fmt(c.state.now()), "version" to "1.0", "notify_url" to c.url("/pay/notify/alipay"),
            "alipay_sdk" to "alipay-sdk-java", "biz_content" to biz)
        val plain = params.entries.joinToString("&") { "${it.key}=${it.value}" }
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(c.state.secret.toByteArray(), "HmacSHA256")) }
        val sign = Base64.getEncoder().encodeToString(mac.doFinal(plain.toByteArray()))
        val str = params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" } + "&sign=" + URLEncoder.encode(sign, "UTF-8")
        o.payMethod = "alipay"
        mapOf("sign" to str, "alipaySignStr" to str, "alipaySign" to params + ("sign" to sign))
    }
    on("pay/getWepayPrepayId") { c ->
        val o = c.payable(c.user())
        val conf = c.state.seed.pay
        // The prepay id is made up here from the time and the order id, whereas in WeChat Pay it
        // is returned by WeChat's unified-order API.
        val prepay = "wx" + fmt(c.state.now()).filter { it.isDigit() } + o.orderId
        val md5 = { t: String -> MessageDigest.getInstance("MD5").digest(t.toByteArray()).joinToString("") { "%02X".format(it) } }
        // Only appid, mch_id and prepay_id plus the key go into this uppercase MD5, while WeChat
        // Pay's app-side signature also covers the nonce, timestamp and package fields.
        val sign = md5("appid=${conf.wechatAppId}&mch_id=${conf.wechatMchId}&prepay_id=$prepay&key=${c.state.secret}")
        o.payMethod = "wechat"
        mapOf("wepay" to mapOf("appId" to conf.wechatAppId, "mchId" to conf.wechatMchId, "prepayId" to prepay, "sign" to sign,
            "sign2" to md5("prepay_id=$prepay&key=${c.state.secret}")))
    }
}
