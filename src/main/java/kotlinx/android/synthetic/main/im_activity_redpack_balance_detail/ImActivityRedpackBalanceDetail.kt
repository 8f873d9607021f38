// What the retired Kotlin Android Extensions plugin generated for the layout
// im_activity_redpack_balance_detail: its views by id on an Activity.
package kotlinx.android.synthetic.main.im_activity_redpack_balance_detail

import android.app.Activity
import android.widget.TextView
import com.netease.nim.uikit.R

val Activity.mTvTitle: TextView get() = findViewById(R.id.mTvTitle)
val Activity.mTvTotal: TextView get() = findViewById(R.id.mTvTotal)
