/*
 * Empty subclass that takes all its behavior from WeChatHandleActivity.
 */
package com.taldera.xiao_yunxue_formal.wxapi

import cn.jiguang.share.wechat.WeChatHandleActivity

class WXEntryActivity:WeChatHandleActivity()
