// Backend stand-in, Zq part: sign-in, user profile, exam categories, articles, system pages, upgrade check, feedback, upload signing.
package backend

import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

private val MOBILE = Regex("^1[2-9]\\d{9}$")
private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

fun Call.userInfo(u: User) = mapOf(
    "avatar" to url(u.avatar.ifEmpty { state.seed.defaultAvatar }), "birthday" to "", "categoryId" to u.categoryId,
    "createTime" to fmt(u.createTime), "expireTime" to 0, "gender" to 0, "level" to 1, "mobile" to u.mobile, "nickName" to u.nickName,
    "score" to 0, "token" to u.token, "updateTime" to fmt(u.updateTime), "userId" to u.userId, "userName" to u.mobile,
    "userWallet" to mapOf("balance" to "0.00", "createTime" to fmt(u.createTime), "status" to 1, "updateTime" to fmt(u.updateTime),
        "userId" to u.userId, "userWalletId" to u.userId),
    "uuid" to "u" + u.userId, "vipCardId" to (u.vip.entries.firstOrNull { u.vipActive(it.key, state.now()) }?.key ?: 0),
)

fun Call.catNode(c: Cat, depth: Int): Map<String, Any?> {
    val s = state.seed
    val m = linkedMapOf<String, Any?>("categoryId" to c.categoryId, "title" to c.title, "level" to (s.level[c.categoryId] ?: 0),
        "pic" to url(c.pic), "pid" to (s.parent[c.categoryId] ?: 0), "sort" to c.sort, "status" to 1, "type" to c.type,
        "categoryIds" to c.children.joinToString(",") { it.categoryId.toString() })
    if (depth > 0) m["children"] = c.children.map { catNode(it, depth - 1) }
    return m
}

/** An article as the list and detail entities read it; the id goes out under goldId/recruitmentId/syllabusId. */
fun Call.article(a: Article, u: User?, withContent: Boolean = false): Map<String, Any?> {
    val m = linkedMapOf<String, Any?>("${a.mode}Id" to a.id, "title" to a.title, "introduce" to a.introduce, "author" to a.author,
        "categoryId" to a.categoryId, "examId" to a.examId, "createTime" to a.releaseTime, "releaseTime" to a.releaseTime,
        "updateTime" to a.releaseTime, "from" to a.from, "fromUrl" to a.fromUrl, "thumb" to url(a.thumb), "isBest" to a.isBest,
        "isHome" to a.isHome, "isHot" to a.isHot, "isNew" to a.isNew, "isShow" to 1, "isPay" to a.isPay, "isPayVip" to a.isPayVip,
        "payType" to a.isPayVip, "price" to a.price, "priceVip" to a.priceVip, "sort" to a.id, "statHit" to a.statHit,
        "statCollection" to a.statCollection, "statReadDuration" to 0, "status" to 1, "tag" to a.tag)
    if (withContent) {
        m["content"] = a.content.replace("src=\"/", "src=\"$base/")
        m["isCollection"] = if (u != null && a.key in u.collected) 1 else 0
    }
    return m
}

/** The A1/A16 list item: {id, mode, statHit, title}. */
fun datumItem(a: Article) = mapOf("id" to a.id, "mode" to a.mode, "statHit" to a.statHit, "title" to a.title)

fun Call.articleOf(mode: String): Article = state.seed.article(mode, int("${mode}Id").takeIf { it != 0 } ?: int("id")) ?: fail("文章不存在")

