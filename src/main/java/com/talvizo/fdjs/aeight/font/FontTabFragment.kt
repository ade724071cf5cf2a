/*
 * Builds the font screen: a titled top bar and a pager of three child fragments linked to a
 * TabLayout. The selected tab's label is painted with a left-to-right colour gradient by
 * applyTabGradient. An unselected label has that shader cleared and goes back to plain gray. The
 * listener is added after setupWithViewPager, so the first tab's gradient is applied by hand at
 * the end of lazyInit.
 */
package com.talvizo.fdjs.aeight.font

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.tabs.TabLayout
import com.talvizo.fdjs.aeight.R
import com.talvizo.fdjs.aeight.adapter.ContentPagerAdapter
import com.talvizo.fdjs.aeight.base.BaseFragment
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.QMUIViewPager

class FontTabFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_font

    override fun lazyInit() {
        val topBar = requireView().findViewById<QMUITopBarLayout>(R.id.topbar1)
        topBar.setTitle("字体")

        val viewPager = requireView().findViewById<QMUIViewPager>(R.id.qvp_font)

        // 创建 Fragment 列表
        val fragmentList = arrayListOf<BaseFragment>(
            FontListFragment(),
            FontFragment(),
            InspirationFragment()
        )

        // 创建对应的标题列表
        val titles = arrayListOf("精选字体", "下载字体", "灵感")

        // 设置适配器
        val adapter = ContentPagerAdapter(childFragmentManager, fragmentList, titles)
        // Fragments and titles are passed in matching order, so keep both lists aligned when
        // adding or moving a page.
        viewPager.adapter = adapter

        // 设置预加载页数
        viewPager.offscreenPageLimit = 3

        // 获取 TabLayout
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tl_font)
        tabLayout.setupWithViewPager(viewPager)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                applyTabGradient(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // 恢复未选中状态的灰色字体
                val textView = tab.view.getChildAt(1) as AppCompatTextView
                textView.apply {
                    // The shader is cleared first, because a paint shader takes precedence over
                    // the text colour set below.
                    paint.shader = null
                    postInvalidate()
                    setTextColor(Color.parseColor("#646464"))
                }

            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // 首次初始化时手动应用渐变（兜底）
        val initialTab = tabLayout.getTabAt(0)!!
        applyTabGradient(initialTab)
    }

    private fun applyTabGradient(tab: TabLayout.Tab) {
        // The cast assumes the tab view's child at index 1 is its text view.
        val textView = tab.view.getChildAt(1) as AppCompatTextView
        textView.apply {
            // Width is estimated as text size times character count. For example, a 40px size with
            // 4 characters gives a gradient from 0 to 160px, and CLAMP holds the end colour past
            // that point.
            val textWidth = paint.textSize * text.length
            val shader = LinearGradient(
                0f, 0f, textWidth, 0f,
                Color.parseColor("#60AAEA"), Color.parseColor("#FDC8C3"), Shader.TileMode.CLAMP
            )
            paint.shader = shader
            postInvalidate()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
