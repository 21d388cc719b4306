package com.lanmedor.core.data.remote.webservices

import com.lanmedor.core.common.TimingEventListener
import com.lanmedor.core.core.interfaces.RetrofitInterface
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Builds the Retrofit services the SDK talks to its backend with. BaseAPIService adds the path
 * prefix (/api/v3/, /api/v4/, /goservices/) to each endpoint, so every service shares one base URL.
 *
 * The base URL is a setting: RetrofitBuilder.baseUrl, set by the host (or a test) before the first
 * call, else the system property "sdk.backend.url", else the environment variable
 * SDK_BACKEND_URL, else this machine's stand-in backend (stubs/server) on port 8089.
 */
object RetrofitBuilder {
    private const val DEFAULT_BASE_URL = "http://127.0.0.1:8089/"

    @JvmStatic
    var baseUrl: String = configuredBaseUrl()
        set(value) {
            field = if (value.endsWith("/")) value else "$value/"
            services.clear()
        }

    private val services = HashMap<String, RetrofitInterface>()

    /**
     * Answers reach their listeners on the main thread (the listeners update views), as Retrofit does
     * by itself only when it finds the Android VM; named here so that every runtime does the same.
     */
    private val mainThread = java.util.concurrent.Executor { r -> android.os.Handler(android.os.Looper.getMainLooper()).post(r) }

    /** Shared client: one connection pool and dispatcher, so allRequestsCancel reaches every call. */
    @JvmStatic
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .eventListenerFactory(TimingEventListener.factory())
            .build()
    }

    private fun configuredBaseUrl(): String {
        val url = System.getProperty("sdk.backend.url")?.takeIf { it.isNotBlank() }
            ?: System.getenv("SDK_BACKEND_URL")?.takeIf { it.isNotBlank() }
            ?: DEFAULT_BASE_URL
        return if (url.endsWith("/")) url else "$url/"
    }

    @Synchronized
    private fun service(key: String, url: String, httpClient: OkHttpClient = client): RetrofitInterface {
        return services.getOrPut(key) {
            Retrofit.Builder().baseUrl(url).client(httpClient).callbackExecutor(mainThread).build().create(RetrofitInterface::class.java)
        }
    }

    /** Endpoints under /api/v3/. */
    @JvmStatic
    fun getWebService(): RetrofitInterface = service("web", baseUrl)

    /** Endpoints under /api/v4/ (auth, feed). */
    @JvmStatic
    fun getV4WebService(): RetrofitInterface = service("v4", baseUrl)

    /** Endpoints under /goservices/. */
    @JvmStatic
    fun getGoWebService(): RetrofitInterface = service("go", baseUrl)

    /** Deep-link look-ups (/api/v3/ on the same host). */
    @JvmStatic
    fun getDeepLinkWebService(): RetrofitInterface = service("deeplink", baseUrl)

    /** Whole-URL downloads (brand assets, language files). */
    @JvmStatic
    fun getDownloadResourceService(): RetrofitInterface = service("download", baseUrl)

    /** Uploads to a pre-signed URL on [uploadBaseUrl], reporting progress to [listener]. */
    @JvmStatic
    fun getUploadWebService(uploadBaseUrl: String?, listener: ProgressInterceptor.ProgressListener): RetrofitInterface {
        val url = uploadBaseUrl?.takeIf { it.startsWith("http") }?.let { if (it.endsWith("/")) it else "$it/" } ?: baseUrl
        val uploadClient = client.newBuilder().addInterceptor(ProgressInterceptor(listener)).build()
        return Retrofit.Builder().baseUrl(url).client(uploadClient).callbackExecutor(mainThread).build().create(RetrofitInterface::class.java)
    }

    /** Cancels every queued and running request (on logout and profile switch). */
    @JvmStatic
    fun allRequestsCancel() {
        client.dispatcher.cancelAll()
    }
}
