/*
 * Pairs a VerficationData holding the integer code with a message string and an integer status.
 */
package com.taldera.xiao_yunxue_formal.entity.login

data class VerficationEntity(val data: VerficationData, val msg: String, val status: Int)
