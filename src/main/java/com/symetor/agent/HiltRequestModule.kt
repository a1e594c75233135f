package com.symetor.agent

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.symetor.config.kson
import com.symetor.persist.UserStore
import com.symetor.persist.dataStore
import com.symetor.repository.TokenRepository
import com.symetor.rpc.ApiService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Network wiring. Two clients: the signed one (SignInterceptor + ApiCodeRetryInterceptor) behind
 * the unqualified ApiService, and the "auth" one, marked with X-Auth-Flow and unsigned, that
 * TokenRepository uses to fetch the token the signing needs. Both send every API call to
 * DynamicBaseUrlManager.baseUrl through BaseUrlInterceptor.
 */
@Module
@InstallIn(SingletonComponent::class)
class HiltRequestModule {
    companion object {
        /**
         * The base every client of the app starts from (the player's media client too).
         */
        fun okHttpClientBuilder(): OkHttpClient.Builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
    }

    /**
     * Scalars first, so plain-text replies (the channel logs) stay strings; the rest is JSON.
     */
    private fun retrofit(client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(ApiService.BASE_URL)
        .client(client)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(kson.asConverterFactory("application/json".toMediaType()))
        .build()

    @Provides
    @Singleton
    fun provideAppCoroutineScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Provides
    @Singleton
    fun provideJson(): Json = kson

    @Provides
    @Singleton
    fun provideTokenStore(): TokenStore = TokenStore()

    @Provides
    @Singleton
    fun providePreferencesDataStore(@ApplicationContext ctx: Context): DataStore<Preferences> = ctx.dataStore

    @Provides
    @Singleton
    fun provideSignInterceptor(
        tokenStore: TokenStore,
        userStore: UserStore,
        tokenRepo: TokenRepository
    ): SignInterceptor = SignInterceptor(tokenStore, userStore, tokenRepo)

    /**
     * The retry interceptor sits before the signing one, so a retried request (after a token
     * refresh) is signed again with the new token.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(
        signInterceptor: SignInterceptor,
        apiCodeRetryInterceptor: ApiCodeRetryInterceptor
    ): OkHttpClient = okHttpClientBuilder()
        .addInterceptor(BaseUrlInterceptor { DynamicBaseUrlManager.baseUrl })
        .addInterceptor(apiCodeRetryInterceptor)
        .addInterceptor(signInterceptor)
        .build()

    @Provides
    @Singleton
    fun provideApiService(okHttpClient: OkHttpClient): ApiService =
        retrofit(okHttpClient).create(ApiService::class.java)

    @Provides
    @Singleton
    fun provideAuthFlowMarkInterceptor(): Interceptor = Interceptor { chain ->
        chain.proceed(chain.request().newBuilder().header("X-Auth-Flow", "1").build())
    }

    @Provides
    @Singleton
    @Named("auth")
    fun provideAuthOkHttpClient(authFlowMarkInterceptor: Interceptor): OkHttpClient =
        okHttpClientBuilder()
            .addInterceptor(BaseUrlInterceptor { DynamicBaseUrlManager.baseUrl })
            .addInterceptor(authFlowMarkInterceptor)
            .build()

    @Provides
    @Singleton
    @Named("auth")
    fun provideAuthRetrofit(@Named("auth") okHttpClient: OkHttpClient): Retrofit = retrofit(okHttpClient)

    @Provides
    @Singleton
    @Named("auth_api")
    fun provideAuthApiService(@Named("auth") retrofit: Retrofit): ApiService =
        retrofit.create(ApiService::class.java)
}
