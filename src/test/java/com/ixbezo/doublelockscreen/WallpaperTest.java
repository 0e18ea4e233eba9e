/*
 * Tests the wallpaper page, which is page 1 of the settings pager, and the LockWallpaperService
 * live wallpaper engine. The grid has nine tiles. Clicking a tile stores a drawable name and
 * highlights that tile, while the last tile only shows a coming-soon dialog. The set-wallpaper row
 * asks for the app's live wallpaper, falls back to the system chooser and then to a toast. A
 * picked image with no file path is not added. The engine takes touches, scales its bitmap to
 * cover the screen, centres it, reloads it when the stored choice changes, and locks on a double
 * tap. Private helpers read engine fields by reflection.
 */
package com.ixbezo.doublelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.ixbezo.doublelockscreen.service.LockWallpaperService;
import com.ixbezo.doublelockscreen.ui.activity.DeviceAdminActivity;
import com.ixbezo.doublelockscreen.ui.activity.SettingsActivity;
import com.ixbezo.doublelockscreen.util.ScreenUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class WallpaperTest extends AppTest {

    @Test
    public void gridSelectsAndStoresWallpaperAndLastTileSaysComingSoon() {
        View page = openPage(startSettings(), 1);
        GridView grid = page.findViewById(R.id.gv_wallpaper);
        assertEquals(9, grid.getAdapter().getCount());
        // Position 2 is stored as background_3.
        grid.performItemClick(null, 2, 2);
        assertEquals("background_3", prefs.getActiveWallpaper());
        // Only the selected tile takes R.color.selected; the other tiles stay transparent.
        assertEquals(app.getResources().getColor(R.color.selected), tileColour(grid, 2));
        assertEquals(Color.TRANSPARENT, tileColour(grid, 0));

        // Position 8, the last of nine tiles, opens a dialog and leaves the stored wallpaper as it
        // was.
        grid.performItemClick(null, 8, 8);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.coming_soon), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("background_3", prefs.getActiveWallpaper());
    }

    @Test
    public void setWallpaperRowOpensLiveWallpaperChooserForTheService() {
        openPage(startSettings(), 1).findViewById(R.id.ll_set_wallpaper).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(app, LockWallpaperService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void setWallpaperRowFallsBackToChooserThenToast() {
        // With checkActivities on, starting an intent that no activity resolves fails. The first
        // click, with nothing registered, therefore ends in the toast.
        shadowOf(app).checkActivities(true);
        View row = openPage(startSettings(), 1).findViewById(R.id.ll_set_wallpaper);
        row.performClick();
        assertEquals(app.getString(R.string.desc_open_set_wallpaper), ShadowToast.getTextOfLatestToast());

        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "wallpaper.picker";
        chooser.activityInfo.name = "Chooser";
        // Registering a chooser activity makes the fallback intent resolvable, so the second click
        // starts it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), chooser);
        row.performClick();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, nextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedImageWithoutAFilePathIsSkipped() {
        SettingsActivity activity = startSettings();
        openPage(activity, 1);
        Uri picked = Uri.parse("content://gallery/images/1");
        // The fake cursor returns null for every column, so the picked image has no file path.
        shadowOf(app.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String columnName) { return 0; }
            @Override public String getString(int columnIndex) { return null; }
            @Override public void close() { }
        });
        // The fragment is found by the tag that FragmentPagerAdapter gives each page (pager id and
        // position). The result is passed straight to it.
        activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_settings + ":1")
                .onActivityResult(2, Activity.RESULT_OK, new Intent().setData(picked));
        // No wallpaper is counted.
        assertEquals(0, prefs.getNumWallpaper());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void liveWallpaperCoversScreenReloadsOnChoiceAndDoubleTapLocks() throws Exception {
        WallpaperService.Engine engine = Robolectric.setupService(LockWallpaperService.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        // mWindowFlags is a private framework field. A clear FLAG_NOT_TOUCHABLE bit means the
        // engine receives touches, which the double tap below needs.
        Field windowFlags = WallpaperService.Engine.class.getDeclaredField("mWindowFlags");
        windowFlags.setAccessible(true);
        assertEquals(0, windowFlags.getInt(engine) & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        DisplayMetrics screen = ScreenUtils.getDisplayMetrics(app);
        Bitmap bitmap = wallpaperBitmap(engine);
        // The bitmap covers the screen in both sides and fits it exactly in at least one, so it is
        // scaled to cover with its aspect ratio kept. For example, a 1000x1000 image on a 720x1280
        // screen becomes 1280x1280, with offsetX 280 and offsetY 0.
        assertTrue(bitmap.getWidth() >= screen.widthPixels && bitmap.getHeight() >= screen.heightPixels);
        assertTrue(bitmap.getWidth() == screen.widthPixels || bitmap.getHeight() == screen.heightPixels);
        assertEquals((bitmap.getHeight() - screen.heightPixels) / 2, offset(engine, "offsetY"));
        assertEquals((bitmap.getWidth() - screen.widthPixels) / 2, offset(engine, "offsetX"));
        // With nothing chosen, the engine draws background_1.
        assertEquals(drawableColour(R.drawable.background_1), bitmap.getPixel(0, 0));

        // Changing the preference alone must make the engine reload; no engine method is called.
        prefs.setActiveWallpaper("background_3");
        assertEquals(drawableColour(R.drawable.background_3), wallpaperBitmap(engine).getPixel(0, 0));
        // The two drawables must differ at (0,0), or the reload check above would pass without a
        // reload.
        assertNotEquals(drawableColour(R.drawable.background_1), drawableColour(R.drawable.background_3));

        // Without an active admin, a double tap starts DeviceAdminActivity instead of locking.
        doubleTap(engine::onTouchEvent);
        assertEquals(DeviceAdminActivity.class.getName(), nextStartedActivity());
        setAdminActive();
        doubleTap(engine::onTouchEvent);
        assertTrue(isLocked());
    }

    /**
     * Builds a fresh tile view from the adapter and reads its ColorDrawable background.
     */
    private static int tileColour(GridView grid, int position) {
        return ((ColorDrawable) grid.getAdapter().getView(position, null, grid).getBackground()).getColor();
    }

    private int drawableColour(int id) {
        return BitmapFactory.decodeResource(app.getResources(), id).getPixel(0, 0);
    }

    private static Bitmap wallpaperBitmap(Object engine) throws Exception {
        return (Bitmap) field(engine, "wallpaperBitmap");
    }

    private static int offset(Object engine, String name) throws Exception {
        return (Integer) field(engine, name);
    }

    /**
     * getDeclaredField does not search superclasses, so each name must be declared by the engine's
     * own class.
     */
    private static Object field(Object engine, String name) throws Exception {
        Field field = engine.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(engine);
    }
}
