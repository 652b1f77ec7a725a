/*
 * Lets a Retrofit call be enqueued with two lambdas by wrapping them in one Callback; each runs
 * wherever Retrofit delivers its callbacks.
 */
package com.zenrivo.easysquare.util.extension

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

fun <T> Call<T>.enqueue(onResponse: (Call<T>, Response<T>) -> Unit, onFailure: (Call<T>, Throwable) -> Unit) {
    val responseHandler = onResponse
    val failureHandler = onFailure
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) = responseHandler(call, response)
        override fun onFailure(call: Call<T>, t: Throwable) = failureHandler(call, t)
    })
}
