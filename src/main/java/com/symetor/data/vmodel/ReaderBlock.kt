/*
 * Models reader content as a sealed set of block kinds that each report a length: text blocks
 * count their characters, while image, page-separator, chapter-separator and view blocks each
 * count as exactly one unit.
 */
package com.symetor.data.vmodel

import com.symetor.ui.formatter.ReaderTextStyle

sealed class ReaderBlock {
    abstract fun getLength(): Int

    data class Text(val content: String, val style: ReaderTextStyle?) : ReaderBlock() {
        override fun getLength() = content.length
    }

    data class Image(val url: String) : ReaderBlock() {
        override fun getLength() = 1
    }

    data class PageSeparator(val content: String) : ReaderBlock() {
        override fun getLength() = 1
    }

    data class ChapterSeparator(val content: String) : ReaderBlock() {
        override fun getLength() = 1
    }

    data class AndroidViewBlock(val sth: Any) : ReaderBlock() {
        override fun getLength() = 1
    }
}
