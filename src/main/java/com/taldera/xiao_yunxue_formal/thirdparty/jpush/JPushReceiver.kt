/*
 * Empty subclass of JPushMessageReceiver that overrides no callbacks, so the base handling
 * applies.
 */
package com.taldera.xiao_yunxue_formal.thirdparty.jpush

import cn.jpush.android.service.JPushMessageReceiver

class JPushReceiver : JPushMessageReceiver()
