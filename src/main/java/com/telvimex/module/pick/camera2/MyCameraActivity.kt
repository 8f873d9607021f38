/*
 * Runs a capture screen that takes either a still picture or a video, chosen by the type extra,
 * and returns the saved file to the caller through the activity result. The camera helper's
 * callbacks deliver face boxes, picture bytes and preview frames. The first preview frame builds
 * the recorder helper, whose start and end callbacks drive the on-screen timer and the review
 * view. A handler re-posts one runnable every 100 ms to update elapsed time, the progress wheel
 * and the send flag, and it stops the recorder at the time limit. capatureFilePath is shared
 * state: a non-empty value means a picture is ready, while null or empty means a recorded video is
 * returned instead.
 */
package com.telvimex.module.pick.camera2

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.hardware.Camera
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.view.SurfaceView
import android.view.View

import com.telvimex.module.pick.R
import com.telvimex.module.pick.utils.storage.MyStorageType
import com.telvimex.module.pick.utils.storage.MyStorageUtil
import com.garrano.lib.base.ui.BaseActivity
import com.garrano.lib.base.utils.FileUtils2
import com.garrano.lib.base.utils.LoadingDialogUtil
import com.garrano.lib.base.utils.LogUtil
import com.garrano.lib.base.utils.SaveFileUtil
import com.garrano.lib.base.utils.ToastUtil
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog
import com.netease.nim.uikit.my.camera2.BitmapUtils
import com.netease.nim.uikit.my.camera2.CameraHelper as MyCameraHelper
import com.netease.nim.uikit.my.camera2.FaceView

import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.pic_capture_video_activity.*

class MyCameraActivity : BaseActivity() {
    val EXTRA_DATA_FILE_NAME = "EXTRA_DATA_FILE_NAME"
    lateinit var mCameraHelper : MyCameraHelper
    // Limit in seconds; the runnable compares elapsed seconds with it and maps it to a full 360 on
    // the progress wheel.
    var VIDEO_TIMES = 120  // 允许录制的时长

    // Becomes true on the first preview frame, so the recorder helper is built only once, from the
    // holder's surface and display orientation.
    var lock = false
    var mMediaRecorderHelper: MediaRecorderHelper?=null

    // startRecorderView sets this 500 ms ahead of the real time, matching the delay before the
    // first tick, so the first tick reads about zero.
    private var start: Long = 0//录像开始时的时间
    private var end: Long = 0//录像结束时的时间
    private var duration: Long = 0//计算后视频时长

    var isRecording = false
    var isRecordFinish = false
    var isShowRecording = false

    // Becomes true once at least one whole second has elapsed; it controls both stopping by button
    // and the result of checkVideo.
    internal var isCanSend: Boolean = false //是否可以发送


    //1.设置handler，用于定时更新录制进度。
    internal var handler = Handler()
    // Milliseconds between runnable ticks.
    internal var speedTime = 100 //进度条更新的间隔

