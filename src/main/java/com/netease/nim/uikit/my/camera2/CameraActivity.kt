/*
 * Runs a camera screen where a quick tap on the record button takes a photo and holding it records
 * a video capped at VIDEO_TIMES seconds, then shows a confirm panel and returns the result to the
 * caller. CameraHelper drives preview, photo capture and playback, and its first preview frame
 * builds the single MediaRecorderHelper. Recorder start and end callbacks switch the recording UI
 * on and off through a 100 ms timer runnable. capatureFilePath is shared state: a non-empty path
 * means a photo was saved, otherwise sendFile returns the video.
 */
package com.netease.nim.uikit.my.camera2

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.hardware.Camera.CameraInfo
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View

import com.netease.nim.uikit.R
import com.netease.nim.uikit.common.util.storage.StorageType
import com.netease.nim.uikit.common.util.storage.StorageUtil
import com.netease.nim.uikit.common.util.string.StringUtil
import com.garrano.lib.base.ui.BaseActivity
import com.garrano.lib.base.utils.FileUtil
import com.garrano.lib.base.utils.LoadingDialogUtil
import com.garrano.lib.base.utils.LogUtil
import com.garrano.lib.base.utils.ToastUtil

import kotlinx.android.synthetic.main.nim_capture_video_activity.*

import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlin.concurrent.thread

class CameraActivity : BaseActivity() {

    companion object {
        const val TYPE_TAG = "type"
        const val TYPE_CAPTURE = 0
        const val TYPE_RECORD = 1
    }

    /**
     * Assigned in initView; onDestroy and every click handler use it without a null check.
     */
    lateinit var mCameraHelper: CameraHelper

    /**
     * Stays null until the first preview frame with an open camera, so record calls made through
     * ?. before that do nothing.
     */
    var mMediaRecorderHelper: MediaRecorderHelper? = null

    /**
     * Null after remake, empty while recording a video or after a failed save, and an absolute
     * file path after a photo is written; sendFile checks for emptiness to choose between photo
     * and video.
     */
    var capatureFilePath: String? = null

    /**
     * Elapsed milliseconds since start, refreshed on every tick and returned as the "duration"
     * extra.
     */
    private var duration: Long = 0

    val EXTRA_DATA_FILE_NAME = "EXTRA_DATA_FILE_NAME"

    /**
     * Set by the first preview frame so the recorder helper is built at most once per activity.
     */
    var lock: Boolean = false

    /**
     * Limit in seconds; it sets the max label, the progress wheel scale and the stop threshold.
     */
    var VIDEO_TIMES = 30
    internal var handler = Handler()
    /**
     * Tick interval of the timer runnable, in milliseconds.
     */
    internal var speedTime = 100

    private var start: Long = 0
    private var end: Long = 0
    var isShowRecording: Boolean = false
    /**
     * Becomes true once at least one whole second has been recorded; it gates sending a video.
     */
    internal var isCanSend: Boolean = false
    var isRecording: Boolean = false
    var isRecordFinish: Boolean = false

    /**
     * Timer tick: recomputes duration from start, updates the label, wheel and blinking dot, then
     * reschedules itself. Example: duration 12345 ms gives i = 12, f1 = 12.3, wheel 360 * 12.3 /
     * 30 = 147, and the even second selects the start drawable.
     */
    private val runnable = object : Runnable {
        override fun run() {
            LogUtil.d("runnable")
            end = Date().getTime()
            duration = end - start
            // The recording layout is applied only on the first tick after each startRecorderView.
            if (isShowRecording.not()) {
                isShowRecording = true
                iv_close_capture.visibility = View.GONE
                cl_time_tips.visibility = View.VISIBLE
                tv_tips.visibility = View.GONE
                switch_cameras.visibility = View.GONE
                record_times_max.visibility = View.VISIBLE
            }
            if (duration > 1) {
                isRecording = true
            }
            val i = (duration / 1000).toInt()
            val invs = (duration / 1000.0)
            LogUtil.d("duration:" + duration + "invs3 :" + invs)
            // Truncates toward zero to one decimal, e.g. 12.37 becomes 12.3.
            val f1 = BigDecimal(invs).setScale(1, BigDecimal.ROUND_DOWN).toDouble()
            // The label stops updating once the limit is passed.
            if (f1 <= VIDEO_TIMES) {
                record_times.text = f1.toString()
            }
            progressWheel.setProgress((360 * f1 / VIDEO_TIMES).toInt())
            // The indicator background alternates once per whole second.
            if(i%2 == 0){
                recording_id.setBackgroundResource(R.drawable.nim_record_start)
            }else{
                recording_id.setBackgroundResource(R.drawable.nim_record_video)
            }

            if (i >= 1) {
                isCanSend = true
            } else {
                isCanSend = false
            }
            LogUtil.d("duration: f1 : --" + f1)
            // Allows 0.6 s past the limit: with 30 seconds, the stop happens when f1 reaches 30.6,
            // and the tick is not posted again.
            if (f1 >= VIDEO_TIMES + 0.6) {
                isRecordFinish = true
                mMediaRecorderHelper?.stopRecord()
            }else{
                handler.postDelayed(this, speedTime.toLong())
            }
        }
    }


