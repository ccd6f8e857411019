/*
 * Holds the five views of one bubble-setting list row, each looked up once by id when the holder
 * is built, so binding code reads the fields instead of searching the row again.
 */
package com.tencent.qcloud.tuikit.tuichat.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuikit.tuichat.R

class ChatSetBubbleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each lookup runs in the constructor into a non-null property, so the inflated layout must
     * contain every id or creating the holder throws.
     */
    val bubbleSettingBubble: ImageView = itemView.findViewById(R.id.bubble_setting_bubble)
    val bubbleSettingName: TextView = itemView.findViewById(R.id.bubble_setting_name)
    val bubbleSettingBubbleName: TextView = itemView.findViewById(R.id.bubble_setting_bubble_name)
    val bubbleSettingUsing: TextView = itemView.findViewById(R.id.bubble_setting_using)
    val bubbleSettingReason: TextView = itemView.findViewById(R.id.bubble_setting_reason)

}
