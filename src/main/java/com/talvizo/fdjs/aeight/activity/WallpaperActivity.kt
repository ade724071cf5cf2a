/*
 * Shows wallpaper categories as a tab strip over a pager, with one WallpaperTypeFragment per
 * label, and the same labels serve as tab titles. init builds the fragments, binds the pager to
 * the tabs and installs a listener that paints the selected title with a horizontal gradient and
 * restores a fixed color on the title that loses selection. The optional "Type" extra picks the
 * starting page.
 */
package com.talvizo.fdjs.aeight.activity

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.tabs.TabLayout
import com.talvizo.fdjs.aeight.R
import com.talvizo.fdjs.aeight.ads.BaseActivity
import com.talvizo.fdjs.aeight.adapter.ContentPagerAdapter
import com.talvizo.fdjs.aeight.base.BaseFragment
import com.talvizo.fdjs.aeight.font.WallpaperTypeFragment
import kotlinx.android.synthetic.main.activity_wallpaper.*
import org.jetbrains.anko.startActivity

class WallpaperActivity : BaseActivity() {

    companion object {
        /**
         * A null context does nothing; type is the zero-based page index that init reads back.
         */
        fun start(context: Context?, type: Int) {
            if (context != null) {
                context.startActivity<WallpaperActivity>("Type" to type)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wallpaper
    }

    override fun init() {
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        val types = arrayListOf("美女", "明星", "影视", "动漫", "卡通", "汽车", "游戏", "风景", "精美", "创意",
            "车模", "动物", "植物", "建筑", "体育", "品牌", "爱情", "可爱")
        val fragments = ArrayList<BaseFragment>()
        for (type in types) {
            fragments.add(WallpaperTypeFragment.FACTORY.create(type))
        }
        qvp_wallpaper.adapter = ContentPagerAdapter(supportFragmentManager, fragments, types)
        // Keeps three pages on each side of the current one alive, so nearby categories are not
        // rebuilt on swipe.
        qvp_wallpaper.offscreenPageLimit = 3;
        tl_wallpaper.setupWithViewPager(qvp_wallpaper)
        tl_wallpaper.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            // Takes the tab view's second child to be its title; clearing the shader undoes
            // applyTabGradient so the fixed color shows again.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                val title = tab.view.getChildAt(1) as AppCompatTextView
                title.paint.shader = null;
                title.postInvalidate();
                title.setTextColor(Color.parseColor("#646464"))
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                applyTabGradient(tab)
            }

        })
        val type = intent.getIntExtra("Type", 0)
        // Page 0 is already selected once the tabs are set up, so no selection callback fires and
        // the gradient is applied by hand. For 1 until 18, setCurrentItem fires onTabSelected
        // instead. Any other value leaves page 0 without a gradient.
        if (type == 0) {
            val tab = tl_wallpaper.getTabAt(0)
            applyTabGradient(tab!!)
        } else if (type>0 && type < types.size){
            qvp_wallpaper.setCurrentItem(type, false)
        }
    }

    private fun applyTabGradient(tab: TabLayout.Tab) {
        val child = tab.view.getChildAt(1)
        val title = child as AppCompatTextView
        val paint = title.paint
        // Width is estimated as text size times character count: 40px and 2 characters give a
        // gradient from x=0 to 80, clamped past that.
        val textWidth = paint.textSize * title.text.length
        val shader = LinearGradient(0f, 0f,
            textWidth,
            0f,
            Color.parseColor("#60AAEA"),
            Color.parseColor("#FDC8C3"),
            Shader.TileMode.CLAMP
        )
        title.paint.shader = shader
        title.postInvalidate()

    }
}
