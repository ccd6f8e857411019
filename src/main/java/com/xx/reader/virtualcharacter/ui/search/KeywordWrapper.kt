/*
 * Pairs a search keyword with an optional tag id as one Serializable value.
 */
package com.xx.reader.virtualcharacter.ui.search

import java.io.Serializable

data class KeywordWrapper(val keyword: String?, val tagId: String? = null): Serializable
