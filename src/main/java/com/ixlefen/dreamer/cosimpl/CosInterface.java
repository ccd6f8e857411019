/*
 * Declares one Retrofit GET endpoint that asks for a temporary COS key for a business type and
 * file suffix. As a Kotlin suspend function, it delivers its NetResult through the Continuation.
 */
package com.ixlefen.dreamer.cosimpl;

import com.xx.reader.api.bean.CosTempKey;
import com.ixlefen.dreamer.common.net.NetResult;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CosInterface {
   @GET("xxsy/im/characterHome/getCosTempKey")
   @Nullable
   Object getCosTempKey(
      @Query("businessType") int businessType,
      @Query("suffix") @NotNull String suffix,
      @NotNull Continuation<? super NetResult<CosTempKey>> continuation
   );
}
