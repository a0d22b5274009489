/*
 * Banner images plus carousel text strings; SerializedName maps the carousel_texts key to
 * carouselTexts.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

data class OperationDataResponse(
    @SerializedName("images") val images: List<BannerImage>,
    @SerializedName("carousel_texts") val carouselTexts: List<String>
)
