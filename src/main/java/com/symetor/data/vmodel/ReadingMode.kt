/*
 * Enumerates the two reading modes, SCROLL and PAGE.
 */
package com.symetor.data.vmodel

enum class ReadingMode {
    SCROLL, PAGE;
}
