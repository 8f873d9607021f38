/*
 * Records video with audio from an already-open legacy Camera into a timestamped MP4 file.
 * startRecord asks createVideoFile for a path, builds a new MediaRecorder, unlocks the camera and
 * configures and starts the recorder, then tells the listener. stopRecord stops it and tells the
 * listener again, but leaves the recorder allocated until release is called. isRunning is the
 * shared flag that decides whether stopRecord does anything.
 */
package com.telvimex.module.pick.camera2

import android.app.Activity
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.util.Log
import android.view.Surface
import com.garrano.lib.base.utils.FileUtils2
import com.garrano.lib.base.utils.LogUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class MediaRecorderHelper(var mContext: Activity, private var rotation: Int, private var surface: Surface) {
    var mMediaRecorder: MediaRecorder? = null
    var filePath = ""
    var videoFilesPath: String? = ""
    var fileName: String? = ""
    var isRunning = false // 判断是否正在录像

    var onRecordListener: OnRecordListener? = null

    interface OnRecordListener {
        fun onRecordStart()
        fun onRecordEnd()
    }

    fun startRecord(mCamera: Camera?) {
        // If createVideoFile returns null, this throws before the try block, so the recovery below
        // does not run.
        filePath = createVideoFile()!!.getAbsolutePath()
        try {
            mMediaRecorder = MediaRecorder()
            if (mMediaRecorder != null) {
                // The camera is unlocked before setCamera so that MediaRecorder can take control
                // of it.
                mCamera?.unlock()
                mMediaRecorder!!.reset()
                mMediaRecorder!!.setCamera(mCamera)
                LogUtil.d("rotation: $rotation")
                // This is stored only as a rotation hint in the output file. A value other than 0,
                // 90, 180 or 270 throws here and ends in the catch below.
                mMediaRecorder!!.setOrientationHint(rotation)
                mMediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.DEFAULT)
                // Set video source to be used:
                mMediaRecorder!!.setVideoSource(MediaRecorder.VideoSource.CAMERA)
                // Set the video output format:
                mMediaRecorder!!.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_1080P))
                // The setters after setProfile replace its bit rate, frame rate and size. The
                // output is 1280x720 at 30 fps and 10,000,000 bit/s, not the 1080p profile's
                // values.
                mMediaRecorder!!.setVideoEncodingBitRate(10000000)

                //设置帧率
                mMediaRecorder!!.setVideoFrameRate(30)

                //视频尺寸
                mMediaRecorder!!.setVideoSize(1280, 720)
                mMediaRecorder!!.setPreviewDisplay(surface)
                mMediaRecorder!!.setOutputFile(filePath)
                mMediaRecorder!!.prepare()
                mMediaRecorder!!.start()
                // isRunning is set only after start() succeeds, so stopRecord does nothing after a
                // failed start.
                isRunning = true
                if (onRecordListener != null) {
                    onRecordListener!!.onRecordStart()
                }
                Log.d("tag", "开始录制视频")
                Log.d("tag", "视频保存路径：$filePath")
            }
        } catch (e: Exception) {
            // On any failure the recorder is released and the camera relocked; isRunning stays
            // false and onRecordStart is not fired.
            e.printStackTrace()
            mMediaRecorder?.release()
            mMediaRecorder = null
            try {
                mCamera?.lock()
            } catch (le: Exception) {
                le.printStackTrace()
            }
        }
    }

    fun stopRecord() {
        // stop() may throw if too little was recorded; the error is logged, the incomplete file is
        // deleted, onRecordEnd is skipped, and the state is cleared anyway.
        if (mMediaRecorder != null && isRunning) {
            try {
                mMediaRecorder?.stop()
                if (onRecordListener != null) {
                    onRecordListener!!.onRecordEnd()
                }
            } catch (e: Exception) {
                Log.e("tag", "停止录制失败", e)
                File(filePath).delete()
            }
            isRunning = false
        }
    }

    /**
     * Frees the recorder without calling stop(), whatever isRunning says.
     */
    fun release() {
        if (mMediaRecorder != null) {
            mMediaRecorder?.release()
            mMediaRecorder = null
            isRunning = false
        }
    }

    fun createVideoFile(): File? {
        var file: File? = null
        try {
            val videoFiles = File(FileUtils2.getCameraVideo())
            if (!videoFiles.exists()) {
                videoFiles.mkdirs()
            }
            // videoFilesPath and fileName are stored as a side effect for callers to read.
            videoFilesPath = videoFiles.getAbsolutePath()
            // The timestamp has one-second resolution and uses the default locale. Two recordings
            // started in the same second get the same name.
            fileName = "VIDEO_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + ".mp4"
            file = File(videoFiles.getAbsolutePath() + File.separator + fileName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }
}
