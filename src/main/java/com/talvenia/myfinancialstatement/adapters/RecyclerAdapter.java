/*
 * Binds a list of TransactionsRecycler entries to recycleritem_transactions rows showing a name,
 * price, date, currency label and an image loaded with Glide. Each ViewHolder gets the
 * OnNoteListener passed to the constructor. It forwards a tap on its whole row as the adapter
 * position, so the owner decides what a tap does. The currency text is read from the static
 * MainActivity.currency at bind time and not from the entry.
 */
package com.talvenia.myfinancialstatement.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvenia.myfinancialstatement.R;
import com.talvenia.myfinancialstatement.activities.MainActivity;
import com.talvenia.myfinancialstatement.mainfragments.TransactionsRecycler;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    Context context;
    /**
     * Entries shown, read at bind time and by getItemCount, so changes to the list show once the
     * adapter is notified.
     */
    List<TransactionsRecycler> transactions;
    private OnNoteListener mOnNoteListener;


    public RecyclerAdapter(Context context , List<TransactionsRecycler> transactions, OnNoteListener onNoteListener) {
        this.transactions = transactions;
        this.context = context;
        this.mOnNoteListener = onNoteListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_transactions,parent,false);
        return new ViewHolder(view, mOnNoteListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TransactionsRecycler model = transactions.get(position);
        holder.name.setText(model.name);
        holder.price.setText(model.price);
        holder.date.setText(model.date);
        // Every row shows the same currency, read from MainActivity.currency on each bind rather
        // than from model.currency.
        holder.currency.setText(MainActivity.currency);

        // Glide loads model.image into the row's image view. The fragment sets that field to a
        // drawable resource id.
        Glide
                .with(context)
                .load(model.image)
                .into(holder.imageView);

    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Caches the row's views and serves as the click listener of the whole row view, so a tap
     * anywhere on the row reaches onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public TextView name;
        public TextView date;
        public TextView price;
        public TextView currency;
        OnNoteListener onNoteListener;

        public ViewHolder(View view, OnNoteListener onNoteListener){
            super(view);
            imageView = view.findViewById(R.id.imageview_recycler);
            name = view.findViewById(R.id.name_recycler_transactions);
            date = view.findViewById(R.id.date_recycler_transactions);
            price = view.findViewById(R.id.price_edit_recycler);
            currency = view.findViewById(R.id.currency_edit_recycler);

            this.onNoteListener = onNoteListener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while a layout is pending; such a tap is
            // not passed on.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                onNoteListener.onNoteClick(getAdapterPosition());
            }
        }
    }

    /**
     * Callback the owner implements. The position it receives is the adapter position at tap time
     * and is never NO_POSITION.
     */
    public interface OnNoteListener{
        void onNoteClick(int position);
    }

}
