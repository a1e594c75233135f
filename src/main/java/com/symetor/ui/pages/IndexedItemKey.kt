package com.symetor.ui.pages

/** Lazy 网格 itemsIndexed 的 key：按下标取出条目后交给 key 计算。 */
class IndexedItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * The index must be within items. key receives both the index and the item.
     */
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
