/*
 * Shows copywriting entries for the type passed in the launch intent, with a list of subtypes and
 * a paged list of entries. loadTypeItems queries the subtypes on a background thread, selects the
 * first one and calls loadData, which fetches one page of 50 for the current page and
 * selectedText. Tapping a subtype resets page to 0, and load-more increments it. Tapping an
 * entry's copy or share icon stores the text and the tapped view, then either calls showAd or,
 * when ads are off, calls onAdFinished directly; onAdFinished acts on that stored pair and clears
 * it.
 */
package com.talvizo.fdjs.aeight.activity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.talvizo.fdjs.aeight.App
import com.talvizo.fdjs.aeight.R
import com.talvizo.fdjs.aeight.ads.AppConfig
import com.talvizo.fdjs.aeight.ads.BaseActivity
import com.talvizo.fdjs.aeight.adapter.CopywritingAdapter
import com.talvizo.fdjs.aeight.adapter.CopywritingTypeAdapter
import com.talvizo.fdjs.aeight.fonts.ContentDao
import com.talvizo.fdjs.aeight.fonts.ShareUtils
import com.qmuiteam.qmui.arch.SwipeBackLayout
import kotlinx.android.synthetic.main.activity_copywriting.*
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

/**
 * 文案界面
 */
class CopywritingActivity: BaseActivity() {
    /**
     * Passes type under the "Type" extra, which init reads back; a null context makes the call do
     * nothing.
     */
    companion object CopywritingLauncher {
        fun start(context: Context?, type: String) {
            context?.startActivity<CopywritingActivity>("Type" to type)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_copywriting

    /**
     * Rows per page; loadData's offset is page * pageSize, so page 2 starts at row 100.
     */
    private val pageSize = 50

    private var page = 0
    private var type = ""
    /**
     * Subtype currently chosen in the type list; loadData filters on it together with type.
     */
    private var selectedText = ""
    /**
     * copyText and clickedView hold a pending copy or share between the tap and onAdFinished;
     * empty text or a null view means nothing is pending.
     */
    private var copyText = ""
    private var clickedView: View? = null

    private lateinit var mAdapter: CopywritingAdapter
    private lateinit var mTypeAdapter: CopywritingTypeAdapter

    override fun onAdFinished() {
        super.onAdFinished()

        // Does nothing unless a tap stored both the text and the view.
        if (copyText.isNotEmpty() && clickedView != null) {
            topBarLayout.post {
                if (clickedView?.id == R.id.iv_item1) {
                    App.getInstance().copyToClipboard(copyText)

                    showSuccessTip(topBarLayout, "文案已复制")
                }
                else if (clickedView?.id == R.id.iv_item2) {
                    ShareUtils.shareText(context, copyText)
                }

                // Cleared after acting, so a later onAdFinished does not repeat the copy or share.
                clickedView = null
                copyText = ""
            }
        }
    }

    override fun init() {
        // A missing extra becomes an empty string, which closes the screen just below.
        type = intent.getStringExtra("Type") ?: ""

        if (type.isEmpty()) {
            finish()
            return
        }

        // Swipe-back is turned off only when the content view's first child is a SwipeBackLayout;
        // otherwise nothing changes.
        if ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) is SwipeBackLayout) {
            ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as SwipeBackLayout).setEnableSwipeBack(false)
        }

        topBarLayout.setTitle(type)
        topBarLayout.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        showBannerAd(adlayout)

        mTypeAdapter = CopywritingTypeAdapter()
        mTypeAdapter.setOnItemClickListener { _, _, position ->
            if (mTypeAdapter.setSelectedPosition(position)) {
                this.page = 0
                this.selectedText = mTypeAdapter.getItem(position)
                loadData()
            }
        }
        recycler_copywriting_type.layoutManager = LinearLayoutManager(context)
        (recycler_copywriting_type.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_copywriting_type.adapter = mTypeAdapter

        mAdapter = CopywritingAdapter()
        mAdapter.addChildClickViewIds(R.id.iv_item1, R.id.iv_item2)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            copyText = this.mAdapter.getItem(position).content
            clickedView = view

            if (!AppConfig.adClosed) {
                showAd()
            }
            else {
                onAdFinished()
            }
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // The next page loads after 500 ms; page is incremented first so loadData's offset
            // moves forward by one page.
            topBarLayout.postDelayed({
                this.page++
                this.loadData()
            }, 500)
        }
        recycler_copywriting.layoutManager = LinearLayoutManager(context)
        recycler_copywriting.adapter = mAdapter

        loadTypeItems()
    }

    private fun loadData() {
        // Runs on the calling thread; offset and limit are passed as strings, so page 1 gives "50"
        // and "50".
        val data = ContentDao.queryCopywritingsByType(type, selectedText, (page * pageSize).toString(), pageSize.toString())

        if (this.page == 0) {
            this.mAdapter.setList(data)
            this.mAdapter.loadMoreModule.loadMoreComplete()
            recycler_copywriting.scrollToPosition(0)
        }
        else {
            // An empty later page ends load-more, while an empty first page still just clears the
            // list.
            if (data.isEmpty()) {
                this.mAdapter.loadMoreModule.loadMoreEnd(true)
            }
            else {
                this.mAdapter.addData(data)
                this.mAdapter.loadMoreModule.loadMoreComplete()
            }
        }
    }

    private fun loadTypeItems() {
        showDefaultLoading()

        thread {
            val data = ContentDao.queryType2s(type)
            runOnUiThread {
                dismissLoadingDialog()
                mTypeAdapter.setList(data)
                // With no subtypes, loadData is never called and the entry list stays empty.
                if (data.size > 0) {
                    selectedText = data.get(0)
                    loadData()
                }
            }
        }
    }
}
