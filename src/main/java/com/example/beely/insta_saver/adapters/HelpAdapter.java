/*
 * Builds each help card in code, as a vertical LinearLayout with 16dp padding holding an image
 * above a text, and binds it from the caller's list of HelpItems. The list is held, not copied, so
 * a change the caller makes to it shows only after the adapter is notified.
 */
package com.example.beely.insta_saver.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.beely.insta_saver.models.HelpItem;

import java.util.ArrayList;

/** The saver's help tab: one card per help item, its picture above its text. */
public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.Holder> {
    public final ArrayList<HelpItem> items;

    public HelpAdapter(ArrayList<HelpItem> items) {
        this.items = items;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;

        /**
         * The holder keeps the views it is given, so binding needs no findViewById lookups.
         */
        Holder(LinearLayout card, ImageView image, TextView text) {
            super(card);
            this.image = image;
            this.text = text;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout card = new LinearLayout(parent.getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = InstaViews.dp(parent.getContext(), 16);
        card.setPadding(pad, pad, pad, pad);
        ImageView image = new ImageView(parent.getContext());
        // adjustViewBounds with a wrap_content height lets the full-width image keep its aspect
        // ratio.
        image.setAdjustViewBounds(true);
        card.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(parent.getContext());
        card.addView(text);
        return new Holder(card, image, text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.image.setImageResource(items.get(position).getImage());
        holder.text.setText(items.get(position).getText());
        // An image id of 0 marks a text-only card. Visibility is set on every bind because a
        // recycled holder keeps the previous card's state.
        holder.image.setVisibility(items.get(position).getImage() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
