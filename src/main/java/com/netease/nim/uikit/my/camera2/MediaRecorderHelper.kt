/*
 * Records camera video to an mp4 file through MediaRecorder, using a given Camera, orientation
 * hint and preview Surface. startRecord builds a time-stamped path with createVideoFile, then
 * configures and starts the recorder and sets isRunning. stopRecord stops it and release frees it.
 * onRecordListener, if set, hears the start and end.
 */
package com.netease.nim.uikit.my.camera2

import android.app.Activity
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.util.Log
import android.view.Surface

import com.garrano.lib.base.utils.FileUtil

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class MediaRecorderHelper(var mContext: Activity, private val rotation: Int, private val surface: Surface) {
    var onRecordListener: OnRecordListener? = null

    interface OnRecordListener {
        fun onRecordStart()
        fun onRecordEnd()
    }

    var mMediaRecorder: MediaRecorder? = null
    var isRunning = false
    var filePath = ""
    var videoFilesPath: String? = ""
    var fileName: String? = ""
    /**开始录制视频    */
    fun startRecord(mCamera: Camera?) {
        val file = createVideoFile()!!
        filePath = file.absolutePath
        try {
            mMediaRecorder = MediaRecorder()
            if (mMediaRecorder != null) {
                // The camera is unlocked so the recorder can take it over; the catch block locks
                // it again so the caller keeps control after a failure.
                mCamera?.unlock()
                mMediaRecorder!!.reset()
                mMediaRecorder!!.setCamera(mCamera)
                mMediaRecorder!!.setOrientationHint(rotation)
                mMediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.DEFAULT)
                mMediaRecorder!!.setVideoSource(MediaRecorder.VideoSource.CAMERA)
                // Sources must be set before setProfile, which fixes the format and encoders from
                // the 1080p profile. The bit rate (10 * 1000 * 1000 = 10,000,000 bps), 30 fps and
                // 1280x720 size set after it override the profile values.
                mMediaRecorder!!.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_1080P))
                mMediaRecorder!!.setVideoEncodingBitRate(10 * 1000 * 1000)
                mMediaRecorder!!.setVideoFrameRate(30)
                mMediaRecorder!!.setVideoSize(1280, 720)
                mMediaRecorder!!.setPreviewDisplay(surface)
                mMediaRecorder!!.setOutputFile(filePath)
                mMediaRecorder!!.prepare()
                mMediaRecorder!!.start()
                isRunning = true
                onRecordListener?.onRecordStart()
                Log.d("tag", "开始录制视频")
                Log.d("tag", "视频保存路径：$filePath")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mMediaRecorder?.release()
            mMediaRecorder = null
            mCamera?.lock()
        }
    }

    /**
     * 停止录制视频
     */
    fun stopRecord() {
        if (mMediaRecorder != null && isRunning) {
            try {
                // stop throws when no valid data was recorded, for example when called right after
                // start; the partly written file is then deleted and onRecordEnd is not sent.
                mMediaRecorder?.stop()
                onRecordListener?.onRecordEnd()
            } catch (ignored: Exception) {
                File(filePath).delete()
            }
            // isRunning is cleared either way, but the recorder object stays until release.
            isRunning = false
        }
    }

    /**
     * 释放MediaRecorder资源
     */
    fun release() {
        if (mMediaRecorder != null) {
            mMediaRecorder?.release()
            mMediaRecorder = null
            isRunning = false
        }
    }

    /**
     * 生成视频文件以及文件夹
     */
    fun createVideoFile(): File? {
        var file: File?
        try {
            val fileMkDir = File(FileUtil.getBaseFile())
            if (!fileMkDir.exists()) {
                fileMkDir.mkdirs()
            }
            videoFilesPath = fileMkDir.absolutePath
            // Names are VIDEO_ plus an 8-digit date, an underscore and a 6-digit time, so two
            // recordings started in the same second get the same name.
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            fileName = "VIDEO_$timeStamp.mp4"
            file = File(fileMkDir.absolutePath + File.separator + fileName)
        } catch (e: Exception) {
            e.printStackTrace()
            file = null
        }
        return file
    }


}
