/*
 * Pages full-screen through one category's wallpapers and saves the one in view to the app's image
 * directory. init loads the list for the "Type" extra on a worker thread, fills PreviewAdapter on
 * the UI thread and jumps to the "Index" extra. The save button asks for storage permission and
 * passes the snapped item's image URL to saveWallpaper. That method downloads the image through
 * Glide, copies it on another thread and reports the result as a tip.
 */
package com.talvizo.fdjs.aeight.activity

import android.Manifest
import android.content.Context
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.talvizo.fdjs.aeight.App
import com.talvizo.fdjs.aeight.R
import com.talvizo.fdjs.aeight.ads.BaseActivity
import com.talvizo.fdjs.aeight.adapter.PreviewAdapter
import com.talvizo.fdjs.aeight.fonts.ContentDao
import com.talvizo.fdjs.aeight.fonts.FileUtils
import com.talvizo.fdjs.aeight.fonts.FontLiveDataHolder
import com.talvizo.fdjs.aeight.fonts.PermissionHelper
import kotlinx.android.synthetic.main.activity_wallpaper_preview.*
import org.jetbrains.anko.startActivity
import java.io.File
import kotlin.concurrent.thread

class WallpaperPreviewActivity : BaseActivity() {

    companion object {
        fun start(context: Context, type: String, index: Int) {
            context.startActivity<WallpaperPreviewActivity>("Type" to type, "Index" to index)
        }
    }

    /**
     * Fallback category when the "Type" extra is absent.
     */
    private var type: String = "美女"

    private lateinit var mAdapter: PreviewAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_wallpaper_preview
    }

    override fun init() {
        type = intent.getStringExtra("Type") ?: type
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        showBannerAd(ad_container)

        mAdapter = PreviewAdapter()
        val layoutManager = LinearLayoutManager(context)
        recycler_wallpaper.layoutManager = layoutManager
        recycler_wallpaper.adapter = mAdapter
        val snapHelper = PagerSnapHelper()
        // Snapping stops each scroll on exactly one wallpaper, which the save button relies on to
        // find the page being viewed.
        snapHelper.attachToRecyclerView(recycler_wallpaper)

        thread {
            val wallpapers = ContentDao.queryWallpapers(type)
            runOnUiThread {
                mAdapter.setNewData(wallpapers)
                // Read only after setNewData, since scrolling earlier would find no items; 0 needs
                // no scroll and out-of-range values are ignored.
                val index = intent.getIntExtra("Index", 0)
                if (index > 0 && index < mAdapter.itemCount) {
                    recycler_wallpaper.scrollToPosition(index)
                }
            }
        }

        btn_save.setOnClickListener {
            // Returns -1 while no item is fully on screen, such as mid-swipe, so a tap then does
            // nothing.
            val position = layoutManager.findLastCompletelyVisibleItemPosition()
            if (position >= 0 && position < mAdapter.itemCount) {
                PermissionHelper.requestPermissions(this,
                    object : PermissionHelper.PermissionCallback {
                        override fun onGranted() {
                            FontLiveDataHolder.INSTANCE.loadingState.value = true
                            saveWallpaper(mAdapter.getItem(position).img)
                        }
                    }, Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )
            }
        }
    }

    private fun saveWallpaper(url: String) {
        val context = App.getInstance()
        val directory = context.getImgPath()
        // The name keeps its leading slash: for .../pics/a.jpg it is "/a.jpg", which is appended
        // directly to the directory path.
        val beginIndex = url.lastIndexOf("/");
        val fileName = url.substring(beginIndex)
        val path = directory + fileName;
        val destFile = File(path)
        // An existing file of that name counts as already downloaded, so no request is made.
        if (destFile.exists()) {
            showSuccessTip(topbar, "壁纸已下载")
            return
        }
        showDefaultLoading()
        Glide.with(this).downloadOnly().load(url).into(object : CustomTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                // Copying runs off the main thread; UI updates go back through runOnUiThread.
                thread {
                    val success = FileUtils.copyFile(resource, destFile)
                    runOnUiThread {
                        dismissLoadingDialog()
                        if (success) {
                            showSuccessTip(topbar, "壁纸下载成功")
                            // Scanning registers the new file with the media store so galleries
                            // can list it.
                            MediaScannerConnection.scanFile(context, arrayOf(destFile.absolutePath), null, null)
                        } else {
                            showFailTip(topbar, "壁纸下载失败，稍后再试")
                        }
                    }
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }

            // This path must also close the loading dialog opened before the request.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                dismissLoadingDialog()
                showFailTip(topbar, "壁纸下载失败，稍后再试")
            }
        })
    }


}
