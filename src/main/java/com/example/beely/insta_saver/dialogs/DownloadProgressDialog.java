package com.example.beely.insta_saver.dialogs;

import android.content.Context;

import java.util.Locale;

import app.dialogs.LoadingDialog;

/**
 * The saver's download dialog: which file of the post is downloading ("Downloading files 2/5")
 * and how far that file has come.
 */
public class DownloadProgressDialog extends LoadingDialog {
    public String text = "";

    public DownloadProgressDialog(Context context) {
        super(context);
    }

    @Override
    public LoadingDialog setMessage(String msg) {
        text = msg;
        return super.setMessage(msg);
    }

    public void setProgress(int percent) {
        message.setText(String.format(Locale.US, "%s  %d%%", text, percent));
    }
}
