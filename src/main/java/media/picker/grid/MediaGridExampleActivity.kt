/*
 * Shows a media grid without any layout file. A MediaGridAdapter holding four MediaModel items
 * goes into a RecyclerView, which sits below a ProgressView inside a vertical LinearLayout used as
 * the content view.
 */
package media.picker.grid

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.talvizo.fdjs.aeight.R
import com.talvizo.fdjs.aeight.view.ProgressView

/** Example: a three-column media grid under a progress bar at 40 %, layout built in code. */
class MediaGridExampleActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns a resource id into an android.resource URI string under this package, so bundled
        // mipmaps serve as media paths.
        fun image(id: Int) = "android.resource://$packageName/$id"
        // max = 2 matches the text that onMaxReached toasts; onPreview toasts the path of the
        // previewed model.
        val adapter = MediaGridAdapter(MediaPickerParameter(needPreview = true, max = 2), object : MediaPickerListener {
            override fun onPreview(view: View, model: MediaModel) = toast(model.path)
            override fun onMaxReached() = toast("最多选择 2 个")
        })
        // The first three items point at resource URIs, while the last one has an empty path.
        adapter.setList(listOf(
            MediaModel(1, image(R.mipmap.ic_font_bg1)),
            MediaModel(1, image(R.mipmap.ic_font_bg2)),
            MediaModel(2, image(R.mipmap.ic_font_bg3), "00:15"),
            MediaModel(3, "", "03:20")
        ))
        val progress = ProgressView(this)
        progress.setProgress(40)
        val grid = RecyclerView(this)
        grid.layoutManager = GridLayoutManager(this, 3)
        grid.adapter = adapter
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(progress, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 24))
        // A height of 0 with weight 1 gives the grid all the height left after the 24 px progress
        // row.
        root.addView(grid, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
    }

    private fun toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}
