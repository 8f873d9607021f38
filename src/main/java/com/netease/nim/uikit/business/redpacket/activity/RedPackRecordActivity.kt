/*
 * Shows the signed-in user's red-packet records as two swipeable pages under a header with the
 * user's avatar, name and a selected year. initView fills the header, builds the tab strip,
 * creates both record fragments with the presenter's current year and attaches them to the pager.
 * The presenter's nowYear is the shared year state: the fragments receive it as an argument when
 * created and through setYear when it changes. Clicks on the finish and year labels are registered
 * in initView and routed through onMyViewClick, where the year label opens a picker.
 */
package com.netease.nim.uikit.business.redpacket.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.netease.nim.uikit.R
import com.netease.nim.uikit.business.redpacket.fragment.RedPackRecordFragment
import com.netease.nim.uikit.business.redpacket.vm.RedPackRecordActivityVM
import com.netease.nim.uikit.impl.NimUIKitImpl
import com.netease.nim.uikit.my.utils.SessionUtil
import com.netease.nimlib.sdk.uinfo.model.UserInfo
import com.garrano.lib.base.ui.BaseFragmentPagerAdapter
import com.garrano.lib.base.ui.BaseMvpActivity
import com.garrano.lib.base.utils.GlideUtil
import com.garrano.lib.base.utils.LogUtil
import com.garrano.lib.base.utils.UIUtil
import com.garrano.lib.base.widget.MyColorTransitionPagerTitleView
import com.garrano.lib.base.widget.dialog.YearSelectDialog
import java.util.ArrayList
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class RedPackRecordActivity : BaseMvpActivity<RedPackRecordActivityVM>() {
    /**
     * Kept as fields so the year picker can reach both pages after creation; this one sits at
     * pager position 0, under the first tab label.
     */
    var redPackRecordFragment0: RedPackRecordFragment? = null
    var redPackRecordFragment1: RedPackRecordFragment? = null
    var fragments: MutableList<Fragment> = ArrayList()
    /**
     * Tab labels in pager order; getCount uses this array's size, so it has to match the number of
     * fragments added to the pager.
     */
    val mTabItems = arrayOf("收到的", "发出的")

    override fun getLayoutId(): Int {
        return R.layout.im_activity_redpack_record
    }

    override fun getPresenterClazz(): Class<RedPackRecordActivityVM> {
        return RedPackRecordActivityVM::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {

        val userInfo: UserInfo = SessionUtil.getUserInfo(NimUIKitImpl.getAccount())
        // A null avatar becomes an empty string before it is passed to the image loader.
        val mAvatar = if (userInfo.avatar == null) "" else userInfo.avatar

        GlideUtil.loadImageCircle(mContext, findViewById<ImageView>(R.id.mIvAvatar), mAvatar)
        findViewById<TextView>(R.id.mTvName).text = "${userInfo.name} 的红包"

        initMagicIndicator()

        redPackRecordFragment0 = RedPackRecordFragment()
        val bundle0 = Bundle()
        // Type 2 goes to the first page and type 1 to the second, so each tab label maps to the
        // opposite type number.
        bundle0.putInt("type", 2)
        bundle0.putString("yearName", mPresenter.nowYear)
        redPackRecordFragment0?.arguments = bundle0
        redPackRecordFragment1 = RedPackRecordFragment()
        val bundle1 = Bundle()
        bundle1.putInt("type", 1)
        bundle1.putString("yearName", mPresenter.nowYear)
        redPackRecordFragment1?.arguments = bundle1
        findViewById<TextView>(R.id.mTvTime).text = "${mPresenter.nowYear}年"
        // Both fragments were assigned just above, so they are non-null here; add order sets pager
        // order and must match mTabItems.
        fragments.add(redPackRecordFragment0!!)
        fragments.add(redPackRecordFragment1!!)
        findViewById<ViewPager>(R.id.mVpRecord).adapter =
            BaseFragmentPagerAdapter(supportFragmentManager, fragments)
        findViewById<ViewPager>(R.id.mVpRecord).currentItem = 0

        addClickListener(findViewById<TextView>(R.id.mTvFinish))
        addClickListener(findViewById<TextView>(R.id.mTvTime))
    }

    /**
     * Receives the clicks registered through addClickListener at the end of initView.
     */
    override fun onMyViewClick(view: View) {
        when (view.id) {
            R.id.mTvFinish -> {
                finish()
            }
            R.id.mTvTime -> {
                showYearDialog()
            }
            else -> {
            }
        }
    }

    /**
     * Opens the picker at the current year. On a pick it stores the year in the presenter first,
     * so that the label and both fragments read the new value, then closes the dialog.
     */
    fun showYearDialog() {
        val yearSelectDialog = YearSelectDialog(mContext, mPresenter.nowYear)
        yearSelectDialog.setOnClickListener {
            LogUtil.d("yearSelectDialog $it")
            mPresenter.nowYear = it
            findViewById<TextView>(R.id.mTvTime).text = "${mPresenter.nowYear}年"
            yearSelectDialog.dismiss()
            redPackRecordFragment0?.setYear(mPresenter.nowYear)
            redPackRecordFragment1?.setYear(mPresenter.nowYear)
        }
        yearSelectDialog.show()

    }

    override fun getData() {

    }

    private fun initMagicIndicator() {
        // Each tab takes half of the screen width minus 100dp. For example, a 1080px screen at
        // density 3 gives (1080 - 300) / 2 = 390px per tab.
        val itemWidth = (UIUtil.getWidowsWidth(mContext) - UIUtil.dipToPx(100f)) / 2
        val commonNavigator =
            CommonNavigator(this)
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTabItems.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView? {
                val simplePagerTitleView: SimplePagerTitleView =
                    MyColorTransitionPagerTitleView(context)
                simplePagerTitleView.text = mTabItems[index]
                simplePagerTitleView.normalColor = resources.getColor(R.color.c_999)
                simplePagerTitleView.selectedColor = resources.getColor(R.color.c_000)
                simplePagerTitleView.textSize = 15f
                simplePagerTitleView.width = itemWidth
                // Tapping a title moves the pager; the bind call at the end keeps the indicator in
                // step when the user swipes instead.
                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager>(R.id.mVpRecord).currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                val linePagerIndicator =
                    LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth of 24dp, not stretched to the
                // title width.
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.lineHeight = UIUtil.dipToPx(3f)
                linePagerIndicator.lineWidth = UIUtil.dipToPx(24f)
                linePagerIndicator.roundRadius = UIUtil.dipToPx(3f)
                linePagerIndicator.startInterpolator = AccelerateInterpolator()
                linePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
                linePagerIndicator.setColors(resources.getColor(R.color.c_d7ae6b))
                return linePagerIndicator
            }
        }
        findViewById<MagicIndicator>(R.id.mMagicIndicator).navigator = commonNavigator
        // Binding after the navigator is set relays the pager's scroll and selection events to the
        // indicator.
        ViewPagerHelper.bind(
            findViewById<MagicIndicator>(R.id.mMagicIndicator),
            findViewById<ViewPager>(R.id.mVpRecord)
        )
    }

    companion object {
        /**
         * Starts the screen with no extras, because the year and the user are worked out inside
         * the screen.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, RedPackRecordActivity::class.java))
        }
    }
}
