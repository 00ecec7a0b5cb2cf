/*
 * Holds one starline bid as a Serializable data class; only bit_id is read-only, and session is
 * "Open" unless another value is passed.
 */
package com.norrovex.newmatka.Models

import java.io.Serializable

data class starlinebidmodel(

    val bit_id: String,
    var date: String,
    var session: String = "Open",
    var digits: String,
    var digitsclose: String,
    var points: String

) : Serializable
