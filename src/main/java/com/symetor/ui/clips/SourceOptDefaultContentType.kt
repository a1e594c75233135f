/*
 * Content type fallback that gives null for every item it receives.
 */
package com.symetor.ui.clips

object SourceOptDefaultContentType : (Any?) -> Any? {
    override operator fun invoke(item: Any?): Void? = null
}
