/*
 * A string-only record where only bit_id is fixed and the other fields can change after
 * construction.
 */
package com.norrovex.newmatka.Models

import java.io.Serializable

data class BitformModel(
    val bit_id : String,
    var date : String,
    var session : String,
    var digits : String,
    var digitsclose : String,
    var points : String
) : Serializable
