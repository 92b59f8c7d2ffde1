/*
 * Runs DatabaseHelper on Robolectric's SQLite to check the tables it creates, the default
 * Magicball row, and whitelist rows read back through QueryHelper and ModelConverter. setUp fixes
 * ScreenUtils at 1080 by 1920 before the helper is built, because the default Magicball row takes
 * its numbers from those fields. Native graphics mode keeps real pixels, so an icon written with a
 * row can be compared by size and colour once it is read back.
 */
package com.nordelor.clean.database.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nordelor.clean.database.schema.WhiteFileTable;
import com.nordelor.clean.database.schema.WhiteMemoryTable;
import com.nordelor.clean.function.delete.entity.JunkCategory;
import com.nordelor.clean.function.magicball.state.MagicballState;
import com.nordelor.clean.utils.ScreenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Needed for assertIcon: the colour read back with getPixel must come from real pixel data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DatabaseHelperTest {
    private DatabaseHelper helper;

    @Before
    public void setUp() {
        // Set before the helper is built, because the default Magicball row takes these values:
        // count and level 1080 equal the width, and rate 960 is half of 1920.
        ScreenUtils.screenWidth = 1080;
        ScreenUtils.screenHeight = 1920;
        helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Closed after each test, so the next setUp opens a new helper and does not share a
        // connection.
        helper.close();
    }

    @Test
    public void freshDatabaseHasTheFourTablesAndTheDefaultMagicballRow() {
        // sqlite_master lists the schema; the filter on type 'table' drops indexes and other
        // object types.
        Cursor tables = helper.query("sqlite_master", new String[]{"name"}, "type = 'table'",
                null, null, null, null);
        List<String> names = new ArrayList<>();
        while (tables.moveToNext()) {
            names.add(tables.getString(0));
        }
        tables.close();
        // The list is passed as the message, so a failure shows which tables do exist.
        assertTrue(names.toString(), names.contains("third_apps_memory"));
        assertTrue(names.toString(), names.contains("Magicball"));
        assertTrue(names.toString(), names.contains("white_memory"));
        assertTrue(names.toString(), names.contains("white_file"));

        // Read as DataManager.getMagicballConfig does: one row, x on the right edge, y mid-screen.
        List<ContentValues> rows = QueryHelper.parseMagicball(
                helper.query(" Magicball", null, null, null, null, null, null));
        assertEquals(1, rows.size());
        MagicballState state = (MagicballState) new ModelConverter(3).toModel(rows.get(0));
        // Both 1080 come from ScreenUtils.screenWidth, 960 is screenHeight 1920 divided by 2, and
        // size holds -1.
        assertEquals(1080, state.getCount());
        assertEquals(1080, state.getLevel());
        assertEquals(960, state.getRate());
        assertEquals(-1, state.getSize());
        assertTrue(state.isEnabled());
    }

    @Test
    public void whiteListRowsReadBackAsTheSameEntry() {
        // A 4 by 3 solid red bitmap, so the size and colour of the icon read back prove it came
        // through the row and was not replaced.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Drawable icon = new BitmapDrawable(null, bitmap);

        JunkCategory app = new JunkCategory();
        app.setName("com.example.app");
        app.setDescription("Example");
        app.setIcon(icon);
        // A positive return is the new row's id; the row is then looked up by package name, the
        // column the converted name is expected in.
        assertTrue(helper.insert(" white_memory", new ModelConverter(1).toContentValues(app)) > 0);
        List<ContentValues> memory = QueryHelper.parseWhiteMemory(helper.query(" white_memory",
                null, WhiteMemoryTable.PKG_NAME + " = ?", new String[]{"com.example.app"},
                null, null, null));
        assertEquals(1, memory.size());
        JunkCategory readApp = (JunkCategory) new ModelConverter(1).toModel(memory.get(0));
        assertEquals("com.example.app", readApp.getName());
        assertEquals("Example", readApp.getDescription());
        assertIcon(readApp.getIcon());

        JunkCategory file = new JunkCategory();
        file.setName("/sdcard/big.zip");
        file.setDescription("big.zip");
        // Checks that the category id 8 comes back from the row read below.
        file.setCategoryId(8);
        file.setIcon(icon);
        assertTrue(helper.insert(" white_file", new ModelConverter(2).toContentValues(file)) > 0);
        // Looked up by APP_NAME with "big.zip", so this is the column the description is expected
        // in, while the name comes back as the path.
        List<ContentValues> files = QueryHelper.parseWhiteFile(helper.query(" white_file",
                null, WhiteFileTable.APP_NAME + " = ?", new String[]{"big.zip"},
                null, null, null));
        assertEquals(1, files.size());
        JunkCategory readFile = (JunkCategory) new ModelConverter(2).toModel(files.get(0));
        assertEquals("/sdcard/big.zip", readFile.getName());
        assertEquals("big.zip", readFile.getDescription());
        assertEquals(8, readFile.getCategoryId());
        assertIcon(readFile.getIcon());
    }

    /**
     * The cast means an icon read back as anything but a BitmapDrawable fails here with
     * ClassCastException instead of an assertion message.
     */
    private static void assertIcon(Drawable drawable) {
        assertNotNull(drawable);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        assertEquals(4, bitmap.getWidth());
        assertEquals(3, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(1, 1));
    }
}
