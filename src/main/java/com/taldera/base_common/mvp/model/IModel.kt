/*
 * Declares the teardown hook that BasePresenter calls on its model.
 */
package com.taldera.base_common.mvp.model

interface IModel {
    fun destory();
}
