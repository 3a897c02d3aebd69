/*
 * Empty subclass of androidx FileProvider that inherits all its file-sharing behaviour unchanged.
 */
package com.taldera.xiao_yunxue_formal.thirdparty.jpush

import androidx.core.content.FileProvider

class JPushFileProvider : FileProvider()
