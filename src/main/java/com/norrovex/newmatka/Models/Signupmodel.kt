/*
 * The signup fields live in a companion object, so every caller shares one mutable copy, and each
 * field starts empty.
 */
package com.norrovex.newmatka.Models

public class Signupmodel {
    companion object{

        var name : String = ""
        var email : String = ""
        var number = ""
        var password : String = ""
        var pin : String = ""
    }
}
