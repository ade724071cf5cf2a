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
import com.talvizo.fdjs.aeight.util.AssetsUtils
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

/**
 * Lists downloaded fonts that have a bundled icon. Each row can be uninstalled, previewed, or
 * packed into a theme file.
 */
class FontFragment : BaseFragment() {
    private lateinit var mAdapter: FontIconAdapter

    /**
     * -1 means no row is chosen. Install and uninstall both check this before reading an item.
     */
    private var selectedPosition = -1

    /**
     * This is set when loadFontList starts. After that, loadingState signals no longer trigger
     * another load.
     */
    private var loading: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_font_item
    }

    override fun initViews() {
        mAdapter = FontIconAdapter()
        mAdapter.c(R.id.iv_item2, R.id.iv_item3, R.id.iv_item4)
        com.talvizo.fdjs.aeight.R(object : com.chad.library.c.a.d.b {
            override fun a(
                adapter: com.chad.library.c.a.a<*, *>,
                view: View,
                position: Int
            ) {
                // The position is stored first because the install and uninstall paths run later
                // and read the row through it.
                selectedPosition = position
                val item = mAdapter.getItem(position)
                when (view.id) {
                    R.id.iv_item2 -> showUninstallDialog()
                    R.id.iv_item3 -> {
                        FontPreviewActivity.launcher.start(
                            mContext,
                            item.absolutePath
                        )
                    }
                    // When ads are disabled, the install starts straight away through
                    // refreshSelection.
                    R.id.iv_item4 -> if (!AppConfig.adDisabled) {
                        requestApply()
                    } else {
                        refreshSelection()
                    }
                }
            }
        })
        recycler_font_item.layoutManager = LinearLayoutManager(mContext)
        recycler_font_item.adapter = mAdapter
        // The list is loaded only when this check on MANAGE_EXTERNAL_STORAGE passes. Otherwise the
        // loading view shows its permission prompt.
        if (g.e.a.j_2.d(
                mContext,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        ) {
            recycler_font_item.post { loadFontList() }
        } else {
            loadingView.showPermission()
        }
        loadingView.setPermissionBtnClickListener(View.OnClickListener {
            g.e.a.j_2.m(this)
        })
        FontLiveDataHolder.fontFileData.observe(this, Observer {
                mAdapter.d(it)
        })
        FontLiveDataHolder.loadingState.observe(this, Observer {
            if (it && !loading) {
                onPermissionGranted()
            }
        })
    }

    override fun onPermissionGranted() {
        super.onPermissionGranted()
        // The permission is checked again because this callback is also reached from the
        // loadingState observer.
        if (g.e.a.j_2.d(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            recycler_font_item.post {
                loadingView.showLoading()
                loadFontList()
            }
        }
    }

    /**
     * Runs off the main thread. It renders two previews and saves them as JPEGs. It writes
     * description.xml, copies the template .hwt and packs four entries into it. UI work goes back
     * through runOnUiThread.
     */
    private fun installFont() {
        showLoading("正在安装字体")
        thread {
            val item = mAdapter.getItem(selectedPosition)
            val fileName = item.name
            val name = fileName.substring(0, fileName.indexOf("."))
            val bitmap1 = FontPreviewRenderer.renderSmallSample(item, name)
            val fontPreviewSmall = BitmapSaver.saveBitmapAsJpeg(mContext, bitmap1, App.getContext().cacheTempPath2)
            val bitmap2 = FontPreviewRenderer.renderLargeSample(item, name)
            val fontPreviewLarge = BitmapSaver.saveBitmapAsJpeg(mContext, bitmap2, App.getContext().cacheTempPath2)
            val bgFile = File(fontPreviewSmall)
            val previewTopFile = File(fontPreviewLarge)
            // The creator falls back to the app name when there is no user.
            val userName = UserManager.getInstance().user?.username ?: getString(R.string.app_name)
            // The template's titleValue and createrValue placeholders are replaced with the font
            // name and the creator.
            AssetsUtils.getText("theme/font_description.xml").replace("titleValue", name)
                .replace("createrValue", userName)
                .let {
                    FileUtils.writeTextFile(App.getContext().cacheTempPath2 + "/description.xml", it)
                }.let {
                    // The theme file takes the font's base name, which lets uninstall find it
                    // again.
                    val themeFile = File("${App.getContext().huaweiThemeFile2}/$name.hwt")
                    // Packing happens only if the template copied and both previews and the
                    // description exist. Otherwise a failure message is shown.
                    if (AssetsUtils.copyAsset(
                            "theme/font_theme.hwt",
                            themeFile.absolutePath
                        ) && bgFile.exists() && previewTopFile.exists() && it.exists()
                    ) {
                        // Pack the previews, the font and the description into the theme file
                        k.c.a.n.d(
                            themeFile, arrayOf(
                                k.c.a.a("preview/preview_fonts_0_50.png", previewTopFile),
                                k.c.a.a("fonts/pic_font_default.jpg", bgFile),
                                k.c.a.a("fonts/DroidSansChinese.ttf", item),
                                k.c.a.a("description.xml", it)
                            )
                        )
                        requireActivity().runOnUiThread {
                            notifyInstallDone()
                            startActivity<ApplyFontHelpActivity>()
                        }
                    } else {
                        requireActivity().runOnUiThread {
                            notifyInstallDone()
                            // 应用到主题失败
                            showInstallResult(recycler_font_item, "应用到主题失败")
                        }
                    }
                }
        }
    }

    /**
     * A file is kept only if its name has a dot and fontIcons holds "<name>.png". For example,
     * "Kai.ttf" is kept when Kai.png is bundled. The dot check keeps substring from getting -1.
     */
    private fun loadFontList() {
        thread {
            loading = true
            val downloadFiles = ArrayList<File>()
            val bundleIcons = ArrayList<String>()
            // A null asset listing leaves bundleIcons empty, so no file is kept.
            mContext.assets.list("fontIcons")?.forEach {
                bundleIcons.add(it)
            }
            // Keep only downloaded fonts that have a bundled icon
            File(App.getContext().downloadPath2).listFiles()?.forEach {
                if (it.name.contains(".")) {
                    val fileName = it.name
                    val name = fileName.substring(0, fileName.indexOf("."))
                    if (bundleIcons.contains("$name.png")) {
                        downloadFiles.add(it)
                    }
                }
            }
            requireActivity().runOnUiThread {
                loadingView.hide()
                mAdapter.P(downloadFiles)
                mAdapter.N(createEmptyView())
            }
        }
    }

    private fun createEmptyView(): View {
        val textView = TextView(mContext)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textView.layoutParams = params
        textView.text = "暂无下载字体"
        textView.textSize = 20.0f
        textView.textColor = Color.GRAY
        textView.gravity = Gravity.CENTER
        textView.paint.isFakeBoldText = true
        return textView
    }

    override fun refreshSelection() {
        super.refreshSelection()
        // With no row selected, no install is started.
        if (selectedPosition == -1) {
            return
        }
        recycler_font_item.post {
            installFont()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showUninstallDialog() {
        // Rejects a position outside the current list, such as one from before a reload.
        if (selectedPosition < 0 || selectedPosition >= mAdapter.itemCount) {
            return
        }

        com.qmuiteam.qmui.widget.dialog.b.a(mContext).run {
            B("确定卸载此字体吗？")
            c("取消", DismissClickListener.instance)
            c("确定", object : com.qmuiteam.qmui.widget.dialog.c.b {
                override fun a(dialog: com.qmuiteam.qmui.widget.dialog.b, index: Int) {
                    dialog.dismiss()
                    val item = mAdapter.getItem(selectedPosition)
                    FileUtils.deleteFile(item.absolutePath)
                    // Also removes the .hwt that installFont built for the same base name.
                    FileUtils.deleteFile("${App.getContext().huaweiThemeFile2}/${item.name.substring(
                        0,
                        item.name.indexOf("."))}.hwt")
                    showUninstallResult(
                        recycler_font_item,
                        "卸载成功"
                    )
                    // The selection is cleared after removal so a later refreshSelection cannot
                    // install whichever font now sits at that index.
                    mAdapter.L(selectedPosition)
                    selectedPosition = -1
                }
            })
            v()
        }
    }

    /**
     * One shared instance serves every cancel button.
     */
    private class DismissClickListener private constructor() : com.qmuiteam.qmui.widget.dialog.c.b {
        override fun a(dialog: com.qmuiteam.qmui.widget.dialog.b, position: Int) {
            dialog.dismiss()
        }

        companion object {
            val instance = DismissClickListener()
        }
    }
}
