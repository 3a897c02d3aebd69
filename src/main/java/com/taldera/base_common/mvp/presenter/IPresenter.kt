/*
 * Declares the teardown hook that the MVP base fragment and activity call on their presenter.
 */
package com.taldera.base_common.mvp.presenter

interface IPresenter {
    fun destory()
}
