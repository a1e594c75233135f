package unnamed

/**
 * SearchFilter（搜索过滤器数据类）
 *
 * 【用途】
 * - 描述搜索界面中某一类筛选维度（如 by / class / area / lang / year），
 *   由 buildCurrentSearchFilter() 生成 List<SearchFilter> 供 UI 渲染。
 *
 * 【字段说明】
 * @param key 筛选维度的唯一标识符，例如："by"、"class"、"area"、"lang"、"year"。
 *
 * @param allText「全部」项的展示文字（例如「全部年份」）；by 不需要「全部」，为空字符串。
 *
 * @param items 选项列表；items 里不包含「全部」。
 *
 * @param complex 是否为复杂筛选；by 为 true，其他普通维度为 false。
 */
data class SearchFilter constructor(
    val key: String,
    val allText: String,
    val items: List<String>,
    val complex: Boolean = false,
)
