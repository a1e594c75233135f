/*
 * Nullable id, name and picture fields shared as open properties; Vod overrides them.
 */
package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

@Serializable
open class VodBase(
  open val vodId: String?,
  open val vodName: String?,
  open val vodPic: String?,
)
