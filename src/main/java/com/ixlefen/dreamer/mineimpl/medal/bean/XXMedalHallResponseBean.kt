/*
 * A mutable answer holder: a status code, a message, and the earned medals under data.
 */
package com.ixlefen.dreamer.mineimpl.medal.bean

/**
 * The answer of user/im/medal/all.
 */
class XXMedalHallResponseBean {
    var code: Int = 0
    var msg: String? = null
    var data: Data? = null

    class Data {
        var gotMedals: List<GotMedals>? = null
    }
}
