/*
 * Retrofit service for creating, previewing, fetching, banning and pinning stories, and for
 * loading hint and demo content. Each call is a suspend function whose reply comes back inside a
 * NetResult wrapper.
 */
package com.ixlefen.dreamer.ugc.impl.story

import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.ugc.api.data.StoryDetail
import java.io.Serializable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface StoryInterface {

    @POST("im/character/story/createOrEdit")
    suspend fun createOrEditStory(@Body req: CreateStoryReq): NetResult<Any>

    /**
     * Takes the same request as createOrEditStory but returns CreatePreviewInfo instead of an
     * untyped result.
     */
    @POST("im/character/story/preCreateOrEdit")
    suspend fun preCreateOrEditStory(@Body req: CreateStoryReq): NetResult<CreatePreviewInfo>

    @GET("im/character/story/detail")
    suspend fun getStoryDetail(
        @Query("storyId") storyId: String?,
        @Query("needCharacter") needCharacter: String?
    ): NetResult<StoryDetail>

    @GET("im/character/story/hint")
    suspend fun getStoryTip(): NetResult<StoryTip>

    /**
     * Sends the story id as a query parameter on a GET request rather than in a body.
     */
    @GET("im/character/story/ban")
    suspend fun banStory(
        @Query("storyId") storyId: String?,
    ): NetResult<Any?>

    /**
     * Sends a StickyTopRequestParams object, which may be null, as the request body.
     */
    @POST("im/character/story/stickyTop")
    suspend fun stickTop(
        @Body params: StickyTopRequestParams?
    ): NetResult<Any?>

    @GET("im/character/story/demo")
    suspend fun getDemo(): NetResult<StoryExampleRes>

    @GET("im/character/story/editEcho")
    suspend fun getEditEcho(@Query("storyId") storyId: String?): NetResult<StoryDetailRes>

    /**
     * Carries the story id and an int type.
     */
    data class StickyTopRequestParams(val storyId: String?,val type:Int): Serializable

    /**
     * Holds a Hint with separate light and dark image URLs, and both default to null.
     */
    class StoryTip : Serializable {
        var hint: Hint? = null
    }

    class Hint : Serializable {

        var picUrl: String? = null

        var picDarkUrl: String? = null
    }
}
