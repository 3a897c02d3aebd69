/*
 * Holds one upload entry's file name, operator, policy, root url and two signature strings.
 */
package com.taldera.xiao_yunxue_formal.entity.system

data class UploadCouldUpYun(
    val fileName: String,
    val operator: String,
    val policy: String,
    val rootUrl: String,
    val signature: String,
    val signatureNoBucket: String
)
