package com.selbelio.skibuddy.home

/**
 * imageResId must be a drawable resource id.
 */
data class SkiMapItem(val title: String, @androidx.annotation.DrawableRes val imageResId: Int) {
    // Text form uses the short item name.
    override fun toString(): String = "SkiMap(title=$title, imageResId=$imageResId)"
}
