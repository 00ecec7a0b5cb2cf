/*
 * Holds a home-screen game result mapped by Gson. It has the same fields as ResultGalidesawar,
 * plus a name letter, an integer time sort key and a chart URL. It implements Serializable so it
 * can be passed in an Intent or Bundle extra.
 */
package com.norrovex.deepmatkaofficial.Models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * timeSort is an Int, read from the key time_srt. openTimeSort stays a String.
 */
data class ResultHome(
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
    @SerializedName("game_name_letter")
    val gameNameLetter: String,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("msg_status")
    val msgStatus: Int,
    @SerializedName("open_result")
    val openResult: String,
    @SerializedName("open_time")
    val openTime: String,
    @SerializedName("open_time_sort")
    val openTimeSort: String,
    @SerializedName("time_srt")
    val timeSort: Int,
    @SerializedName("web_chart_url")
    val webcharturl: String
)  : Serializable
