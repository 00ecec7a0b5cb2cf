/*
 * An immutable string record of one wallet transaction that is Serializable, so it can be passed
 * whole through Java serialization.
 */
package com.norrovex.newmatka.Models

import java.io.Serializable

data class WalletModel(
    val transaction_id : String,
    val amount : String,
    val transaction_type : String,
    val transaction_note : String,
    val transfer_note : String,
    val amount_status : String,
    val insert_date : String,
    val tx_request_number : String
) : Serializable
