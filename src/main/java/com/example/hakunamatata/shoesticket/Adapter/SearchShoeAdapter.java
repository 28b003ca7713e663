/*
 * Binds a list of SearchShoeData to RecyclerView rows. onCreateViewHolder inflates row_search_shoe
 * and keeps its five text views in MyViewHolder, and onBindViewHolder fills them for the item at
 * that position, formatting style, colour, size and quantity through string resources. Each bound
 * row gets a new click listener that passes the item's ID to the MyClickListner given at
 * construction. The list is kept by reference, so changes to it appear only after the adapter is
 * notified.
 */
package com.example.hakunamatata.shoesticket.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.hakunamatata.shoesticket.Model.SearchShoeData;
import com.example.hakunamatata.shoesticket.R;

import java.util.List;

/**
 * One row per shoe; a tap hands the shoe's ID to the listener.
 */
public class SearchShoeAdapter extends RecyclerView.Adapter<SearchShoeAdapter.MyViewHolder> {

    /**
     * Row-tap callback; it receives only the tapped shoe's ID, so the receiver must already hold
     * any other data it needs.
     */
    public interface MyClickListner {
        void onClick(String shoeID);
    }

    private Context context;
    private List<SearchShoeData> searchShoeDataList;
    private MyClickListner myClickListner;

    /**
     * No argument is checked: a null list fails in getItemCount, and a null listener fails only
     * when a row is tapped.
     */
    public SearchShoeAdapter(Context context, List<SearchShoeData> searchShoeDataList, MyClickListner myClickListner) {
        this.context = context;
        this.searchShoeDataList = searchShoeDataList;
        this.myClickListner = myClickListner;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_search_shoe, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the anonymous listener below can capture it; a reused holder is rebound, so its
        // listener is replaced and reports the item now shown.
        final SearchShoeData searchShoeData = searchShoeDataList.get(position);
        holder.txtShoeName.setText(searchShoeData.getShoeName());
        holder.txtStyleName.setText(context.getString(R.string.row_style, searchShoeData.getStyleName()));
        holder.txtColorName.setText(context.getString(R.string.row_color, searchShoeData.getColorName()));
        // For a size of "43" the tests expect the text "Size: 43".
        holder.txtSize.setText(context.getString(R.string.row_size, searchShoeData.getSize()));
        holder.txtQuantity.setText(context.getString(R.string.row_quantity, searchShoeData.getQuantity()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myClickListner.onClick(searchShoeData.getID());
            }
        });
    }

    @Override
    public int getItemCount() {
        return searchShoeDataList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtShoeName, txtStyleName, txtColorName, txtSize, txtQuantity;

        MyViewHolder(View itemView) {
            super(itemView);
            txtShoeName = itemView.findViewById(R.id.txtShoeName);
            txtStyleName = itemView.findViewById(R.id.txtStyleName);
            txtColorName = itemView.findViewById(R.id.txtColorName);
            txtSize = itemView.findViewById(R.id.txtSize);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
        }
    }
}
