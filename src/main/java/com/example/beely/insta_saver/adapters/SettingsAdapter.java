/*
 * Shows one Switch per entry of the parallel arrays KEYS, LABELS and DEFAULTS. These arrays must
 * stay the same length and order, because getItemCount uses KEYS.length and binding indexes all
 * three by position. Each toggle writes its boolean straight to the shared preferences, and
 * toggling the first one also starts or stops ClipBoardService.
 */
package com.example.beely.insta_saver.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.example.beely.insta_saver.classes.ClipBoardService;

import app.bundle.PrefsHelper;

/**
 * The saver's settings tab, kept in the app's one store (PrefsHelper): auto_download (the
 * clipboard watcher fetches copied post links; on by default) and notification_bar (the saver
 * may show its notification).
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.Holder> {
    static final String[] KEYS = {"auto_download", "notification_bar"};
    static final String[] LABELS = {"Auto download copied links", "Show notification"};
    /**
     * A default applies only while its key has never been written.
     */
    static final boolean[] DEFAULTS = {true, false};

    public final Activity activity;

    public SettingsAdapter(Activity activity) {
        this.activity = activity;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final Switch toggle;

        Holder(Switch toggle) {
            super(toggle);
            this.toggle = toggle;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Switch toggle = new Switch(parent.getContext());
        int pad = InstaViews.dp(parent.getContext(), 16);
        toggle.setPadding(pad, pad, pad, pad);
        toggle.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(toggle);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SharedPreferences prefs = PrefsHelper.obtain(activity).getPreferences();
        // Clearing the old listener before setChecked stops a recycled switch from firing the
        // previous row's listener and writing the restored value under that row's key.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setText(LABELS[position]);
        holder.toggle.setChecked(prefs.getBoolean(KEYS[position], DEFAULTS[position]));
        holder.toggle.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            // apply writes in the background, so the toggle does not wait on storage.
            prefs.edit().putBoolean(KEYS[position], checked).apply();
            // Position 0 is auto_download, so moving that key in KEYS would tie the service to a
            // different switch.
            if (position == 0) {
                Intent service = new Intent(activity, ClipBoardService.class);
                if (checked) {
                    // Turning the switch off stops the service, whose onDestroy removes its
                    // clipboard listener.
                    activity.startService(service);
                } else {
                    activity.stopService(service);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return KEYS.length;
    }
}
