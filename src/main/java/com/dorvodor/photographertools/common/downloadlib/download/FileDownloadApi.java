package com.dorvodor.photographertools.common.downloadlib.download;

import okhttp3.ResponseBody;

import retrofit2.http.GET;

import kotlin.coroutines.Continuation;

/**
 * Retrofit interface; the relative GET path resolves against the configured base URL.
 */
public interface FileDownloadApi {

    // Suspending call: the result is delivered through the continuation.
    @GET("someFile.zip")
    Object downloadZipFile(Continuation<? super ResponseBody> continuation);
}
