/*
 * Gives a RecyclerView a vertical, non-reversed LinearLayoutManager, so rows stack top to bottom
 * in list order.
 */
package com.example.hakunamatata.shoesticket;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class CommonFunctions {

    public static void setVerticalRecyclerView(Context context, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }
}
