/*
 * Function object that builds a new scheduled thread pool with three core threads on each call.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.order

import java.util.concurrent.ScheduledThreadPoolExecutor

object ScheduledThreadPoolExecutorFactory: () -> ScheduledThreadPoolExecutor {
    override fun invoke(): ScheduledThreadPoolExecutor {
        return ScheduledThreadPoolExecutor(3)
    }

}
