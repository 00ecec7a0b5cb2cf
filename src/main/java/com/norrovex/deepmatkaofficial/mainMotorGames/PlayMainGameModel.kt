/*
 * Holds one entry's values as strings, and clickType selects the adapter's labelling.
 */
package com.norrovex.deepmatkaofficial.mainMotorGames

data class PlayMainGameModel(
    var digits: String,
    var closeDigits: String,
    var points: String,
    var clickType: String,
    var session: String,
    var pana: String
)
