/*
 * Gives HomeRecyclerAdapter a listener whose callback receives the view, category id and game name
 * and then discards all three.
 */
package com.norrovex.deepmatkaofficial

import android.view.View
import com.norrovex.deepmatkaofficial.Adapters.HomeRecyclerAdapter

class HomeItemClickListener internal constructor() : HomeRecyclerAdapter.ItemClickListener {
    // Clicks on dashboard items are ignored.
    override fun onItemClick(view: View?, category_id: String?, gamename: String?) {
    }
}
