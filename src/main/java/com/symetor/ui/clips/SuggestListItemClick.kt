package com.symetor.ui.clips

import com.symetor.data.vmodel.SuggestItem

// Click handler bound to a single suggestion row
internal fun suggestItemClick(onClick: (SuggestItem) -> Unit, item: SuggestItem): () -> Unit = { onClick(item) }
