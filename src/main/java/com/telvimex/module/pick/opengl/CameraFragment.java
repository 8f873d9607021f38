/*
 * Fragment that inflates the same layout as CameraActivity. Its initView and onMyViewClick are
 * empty, so it attaches no listeners, camera lifecycle or capture handling, and its two view
 * fields are never assigned here.
 */
package com.telvimex.module.pick.opengl;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telvimex.module.pick.R;
import com.otaliastudios.cameraview.CameraView;
import com.garrano.lib.base.ui.BaseFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @Description:自定义相机Fragment
 */
public class CameraFragment extends BaseFragment {
    //切换摄像头 按钮
    ImageView iv_switch;
    CameraView mRecordCameraView;

    @NotNull
    @Override
    protected Object setLayout() {
        return R.layout.pic_activity_open_gl_camera;
    }

    @Override
    protected void initView(@Nullable View rootView, @Nullable Bundle savedInstanceState) {


    }

    @Override
    public void onMyViewClick(@NotNull View v) {

    }

}
