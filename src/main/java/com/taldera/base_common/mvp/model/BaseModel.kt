/*
 * Gives models a no-op destory, so subclasses override it only when they have something to
 * release.
 */
package com.taldera.base_common.mvp.model

open class BaseModel : IModel{

    override fun destory() {
    }
}
