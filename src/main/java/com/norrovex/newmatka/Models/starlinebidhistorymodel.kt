/*
 * Holds one bid-history record as non-null strings, with points and dates unparsed; Serializable
 * allows Java object serialization.
 */
package com.norrovex.newmatka.Models

import java.io.Serializable

data class starlinebidhistorymodel(
    val game_name: String,
    val pana: String,
    val session: String,
    val digits: String,
    val closedigits: String,
    val points: String,
    val bid_tx_id: String,
    val bid_date: String
): Serializable
