/*
 * Keeps one cached API per base URL. apiService rebuilds the OkHttp client and the Retrofit API
 * only when the resolved URL differs from the cached one, so changing the system property switches
 * backend on the next access. The interceptor reads the token on every request, so a new or
 * cleared token takes effect without a rebuild.
 */
package com.melsario.aismart.http

import com.melsario.aismart.R
import com.yechaoa.yutilskt.SpUtil
import com.yechaoa.yutilskt.YUtils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds API.MelsarioApi on the backend named by the setting api_base_url (res/values/config.xml),
 * which the system property aismart.api.base overrides. Every request carries the saved token as
 * the user-token header, the header the GPT stream also sends.
 */
object RetrofitService {

    /**
     * Holds the URL the cached API was built for, together with that API. It is null until first
     * access.
     */
    private var built: Pair<String, API.MelsarioApi>? = null

    /** The backend base URL, ending in "/". */
    private val baseUrl: String
        get() = System.getProperty("aismart.api.base") ?: YUtils.getAppContext().getString(R.string.api_base_url)

    /** The GPT answer stream (server-sent events). */
    val apiGetEmitterNew: String
        get() = baseUrl + "gptSessionDetail/getEmitterNew"

    @get:JvmName("apiServiceProperty")
    val apiService: API.MelsarioApi
        /**
         * Synchronized so that two threads making the first access at once cannot build two
         * clients.
         */
        @Synchronized get() {
            val url = baseUrl
            built?.let { if (it.first == url) return it.second }
            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val token = SpUtil.getString("token")
                    val request = chain.request().newBuilder()
                    // An empty saved token sends no user-token header at all.
                    if (token.isNotEmpty()) request.header("user-token", token)
                    chain.proceed(request.build())
                }
                .build()
            val api = Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(API.MelsarioApi::class.java)
            built = Pair(url, api)
            return api
        }

    /**
     * This is the method form for Java callers. The property getter is renamed apiServiceProperty
     * so that its JVM name does not clash with this method.
     */
    fun getApiService(): API.MelsarioApi = apiService
}
