/*
 * Declares no properties or functions, so its instances carry no data of their own.
 */
package com.taldera.xiao_yunxue_formal.entity.other

class DarkCommonData {
}
