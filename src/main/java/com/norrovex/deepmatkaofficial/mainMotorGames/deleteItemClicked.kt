/*
 * The adapter calls this for each row it binds, passing the holder, position and list.
 */
package com.norrovex.deepmatkaofficial.mainMotorGames

interface deleteItemClicked {
    fun deleteItem(holder: PlayMainGameAdapter.PlayMainGameViewholder, position: Int, list: ArrayList<PlayMainGameModel>)
}
