package com.ixlefen.dreamer.feed.impl.data

import java.io.Serializable

data class Feed(
    val feedId: Long,
    val feedType: Int = FEED_TYPE_MEMORY,
    val characterList: List<FeedCharacter>? = null,
    val memoryInfo: MemoryInfo? = null,
    val storyInfo: StoryInfo? = null
) : Serializable {

    fun isBlockFeed(blockId: String): Boolean {
        if ((characterList?.size ?: 0) == 1) {
            return characterList?.get(0)?.characterId == blockId
        } else {
            var isFollowCount = 0
            characterList?.forEach {
                if (it.isFollowing){
                    isFollowCount++
                    if (it.characterId == blockId){
                        it.setNotFollow()
                        isFollowCount--
                    }
                }

            }
            return isFollowCount <= 0
        }
    }

    fun isBlockFeed(blockIdList: List<String>): Boolean {
        if ((characterList?.size ?: 0) == 1) {
            return blockIdList.contains(characterList?.get(0)?.characterId)
        } else {
            var isFollowCount = 0
            characterList?.forEach {
                if (it.isFollowing) {
                    isFollowCount++
                    if (blockIdList.contains(it.characterId)) {
                        it.setNotFollow()
                        isFollowCount--
                    }
                }
            }
            return isFollowCount <= 0
        }

    }

    companion object{
        const val FEED_TYPE_MEMORY = 1
        const val FEED_TYPE_STORY = 2
    }
}
