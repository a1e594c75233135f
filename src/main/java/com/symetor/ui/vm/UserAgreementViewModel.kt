/*
 * Exposes whether the user agreement was accepted and lets the UI record acceptance through
 * UserStore.
 */
package com.symetor.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.symetor.persist.UserStore
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * agreementAccepted starts as null until the store emits, so null means not yet known rather than
 * declined. Collection stops five seconds after the last subscriber leaves.
 */
class UserAgreementViewModel @Inject constructor(
    private val userStore: UserStore
) : ViewModel() {
    // 使用StateFlow确保状态变化能立即被观察到
    val agreementAccepted: StateFlow<Boolean?> = userStore.userAgreementAcceptedFlow()
        .map { it }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = null
        )

    /**
     * 接受用户协议
     */
    fun acceptAgreement() {
        // Nothing here sets the state directly; agreementAccepted changes only when the store's
        // flow emits.
        viewModelScope.launch {
            userStore.setUserAgreementAccepted(true)
        }
    }
}
