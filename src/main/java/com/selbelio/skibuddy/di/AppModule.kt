/*
 * Tells Hilt's app-wide component how to get four core managers, so every injected user shares one
 * instance for the life of the process. The record-upload manager is built from the application
 * context and the RecordRepository that RepositoryModule supplies.
 */
package com.selbelio.skibuddy.di

import android.content.Context
import app.core.DataFileManager
import app.core.RecordUploadManager
import app.core.SkiResortRepository
import app.core.VoiceManager
import com.selbelio.skibuddy.network.repository.RecordRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * 提供语音管理器单例
     */
    @Provides
    @Singleton
    fun provideVoiceManager(@ApplicationContext context: Context): VoiceManager {
        // The application context is passed, not an activity's, so this long-lived manager keeps
        // no screen alive.
        return VoiceManager.getInstance(context)
    }

    /**
     * 提供数据文件管理器单例
     */
    @Provides
    @Singleton
    fun provideDataFileManager(): DataFileManager {
        // DataFileManager is returned as it stands and no new instance is made here. @Singleton
        // only caches that same reference.
        return DataFileManager
    }

    /**
     * 提供记录上传管理器单例
     */
    @Provides
    @Singleton
    fun provideRecordUploadManager(
        @ApplicationContext context: Context,
        recordRepository: RecordRepository
    ): RecordUploadManager {
        // This is the one provider here that calls a constructor. Its RecordRepository comes from
        // RepositoryModule, which needs ApiService from NetworkModule, so Hilt builds that chain
        // first.
        return RecordUploadManager(context, recordRepository)
    }

    /**
     * 提供雪场管理器单例
     */
    @Provides
    @Singleton
    fun provideSkiResortRepository(): SkiResortRepository {
        return SkiResortRepository.getInstance()
    }

}
