/*
 * Character subclass that adds a follow flag stored as an int. Only the value 1 counts as
 * following, and setNotFollow resets the flag to 0.
 */
package com.ixlefen.dreamer.feed.impl.data;

import com.xx.reader.api.bean.Character;

public final class FeedCharacter extends Character {

    private int isFollow;

    public final int isFollow() {
        return isFollow;
    }

    public final void setFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public final void setNotFollow() {
        isFollow = 0;
    }

    public final boolean isFollowing() {
        return isFollow == 1;
    }
}
