package com.symetor.ui.clips

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler

/** Consumes horizontal drags so they don't reach the parent pager. */
internal val YearFilterRowDrag: PointerInputEventHandler =
    PointerInputEventHandler {
        // The drag amount is ignored; consuming each change is the only effect.
        detectHorizontalDragGestures { change, _ ->
            change.consume()
        }
    }
