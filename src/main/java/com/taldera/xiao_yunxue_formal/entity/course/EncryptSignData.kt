/*
 * Wraps the single playsafe string that EncryptSignEntity carries as its data.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class EncryptSignData(val playsafe: String)
