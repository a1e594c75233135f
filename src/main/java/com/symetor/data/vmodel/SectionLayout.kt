/*
 * Serializable enum listing four section layouts: horizontal, vertical, grid and tab.
 */
package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

@Serializable
enum class SectionLayout { Horizontal, Vertical, Grid, Tab }
