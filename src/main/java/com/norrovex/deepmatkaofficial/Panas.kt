/*
 * Builds every accepted value list once, when the object is first used, by filtering all
 * three-digit strings and sorting them by how many distinct digits they hold; open maps a bid type
 * code to one of these lists.
 */
package com.norrovex.deepmatkaofficial

/**
 * Bid type names and the values each type accepts, shared by GameBid and gamebidstarline. Values
 * are matched as exact text. A pana is written with its digits rising, 0 counting as 10, so "120",
 * "550" and "000" are valid and "012" is not.
 */
object Panas {
    val names = mapOf(
        "1" to "Single Digit", "2" to "Jodi Digit", "3" to "Single Pana", "4" to "Double Pana",
        "5" to "Triple Pana", "6" to "Half Sangam", "7" to "Full Sangam"
    )
    val digits = (0..9).map { it.toString() }
    /**
     * Two-digit strings with a leading zero, "00" to "99", 100 values.
     */
    val jodi = (0..99).map { String.format("%02d", it) }

    private fun rank(c: Char) = if (c == '0') 10 else c - '0'
    /**
     * 220 rising strings in all: 120 with three distinct digits, 90 with two, 10 with one.
     */
    private val rising = (0..999).map { String.format("%03d", it) }
        .filter { rank(it[0]) <= rank(it[1]) && rank(it[1]) <= rank(it[2]) }
    /**
     * By distinct digits: "123" is single, "112" double, "555" triple.
     */
    val singlepana = rising.filter { it.toSet().size == 3 }
    val doublepana = rising.filter { it.toSet().size == 2 }
    val triplepana = rising.filter { it.toSet().size == 1 }

    /** The values the open (or only) field of bid type id accepts. */
    fun open(id: String?): List<String> = when (id) {
        "1", "6" -> digits
        "2" -> jodi
        "3" -> singlepana
        "4" -> doublepana
        "5" -> triplepana
        else -> rising
    }
}
