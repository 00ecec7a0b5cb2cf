/*
 * Holds one read-only bid history entry, with every field kept as a String, points and bid_date
 * included.
 */
package com.norrovex.deepmatkaofficial.Models

import java.io.Serializable

data class disawarbidhistoryModel(
    val game_name: String,
    val pana: String,
    val session: String,
    val digits: String,
    val closedigits: String,
    val points: String,
    val bid_tx_id: String,
    val bid_date: String
) : Serializable
