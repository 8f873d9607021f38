/*
 * Shows the full text of a quoted message passed in the content extra. The screen closes on a tap
 * on the text or on any touch reaching the parent layout.
 */
package com.netease.nim.uikit.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.garrano.lib.base.ui.BaseActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QuoteMessageTextDetailActivity extends BaseActivity {
    TextView mTvQuoteContent;
    String content;

    @Override
    public int getLayoutId() {
        return R.layout.nim_activity_quote_detail;
    }

    @Override
    public void onMyViewClick(@NotNull View view) {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        content = getIntent().getStringExtra("content");
        mTvQuoteContent = findViewById(R.id.tv_quote_text_content_detail);
        mTvQuoteContent.setText(content);
        mTvQuoteContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Finishes on the first touch event of any kind, including a down event. It returns false,
        // so the event is not consumed.
        findViewById(R.id.ll_quote_paren).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });
    }

    @Override
    public void getData() {

    }

    /**
     * Stores the text under the "content" key that initView reads.
     */
    public static void start(Context context, String content) {
        Intent intent = new Intent(context, QuoteMessageTextDetailActivity.class);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }
}
