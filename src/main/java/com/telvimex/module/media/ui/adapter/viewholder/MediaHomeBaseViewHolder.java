/*
 * Base RecyclerView view holder for the media home list, adding nothing beyond the stored item
 * view.
 */
package com.telvimex.module.media.ui.adapter.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class MediaHomeBaseViewHolder extends RecyclerView.ViewHolder {

    public MediaHomeBaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }


}
