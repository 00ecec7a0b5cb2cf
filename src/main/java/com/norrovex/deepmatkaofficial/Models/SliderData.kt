/*
 * Holds one slider entry, with Gson filling each property from its matching JSON key.
 */
package com.norrovex.deepmatkaofficial.Models

import com.google.gson.annotations.SerializedName

data class SliderData (

    @SerializedName("image_id")
   val image_id:String,

    @SerializedName("slider_image")
  val slider_image:String
    )