    //2.更新录制进度，超过允许录制的时长后停止录制。
    private val runnable = object : Runnable {
        // Each tick recomputes elapsed time, switches to the recording UI once, and updates the
        // labels. It then either stops the recorder at the limit or re-posts itself.
        override fun run() {
            LogUtil.d("runnable")
            end = Date().time//再记录下结束拍摄的时间
            //录制时长：
            duration = end - start
            if (!isShowRecording) {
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
            // Whole seconds, used for the icon blink parity and the one-second send rule.
            val i = (duration / 1000).toInt()

            var inv = ((duration) / 1000.0)
            LogUtil.d("duration:$duration" + "invs3 :$inv")
            // Elapsed seconds truncated to one decimal: 2350 ms gives 2.35, then 2.3, and i is 2.
            // The wheel gets 360 * 2.3 / 120 = 6.9, set as 6.
            var f1 = BigDecimal(inv).setScale(1, BigDecimal.ROUND_DOWN).toDouble()
            // The label stops changing at 120.0 while recording runs on to the stop point below.
            if (f1 <= VIDEO_TIMES) {
                record_times.setText(f1.toString())
            }
            progressWheel.setProgress((360 * f1 / VIDEO_TIMES).toInt())
            // The record icon changes each whole second, so it blinks with a two-second period.
            if (i % 2 == 0) {
                recording_id.setBackgroundResource(R.drawable.pic_ic_record_start)
            } else {
                recording_id.setBackgroundResource(R.drawable.pic_ic_record_video)
            }

            if (i >= 1) {
                isCanSend = true
            } else {
                isCanSend = false
            }
            LogUtil.d("duration: f1 : --$f1")
            // Stops once f1 reaches 120.6, that is after 120600 ms; not re-posting here ends the
            // tick loop, and the recorder's end callback then switches the view.
            if (f1 >= VIDEO_TIMES + 0.6) {
                isRecordFinish = true
                isRecording = false
                if(mMediaRecorderHelper!=null){
                    mMediaRecorderHelper?.stopRecord()
                }
            } else {
                handler.postDelayed(this, speedTime.toLong())
            }
        }

    }
    //TAG
    companion object {
        const val TYPE_TAG = "type"
        //启动拍摄页面
        fun stat(activity: Activity, rqCode: Int, type: Int) {
            val intent = Intent(activity, MyCameraActivity::class.java)
            intent.putExtra(TYPE_TAG, type)
            activity.startActivityForResult(intent, rqCode)
        }
    }



    override fun getLayoutId(): Int {
        return R.layout.pic_capture_video_activity
    }


    var type = 0;
    var TYPE_PICTURE = 1
    var TYPE_VIDEO = 2
    override fun initView(savedInstanceState: Bundle?) {
        //拍摄类型 默认图片
        type = intent.getIntExtra(TYPE_TAG, 1)
        if (type == TYPE_PICTURE) {
            tv_tips.setText("点击拍照")
        } else {
            tv_tips.setText("点击拍视频")
        }
        // Built once per activity, so every recording made in this screen writes to the same
        // temporary path.
        val videoFilePath = MyStorageUtil.getWritePath(this, "cbtx" + System.currentTimeMillis() + ".mp4", MyStorageType.TYPE_TEMP)
        addClickListener(iv_close_capture)
        addClickListener(iv_remake)
        addClickListener(iv_confirm)
        addClickListener(switch_cameras)
        // Shows the limit with one decimal, such as 120.0, to match the elapsed-time label.
        record_times_max.text = "$VIDEO_TIMES.0"
        val videoView = findViewById<SurfaceView>(R.id.videoView)
        mCameraHelper= MyCameraHelper(this, videoView)
        //添加监听
        mCameraHelper.addCallBack(object : MyCameraHelper.CallBack {
            override fun onFaceDetect(faces: ArrayList<RectF>) {
                findViewById<FaceView>(R.id.faceView).setFaces(faces)
            }

            override fun onTakePic(data: ByteArray?) {
                savePic(data)
            }

            override fun onPreviewFrame(data: ByteArray?) {
                // Runs on the first preview frame only, by which point the surface holder and
                // display orientation are in place.
                if(!lock){

                    //初始化MediaRecorder
                    if(mCameraHelper.camera!=null){
                        mMediaRecorderHelper= MediaRecorderHelper(this@MyCameraActivity, mCameraHelper.mDisplayOrientation, mCameraHelper.mSurfaceHolder.surface)
                        mMediaRecorderHelper?.filePath = videoFilePath
                        mMediaRecorderHelper?.onRecordListener = object : MediaRecorderHelper.OnRecordListener {

                            override fun onRecordStart() {
                                LogUtil.d("onRecordStart")
                                startRecorderView()
                            }

                            // Fires for both a button stop and the timer limit; the camera is
                            // released before checkVideo plays the file back through the same
                            // helper.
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


        // In picture mode a press captures through onTakePic. In video mode the first press starts
        // the recorder, whose start callback begins the timer, and a later press cancels ticks and
        // then either stops or discards the clip.
        record_btn.setOnClickListener {
            if(type==TYPE_PICTURE){
                mCameraHelper.takePic()
            }else{
                if (!isRecording) {
                    isRecording = true
                    isCanSend = false
                    mMediaRecorderHelper?.startRecord(mCameraHelper.camera)
                } else {
                    // Clears pending ticks first, so no later tick updates the UI or stops the
                    // recorder after this press.
                    handler.removeCallbacksAndMessages(null)
                    if (isRecordFinish) {
                        if(isRecording){
                            isRecording = false
                            // Clips shorter than one whole second are not stopped through the
                            // recorder; remake releases the helper and restarts the preview
                            // instead.
                            if (isCanSend) {
                                mMediaRecorderHelper?.stopRecord()
                            }else{
                                //时间太短了
                                ToastUtil.showToast("时间太短了")
                                remake()
                            }
                        }
                    } else {
                        //点击停止拍摄,判断时长,
                        if(isRecording){
                            isRecording = false
                            if (isCanSend) {
                                mMediaRecorderHelper?.stopRecord()
                            }else{
                                ToastUtil.showToast("时间太短了")
                                remake()
                            }
                        }
                    }
                }

            }
        }
    }

    override fun onMyViewClick(view: View) {
        if (view.id == R.id.iv_close_capture) {
            finish()
        } else if (view.id == R.id.iv_remake) {
            if(type==TYPE_PICTURE){
                showDelPicOrVideo(mContext,"确认删除此张相片吗？")
            }else{
                showDelPicOrVideo(mContext,"确认删除此段视频吗？")
            }

        } else if (view.id == R.id.iv_confirm) {
            sendFile()
        } else if (view.id == R.id.switch_cameras) {
            mCameraHelper.exchangeCamera()
        }
    }
    // Only the agree button discards the capture, through remake; cancel just closes the dialog.
    private fun showDelPicOrVideo(context: Context, title: String) {
        val dialog = CommentConfirmDialog(context)
        dialog.setContentPadding(40)
        dialog.setContent(title)
        dialog.setAgree("确定")
        dialog.setContentColor(context.resources.getColor(R.color.c_000))
        dialog.setCancelColor(context.resources.getColor(R.color.c_666))
        dialog.setCancel("取消")
        dialog.setOnDialogListener(object : CommentConfirmDialog.OnDialogListener {
            override fun onCancel() {
                dialog.dismiss()
            }

            override fun onAgree() {
                dialog.dismiss()
                remake()
            }
        })
        dialog.show()
    }

    var capatureFilePath: String? = null
    private fun savePic(data: ByteArray?) {
        // Preview stops before the background thread decodes, rotates and writes the picture.
        mCameraHelper.stopCamera()

        thread{
            try {
                val displayName =  SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Date()) + ".png"
                val file = createCameraFile(FileUtils2.getCameraPic(),displayName)

                // When file or data is null, nothing is written and the path keeps its earlier
                // null or empty value, so the finally block calls remake.
                if (file != null && data != null)
                {
                    var bmp = BitmapFactory.decodeByteArray(data, 0, data.size)
                    // Front-camera bytes are rotated 270 degrees and then mirrored; back-camera
                    // bytes are rotated 90 degrees before encoding.
                    if (mCameraHelper.mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        bmp = BitmapUtils.mirror(BitmapUtils.rotate(bmp, 270f))
                    } else {
                        bmp = BitmapUtils.rotate(bmp, 90f)
                    }
                    // The path is set before the write; if writing throws, the catch resets it to
                    // empty so the finally block calls remake.
                    capatureFilePath = file.absolutePath
                    LogUtil.d("capatureFilePath -2- :"+capatureFilePath)
                    val fos = FileOutputStream(file)
                    fos.use {
                        it.write(BitmapUtils.toByteArray(bmp))
                        it.flush()
                    }
                    runOnUiThread{
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.d("Exception:"+e)
                capatureFilePath = ""
                runOnUiThread{
                }
            } finally {
                // This runs on success and on failure alike; the confirm view appears only when a
                // picture was saved.
                runOnUiThread {
                    LoadingDialogUtil.closeDialog()
                    //执行
                    if (TextUtils.isEmpty(capatureFilePath)) remake() else showSendPitureView()
                }
            }
        }
    }

    /**
     * 创建照片文件
     * @param filePath
     * @param folderName
     * @return
     */
    fun createCameraFile(filePath: String,  folderName: String): File? {
        // Returns a File under filePath named IMG_ plus a second-resolution timestamp and .jpg.
        // Nothing is created on disk here; the FileOutputStream in savePic creates the file.
        var mediaFile: File? = null
        try {
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val midname="IMG_" + timeStamp + ".jpg"
            mediaFile = File(filePath+File.separator+midname)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mediaFile
    }




    // Stops ticks first, then releases the camera. The recorder is stopped only if it is still
    // running, and it is released in either case.
    override fun onDestroy() {
        handler?.removeCallbacksAndMessages(null)
        mCameraHelper.releaseCamera()


        if (mMediaRecorderHelper != null) {
            if (mMediaRecorderHelper!!.isRunning) {
                mMediaRecorderHelper!!.stopRecord()
            }
            mMediaRecorderHelper!!.release()
        }



        super.onDestroy()
    }


    // Switches to the review state by hiding the capture controls, tips and timer and showing the
    // play/confirm group.
    private fun showSendPitureView(){
        switch_cameras.visibility=View.GONE
        cl_play.visibility = View.VISIBLE
        tv_tips.visibility = View.GONE
        cl_time_tips.visibility = View.GONE
        cl_capture.visibility =View.GONE
    }
    //重拍
    fun remake(){
        // Null marks that no picture is pending, so sendFile takes the video branch.
        capatureFilePath=null
        LogUtil.d("remake capatureFilePath -2- :"+capatureFilePath)
        isRecordFinish = false
        switch_cameras.visibility=View.VISIBLE
        cl_play.visibility = View.GONE
        tv_tips.visibility = View.VISIBLE
        cl_time_tips.visibility = View.GONE
        cl_capture.visibility = View.VISIBLE
        iv_close_capture.visibility = View.VISIBLE
        progressWheel.setProgress(0)
        // Stops any playback of the last clip, then releases the recorder helper before the
        // preview is restarted.
        mCameraHelper.stopPlay()
        //释放
        mMediaRecorderHelper?.release()
        //重新开启预览
        mCameraHelper.reSetCamera()

    }

    internal fun startRecorderView() {
        // An empty path marks video mode, so sendFile returns the recorder's file and not a
        // picture.
        capatureFilePath=""
        isShowRecording = false
        // The first tick is posted 500 ms later, and start is shifted by the same amount, so
        // elapsed time counts from that tick.
        start = Date().time + 500
        handler.postDelayed(runnable, 500)
    }

    internal fun stopRecorderView() {
        showSendPitureView()
        progressWheel.setProgress(0)
        handler.removeCallbacksAndMessages(null)
        handler.removeCallbacks(runnable)
    }

    //检查录制的视频
    internal fun checkVideo() {
        // isCanSend still holds the last tick's value, so a clip under one second is discarded
        // here as well as on a button stop.
        if (!isCanSend) {
            ToastUtil.showToast("时间太短了")
            remake()
        } else {
            switch_cameras.visibility=View.GONE
            cl_play.visibility = View.VISIBLE
            tv_tips.visibility = View.GONE
            cl_time_tips.visibility = View.GONE
            cl_capture.visibility = View.GONE

            // filePath was set to videoFilePath when the helper was built on the first preview
            // frame.
            mCameraHelper.playVideo(mMediaRecorderHelper?.filePath!!)
        }
    }



    /**
     * 发送文件
     */
    fun sendFile() {
        val intent1 = Intent()
        LogUtil.d("sendFile : capatureFilePath"+capatureFilePath)
        // A non-empty path means a saved picture; otherwise the recorder's file is returned as a
        // video along with its duration in milliseconds.
        if (!TextUtils.isEmpty(capatureFilePath)) {
            // Registers the file with the gallery before returning it to the caller.
            SaveFileUtil.insertPic(capatureFilePath,mContext)
            val intent = Intent()
            intent.putExtra("type","picture")
            intent.putExtra("filePath",capatureFilePath)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            mCameraHelper.stopPlay()
            SaveFileUtil.insertVideo(mMediaRecorderHelper?.filePath,mContext)
            LogUtil.d("duration:"+duration)
            // duration is the value from the last tick, measured from the shifted start time.
            intent1.putExtra("duration", duration)
            intent1.putExtra("filePath", mMediaRecorderHelper?.filePath)
            intent1.putExtra("type", "video")
            setResult(Activity.RESULT_OK, intent1)
            finish()
        }
    }


    /**
     * 保存照片到相册，这样可以从相册中找到这张照片
     * @param filePath
     */
    fun savePicture(filePath: String?) {
        // Inserts a MediaStore image row that points at the given path with a JPEG MIME type; any
        // exception is only logged.
        try {
            val values = ContentValues(2)
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
            values.put(MediaStore.Images.ImageColumns.DATA, filePath)
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } catch (ex: Exception) {
            LogUtil.d(":savePicture 异常："+ex)
        }
    }


    override fun getData() {

    }
}
