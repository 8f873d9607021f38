/*
 * A dialog in the LoadingDialog style that shows an animated image and an optional message. The
 * layout is inflated in onCreate through initView, which starts the image animation.
 * setDialogContent stores the text and, once the view exists, also shows it, so it works before or
 * after the dialog is created.
 */
package com.garrano.lib.base.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrano.lib.base.R;

/**
 *  加载弹出框
 */
public class LoadingDialog extends Dialog {

    private TextView mTv1;
    private ImageView mImgLoad;

    private Context mContext;

    private String mContent;

    private AnimationDrawable animationDrawable;

    private View contentView;

    public LoadingDialog(Context context, String content) {
        super(context, R.style.LoadingDialog);
        mContext = context;
        mContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    private void initView() {

        // The null checks keep the inflated view and its lookups when initView runs again.
        if(contentView == null)
            contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_load, null);

        if(mTv1 == null)
            mTv1 = (TextView) contentView.findViewById(R.id.id_dialog_load_tv_message);

        if(mImgLoad == null)
            mImgLoad = (ImageView)contentView.findViewById(R.id.id_dialog_load_img);

        // A null or empty message leaves the layout's default text.
        if(!TextUtils.isEmpty(mContent)){
            mTv1.setText(mContent);
        }

        // The cast requires the image's drawable in the layout to be an AnimationDrawable;
        // otherwise it throws ClassCastException.
        animationDrawable = (AnimationDrawable) mImgLoad.getDrawable();
        animationDrawable.start();

        setContentView(contentView);
    }

    public void setDialogContent(String content)
    {
        try
        {
            // Before onCreate, mTv1 is null, so the text is kept in mContent for initView.
            mContent = content;
            if(mTv1!=null)
            {
                mTv1.setText(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
