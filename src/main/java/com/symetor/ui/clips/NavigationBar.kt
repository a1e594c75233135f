/*
 * Lays out a top bar over a body inside a full-size Box and pushes the body below the bar by the
 * bar's measured height. The bar's pixel height is kept in remembered int state that
 * onGloballyPositioned writes after layout. That write triggers recomposition, which converts the
 * pixels to dp with the current density and applies them as top padding on the body's box. The
 * body lambda is handed empty PaddingValues, so the offset comes only from that padding. A preview
 * shows the layout inside SharedTransitionLayout with a 56 dp bar of two icon buttons over a
 * 200-row list.
 */
package com.symetor.ui.clips

import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Stacks the top bar over a full-size box and pushes the body down by the bar's measured height,
 * so the body is given no padding of its own to apply.
 * Until the bar is measured, topBarHeight is used instead.
 */
@Composable
fun ImmersiveTopBarWithBodyView(
    topBar: @Composable () -> Unit,
    bodyView: @Composable (PaddingValues) -> Unit,
    topBarHeight: Dp = 56.dp
){
    // Zero means not yet measured; because the state is remembered, the first frame uses the
    // fallback height and later frames use the measured one.
    val topBarHeightPx = remember { mutableIntStateOf(0) }
    val density = LocalDensity.current
    val isPreview = LocalInspectionMode.current
    Box(
        modifier = Modifier.fillMaxSize(),
    ){
        Box(
            modifier = Modifier.fillMaxWidth().onGloballyPositioned {
                // Runs after layout, so the new value is only seen on the next composition; for
                // example, 147 px at density 2.625 becomes 56 dp of body padding.
                topBarHeightPx.intValue = it.size.height
            }
        ){
            topBar()
        }
        // Use the given height until the top bar has been measured (or in previews)
        val paddingValueHeight = if (isPreview || topBarHeightPx.intValue == 0) {
            topBarHeight
        }else{
            with(density){
                topBarHeightPx.intValue.toDp()
            }
        }
        Box(
            modifier = Modifier.fillMaxSize().padding(top = paddingValueHeight)
        ){
            // All four sides are zero because the enclosing box's padding already applies the
            // offset, so bodies that add this padding do not shift twice.
            bodyView(PaddingValues())
        }
    }
}

@Preview(showBackground = true)
@Composable
fun DefaultPreview(){
    SharedTransitionLayout {
        ImmersiveTopBarWithBodyView(
            topBar = {
                Box(
                    modifier = Modifier.fillMaxWidth().height(56.dp),
                ){
                    Box(
                        modifier = Modifier.fillMaxHeight()
                    ){
                        IconButton(
                            modifier = Modifier.align(Alignment.CenterStart).padding(start = 5.dp),
                            onClick = { }
                        ) {
                            Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
                        }
                    }
                    Box(
                        modifier = Modifier.fillMaxHeight()
                    ){
                        IconButton(
                            modifier = Modifier.align(Alignment.CenterEnd).padding(end = 5.dp),
                            onClick = { }
                        ) {
                            Icon(imageVector = Icons.Default.ArrowDropDown, contentDescription = null)
                        }
                    }
                }
            },
            bodyView = { padding ->
                Box(
                    modifier = Modifier.fillMaxSize()
                ){
                    // The top content padding reads the value passed into bodyView, which is zero
                    // here, so the list starts right at its box's top edge.
                    LazyColumn(
                        content = {
                            items(200){
                                // items(200) supplies indices 0 through 199, giving labels "C0" to
                                // "C199".
                                Text(
                                    text = "C$it"
                                )
                            }
                        },
                        contentPadding = PaddingValues(
                            top = padding.calculateTopPadding()
                        )
                    )
                }
            }
        )
    }
}
