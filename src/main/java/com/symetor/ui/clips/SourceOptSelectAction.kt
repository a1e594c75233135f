/*
 * Zero-argument callback that passes the item's value to onSelectSource when invoked.
 */
package com.symetor.ui.clips

class SourceOptSelectAction(
    private val onSelectSource: (String) -> Unit,
    private val item: IOSMenuItem,
) : () -> Unit {
    override operator fun invoke(): Unit {
        onSelectSource(item.value)
    }
}
