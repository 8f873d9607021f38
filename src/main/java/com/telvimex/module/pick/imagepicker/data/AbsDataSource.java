/*
 * Base class for media loaders: a subclass implements reload to scan media and then calls the
 * package-private onImagesLoaded, which passes the folders to the listener set most recently.
 */
package com.telvimex.module.pick.imagepicker.data;

import java.util.List;

public abstract class AbsDataSource {

    public interface OnImagesLoadedListener {
        void onImagesLoaded(List<ImageFolder> folders);
    }

    private OnImagesLoadedListener loadedListener;

    public abstract void reload();

    /**
     * If no listener has been set, the loaded folders are dropped without notice.
     */
    void onImagesLoaded(List<ImageFolder> folders) {
        if (loadedListener != null) {
            loadedListener.onImagesLoaded(folders);
        }
    }

    public void setLoadedListener(OnImagesLoadedListener loadedListener) {
        this.loadedListener = loadedListener;
    }
}
