/*
 * Holds one read-only win history entry, joining the amount and transaction fields with the bid's
 * game, pana, session and digits.
 */
package com.norrovex.deepmatkaofficial.Models

import java.io.Serializable

data class disawarwinhistoryModel(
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
) : Serializable
