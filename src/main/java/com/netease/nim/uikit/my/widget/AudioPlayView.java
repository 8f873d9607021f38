/*
 * Shows an eight-bar level meter that flickers at random during audio playback. star() posts a
 * task every 200 ms that lights a random number of bars and then reschedules itself. onDes()
 * removes pending tasks and drops the handler; a later star() creates a new one. The level-based
 * setSelect caps the level at five, so it never lights bars six to eight.
 */
package com.netease.nim.uikit.my.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nim.uikit.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AudioPlayView extends LinearLayout {
    /**
     * Bound to the looper of the thread that creates the view. onDes sets it to null, which is why
     * star() recreates it.
     */
    Handler handler = new Handler();
    ImageView iv1;
    ImageView iv2;
    ImageView iv3;
    ImageView iv4;
    ImageView iv5;
    ImageView iv6;
    ImageView iv7;
    ImageView iv8;
    Context mContext;

    public AudioPlayView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AudioPlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // The eight bar ImageViews below are looked up from this inflated layout.
        inflate(context, R.layout.im_msg_view_audio_play, this);

        List<ImageView> viewList = new ArrayList<>();

        iv1 = (ImageView) findViewById(R.id.v_audio_play_1);
        iv2 = (ImageView) findViewById(R.id.v_audio_play_2);
        iv3 = (ImageView) findViewById(R.id.v_audio_play_3);
        iv4 = (ImageView) findViewById(R.id.v_audio_play_4);
        iv5 = (ImageView) findViewById(R.id.v_audio_play_5);
        iv6 = (ImageView) findViewById(R.id.v_audio_play_6);
        iv7 = (ImageView) findViewById(R.id.v_audio_play_7);
        iv8 = (ImageView) findViewById(R.id.v_audio_play_8);

        viewList.add(iv1);
        viewList.add(iv2);
        viewList.add(iv3);
        viewList.add(iv4);
        viewList.add(iv5);
        viewList.add(iv6);
        viewList.add(iv7);
        viewList.add(iv8);

    }

    /**
     * Each run schedules the next, so the flicker repeats until onDes. Calling star again while it
     * runs adds a second chain of posts.
     */
    public void star() {
        if (handler == null) {
            handler = new Handler();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // nextInt(5) gives 0 to 4, so the level is 1 to 5.
                int index = new Random().nextInt(5) + 1;
                setSelect(index);

                star();
            }
        }, 200);
    }

    public void onDes() {
        if (handler != null) {
            // Passing null removes every pending callback and message, which ends the
            // self-rescheduling chain.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void setSelect(int index) {
        // Example: level 3 lights bars one to three and dims four to eight. Level 7 is capped to 5
        // and lights bars one to five.
        if (index >= 5){
            index = 5;
        }
        setSelect(iv8, index >= 8);
        setSelect(iv7, index >= 7);
        setSelect(iv6, index >= 6);
        setSelect(iv5, index >= 5);
        setSelect(iv4, index >= 4);
        setSelect(iv3, index >= 3);
        setSelect(iv2, index >= 2);
        setSelect(iv1, index >= 1);
    }

    public void setSelect(View v, boolean isSelect) {
        if (mContext != null && v != null) {
            // Selected bars use c_fff and the rest use c_30_000. Nothing changes if the view or
            // the context is null.
            v.setBackgroundColor(mContext.getResources().getColor(isSelect ? R.color.c_fff : R.color.c_30_000));
        }
    }
}
