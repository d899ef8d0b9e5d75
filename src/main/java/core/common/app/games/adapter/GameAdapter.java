/*
 * Binds a list of GameModel to grid cells of row_game_item. Each cell shows the game's name and a
 * thumbnail loaded by Glide. A tap sends an ACTION_VIEW intent with the game's Theme_Info address,
 * so the system picks an app that can open that page.
 */
package core.common.app.games.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import core.common.app.games.model.GameModel;

/**
 * The games grid: each cell shows a game's thumbnail and name, and a tap opens the game's page.
 * fromHome tells whether the grid sits on the home screen.
 */
public class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameHolder> {
    public Activity activity;
    public ArrayList<GameModel> games;
    public boolean fromHome;

    public GameAdapter(Activity activity, ArrayList<GameModel> games, boolean fromHome) {
        this.activity = activity;
        this.games = games;
        this.fromHome = fromHome;
    }

    public static class GameHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView name;

        public GameHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.ivGameThumb);
            name = view.findViewById(R.id.tvGameName);
        }
    }

    @Override
    public GameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GameHolder(LayoutInflater.from(activity).inflate(R.layout.row_game_item, parent, false));
    }

    @Override
    public void onBindViewHolder(GameHolder holder, int position) {
        GameModel game = games.get(position);
        holder.name.setText(game.getThemeName());
        // Glide loads the thumbnail address asynchronously. A new load into a recycled cell takes
        // the place of that cell's earlier request.
        Glide.with(activity).load(game.getThumbnail()).into(holder.thumbnail);
        // The lambda captures this cell's model, so the tap opens the page of the game bound to
        // the cell. The string is parsed only when the cell is tapped.
        holder.itemView.setOnClickListener(v ->
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(game.getThemeInfo()))));
    }

    @Override
    public int getItemCount() {
        return games.size();
    }
}
