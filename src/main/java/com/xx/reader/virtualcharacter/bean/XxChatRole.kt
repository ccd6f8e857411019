package com.xx.reader.virtualcharacter.bean

import java.io.Serializable

/**
 * A role in a chat room's roleList (read from the room's JSON and handed on to sharing).
 */
class XxChatRole : Serializable
