// What the retired Kotlin Android Extensions plugin generated for the layout
// im_activity_redpack_balance: its views by id on an Activity.
package kotlinx.android.synthetic.main.im_activity_redpack_balance

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.netease.nim.uikit.R

val Activity.mRvBalance: RecyclerView get() = findViewById(R.id.mRvBalance)
