/*
 * Deletes a listed video in the background, then removes its row. doInBackground walks from the
 * confirm listener to its item listener, then to the adapter and its activity, and asks the
 * activity to delete the file at the path stored for that row's position. onPostExecute runs on
 * the main thread afterwards, removes that entry through the activity, then has the adapter
 * redraw.
 */
package app.videolist;

import android.os.AsyncTask;

import com.example.beely.general_my_creation.activity.VideoCreationActivity;

public class DeleteVideoTask extends AsyncTask<Void, Void, Void> {
        public final ConfirmDeleteListener confirmDeleteListener;

        public DeleteVideoTask(ConfirmDeleteListener confirmDeleteListener) {
            this.confirmDeleteListener = confirmDeleteListener;
        }

        @Override
        public Void doInBackground(Void... voids) {
            ItemDeleteListener itemListener = confirmDeleteListener.itemDeleteListener;
            VideoCreationActivity activity = itemListener.adapter.activity;
            activity.requestDelete(activity.videoDatas.get(itemListener.position).videoFullPath);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ItemDeleteListener itemListener = confirmDeleteListener.itemDeleteListener;
            // The entry is removed from the activity's list first, so the redraw that follows
            // reads the shortened list.
            itemListener.adapter.activity.deleteVideo(itemListener.position);
            confirmDeleteListener.itemDeleteListener.adapter.notifyDataSetChanged(); // Update the RecyclerView
        }
    }
