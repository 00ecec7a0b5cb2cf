/*
 * Holds one winning-history record as non-null String fields, so amounts and dates stay unparsed
 * text; Serializable allows Java object serialization.
 */
package com.norrovex.newmatka.Models

import java.io.Serializable

data class WinningHistoryModel(
    val amount: String,
    val transaction_type: String,
    val transaction_note: String,
    val amount_status: String,
    val tx_request_number: String,
    val wining_date: String,
    val game_name: String,
    val pana: String,
    val session: String,
    val digits: String,
    val closedigits: String
): Serializable
