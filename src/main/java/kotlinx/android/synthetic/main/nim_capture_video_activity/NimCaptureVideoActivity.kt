// What the retired Kotlin Android Extensions plugin generated for the layout
// nim_capture_video_activity: its views by id on an Activity.
package kotlinx.android.synthetic.main.nim_capture_video_activity

import android.app.Activity
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garrano.lib.base.widget.view.ProgressWheel
import com.netease.nim.uikit.R
import com.netease.nim.uikit.my.camera2.FaceView

/**
 * Each getter resolves its id through com.netease.nim.uikit.R and looks the view up with
 * findViewById at every read. videoView and faceView are declared only here. The
 * pic_capture_video_activity package declares the other thirteen names, from iv_close_capture to
 * iv_confirm, with the same types but through com.telvimex.module.pick.R, so the import chosen
 * decides which R class supplies the id.
 */
val Activity.videoView: SurfaceView get() = findViewById(R.id.videoView)
val Activity.faceView: FaceView get() = findViewById(R.id.faceView)
val Activity.iv_close_capture: ImageView get() = findViewById(R.id.iv_close_capture)
val Activity.switch_cameras: ImageView get() = findViewById(R.id.switch_cameras)
val Activity.cl_time_tips: ConstraintLayout get() = findViewById(R.id.cl_time_tips)
val Activity.recording_id: View get() = findViewById(R.id.recording_id)
val Activity.record_times: TextView get() = findViewById(R.id.record_times)
val Activity.record_times_max: TextView get() = findViewById(R.id.record_times_max)
val Activity.tv_tips: TextView get() = findViewById(R.id.tv_tips)
val Activity.cl_capture: ConstraintLayout get() = findViewById(R.id.cl_capture)
/**
 * progressWheel is typed as the ProgressWheel class from com.garrano.lib, so a view of another
 * class under that id fails the cast on read.
 */
val Activity.progressWheel: ProgressWheel get() = findViewById(R.id.progressWheel)
val Activity.record_btn: View get() = findViewById(R.id.record_btn)
val Activity.cl_play: ConstraintLayout get() = findViewById(R.id.cl_play)
val Activity.iv_remake: ImageView get() = findViewById(R.id.iv_remake)
val Activity.iv_confirm: ImageView get() = findViewById(R.id.iv_confirm)
