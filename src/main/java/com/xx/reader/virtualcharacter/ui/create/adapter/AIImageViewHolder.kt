package com.xx.reader.virtualcharacter.ui.create.adapter

import androidx.recyclerview.widget.RecyclerView
import com.xx.reader.virtualcharacter.databinding.VcAiImageBinding

/**
 * Exposes the item binding so the adapter can reach each image slot directly.
 */
class AIImageViewHolder(val binding: VcAiImageBinding) : RecyclerView.ViewHolder(binding.root)
