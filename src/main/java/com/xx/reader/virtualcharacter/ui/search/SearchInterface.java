package com.xx.reader.virtualcharacter.ui.search;

import com.xx.reader.virtualcharacter.ui.data.SearchAssociationItem;
import com.xx.reader.virtualcharacter.ui.data.SearchPopularItem;
import com.xx.reader.virtualcharacter.ui.data.SearchResult;
import com.ixlefen.dreamer.common.net.NetResult;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Each call has a suspend-style signature: the NetResult comes through the trailing Continuation.
 */
public interface SearchInterface {
    // 搜索结果接口
    @GET("/im/rec/search/result")
    @Nullable
    Object searchResult(
            @Query("key") @Nullable String key,
            @Query("tagId") @Nullable String tagId,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize,
            @Query("sort") int sort,
            @NotNull Continuation<? super NetResult<SearchResult>> continuation
    );
    // 搜索联想
    @GET("/im/rec/search/association")
    @Nullable
    Object searchAssociation(@Query("keyword") @Nullable String keyword, @NotNull Continuation<? super NetResult<List<SearchAssociationItem>>> continuation);
    // 热门搜索
    @GET("/im/rec/search/popular")
    @Nullable
    Object searchPopular(@NotNull Continuation<? super NetResult<List<SearchPopularItem>>> continuation);

    /**
     * The rank response is parsed into SearchRankData.
     */
    @GET("/im/rec/search/rank")
    @Nullable
    Object searchRank(@NotNull Continuation<? super NetResult<SearchRankData>> continuation);

}
