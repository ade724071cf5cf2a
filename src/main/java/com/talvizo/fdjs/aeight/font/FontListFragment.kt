/*
 * Shows a growing list of downloadable fonts from object storage and downloads the one the user
 * picks. Entries are listed one category prefix at a time. The first category fills the list, and
 * each load-more request fetches the next category until none are left. Tapping an item stores its
 * key, then either calls requestUnlock or calls onUnlocked directly, and onUnlocked asks for
 * storage permission before starting downloadFont. Storage callbacks are moved onto the UI thread
 * before they touch views, and a finished download is published through FontLiveDataHolder.
 */
package com.talvizo.fdjs.aeight.font

import android.Manifest
import android.app.Dialog
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.doris.media.picker.widget.LoadingView
import com.talvizo.fdjs.aeight.App
import com.talvizo.fdjs.aeight.R
import com.talvizo.fdjs.aeight.adapter.FontItemAdapter
import com.talvizo.fdjs.aeight.ads.AppConfig
import com.talvizo.fdjs.aeight.ads.BaseFragment
import com.talvizo.fdjs.aeight.fonts.FontLiveDataHolder
import com.talvizo.fdjs.aeight.fonts.PermissionHelper
import com.talvizo.fdjs.aeight.fonts.oss.OssCallback
import com.talvizo.fdjs.aeight.fonts.oss.OssObjectEntry
import com.talvizo.fdjs.aeight.fonts.oss.OssStorage
import java.io.File

class FontListFragment : BaseFragment() {

    private lateinit var adapter: FontItemAdapter

    override fun getLayoutId(): Int = R.layout.fragment_font_item

    /**
     * Category names in load order; each one is appended to the storage prefix, and
     * loadAllPosition walks this list one entry per load-more.
     */
    private val fontTypes = arrayListOf("宋体", "仿宋", "黑体", "圆体", "楷体", "书法体", "标题体", "艺术体", "像素风", "拼音字体")

    /**
     * Lists the storage objects under the category's prefix and passes the result, which may be
     * null, to complete on the UI thread, because callers update the adapter and views.
     */
    private fun loadFontsByType(type: String, complete: (List<OssObjectEntry>?) -> Unit) {
        val prefix = "字体/$type"
        OssStorage.getInstance().listObjects(prefix, object : OssCallback<List<OssObjectEntry>> {
            override fun onResult(value: List<OssObjectEntry>?) {
                requireActivity().runOnUiThread {
                    complete.invoke(value)
                }
            }

        })
    }

    /**
     * Index of the last category requested; it starts at 0 because loadFirstFontType loads entry 0
     * itself.
     */
    private var loadAllPosition = 0

    private fun loadNextFontType() {
        // The index is raised before loading, so while position 0 is shown the first call fetches
        // fontTypes[1].
        loadAllPosition++
        loadFontsByType(fontTypes[loadAllPosition]) {
            if (!it.isNullOrEmpty()) {
                adapter.addData(it)
            }
            // Load-more is completed even on an empty or null result, so the adapter can ask for
            // the next category.
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    private fun loadFirstFontType() {
        loadFontsByType(fontTypes[0]) {
            if (!it.isNullOrEmpty()) {
                requireView().findViewById<LoadingView>(R.id.loadingView).hide()
                adapter.setList(it)
            } else {
                // On an empty or failed first load the loading view stays visible with a tip, and
                // the list is left empty.
                requireView().findViewById<LoadingView>(R.id.loadingView).showTip("网络异常，加载失败")
            }
        }
    }

    override fun onUnlocked() {
        super.onUnlocked()

        if (selectedFontUrl.isEmpty()) {
            return
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_font_item).post {
            PermissionHelper.requestPermissionsFromFragment(this@FontListFragment, object : PermissionHelper.PermissionCallback {
                override fun onGranted() {

                    // The shared loading flag is raised before downloadFont runs.
                    FontLiveDataHolder.INSTANCE.loadingState.value = true

                    downloadFont();
                }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        }
    }

    override fun lazyInit() {
        adapter = FontItemAdapter().apply {
            addChildClickViewIds(R.id.tv_item2)

            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.tv_item2 -> {
                        // The key is kept in a field because the download runs later, after
                        // requestUnlock or the permission callback, not inside this listener.
                        selectedFontUrl = getItem(position).key

                        // With ads on, the selection goes through requestUnlock first;
                        // otherwise straight to the permission and download path.
                        if (!AppConfig.adClosed) {
                            requestUnlock()
                        } else {
                            onUnlocked()
                        }
                    }
                }
            }
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_font_item)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // With ten categories the last index is 9; once loadAllPosition reaches it,
                // loadMoreEnd(true) ends further requests.
                if (loadAllPosition < fontTypes.size - 1) {
                    loadNextFontType()
                } else {
                    adapter.loadMoreModule.loadMoreEnd(true)
                }
            }
        })

        loadFirstFontType()
    }

    private var selectedFontUrl: String = ""

    private fun downloadFont() {
        val fontsDir = App.getInstance().getDownloadPath()

        // Keeps the key from its last slash onward, slash included, so "字体/宋体/a.ttf" becomes
        // "/a.ttf" appended to the font directory, where OssStorage saves it.
        val name: String = selectedFontUrl.substring(selectedFontUrl.lastIndexOf("/"))
        val file = File("${fontsDir}${name}")

        // A file with the same name already in the font directory counts as downloaded, so no
        // request is made.
        if (file.exists()) {
            showSuccessTip(requireView().findViewById(R.id.recycler_font_item), "字体已下载")
        } else {
            val dialog = Dialog(requireContext(), R.style.CustomDialog)
            // The user cannot close the dialog; only the result callback dismisses it.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setContentView(R.layout.dialog_down_font)
            dialog.show()

            OssStorage.getInstance().downloadFile(selectedFontUrl, object : OssCallback<File> {

                override fun onResult(file: File?) {
                    requireActivity().runOnUiThread {
                        dialog.dismiss()
                        if (file != null) {
                            showSuccessTip(requireView().findViewById(R.id.recycler_font_item), "下载成功")
                            // Setting the shared LiveData hands the downloaded file to the
                            // observers of fontFileData.
                            FontLiveDataHolder.INSTANCE.fontFileData.value = file
                        } else {
                            showFailTip(requireView().findViewById(R.id.recycler_font_item), "下载失败，请检查网络是否异常")
                        }
                    }
                }

                override fun onProgress(current: Long, total: Long) {
                    super.onProgress(current, total)
                    requireActivity().runOnUiThread {
                        val bar = dialog.findViewById<ProgressBar>(R.id.pb_download)
                        // The code truncates the percentage minus one, so 50 of 200 bytes gives 25
                        // - 1 = 24.
                        val result = (current.toFloat() / total * 100 - 1).toInt()
                        bar.progress = result
                    }

                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
