package com.example.beely.support;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The album strip's layout manager; LinearLayoutManager already measures a wrap_content list to
 * its items.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
