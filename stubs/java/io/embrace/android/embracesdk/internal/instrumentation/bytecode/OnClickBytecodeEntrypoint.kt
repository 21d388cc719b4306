package io.embrace.android.embracesdk.internal.instrumentation.bytecode

import android.view.View

/**
 * Stands in for the monitoring SDK's click hook (the SDK isn't served): its build plugin adds this
 * call at the start of every OnClickListener.onClick. Here it keeps the ids of the views tapped,
 * newest last.
 */
object OnClickBytecodeEntrypoint {
    val viewsClicked: MutableList<Int> = java.util.concurrent.CopyOnWriteArrayList()

    @JvmStatic
    fun onClick(view: View?) {
        view?.let { viewsClicked.add(it.id) }
    }
}
