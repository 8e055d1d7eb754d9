/*
 * Serializable remote vendor settings: a nullable switch defaulting to false, a product number and
 * a duration.
 */
package com.wellara.ikrisk.model

import java.io.Serializable

data class RemoteYiDunConfig(
    val switch: Boolean? = false,
    val product_number: String?,
    val duration: Long?,
): Serializable
