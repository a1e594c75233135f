package com.symetor

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.symetor.ui.clips.ToastProvider
import com.symetor.ui.pages.AppLayout
import com.symetor.ui.theme.Nb_mobileTheme
import com.symetor.ui.vm.GlobalViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * The launcher. globalViewModel is the activity-scoped instance that AppLayout's hiltViewModel()
 * also returns; screens outside AppLayout's parameters reach it through the activity.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    val globalViewModel: GlobalViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The theme reads LocalToast, so the provider sits outside it.
            ToastProvider {
                Nb_mobileTheme {
                    AppLayout(globalViewModel = globalViewModel)
                }
            }
        }
    }
}
