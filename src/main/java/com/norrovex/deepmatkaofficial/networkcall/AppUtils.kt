/*
 * Shared network helpers: one Retrofit ApiList built on first use of the object, the app key that
 * every request carries, a SHA-256 hex helper, and a connectivity check.
 */
package com.norrovex.deepmatkaofficial.networkcall

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.norrovex.rrstarline.networkcall.ApiList
import java.security.MessageDigest
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The backend's address is the JVM property api.base.url (it must end in "/"); replies are handed
 * to the main thread.
 */
object AppUtils {
    const val apiKey = "deepmatkaofficial"

    /**
     * Built once, when AppUtils is first touched; without the property it points at port 8080 on
     * the local host.
     */
    @JvmField
    val service: ApiList = Retrofit.Builder()
        .baseUrl(System.getProperty("api.base.url", "http://127.0.0.1:8080/")!!)
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
        .create(ApiList::class.java)

    fun getApiKey() = apiKey

    fun getService(): ApiList = service

    /** What the app keeps of a password to check it later: its SHA-256 in hex, never the password itself. */
    fun passwordHash(password: String): String =
        MessageDigest.getInstance("SHA-256").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    fun isNetworkAvalilable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
