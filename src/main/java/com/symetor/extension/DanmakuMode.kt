/*
 * The three placements for a danmaku: scrolling across, or pinned top or bottom.
 */
package com.symetor.extension

enum class DanmakuMode {
    Scroll, Top, Bottom
}
