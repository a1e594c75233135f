/*
 * Adapts a per-pair contentType lambda to the index-based form that lazy lists take.
 */
package com.symetor.ui.clips

private class SpeedOptItemContentType(
    private val contentType: (Pair<String, Float>) -> Any?,
    private val items: List<Pair<String, Float>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
