/*
 * Holds the about-us content text and logo value.
 */
package com.taldera.xiao_yunxue_formal.entity.system

data class AboutUsData(val content: String,
                       val logo: String)
