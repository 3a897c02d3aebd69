/*
 * Empty subclass of JCommonService that adds nothing and keeps all the inherited service
 * behaviour.
 */
package com.taldera.xiao_yunxue_formal.thirdparty.jpush

import cn.jpush.android.service.JCommonService

class JPushService : JCommonService()
