/*
 * Supplies ConfigManager and the two network repositories to Hilt's singleton component. Both
 * repositories wrap the same ApiService from NetworkModule, so they share one HTTP client and its
 * interceptors.
 */
package com.selbelio.skibuddy.di

import android.content.Context
import app.core.ConfigManager
import com.selbelio.skibuddy.network.api.ApiService
import com.selbelio.skibuddy.network.repository.RecordRepository
import com.selbelio.skibuddy.network.repository.ReportRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Repository 依赖注入模块
 * 
 * 提供以下组件的实例：
 * - ConfigManager
 * - RecordRepository
 * - ReportRepository
 */
@Module
@InstallIn(SingletonComponent::class)
object RepositoryModule {

    /**
     * Provide ConfigManager singleton instance
     */
    @Provides
    @Singleton
    fun provideConfigManager(
        @ApplicationContext context: Context
    ): ConfigManager {
        // This is the same getInstance accessor that provideRetrofit calls before building
        // Retrofit.
        return ConfigManager.getInstance(context)
    }

    /**
     * Provide RecordRepository for record upload
     */
    @Provides
    @Singleton
    fun provideRecordRepository(
        apiService: ApiService
    ): RecordRepository {
        // The repository is constructed by hand here, so any new constructor parameter of
        // RecordRepository must also be added to this call.
        return RecordRepository(apiService)
    }

    /**
     * Provide ReportRepository for report operations
     */
    @Provides
    @Singleton
    fun provideReportRepository(
        apiService: ApiService
    ): ReportRepository {
        // ReportRepository gets the same ApiService instance as RecordRepository.
        return ReportRepository(apiService)
    }
}
