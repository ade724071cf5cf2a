package com.talvizo.fdjs.aeight.font

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvizo.fdjs.aeight.R
import com.talvizo.fdjs.aeight.activity.WallpaperPreviewActivity
import com.talvizo.fdjs.aeight.adapter.WallpaperAdapter
import com.talvizo.fdjs.aeight.base.BaseFragment
import com.talvizo.fdjs.aeight.fonts.ContentDao
import kotlin.concurrent.thread

/**
 * The wallpapers of one type in a grid; tapping one opens the preview at its index.
 */
class WallpaperTypeFragment : BaseFragment() {
    companion object FACTORY {
        /**
         * The type travels in the arguments bundle, so a fragment recreated by the system still
         * has it.
         */
        fun create(type: String) = WallpaperTypeFragment().apply {
            arguments = Bundle().apply { putString("Type", type) }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_wallpaper_type

    // Runs for every view the pager builds, not once like lazyInit: a page swiped out of the
    // offscreen limit gets a new view when it comes back.
    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        val type = requireArguments().getString("Type") ?: ""
        // Each new view gets a new adapter, so a rebuilt page loads its list again, not reusing
        // the old one.
        val adapter = WallpaperAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            WallpaperPreviewActivity.start(requireContext(), type, position)
        }
        val recycler = rootView.findViewById<RecyclerView>(R.id.recycler_wallpaper)
        // Three columns. The grid position is the index handed to the preview.
        recycler.layoutManager = GridLayoutManager(context, 3)
        recycler.adapter = adapter
        // The query runs off the main thread, and only the list update moves back to the UI
        // thread.
        thread {
            val data = ContentDao.queryWallpapers(type)
            requireActivity().runOnUiThread { adapter.setList(data) }
        }
    }
}
