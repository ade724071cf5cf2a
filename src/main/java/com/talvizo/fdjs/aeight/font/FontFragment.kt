/*
 * Lists downloaded font files that have a matching bundled icon, and lets the user uninstall,
 * preview or install each one. A click stores the row in selectedPosition. Uninstalling and
 * installing read that field later: uninstalling does so from a confirmation dialog, and
 * installing does so through onUnlocked, which requestUnlock or a disabled ad setting leads to.
 * Installing renders two previews and fills a description template on a worker thread. It then
 * packs them, with the font, into a copy of the bundled .hwt template. Listing needs all-files
 * storage access, and it reruns when permission returns or when FontLiveDataHolder signals
 * loading.
 */
package com.talvizo.fdjs.aeight.font

import android.Manifest
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvizo.fdjs.aeight.App
import com.talvizo.fdjs.aeight.R
import com.talvizo.fdjs.aeight.ads.AppConfig
import com.talvizo.fdjs.aeight.ads.BaseFragment
import com.talvizo.fdjs.aeight.activity.ApplyFontHelpActivity
import com.talvizo.fdjs.aeight.activity.FontPreviewActivity
import com.talvizo.fdjs.aeight.adapter.FontIconAdapter
import com.talvizo.fdjs.aeight.manager.UserManager
import com.talvizo.fdjs.aeight.fonts.AssetsUtils
import com.talvizo.fdjs.aeight.fonts.BitmapSaver
import com.talvizo.fdjs.aeight.fonts.FileUtils
import com.talvizo.fdjs.aeight.fonts.FontLiveDataHolder
import com.talvizo.fdjs.aeight.fonts.FontPreviewRenderer
import kotlinx.android.synthetic.main.fragment_font_item.*
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.textColor
import java.io.File
import java.util.ArrayList
import kotlin.concurrent.thread

class FontFragment : BaseFragment() {
    /**
     * Created in lazyInit, and every other method uses it, so none of them may run before
     * lazyInit.
     */
    private lateinit var mAdapter: FontIconAdapter

    /**
     * -1 means no row is chosen. The field is set on each child click and cleared after an
     * uninstall.
     */
    private var selectedPosition = -1

