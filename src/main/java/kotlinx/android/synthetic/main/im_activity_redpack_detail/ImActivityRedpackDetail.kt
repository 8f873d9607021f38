// What the retired Kotlin Android Extensions plugin generated for the layout
// im_activity_redpack_detail: its views by id on an Activity.
package kotlinx.android.synthetic.main.im_activity_redpack_detail

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.nim.uikit.R

val Activity.mClRedPack: LinearLayout get() = findViewById(R.id.mClRedPack)
val Activity.mIvAvatar: ImageView get() = findViewById(R.id.mIvAvatar)
val Activity.mIvToRecord: ImageView get() = findViewById(R.id.mIvToRecord)
val Activity.mTvTeamTips: TextView get() = findViewById(R.id.mTvTeamTips)
val Activity.mRvRedPackReceive: RecyclerView get() = findViewById(R.id.mRvRedPackReceive)
