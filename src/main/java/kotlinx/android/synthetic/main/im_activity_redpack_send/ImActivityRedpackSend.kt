// What the retired Kotlin Android Extensions plugin generated for the layout
// im_activity_redpack_send: its views by id on an Activity.
package kotlinx.android.synthetic.main.im_activity_redpack_send

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.netease.nim.uikit.R

/**
 * Each read runs findViewById anew on the Activity, and the result is cast to the declared type.
 */
val Activity.mTvUnSendTips: TextView get() = findViewById(R.id.mTvUnSendTips)
val Activity.mIvCroupTips: ImageView get() = findViewById(R.id.mIvCroupTips)
val Activity.v_tips_money1: TextView get() = findViewById(R.id.v_tips_money1)
/**
 * mEdtMoney and mEdCount return the layout's two EditText views; since every read looks the view
 * up again, a caller can keep the result in a local value rather than reading the property
 * repeatedly.
 */
val Activity.mEdtMoney: EditText get() = findViewById(R.id.mEdtMoney)
val Activity.v_tips_money2: TextView get() = findViewById(R.id.v_tips_money2)
val Activity.mClGroupRedPack: LinearLayout get() = findViewById(R.id.mClGroupRedPack)
val Activity.mTvGroupRedPackTips: TextView get() = findViewById(R.id.mTvGroupRedPackTips)
val Activity.mTvGroupRedPackTipsSet: TextView get() = findViewById(R.id.mTvGroupRedPackTipsSet)
val Activity.v_tips_count: TextView get() = findViewById(R.id.v_tips_count)
val Activity.mEdCount: EditText get() = findViewById(R.id.mEdCount)
val Activity.v_tips_count2: TextView get() = findViewById(R.id.v_tips_count2)
val Activity.mTvTeamCount: TextView get() = findViewById(R.id.mTvTeamCount)
/**
 * mTvTotal is declared under the same name in the im_activity_redpack_balance_detail and
 * im_activity_redpack_detail_p2p packages.
 */
val Activity.mTvTotal: TextView get() = findViewById(R.id.mTvTotal)
val Activity.mTvSend: TextView get() = findViewById(R.id.mTvSend)
val Activity.mTvBottomTips: TextView get() = findViewById(R.id.mTvBottomTips)
