// Stand-in for LitePal (not served): opens the database named in assets/litepal.xml and runs raw queries.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LitePal {
    private static Context context;
    private static SQLiteDatabase database;

    private LitePal() {
    }

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            String name;
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                // Only dbname is read; LitePal also applies version and the class list, creating
                // and upgrading tables, which this stub never does.
                Matcher m = Pattern.compile("<dbname\\s+value\\s*=\\s*\"([^\"]+)\"")
                        .matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                if (!m.find()) {
                    throw new IllegalStateException("litepal.xml has no <dbname value=\"...\"/>");
                }
                name = m.group(1);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read assets/litepal.xml", e);
            }
            File file = context.getDatabasePath(name.endsWith(".db") ? name : name + ".db");
            file.getParentFile().mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
        }
        return database;
    }

    public static Cursor findBySQL(String... sql) {
        return getDatabase().rawQuery(sql[0], Arrays.copyOfRange(sql, 1, sql.length));
    }
}
