/*
 * Holds a model and a view for a presenter and forwards destory to the model; subclasses must
 * assign mModel first, since reading an unset lateinit property throws.
 */
package com.taldera.base_common.mvp.presenter

import com.taldera.base_common.mvp.model.IModel
import com.taldera.base_common.mvp.view.IView

open class BasePresenter<M:IModel,V:IView> : IPresenter{
    protected lateinit var mModel:M
    protected lateinit var mView:V
    override fun destory() {
        mModel.destory()
    }

}
