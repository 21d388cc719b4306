package io.embrace.android.embracesdk.internal.instrumentation.bytecode

/**
 * Stands in for the monitoring SDK's WebView hook (the SDK isn't served): its build plugin adds
 * this call to every WebViewClient.onPageStarted. Here it keeps the pages started, newest last.
 */
object WebViewClientBytecodeEntrypoint {
    val pagesStarted: MutableList<String?> = java.util.concurrent.CopyOnWriteArrayList()

    @JvmStatic
    fun onPageStarted(url: String?) {
        pagesStarted.add(url)
    }
}
