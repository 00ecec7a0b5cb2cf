/*
 * Carries one bid as Strings; only bit_id is fixed, and every other field can be reassigned after
 * construction.
 */
package com.norrovex.deepmatkaofficial.Models

import java.io.Serializable

data class disawarbidModel(
    val bit_id : String,
    var date  : String,
    var session: String,
    var digits: String,
    var digitsclose: String,
    var points: String
) : Serializable
