/*
 * Requests a tag video page with the given parameters; failure or a 3-second timeout returns null.
 */
package com.symetor.repository

import com.symetor.data.vmodel.GenericResponse
import com.symetor.data.vmodel.PageData
import com.symetor.data.vmodel.VodBean

internal suspend fun TvDataSource.loadFilterSearchDetail(
    requestData: Map<String, String>,
): GenericResponse<PageData<VodBean>>? {
    return fetchOrNull {
        apiService.getTagVideoList(requestData)
    }
}
