/*
 * Runs a camera preview screen for video capture. On setup it writes the maximum recording time
 * label and calls initCamera, which binds a CameraHelper to the videoView surface and registers
 * callbacks. Detected face rectangles are passed to the FaceView, and the first preview frame
 * triggers one getCamera call guarded by lock. Other activities open this screen through start,
 * which waits for a result.
 */
package com.netease.nim.uikit.business.session.activity

import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import com.netease.nim.uikit.R
import com.netease.nim.uikit.my.camera2.CameraHelper
import com.netease.nim.uikit.my.camera2.FaceView
import com.netease.nim.uikit.my.camera2.MediaRecorderHelper
import com.garrano.lib.base.ui.BaseActivity

class CaptureVideoActivity2 : BaseActivity() {
     lateinit var mMediaRecorderHelper: MediaRecorderHelper
     /**
      * Assigned only in initCamera, so reading it before initView throws
      * UninitializedPropertyAccessException.
      */
     lateinit var mCameraHelper: CameraHelper


    override fun getLayoutId(): Int {
        return R.layout.nim_capture_video_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The template appends ".0" to VIDEO_TIMES, so the label reads "30.0".
        findViewById<TextView>(R.id.record_times_max).setText("${VIDEO_TIMES}.0")
        initCamera()
    }

    override fun onMyViewClick(view: View) {
        findViewById<TextView>(R.id.record_times_max).setText("${VIDEO_TIMES}.0")
        // Each call replaces mCameraHelper with a new CameraHelper and registers a fresh callback.
        initCamera()
    }

    override fun getData() {

    }


    // Set once the first preview frame has been handled
    var lock = false
    private fun initCamera() {
        mCameraHelper =
            CameraHelper(
                this,
                findViewById<SurfaceView>(R.id.videoView)
            )
        mCameraHelper.addCallBack(object : CameraHelper.CallBack {
            override fun onFaceDetect(faces: java.util.ArrayList<RectF>) {
                // The face rectangles are passed on unchanged, and the FaceView is looked up again
                // on every detection.
                findViewById<FaceView>(R.id.faceView).setFaces(faces)
            }

            override fun onPreviewFrame(data: ByteArray?) {
                // lock is never reset, even when initCamera runs again, so getCamera is called at
                // most once for the activity's lifetime.
                if (!lock) {
                    mCameraHelper.getCamera()
                    lock = true
                }
            }

            override fun onTakePic(data: ByteArray?) {

            }
        })

    }


    companion object {
        private const val VIDEO_TIMES = 30
        fun start(activity: Activity, captureCode: Int) {
            val intent = Intent()
            intent.setClass(activity, CaptureVideoActivity2::class.java)
            // The result is delivered to the caller's onActivityResult under captureCode.
            activity.startActivityForResult(intent, captureCode)
        }
    }
}
