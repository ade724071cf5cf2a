/*
 * Read-only queries over the copywriting and wallpaper tables through LitePal raw SQL. Each result
 * is mapped row by row into model objects by copywritings or wallpapers, which also close the
 * cursor. The static block runs once, on the first use of the class. It copies content.db from the
 * assets into the app's database path only when no file exists there, so a file already present is
 * never replaced.
 */
package com.talvizo.fdjs.aeight.fonts;

import android.database.Cursor;

import com.talvizo.fdjs.aeight.App;
import com.talvizo.fdjs.aeight.entity.CopywritingModel;
import com.talvizo.fdjs.aeight.entity.WallpaperModel;

import org.litepal.LitePal;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the copywriting and wallpaper rows of the content database that ships in the assets
 * (content.db, copied into the databases folder on first use). Offsets and counts are strings, as
 * the SQL arguments are.
 */
public final class ContentDao {
    static {
        File db = App.getInstance().getDatabasePath("content.db");
        if (!db.exists()) {
            // Creates the databases folder, which may not exist yet on a fresh install, before the
            // copy writes into it.
            db.getParentFile().mkdirs();
            AssetsUtils.copyAsset("content.db", db.getPath());
        }
    }

    private ContentDao() {
    }

    public static ArrayList<String> queryType2s(String type) {
        ArrayList<String> result = new ArrayList<>();
        // GROUP BY gives each type2 once. ORDER BY MIN(id) lists the subtypes in the order they
        // first appear in the table.
        try (Cursor cursor = LitePal.findBySQL("SELECT type2 FROM copywriting WHERE type = ? GROUP BY type2 ORDER BY MIN(id)", type)) {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        }
        return result;
    }

    public static ArrayList<CopywritingModel> queryCopywritingsByType(String type, String type2, String offset, String count) {
        // Arguments bind in the order of the placeholders, so count goes before offset even though
        // the method takes offset first. For example, offset "20" and count "10" return rows 21 to
        // 30 of that type and type2.
        return copywritings(LitePal.findBySQL("SELECT type, type2, title, content FROM copywriting WHERE type = ? AND type2 = ? ORDER BY id LIMIT ? OFFSET ?", type, type2, count, offset));
    }

    /**
     * Rows whose title or content matches the LIKE pattern.
     */
    public static ArrayList<CopywritingModel> queryCopywritings(String pattern, String offset, String count) {
        // Numbered parameters let the one pattern bind to both LIKE tests. The caller adds any %
        // wildcards itself, for example "%moon%".
        return copywritings(LitePal.findBySQL("SELECT type, type2, title, content FROM copywriting WHERE title LIKE ?1 OR content LIKE ?1 ORDER BY id LIMIT ?2 OFFSET ?3", pattern, count, offset));
    }

    public static ArrayList<WallpaperModel> queryWallpapers(String type) {
        // Unpaged: returns every wallpaper of the type in id order.
        return wallpapers(LitePal.findBySQL("SELECT type, img, img1x, img2x FROM wallpaper WHERE type = ? ORDER BY id", type));
    }

    public static ArrayList<WallpaperModel> queryWallpapersPaged(String type, String offset, String count) {
        return wallpapers(LitePal.findBySQL("SELECT type, img, img1x, img2x FROM wallpaper WHERE type = ? ORDER BY id LIMIT ? OFFSET ?", type, count, offset));
    }

    /**
     * try-with-resources closes the cursor even if mapping a row throws. Columns are read by
     * position, so they must match the SELECT order.
     */
    private static ArrayList<CopywritingModel> copywritings(Cursor cursor) {
        ArrayList<CopywritingModel> result = new ArrayList<>();
        try (Cursor c = cursor) {
            while (c.moveToNext()) {
                result.add(new CopywritingModel(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        }
        return result;
    }

    private static ArrayList<WallpaperModel> wallpapers(Cursor cursor) {
        ArrayList<WallpaperModel> result = new ArrayList<>();
        try (Cursor c = cursor) {
            while (c.moveToNext()) {
                result.add(new WallpaperModel(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        }
        return result;
    }
}