    override fun getData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.nim_capture_video_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The temp .mp4 name is chosen once, so every recording in this activity instance writes
        // to the same path.
        val videoFilePath = StorageUtil.getWritePath(this, StringUtil.get36UUID() + ".mp4",
            StorageType.TYPE_TEMP)

        addClickListener(iv_close_capture)
        addClickListener(iv_remake)
        addClickListener(iv_confirm)
        addClickListener(switch_cameras)

        // For example, 30 is shown as "30.0", matching the one-decimal running label.
        record_times_max.text = "$VIDEO_TIMES.0"
        mCameraHelper = CameraHelper(this, videoView)

        mCameraHelper.addCallBack(object : CameraHelper.CallBack {
            override fun onFaceDetect(faces: ArrayList<RectF>) {
                faceView.setFaces(faces)
            }

            override fun onTakePic(data: ByteArray?) {
                savePic(data)
            }

            override fun onPreviewFrame(data: ByteArray?) {
                if (!lock) {
                    if (mCameraHelper.camera != null) {
                        // The recorder is given the camera's display orientation and the preview
                        // surface.
                        mMediaRecorderHelper = MediaRecorderHelper(
                            this@CameraActivity,
                            mCameraHelper.mDisplayOrientation,
                            mCameraHelper.mSurfaceHolder.surface
                        )
                        mMediaRecorderHelper?.filePath = videoFilePath
                        mMediaRecorderHelper?.onRecordListener = object :
                            MediaRecorderHelper.OnRecordListener {
                            override fun onRecordStart() {
                                LogUtil.d("onRecordStart")
                                startRecorderView()
                            }

                            // The camera is released and playback stopped before checkVideo plays
                            // the recorded file.
                            override fun onRecordEnd() {
                                LogUtil.d("onRecordEnd")
                                mCameraHelper.releaseCamera()
                                mCameraHelper.stopPlay()
                                stopRecorderView()
                                checkVideo()
                            }

                        }
                    }
                    lock = true
                }
            }
        })

