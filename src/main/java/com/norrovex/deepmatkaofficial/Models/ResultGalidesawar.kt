/*
 * Holds one game's result as mapped by Gson from the JSON keys in its annotations. It carries the
 * names, the open and close times and results, a message with an integer status, and a text sort
 * key for the open time.
 */
package com.norrovex.deepmatkaofficial.Models

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields by reflection, so a missing key can leave a null in a non-null field.
 */
data class ResultGalidesawar(
    @SerializedName("close_result")
    val closeResult: String,
    @SerializedName("close_time")
    val closeTime: String,
    @SerializedName("game_id")
    val gameId: String,
    @SerializedName("game_name")
    val gameName: String,
    @SerializedName("game_name_hindi")
    val gameNameHindi: String,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("msg_status")
    val msgStatus: Int,
    @SerializedName("open_result")
    val openResult: String,
    @SerializedName("open_time")
    val openTime: String,
    @SerializedName("open_time_sort")
    val openTimeSort: String
)
