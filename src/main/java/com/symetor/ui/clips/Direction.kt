/*
 * Names the four sides plus Center as a fifth direction.
 */
package com.symetor.ui.clips

enum class Direction {
    Left,
    Right,
    Top,
    Bottom,
    Center,
}
