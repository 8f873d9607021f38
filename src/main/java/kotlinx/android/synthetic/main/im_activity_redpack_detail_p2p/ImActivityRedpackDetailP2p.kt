// What the retired Kotlin Android Extensions plugin generated for the layout
// im_activity_redpack_detail_p2p: its views by id on an Activity.
package kotlinx.android.synthetic.main.im_activity_redpack_detail_p2p

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.netease.nim.uikit.R

/**
 * Each getter calls findViewById on the Activity at every read and keeps nothing. It finds a view
 * only once a layout holding that id is the Activity's content. If the view under the id is of
 * another class than the declared one, the read fails with a ClassCastException.
 */
val Activity.mClRedPack: LinearLayout get() = findViewById(R.id.mClRedPack)
val Activity.mIvAvatar: ImageView get() = findViewById(R.id.mIvAvatar)
val Activity.mIvToRecord: ImageView get() = findViewById(R.id.mIvToRecord)
val Activity.mClUnClaimed: LinearLayout get() = findViewById(R.id.mClUnClaimed)
val Activity.mTvFrom: TextView get() = findViewById(R.id.mTvFrom)
/**
 * mTvTitle and mTvTotal are also declared in the im_activity_redpack_balance_detail package, so a
 * file importing both packages' members must choose one by explicit import.
 */
val Activity.mTvTitle: TextView get() = findViewById(R.id.mTvTitle)
val Activity.mTvTotal: TextView get() = findViewById(R.id.mTvTotal)
val Activity.mClTimeOut: LinearLayout get() = findViewById(R.id.mClTimeOut)
val Activity.mTvTimeOutTips: TextView get() = findViewById(R.id.mTvTimeOutTips)
val Activity.mClClaimed: LinearLayout get() = findViewById(R.id.mClClaimed)
val Activity.mTvFrom2: TextView get() = findViewById(R.id.mTvFrom2)
val Activity.mTvTitle2: TextView get() = findViewById(R.id.mTvTitle2)
val Activity.mClMeClaimed: LinearLayout get() = findViewById(R.id.mClMeClaimed)
val Activity.mTvTotal2: TextView get() = findViewById(R.id.mTvTotal2)
val Activity.mTvToBalanceDetail: TextView get() = findViewById(R.id.mTvToBalanceDetail)
val Activity.mClMeClaimed2: LinearLayout get() = findViewById(R.id.mClMeClaimed2)
