package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.garrano.lib.base.widget.view.imageview.MyMultiTouchZoomableImageView;

/**
 * A full-screen picture that is shown whole and can be pinched, dragged and double-tapped to zoom.
 */
public class BaseZoomableImageView extends MyMultiTouchZoomableImageView {

    public BaseZoomableImageView(Context context) {
        super(context);
    }

    public BaseZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
