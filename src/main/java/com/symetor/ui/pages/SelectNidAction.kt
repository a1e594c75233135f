/*
 * Click handler that passes a fixed episode number to its callback.
 */
package com.symetor.ui.pages

internal class SelectNidAction(
    private val onSelectNid: (Int) -> Unit,
    private val nid: Int,
) : Function0<Unit> {
    override fun invoke() {
        onSelectNid(nid)
    }
}
