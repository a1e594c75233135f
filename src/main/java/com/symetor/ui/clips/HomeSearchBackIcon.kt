package com.symetor.ui.clips

// The search page back icon is `homeSearchBackIcon` in ComposableSingletons_Home_Search.kt (the
// fuller copy, with its tint); it was declared a second time here.