        // Press-and-hold versus tap: a press schedules recording after 200 ms. Releasing earlier
        // cancels that start, leaving isRecording false, so a photo is taken instead. Returning
        // true consumes every event.
        record_btn.setOnTouchListener { _, motionEvent ->
            LogUtil.d("motionEvent.getAction()" + motionEvent.action)
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                isRecording = false
                LogUtil.d("motionEvent.getAction():ACTION_DOWN")

                val runnable =  Runnable {
                    isRecording = true
                    LogUtil.d("surfaceCreated :startRecord -111-")
                    mMediaRecorderHelper?.startRecord(mCameraHelper.camera)
                }
                handler.postDelayed( runnable, 200)


            } else if (motionEvent.action == MotionEvent.ACTION_UP) {
                LogUtil.d("motionEvent.getAction():ACTION_UP")
                // Drops both the pending 200 ms start and any scheduled timer tick.
                handler.removeCallbacksAndMessages(null)
                isRecordFinish
                if (isRecording) {
                    isRecording = false
                    // Under one whole second, the recorder is not stopped; a too-short toast is
                    // shown and the screen is reset.
                    if (isCanSend) {
                        mMediaRecorderHelper?.stopRecord()
                    } else {
                        ToastUtil.showToast("时间太短了")
                        remake()
                    }
                } else {
                    LogUtil.d("takePhoto")
                    // The dialog is closed in savePic's finally block on the UI thread.
                    LoadingDialogUtil.showDialog(mContext, "", false)
                    mCameraHelper.takePic()
                }
            }
            true
        }
    }

    override fun onMyViewClick(view: View) {
        if (view.id == R.id.iv_close_capture) {
            finish()
        } else if (view.id == R.id.iv_remake) {
            remake()
        } else if (view.id == R.id.iv_confirm) {
            sendFile()
        } else if (view.id == R.id.switch_cameras) {
            mCameraHelper.exchangeCamera()
        }
    }

    /**
     * Stops the camera, then decodes and writes the image on a worker thread. Front-camera shots
     * are rotated 270 degrees and mirrored; back-camera shots are rotated 90. If no file or no
     * data is available, capatureFilePath stays null, so the finally block resets the screen.
     */
    private fun savePic(data: ByteArray?) {
        mCameraHelper.stopCamera()
        thread{
            try {
                val sdf = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
                val nowTime = Date()
                val fileName = sdf.format(nowTime) + ".png"
                val filePath = FileUtil.getBaseFile()
                val capatureFile = createCameraFile(filePath, fileName)
                if (capatureFile != null && data != null) {
                    val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                    val myBitmap = if (mCameraHelper.mCameraFacing == CameraInfo.CAMERA_FACING_FRONT) {
                        BitmapUtils.mirror(BitmapUtils.rotate(bitmap, 270.0f))
                    } else {
                        BitmapUtils.rotate(bitmap, 90.0f)
                    }

                    capatureFilePath = capatureFile.absolutePath
                    LogUtil.d("capatureFilePath -2- :$capatureFilePath")
                    //写入文件
                    FileOutputStream(capatureFile).use { stream ->
                        stream.write(BitmapUtils.toByteArray(myBitmap))
                        stream.flush()
                    }
                    runOnUiThread {
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.d("Exception:$e")
                // An empty path makes the finally block call remake instead of showing the confirm
                // view.
                capatureFilePath = ""

                 runOnUiThread {

                }
            }finally {
                runOnUiThread {
                    LoadingDialogUtil.closeDialog()
                    // Runs after both success and failure, so the loading dialog is always closed.
                    if (TextUtils.isEmpty(capatureFilePath)) remake() else showSendPitureView()
                }
            }

        }

    }

    /**
     * Builds IMG_<timestamp>.jpg under filePath; the name changes only once per second, so two
     * captures in the same second get the same file.
     */
    fun createCameraFile(filePath: String, folderName: String): File? {
        var file: File? = null
        try {

            val sdf = SimpleDateFormat("yyyyMMdd_HHmmss")
            val timestamp = sdf.format(Date())
            val imageFileName = "IMG_$timestamp.jpg"
            file = File(filePath + File.separator + imageFileName)
        } catch (e: Exception) {
            e.printStackTrace()
            file = null
        }

        return file
    }

    override fun onDestroy() {
        // Timer ticks are cancelled first so no runnable touches views after teardown; a running
        // recording is stopped before the helper is released.
        handler?.removeCallbacksAndMessages(null)
        mCameraHelper.releaseCamera()
        if (mMediaRecorderHelper != null) {
            if (mMediaRecorderHelper!!.isRunning) {
                mMediaRecorderHelper?.stopRecord()
            }
            mMediaRecorderHelper?.release()

        }
        super.onDestroy()
    }

    /**
     * Hides the capture controls and shows the confirm/playback panel.
     */
    private fun showSendPitureView() {
        switch_cameras.visibility = View.GONE
        cl_play.visibility = View.VISIBLE
        tv_tips.visibility = View.GONE
        cl_time_tips.visibility = View.GONE
        cl_capture.visibility = View.GONE
    }

    /**
     * Returns to capture mode: clears the result state, zeroes the wheel, stops playback, releases
     * the recorder helper and resets the camera.
     */
    fun remake() {
        capatureFilePath = null
        LogUtil.d("remake capatureFilePath -2- :$capatureFilePath")
        isRecordFinish = false
        isCanSend = false
        switch_cameras.visibility = View.VISIBLE
        cl_play.visibility = View.GONE
        tv_tips.visibility = View.VISIBLE
        cl_time_tips.visibility = View.GONE
        cl_capture.visibility = View.VISIBLE
        iv_close_capture.visibility = View.VISIBLE
        progressWheel.setProgress(0)
        mCameraHelper.stopPlay()
        mMediaRecorderHelper?.release()
        mCameraHelper.reSetCamera()

    }

    internal fun startRecorderView() {
        capatureFilePath = ""
        isShowRecording = false
        // start is set 500 ms ahead, matching the first tick's delay, so the timer counts from
        // about zero.
        start = Date().time + 500
        handler.postDelayed(runnable, 500)
    }

    internal fun stopRecorderView() {
        showSendPitureView()
        progressWheel.setProgress(0)
        // This call already removes the runnable; the next line repeats that for the runnable
        // alone.
        handler.removeCallbacksAndMessages(null)
        handler.removeCallbacks(runnable)
    }

    /**
     * Relies on isCanSend as set by the last timer tick; on success it shows the panel and plays
     * the recorded file.
     */
    internal fun checkVideo() {
        if (!isCanSend) {
            ToastUtil.showToast("时间太短了")
            remake()
        } else {
            switch_cameras.visibility = View.GONE
            cl_play.visibility = View.VISIBLE
            tv_tips.visibility = View.GONE
            cl_time_tips.visibility = View.GONE
            cl_capture.visibility = View.GONE

            mCameraHelper.playVideo(mMediaRecorderHelper?.filePath!!)
        }
    }

    /**
     * A non-empty capatureFilePath returns a "picture" result with its path. Otherwise playback
     * stops and a "video" result carries the duration in milliseconds and the file path under
     * EXTRA_DATA_FILE_NAME.
     */
    fun sendFile() {
        val intent = Intent()
        LogUtil.d("sendFile : capatureFilePath" + capatureFilePath)

        if (!TextUtils.isEmpty(capatureFilePath)) {
            val intent = Intent()
            intent.putExtra("type", "picture")
            intent.putExtra("filePath", capatureFilePath)
            setResult(RESULT_OK, intent)
            finish()
        } else {
            mCameraHelper.stopPlay()
            LogUtil.d("duration:" + duration)
            intent.putExtra("duration", duration)
            intent.putExtra(EXTRA_DATA_FILE_NAME, mMediaRecorderHelper?.filePath)
            intent.putExtra("type", "video")
            setResult(RESULT_OK, intent)
            finish()
        }
    }
}
