/*
 * Serializable holder for a theater story update: its id, title, content, three qurls, and a
 * checked flag that defaults to false.
 */
package com.xx.reader.virtualcharacter.bean

import java.io.Serializable

class TheaterUpdateBean(

    var storyId: String? = null,

    var loadStoryQurl: String? = null,

    var title: String? = null,

    var content: String? = null,

    var storyDetailQurl: String? = null,

    var characterTabQurl: String? = null,

    var checked:Boolean = false

):Serializable