fun Backend.userRoutes() {
    // ---- sign-in ----
    on("user/sendCodeForLogin") { c ->
        val m = c.str("mobile").trim()
        if (!MOBILE.matches(m)) fail("手机号格式不正确")
        c.state.sendCode(m)
        Reply(null, "验证码已发送")
    }
    on("user/login") { c ->
        val m = c.str("mobile").trim()
        if (!MOBILE.matches(m)) fail("手机号格式不正确")
        val code = c.str("mobileCode").trim()
        if (code.isEmpty()) fail("请输入验证码")
        c.state.checkCode(m, code)
        val st = c.state
        val u = st.userByMobile(m) ?: User(st.newId(), m, st.now()).also { st.users[it.userId] = it }
        st.login(u)
        Reply(mapOf("user" to c.userInfo(u)), "登录成功")
    }
    on("user/getUser") { c -> mapOf("user" to c.userInfo(c.user())) }
    on("user/logout") { c -> c.state.logout(c.user()); Reply(null, "退出成功") }
    on("user/updateNickName") { c ->
        val u = c.user()
        val n = c.str("nickName").trim()
        if (n.isEmpty()) fail("昵称不能为空")
        if (n.length < 2 || n.length > 16) fail("昵称长度应为2-16个字符")
        u.nickName = n; u.updateTime = c.state.now()
        Reply(null, "修改成功")
    }
    on("user/updateAvatar") { c ->
        val u = c.user()
        val a = c.str("avatar").trim()
        if (a.isEmpty()) fail("头像地址不能为空")
        u.avatar = a; u.updateTime = c.state.now()
        Reply(null, "头像修改成功")
    }
    on("user/sendCodeForUpdate") { c ->
        val u = c.user()
        val m = c.str("mobile").trim()
        if (!MOBILE.matches(m)) fail("手机号格式不正确")
        if (m == u.mobile) fail("新手机号不能与原手机号相同")
        if (c.state.userByMobile(m) != null) fail("该手机号已被其他账号绑定")
        c.state.sendCode(m)
        Reply(null, "验证码已发送")
    }
    on("user/updateMobile") { c ->
        val u = c.user()
        val m = c.str("mobile").trim()
        if (!MOBILE.matches(m)) fail("手机号格式不正确")
        if (c.state.userByMobile(m)?.takeIf { it !== u } != null) fail("该手机号已被其他账号绑定")
        c.state.checkCode(m, c.str("mobileCode").trim())
        u.mobile = m; u.updateTime = c.state.now()
        null
    }

    // ---- categories ----
    on("category/getCategoryList") { c -> c.state.seed.categories.map { c.catNode(it, 3) } }
    on("user/updateUserCategory") { c ->
        val id = c.int("categoryId")
        val cat = c.state.seed.cats[id] ?: fail("分类不存在")
        if (cat.children.isEmpty()) fail("请选择考试而不是科目")
        c.userOrNull()?.let { it.categoryId = id; it.updateTime = c.state.now() }
        Reply(null, "设置成功")
    }
    on("user/getUserCategoryList") { c ->
        val u = c.user()
        val cat = c.state.seed.cats[u.categoryId] ?: return@on null
        mapOf("category" to c.catNode(cat, 1))
    }

    // ---- articles ----
    val listOf = { mode: String -> { c: Call ->
        val u = c.userOrNull()
        val id = c.int("categoryId")
        val s = c.state.seed
        val all = s.articles.filter { it.mode == mode && (id == 0 || s.related(id, it.examId) || s.related(id, it.categoryId)) }
            .sortedByDescending { it.releaseTime }
        mapOf("articleList" to all.paged(c.page()).map { c.article(it, u) })
    } }
    on("article/getGoldList", listOf("gold"))
    on("article/getRecruitmentList", listOf("recruitment"))
    on("article/getSyllabusList", listOf("syllabus"))
    on("article/getIndexArticleList") { c ->
        val s = c.state.seed
        val id = c.int("categoryId")
        val mode = c.str("mode")
        val all = s.articles.filter { it.isHome == 1 && (mode.isEmpty() || it.mode == mode) && (id == 0 || s.related(id, it.examId) || s.related(id, it.categoryId)) }
            .sortedByDescending { it.releaseTime }
        mapOf("articleList" to all.paged(c.page(6)).map(::datumItem))
    }
    for ((mode, key) in listOf("gold" to "gold", "recruitment" to "recruitment", "syllabus" to "syllabus")) {
        val cap = mode.replaceFirstChar { it.uppercase() }
        on("article/get${cap}Detail") { c -> val u = c.user(); mapOf(key to c.article(c.articleOf(mode), u, true)) }
        on("article/update${cap}StatHit") { c -> c.user(); c.articleOf(mode).statHit++; null }
        on("article/update${cap}StatCollection") { c ->
            val u = c.user()
            val a = c.articleOf(mode)
            if (c.int("action") == 1) {
                if (!u.collected.add(a.key)) fail("已收藏过该文章")
                a.statCollection++; Reply(null, "收藏成功")
            } else {
                if (!u.collected.remove(a.key)) fail("尚未收藏该文章")
                a.statCollection = maxOf(0, a.statCollection - 1); Reply(null, "已取消收藏")
            }
        }
    }
    on("article/getRecommendGoldList") { c ->
        c.user()
        val s = c.state.seed
        val id = c.int("categoryId")
        val list = s.articles.filter { it.mode == "gold" && (id == 0 || s.related(id, it.examId) || s.related(id, it.categoryId)) }
            .sortedWith(compareByDescending<Article> { it.isBest }.thenByDescending { it.statHit })
        mapOf("articleList" to list.take(6).map { c.article(it, null) })
    }
    on("article/getUserArticleCategoryList") { c ->
        val u = c.user()
        val s = c.state.seed
        val ids = s.articles.filter { it.key in u.collected }.map { it.categoryId }.distinct()
        mapOf("categoryList" to ids.mapNotNull { s.cats[it] }.map { cat ->
            mapOf("categoryId" to cat.categoryId, "title" to cat.title, "categoryIds" to cat.children.joinToString(",") { it.categoryId.toString() },
                "level" to (s.level[cat.categoryId] ?: 0), "pic" to c.url(cat.pic), "pid" to (s.parent[cat.categoryId] ?: 0),
                "rootId" to (s.ancestors(cat.categoryId).lastOrNull() ?: cat.categoryId), "sort" to cat.sort, "status" to 1, "type" to cat.type)
        })
    }
    on("article/getUserArticleList") { c ->
        val u = c.user()
        val s = c.state.seed
        val id = c.int("categoryId")
        val mode = c.str("mode", "gold")
        val list = u.collected.reversed().mapNotNull { k -> s.articles.firstOrNull { it.key == k } }
            .filter { it.mode == mode && (id == 0 || s.related(id, it.examId) || s.related(id, it.categoryId)) }
        mapOf("articleList" to list.paged(c.page()).map(::datumItem))
    }
    on("article/getVipGoldList") { c ->
        c.user()
        val s = c.state.seed
        val card = s.card(c.int("categoryId").takeIf { it != 0 } ?: c.int("vipCardId")) ?: fail("会员卡不存在")
        val list = card.goldIds.mapNotNull { s.article("gold", it) }
        mapOf("articleList" to list.paged(c.page()).map { c.article(it, null) })
    }

    // ---- system ----
    on("upgrade/check") { c ->
        val v = c.state.seed.appVersion
        val mine = c.ex.requestHeaders.getFirst("version") ?: c.str("version")
        val newer = mine.isNotEmpty() && (mine.toIntOrNull()?.let { it < v.versionCode } ?: (compareVersions(mine, v.versionName) < 0))
        mapOf("isUpdate" to if (newer) 1 else 0, "isForce" to if (newer) v.isForce else 0,
            "prompt" to if (newer) "发现新版本 ${v.versionName}\n${v.prompt}" else "已是最新版本", "url" to if (newer) c.url(v.url) else "")
    }
    on("system/getAboutUs") { c -> mapOf("content" to c.state.seed.aboutUs.content, "logo" to c.url(c.state.seed.aboutUs.logo)) }
    on("system/getCustomer") { c -> c.user(); mapOf("url" to c.url("/page/customer")) }
    on("system/getAgreement") { c -> mapOf("url" to c.url("/page/agreement")) }
    on("system/getPrivacy") { c -> mapOf("url" to c.url("/page/privacy")) }
    on("system/getShareThumb") { c ->
        c.user()
        val t = c.state.seed.shareThumb
        mapOf("background" to c.url(t.background), "logo" to c.url(t.logo), "qrcode" to c.url(t.qrcode))
    }
    on("system/getVipCardIntroduction") { c ->
        val e = c.state.seed.vipEquity
        mapOf("title" to e.title, "menuList" to e.menuList.map { it + ("logo" to c.url(it["logo"] ?: "")) })
    }
    on("suggest/createSuggest") { c ->
        val u = c.user()
        val content = c.str("content").trim()
        if (content.isEmpty()) fail("请填写反馈内容")
        if (content.length > 300) fail("反馈内容不能超过300字")
        val contact = c.str("contact").trim()
        if (contact.isNotEmpty() && !EMAIL.matches(contact)) fail("邮箱格式不正确")
        val e = c.body.get("thumbs")
        val raw = ArrayList<String>()
        if (e != null && e.isJsonArray) e.asJsonArray.forEach { raw.add(it.asString) } else if (e != null && e.isJsonPrimitive) raw.add(e.asString)
        val thumbs = raw.filter { it.isNotBlank() }
        if (thumbs.size > 4) fail("最多上传4张图片")
        c.state.feedback.add(Feedback(u.userId, content, thumbs, contact, c.state.now()))
        Reply(null, "感谢您的反馈")
    }
    on("system/getUploadSign") { c ->
        val u = c.user()
        val n = c.int("count", 1).coerceIn(1, 9)
        val ext = c.str("fileName").substringAfterLast('.', "jpg").lowercase().takeIf { it.matches(Regex("[a-z0-9]{1,5}")) } ?: "jpg"
        val list = (1..n).map {
            val key = "/uploads/${UUID.randomUUID()}.$ext"
            val policy = Base64.getEncoder().encodeToString(
                """{"bucket":"app","save-key":"$key","expiration":${c.state.now() / 1000 + 1800},"user":${u.userId}}""".toByteArray())
            val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(c.state.secret.toByteArray(), "HmacSHA1")) }
            val sign = Base64.getEncoder().encodeToString(mac.doFinal(policy.toByteArray()))
            c.state.uploadSigns[key] = sign to policy
            mapOf("fileName" to key, "operator" to "app", "policy" to policy, "rootUrl" to c.url("/storage/upload"),
                "signature" to sign, "signatureNoBucket" to sign)
        }
        mapOf("upyunList" to list)
    }
}

fun compareVersions(a: String, b: String): Int {
    val x = a.split('.', '-').map { it.toIntOrNull() ?: 0 }
    val y = b.split('.', '-').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(x.size, y.size)) { val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }; if (d != 0) return d }
    return 0
}
