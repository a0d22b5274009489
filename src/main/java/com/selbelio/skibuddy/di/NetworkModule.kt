/*
 * Builds the HTTP stack that Hilt shares across the app. Gson and the interceptors feed an
 * OkHttpClient, and the client and Gson feed a Retrofit bound to the build's base URL. ApiService
 * is created from that Retrofit. Hilt resolves this order from the parameters, and each piece is
 * made once per process, so every repository talks through the same client, converter and
 * timeouts.
 */
package com.selbelio.skibuddy.di

import android.content.Context
import app.core.ConfigManager
import app.core.NullableStringAdapter
import com.selbelio.skibuddy.BuildConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.selbelio.skibuddy.network.api.ApiService
import com.selbelio.skibuddy.network.interceptor.ApiErrorInterceptor
import com.selbelio.skibuddy.network.interceptor.AuthInterceptor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络层依赖注入模块
 * 
 * 提供以下组件的实例：
 * - Gson
 * - OkHttpClient
 * - Retrofit
 * - AuthInterceptor
 * - ApiErrorInterceptor
 * - HttpLoggingInterceptor
 * - ApiService
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * Provide Gson instance
     */
    @Provides
    @Singleton
    fun provideGson(): Gson {
        // Every String field is read and written through NullableStringAdapter. setLenient lets
        // the parser accept loosely formed JSON. serializeNulls writes null properties as explicit
        // nulls instead of dropping them from request bodies.
        return GsonBuilder()
            .registerTypeAdapter(String::class.java,
                NullableStringAdapter()
            )
            .setLenient()
            .serializeNulls()
            .create()
    }

    /**
     * Provide error interceptor
     */
    @Provides
    @Singleton
    fun provideApiErrorInterceptor(@ApplicationContext context: Context): ApiErrorInterceptor {
        return ApiErrorInterceptor(context)
    }

    /**
     * Provide OkHttpClient instance
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(
        authInterceptor: AuthInterceptor,
        apiErrorInterceptor: ApiErrorInterceptor,
        loggingInterceptor: HttpLoggingInterceptor
    ): OkHttpClient {
        // OkHttp runs application interceptors in the order they are added. The auth interceptor
        // sees each request first, then the error interceptor, then logging, so logging records
        // the request as the first two left it. Responses pass back through them in reverse.
        return OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .addInterceptor(apiErrorInterceptor)
            .addInterceptor(loggingInterceptor)
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Provide authentication interceptor
     */
    @Provides
    @Singleton
    fun provideAuthInterceptor(@ApplicationContext context: Context): AuthInterceptor {
        return AuthInterceptor(context)
    }

    /**
     * Provide default logging interceptor
     */
    @Provides
    @Singleton
    fun provideLoggerInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            // With level NONE nothing is logged. The interceptor stays in the chain but does
            // nothing until this level is raised.
            level = HttpLoggingInterceptor.Level.NONE
        }
    }

    /**
     * Provide Retrofit instance
     */
    @Provides
    @Singleton
    fun provideRetrofit(
        @ApplicationContext context: Context,
        okHttpClient: OkHttpClient,
        gson: Gson
    ): Retrofit {
        // 确保ConfigManager全局单例已创建
        ConfigManager.getInstance(context)

        // Retrofit requires the base URL to end in a slash, or baseUrl() throws
        // IllegalArgumentException when this provider first runs.
        return Retrofit.Builder()
            .baseUrl(BuildConfig.BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * Provide API service interface
     */
    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService {
        // Retrofit builds ApiService's annotated methods at run time. Because the result is
        // @Singleton, one proxy is shared by every repository.
        return retrofit.create(ApiService::class.java)
    }
}