    /**
     * Set to true when loadFontList starts. While it is true, a true loadingState does not start
     * another reload.
     */
    private var loading: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_font_item
    }

    override fun lazyInit() {
        mAdapter = FontIconAdapter()
        // Only these three child views report clicks, and each one maps to a branch of the when
        // below.
        mAdapter.addChildClickViewIds(R.id.iv_item2, R.id.iv_item3, R.id.iv_item4)
        mAdapter.setOnItemChildClickListener(object : com.chad.library.adapter.base.listener.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Stored before branching because the install path finishes later in onUnlocked,
                // which has only this field to go on.
                selectedPosition = position
                val item = mAdapter.getItem(position)
                when (view.id) {
                    R.id.iv_item2 -> showUninstallDialog()
                    R.id.iv_item3 -> {
                        FontPreviewActivity.FontPreviewLauncher.start(
                            context,
                            item.absolutePath
                        )
                    }
                    // When ads are disabled, the install starts straight away through
                    // onUnlocked.
                    R.id.iv_item4 -> if (!AppConfig.adClosed) {
                        requestUnlock()
                    } else {
                        onUnlocked()
                    }
                }
            }
        })
        recycler_font_item.layoutManager = LinearLayoutManager(context)
        recycler_font_item.adapter = mAdapter
        // Listing reads the download directory, so without all-files access the loading view shows
        // a permission prompt instead.
        if (com.hjq.permissions.XXPermissions.isGranted(
                context,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        ) {
            // post runs the listing on the main thread after the current layout pass. The listing
            // then moves its work onto a worker thread.
            recycler_font_item.post { loadFontList() }
        } else {
            loadingView.showPermission()
        }
        loadingView.setPermissionBtnClickListener(View.OnClickListener {
            // Opens the permission settings screen; the result comes back through
            // onSystemPermissionBack.
            com.hjq.permissions.XXPermissions.startPermissionActivity(this)
        })
        FontLiveDataHolder.INSTANCE.fontFileData.observe(this, Observer {
                // Appends what fontFileData emits to the rows already shown, without replacing
                // them.
                mAdapter.addData(it)
        })
        FontLiveDataHolder.INSTANCE.loadingState.observe(this, Observer {
            if (it && !loading) {
                // Reuses onSystemPermissionBack, so a reload still happens only when storage
                // access is granted.
                onSystemPermissionBack()
            }
        })
    }

    override fun onSystemPermissionBack() {
        super.onSystemPermissionBack()
        // The list reloads only if access is now granted; otherwise the permission prompt stays
        // up.
        if (com.hjq.permissions.XXPermissions.isGranted(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            recycler_font_item.post {
                loadingView.showLoading()
                loadFontList()
            }
        }
    }

    private fun installFont() {
        // The dialog cannot be dismissed by the user; it stays until one of the two branches below
        // dismisses it on the UI thread.
        showNonCancelableLoading("正在安装字体")
        thread {
            val item = mAdapter.getItem(selectedPosition)
            val fileName = item.name
            // The text before the first dot names both the theme title and the output file; for
            // example, "Kai.ttf" gives "Kai" and huaweiThemeFile/Kai.hwt.
            val name = fileName.substring(0, fileName.indexOf("."))
            val bitmap1 = FontPreviewRenderer.INSTANCE.renderSmallSample(item, name)
            // Both previews are saved as JPEGs in cacheTempPath. The returned paths become Files,
            // and those are checked for existence before packing.
            val fontPreviewSmall = BitmapSaver.saveBitmapAsJpeg(context, bitmap1, App.getInstance().cacheTempPath)
            val bitmap2 = FontPreviewRenderer.INSTANCE.renderLargeSample(item, name)
            val fontPreviewLarge = BitmapSaver.saveBitmapAsJpeg(context, bitmap2, App.getInstance().cacheTempPath)
            val bgFile = File(fontPreviewSmall)
            val previewTopFile = File(fontPreviewLarge)
            // Falls back to the app name when there is no user or the username is null.
            val userName = UserManager.getInstance().user?.username ?: getString(R.string.app_name)
            // Fills the template's titleValue and createrValue placeholders and writes the result
            // to cacheTempPath/description.xml. The next let receives what writeTextFile returns
            // and uses it as the description file.
            AssetsUtils.getText("theme/font_description.xml").replace("titleValue", name)
                .replace("createrValue", userName)
                .let {
                    FileUtils.writeTextFile(App.getInstance().cacheTempPath + "/description.xml", it)
                }.let {
                    val themeFile = File("${App.getInstance().huaweiThemeFile}/$name.hwt")
                    // The template copy runs first, because && evaluates left to right. Entries
                    // are added only when that copy succeeds and all three generated files exist;
                    // any failure shows the fail tip instead.
                    if (AssetsUtils.copyAsset(
                            "theme/font_theme.hwt",
                            themeFile.absolutePath
                        ) && bgFile.exists() && previewTopFile.exists() && it.exists()
                    ) {
                        // Pack the previews, the font and the description into the theme file
                        org.zeroturnaround.zip.ZipUtil.addEntries(
                            themeFile, arrayOf(
                                org.zeroturnaround.zip.FileSource("preview/preview_fonts_0_50.png", previewTopFile),
                                org.zeroturnaround.zip.FileSource("fonts/pic_font_default.jpg", bgFile),
                                org.zeroturnaround.zip.FileSource("fonts/DroidSansChinese.ttf", item),
                                org.zeroturnaround.zip.FileSource("description.xml", it)
                            )
                        )
                        activity?.runOnUiThread {
                            // Skips all UI work when the view was destroyed while the worker ran.
                            if (view == null) return@runOnUiThread
                            dismissLoadingDialog()
                            startActivity<ApplyFontHelpActivity>()
                        }
                    } else {
                        activity?.runOnUiThread {
                            if (view == null) return@runOnUiThread
                            dismissLoadingDialog()
                            // 应用到主题失败
                            showFailTip(recycler_font_item, "应用到主题失败")
                        }
                    }
                }
        }
    }

    private fun loadFontList() {
        thread {
            loading = true
            val downloadFiles = ArrayList<File>()
            val bundleIcons = ArrayList<String>()
            // Collects bundled icon names such as "Kai.png". A null listing leaves the set empty,
            // so no downloaded file matches.
            context.assets.list("fontIcons")?.forEach {
                bundleIcons.add(it)
            }
            // Keep only downloaded fonts that have a bundled icon
            File(App.getInstance().downloadPath).listFiles()?.forEach {
                // Files without a dot are skipped, which keeps the substring below in range.
                // "Kai.ttf" is kept only when "Kai.png" is bundled, and a missing directory gives
                // a null listing and an empty result.
                if (it.name.contains(".")) {
                    val fileName = it.name
                    val name = fileName.substring(0, fileName.indexOf("."))
                    if (bundleIcons.contains("$name.png")) {
                        downloadFiles.add(it)
                    }
                }
            }
            // A screen left before the listing ends has no activity, or no view by the time the
            // task runs; then nothing is shown.
            activity?.runOnUiThread {
                if (view == null) return@runOnUiThread
                loadingView.hide()
                // setList replaces the whole data set, including rows that fontFileData appended
                // earlier.
                mAdapter.setList(downloadFiles)
                // Set after the data so that an empty result shows the "no downloads" text in
                // place of the list.
                mAdapter.setEmptyView(createEmptyView())
            }
        }
    }

    /**
     * Builds a full-size, centred, grey, bold text view at 20sp for the adapter to show when the
     * list is empty.
     */
    private fun createEmptyView(): View {
        val textView = TextView(context)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textView.layoutParams = params
        textView.text = "暂无下载字体"
        textView.textSize = 20.0f
        textView.textColor = Color.GRAY
        textView.gravity = Gravity.CENTER
        textView.paint.isFakeBoldText = true
        return textView
    }

    override fun onUnlocked() {
        super.onUnlocked()
        // Returns when no row is chosen, for example right after an uninstall cleared the
        // selection.
        if (selectedPosition == -1) {
            return
        }
        // Posted to the main thread because installFont first shows a dialog before it moves the
        // work onto a worker.
        recycler_font_item.post {
            installFont()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showUninstallDialog() {
        // Guards against an index that no longer fits, for example when the list shrank after the
        // click.
        if (selectedPosition < 0 || selectedPosition >= mAdapter.itemCount) {
            return
        }

        com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(context).run {
            setMessage("确定卸载此字体吗？")
            // A shared listener that only closes the dialog.
            addAction("取消", DismissClickListener.instance)
            addAction("确定", object : com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener {
                override fun onClick(dialog: com.qmuiteam.qmui.widget.dialog.QMUIDialog, index: Int) {
                    dialog.dismiss()
                    // The row is read when the user confirms, not when the dialog opened, so it
                    // uses whatever selectedPosition holds then.
                    val item = mAdapter.getItem(selectedPosition)
                    FileUtils.deleteFile(item.absolutePath)
                    // Also deletes the theme built from this font, named by the text before the
                    // first dot; for example, Kai.ttf maps to Kai.hwt.
                    FileUtils.deleteFile("${App.getInstance().huaweiThemeFile}/${item.name.substring(
                        0,
                        item.name.indexOf("."))}.hwt")
                    showSuccessTip(
                        recycler_font_item,
                        "卸载成功"
                    )
                    // The selection is cleared after removal so a later onUnlocked cannot
                    // install whichever font now sits at that index.
                    mAdapter.removeAt(selectedPosition)
                    selectedPosition = -1
                }
            })
            show()
        }
    }

    /**
     * Holds no state, so the private constructor and the companion instance give every dialog the
     * same object.
     */
    private class DismissClickListener private constructor() : com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener {
        override fun onClick(dialog: com.qmuiteam.qmui.widget.dialog.QMUIDialog, position: Int) {
            dialog.dismiss()
        }

        companion object {
            val instance = DismissClickListener()
        }
    }
}
