package unnamed

/**
 * 顶部导航栏的一个分类项，由 buildCategories() 从分类配置生成。
 */
data class Category(
    val typeId: Int,
    val typeName: String,
)
