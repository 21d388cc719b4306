/*
 * Gives the app one shared IO coroutine scope. Its SupervisorJob keeps a failing child from
 * cancelling its siblings or the scope. The handler logs uncaught exceptions from launched
 * coroutines instead of letting them crash the app.
 */
package com.lanmedor.core.common

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object GenuinCoroutineScope {

    val handler: CoroutineExceptionHandler = ExceptionHandlerElement(CoroutineExceptionHandler.Key)

    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob() + handler)

    private class ExceptionHandlerElement(key: CoroutineExceptionHandler.Key)
        : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        // Exceptions from async children are kept in their Deferred and never reach this handler.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // logs every exception left unhandled in this scope
            Utility.showLog("Coroutine", "Unhandled $exception")
        }
    }
}
