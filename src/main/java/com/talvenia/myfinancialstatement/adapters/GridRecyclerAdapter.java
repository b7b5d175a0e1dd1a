/*
 * Shows a list of strings as a grid of cards, one per string, and opens GridClickDetails when a
 * card, its image or its text is tapped. onCreateViewHolder inflates grid_recycler_item, and the
 * holder looks up the three views once. onBindViewHolder then sets the text and attaches three
 * click listeners, each sending the string under the extra "name". The list is kept by reference
 * and not copied, so the item count is its size whenever the RecyclerView asks.
 */
package com.talvenia.myfinancialstatement.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvenia.myfinancialstatement.R;
import com.talvenia.myfinancialstatement.mainfragments.GridClickDetails;

import java.util.ArrayList;

public class GridRecyclerAdapter extends RecyclerView.Adapter<GridRecyclerAdapter.RecyclerViewHolder> {

    private Context context;
    /**
     * The strings shown, one cell per entry.
     */
    private ArrayList<String> list;

    public GridRecyclerAdapter(Context context , ArrayList<String> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_recycler_item,parent,false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // Each listener below captures the position passed to this bind and reads
        // list.get(position) when tapped, using the index the holder had at bind time.
        holder.infoText.setText(list.get(position));
        holder.cardView.setOnClickListener(view -> {
            Intent i = new Intent(context, GridClickDetails.class);
            i.putExtra("name", list.get(position));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
            // Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        });
        holder.imageView.setOnClickListener(view -> {
            Intent i = new Intent(context, GridClickDetails.class);
            i.putExtra("name", list.get(position));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        });
        holder.infoText.setOnClickListener(view -> {
            Intent i = new Intent(context, GridClickDetails.class);
            i.putExtra("name", list.get(position));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the text, card layout and image views of one grid cell, looked up once per inflated
     * view so that each bind avoids another findViewById.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder{

        private final TextView infoText;
        private final LinearLayout cardView ;
        private final ImageView imageView;

        public RecyclerViewHolder(View view){
            super(view);
            infoText=view.findViewById(R.id.infoText);
            cardView = view.findViewById(R.id.card_layout_grid);
            imageView = view.findViewById(R.id.image_grid);

        }
    }
}
