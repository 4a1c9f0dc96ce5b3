package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the local product database. On first use the database is built from the SQL script in
 * the assets. Bump DATABASE_VERSION whenever products.sql changes, so installed copies rebuild.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "rigmansafety.db";
    private static final int DATABASE_VERSION = 1;
    private static final String SCRIPT = "products.sql";

    private final Context context;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public SQLiteDatabase readDataBase() {
        return getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs one statement at a time: lines are collected until one ends with ";". Blank lines
        // and "--" comment lines are skipped.
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(SCRIPT), "UTF-8"));
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // A "--" comment is skipped only when it starts the line.
                if (line.length() == 0 || line.startsWith("--")) {
                    continue;
                }
                // The newline keeps words on adjacent lines from running together.
                statement.append(line).append('\n');
                // A statement runs only when a line ends with ";". A ";" inside a line does not
                // split it.
                if (line.endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
            reader.close();
        } catch (IOException e) {
            // Thrown so the creating transaction rolls back and the next open tries again.
            throw new RuntimeException("Could not read " + SCRIPT, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops only products, then runs the whole script again on the same database.
        db.execSQL("DROP TABLE IF EXISTS products");
        onCreate(db);
    }
}
