/*
 * Response wrapper pairing a nullable EncryptSignData payload with a message and status code.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class EncryptSignEntity(val `data`: EncryptSignData?, val msg: String, val status: Int)
