/*
 * Previews a font file whose path arrives in the "Font" extra and packs it into a theme file on
 * request. init checks that the file exists, derives the title from the file name and sets the
 * preview typeface. The apply button either calls showAd or, when ads are off, calls onAdFinished
 * directly, which posts applyFontTheme. On a background thread, applyFontTheme renders two sample
 * images and fills in a description template. It then copies a template theme asset and adds the
 * font, the images and the description to that copy as zip entries, and finally opens the help
 * screen or shows a failure tip.
 */
package com.talvizo.fdjs.aeight.activity

import android.content.Context
import android.graphics.Typeface
import com.talvizo.fdjs.aeight.App
import com.talvizo.fdjs.aeight.R
import com.talvizo.fdjs.aeight.ads.AppConfig
import com.talvizo.fdjs.aeight.ads.BaseActivity
import com.talvizo.fdjs.aeight.fonts.AssetsUtils
import com.talvizo.fdjs.aeight.fonts.BitmapSaver
import com.talvizo.fdjs.aeight.fonts.FileUtils
import com.talvizo.fdjs.aeight.fonts.FontPreviewRenderer
import com.talvizo.fdjs.aeight.manager.UserManager
import kotlinx.android.synthetic.main.activity_font_preview.*
import org.jetbrains.anko.startActivity
import java.io.File
import kotlin.concurrent.thread

/**
 * 字体预览
 */
class FontPreviewActivity: BaseActivity() {
    companion object FontPreviewLauncher {
        /**
         * Passes the font file path under the "Font" extra, which init reads back.
         */
        fun start(context: Context, font: String) {
            context.startActivity<FontPreviewActivity>("Font" to font)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_font_preview

    /**
     * Both fields are set in init before the apply listener is attached, so applyFontTheme can
     * read them.
     */
    private lateinit var mFontFile: File
    private lateinit var mFontTitle: String

    override fun onAdFinished() {
        super.onAdFinished()

        topBarLayout.post {
            applyFontTheme()
        }
    }

    override fun init() {
        val font = intent.getStringExtra("Font")

        // A missing or empty path, or a file that does not exist, closes the screen before the
        // fields are set.
        if (font == null || font.isEmpty()) {
            finish()
            return
        }

        mFontFile = File(font)

        if (!mFontFile.exists()) {
            finish()
            return
        }

        val fontName = mFontFile.name
        // The title is the file name up to its first dot, so "my.font.ttf" gives "my"; a name with
        // no dot is the title as it stands.
        val dotIndex = fontName.indexOf(".")
        mFontTitle = if (dotIndex < 0) fontName else fontName.substring(0, dotIndex)

        topBarLayout.setTitle("字体预览")
        topBarLayout.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        showBannerAd(adlayout)

        tv_font_title.text = mFontTitle
        et_content.typeface = Typeface.createFromFile(mFontFile)

        btnApply.setOnClickListener {
            if (!AppConfig.adClosed) {
                showAd()
            }
            else {
                onAdFinished()
            }
        }
    }

    private fun applyFontTheme() {
        // The non-cancelable dialog stays up until one of the two branches below dismisses it on
        // the UI thread.
        showNonCancelableLoading("正在应用字体")

        thread {
            val fontSmallPreview = FontPreviewRenderer.INSTANCE.renderSmallSample(mFontFile, mFontTitle)
            // Both samples are saved as JPEG under the cache temp path; the existence check below
            // confirms that the returned paths exist.
            val fontSmallPath = BitmapSaver.saveBitmapAsJpeg(context, fontSmallPreview, App.getInstance().getCacheTempPath())

            val fontLargePreview = FontPreviewRenderer.INSTANCE.renderLargeSample(mFontFile, mFontTitle)
            val fontLargePath = BitmapSaver.saveBitmapAsJpeg(context, fontLargePreview, App.getInstance().getCacheTempPath())

            val fontSmall = File(fontSmallPath)
            val fontLarge = File(fontLargePath)

            // Falls back to the app name when there is no user or the username is null.
            val username = UserManager.getInstance().user?.username ?: getString(R.string.app_name)

            var descText = AssetsUtils.getText("theme/font_description.xml")
            // The template's placeholders titleValue and createrValue are replaced with the font
            // title and the username.
            descText = descText.replace("titleValue", mFontTitle).replace("createrValue", username)
            val desc = FileUtils.writeTextFile("${App.getInstance().getCacheTempPath()}/description.xml", descText)

            // The output is named after the title, e.g. "my.hwt" for "my.font.ttf".
            val fontThemePath = "${App.getInstance().getHuaweiThemeFile()}/$mFontTitle.hwt"
            val fontTheme: File = File(fontThemePath)

            // Entries are added only if the template copy succeeds and all three generated or
            // copied inputs exist; any failure shows the tip instead.
            if (AssetsUtils.copyAsset("theme/font_theme.hwt", fontTheme.absolutePath) && fontSmall.exists() && fontLarge.exists() && desc.exists()) {
                // Each FileSource pairs a path inside the archive with a local file; the font goes
                // under the fixed name fonts/DroidSansChinese.ttf whatever its own file name is.
                val compressFiles = arrayOf(
                    org.zeroturnaround.zip.FileSource("preview/preview_fonts_0_50.png", fontLarge),
                    org.zeroturnaround.zip.FileSource("fonts/pic_font_default.jpg", fontSmall),
                    org.zeroturnaround.zip.FileSource("fonts/DroidSansChinese.ttf", mFontFile),
                    org.zeroturnaround.zip.FileSource("description.xml", desc)
                )
                org.zeroturnaround.zip.ZipUtil.addEntries(fontTheme, compressFiles)

                runOnUiThread {
                    dismissLoadingDialog()

                    startActivity<ApplyFontHelpActivity>()
                }
            }
            else {
                runOnUiThread {
                    dismissLoadingDialog()
                    showFailTip(topBarLayout, "应用到主题失败")
                }
            }
        }
    }
}
