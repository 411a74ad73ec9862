/*
 * Builds the Retrofit client that implements ApiNextcare. Gson decodes replies with
 * ResponseTypeAdapter, and calls come back as RxJava2 Singles.
 */
package com.prisavan.nextcare.parents.data.api.http.common

import com.google.gson.GsonBuilder
import com.prisavan.nextcare.parents.AppNextstep
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.data.api.http.converter.ResponseTypeAdapter
import com.prisavan.nextcare.parents.data.api.response.ApiResponse
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object HttpModule {

    /**
     * The server's address is the one setting api_base_url.
     */
    fun initRetrofit(): Retrofit {
        // Registering by hierarchy makes the adapter apply to ApiResponse with any type argument,
        // and to its subclasses.
        val gson = GsonBuilder()
            .registerTypeHierarchyAdapter(ApiResponse::class.java, ResponseTypeAdapter())
            .create()
        // getApplication() is set in AppNextstep.onCreate, so this must run after it. Retrofit
        // rejects a base URL that does not end in "/".
        return Retrofit.Builder()
            .baseUrl(AppNextstep.getApplication().getString(R.string.api_base_url))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
