package com.torsavia.org.imageutil.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.circle.util.CcImageUtil;
import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.host.AppHost;
import com.torsavia.org.imageutil.activity.choose.ImageMoreChooseActivity;
import com.torsavia.org.imageutil.activity.choose.ImageSingleChooseActivity;
import com.torsavia.org.mine.MineInformationActivity;
import com.torsavia.org.mine.MineInformationActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** The photo path: the head image menu, the gallery pick, the system crop, the upload and the member update. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePopActivityTest {

    /** The phone's media store: the images table that MediaStore.Images queries read. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Created in onCreate; with a null path it is an in-memory database, so each test's
         * provider starts with an empty table.
         */
        private SQLiteDatabase db;
        /**
         * Every cursor handed out by query, kept so the multi-picker test can wait until each one
         * is closed.
         */
        final List<Cursor> opened = new ArrayList<>();

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Only these four columns exist, so a projection, selection or sort order that names
            // any other column fails in SQLite.
            db.execSQL("create table images (_id integer primary key, _data text, mime_type text, date_modified integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored: every query reads the one images table, passing projection,
            // selection, arguments and order straight through, with no grouping.
            Cursor cursor = db.query("images", projection, selection, args, null, null, order);
            // Recorded before it is returned, so a cursor the caller never closes stays visible in
            // the list.
            opened.add(cursor);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the given URI, so the first insert on the images URI ends
            // in /1; a failed insert returns -1, giving /-1.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            // Reports JPEG for every URI, whatever row it names.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report zero rows; the tests only insert and
            // query.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private AppHost host;
    private MediaStoreRows media;

    @Before
    public void setUp() throws Exception {
        // The reset clears state and the request log left by earlier tests, so checks such as
        // requests().contains only see this test's calls.
        StubServer.start();
        StubServer.get().reset();
        host = new AppHost();
        MineInformationActivityTest.login(host, MineInformationActivityTest.PHONE);
        // Registered under MediaStore.AUTHORITY, so resolver calls on MediaStore.Images URIs reach
        // MediaStoreRows.
        media = Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        // FileProvider keeps its roots for the process; each test has its own external storage
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The cache is a private static map, reached by reflection; without clearing it,
        // FileProvider would resolve paths against an earlier test's storage root.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** A 300x300 photo in the camera folder, listed in the media store. */
    private File photo(String name, int color, long modified) throws Exception {
        // The file really exists on the external storage, so the app can decode and crop it,
        // unlike the bare rows that rows() adds.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            // A single-colour 300x300 bitmap saved as JPEG at quality 90; its pixels are what the
            // upload test compares against.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The first test passes the current time in seconds; the others pass small numbers only to
        // order photos, with a larger value meaning newer.
        row.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        host.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /** The app's own temporary file and n newer camera files, listed in the media store. */
    private void rows(int n) {
        // Starting at -1 adds the temporary-file row first, dated 9999, then camera rows n0 to
        // n(n-1) dated 10000 upward; rows(0) adds only that one row. No files are written for any
        // of them.
        for (int i = -1; i < n; i++) {
            ContentValues row = new ContentValues();
            String name = i < 0 ? "tangtown/temporary/t.jpg" : "DCIM/Camera/n" + i + ".jpg";
            row.put(MediaStore.Images.Media.DATA, new File(Environment.getExternalStorageDirectory(), name).getPath());
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            row.put(MediaStore.Images.Media.DATE_MODIFIED, 10000 + i);
            host.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    /** The picker as the head image menu's 从相册选择 starts it (one photo, cut), or the multi-photo one: once its grid is filled. */
    private Activity picker(boolean more) {
        // isMore and isCut are opposite, so the single picker cuts and the multi picker does not;
        // returnName is the broadcast action the cancel test checks is never sent.
        Activity pop = host.start(new Intent(host.app(), ImagePopActivity.class).putExtra("isMore", more).putExtra("isCut", !more)
                .putExtra("returnName", "refreshUserHead"));
        // Waits until the chooser has replaced pop on top and its grid has an adapter, so callers
        // can count items at once.
        MineInformationActivityTest.until(host, () -> host.current() != pop
                && ((GridView) host.current().findViewById(R.id.id_gridView)).getAdapter() != null);
        // Returns the chooser; pop stays second from the top of host.screens, which is where tests
        // read it back.
        return host.current();
    }

    private static int shown(Activity chooser) {
        // Counts the adapter's items, not the children laid out on screen.
        return ((GridView) chooser.findViewById(R.id.id_gridView)).getAdapter().getCount();
    }

    /** 个人信息 -> head image -> 从相册选择: the gallery grid, once it shows the media store's images. */
    private ImageSingleChooseActivity openGallery(Activity info) {
        info.findViewById(R.id.information_layout_tx).performClick();
        shadowOf(host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_l2_btn).performClick();
        // childCount > 0 means rows are laid out, which getChildAt(0) in the tests needs.
        MineInformationActivityTest.until(host, () -> host.current() instanceof ImageSingleChooseActivity
                && ((GridView) host.current().findViewById(R.id.id_gridView)).getChildCount() > 0);
        return (ImageSingleChooseActivity) host.current();
    }

    /** The host hands a finished activity's result back to the activity that started it. */
    private static void deliver(Activity caller, Activity finished) {
        // Taking the request pops it from the caller's list, so a later
        // getNextStartedActivityForResult on the same caller returns the next request, such as the
        // crop.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(asked.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void pickedPhotoIsCroppedUploadedAndBecomesTheHeadImage() throws Exception {
        File photo = photo("p1.jpg", 0xFF3366CC, System.currentTimeMillis() / 1000);
        Activity info = host.start(new Intent(host.app(), MineInformationActivity.class));
        host.run(300);
        ImageSingleChooseActivity chooser = openGallery(info);
        // The ImagePopActivity that started the chooser sits just below it.
        Activity pop = host.screens.get(host.screens.size() - 2);
        assertTrue(pop instanceof ImagePopActivity);

        GridView grid = chooser.findViewById(R.id.id_gridView);
        grid.getChildAt(0).findViewById(R.id.id_item_image).performClick();
        // One tap selects one photo and the counter reads "1".
        assertEquals("1", ((TextView) chooser.findViewById(R.id.photo_choose_num)).getText().toString());
        chooser.findViewById(R.id.id_bottom_choose).performClick();
        assertTrue(chooser.isFinishing());
        deliver(pop, chooser);
        // Gives pop time to react to the result and start the crop.
        host.run(200);

        // the system crop, answered as the phone's crop app does: the 1:1 crop of the 300x300 photo, written where asked
        ShadowActivity.IntentForResult crop = shadowOf(pop).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // outputX matches the 300x300 photo, which is already square, so copying the source
        // unchanged stands as a correct 1:1 crop.
        assertEquals(300, crop.intent.getIntExtra("outputX", 0));
        File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        try (InputStream in = host.app().getContentResolver().openInputStream(crop.intent.getData())) {
            Files.copy(in, out.toPath());
        }
        // The result intent is empty, so the app can only find the cut at the EXTRA_OUTPUT path it
        // asked for.
        shadowOf(pop).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertTrue(pop.isFinishing());

        // The toast appears only after the upload and the member update, so waiting for it covers
        // both.
        MineInformationActivityTest.until(host, () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = CommomUtil.getIns().getUserInfo().getHeadImg();
        assertTrue(url, url.startsWith("http://app-server.example:8080/files/image/"));
        assertEquals(url, MineInformationActivityTest.readMember(host).getHeadImg());
        assertTrue(StubServer.get().requests().contains("/files/image/uploadImgs"));

        // the stand-in serves the JPEG the app made of the cropped photo (its own 480x800 fit), byte for byte
        File prepared = new File(host.app().getCacheDir(), "prepared.jpg");
        // Rebuilds what the app uploads from the same photo bytes; 300x300 fits inside 480x800, so
        // the expected image stays 300x300.
        CcImageUtil.revitionImageSize(photo.getPath(), prepared.getPath(), 480, 800, 0);
        byte[] served;
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        // Byte-for-byte equality also shows the app uploaded the prepared file and not the raw
        // crop.
        assertArrayEquals(Files.readAllBytes(prepared.toPath()), served);
        Bitmap shown = BitmapFactory.decodeByteArray(served, 0, served.length);
        assertEquals(300, shown.getWidth());
        assertEquals(300, shown.getHeight());
    }

    @Test
    public void onlyOnePhotoIsTakenAndCancelReturnsNothing() throws Exception {
        // Two photos give two grid items; the one dated 2000 is newer.
        photo("p1.jpg", 0xFF3366CC, 2000);
        photo("p2.jpg", 0xFFCC6633, 1000);
        Activity info = host.start(new Intent(host.app(), MineInformationActivity.class));
        host.run(300);
        ImageSingleChooseActivity chooser = openGallery(info);
        Activity pop = host.screens.get(host.screens.size() - 2);

        GridView grid = chooser.findViewById(R.id.id_gridView);
        assertEquals(2, grid.getAdapter().getCount());
        grid.getChildAt(0).findViewById(R.id.id_item_image).performClick();
        grid.getChildAt(1).findViewById(R.id.id_item_image).performClick();
        // The second tap is refused by the single chooser, and its toast is the latest one.
        assertEquals("只能选择1张", ShadowToast.getTextOfLatestToast());

        chooser.findViewById(R.id.title_right_button1).performClick(); // 取消
        assertTrue(chooser.isFinishing());
        deliver(pop, chooser);
        host.run(200);
        // With no pick, pop finishes without starting a crop.
        assertTrue(pop.isFinishing());
        for (Intent sent : shadowOf(host.app()).getBroadcastIntents()) {
            assertFalse("refreshUserHead".equals(sent.getAction()));
        }
        // Neither a head broadcast nor an upload happens after a cancel.
        assertFalse(StubServer.get().requests().contains("/files/image/uploadImgs"));
    }

    @Test
    public void rotatedPhotoIsUploadedTurnedUpright() throws Exception {
        photo("p1.jpg", 0xFF3366CC, 1000);
        Activity info = host.start(new Intent(host.app(), MineInformationActivity.class));
        host.run(300);
        ImageSingleChooseActivity chooser = openGallery(info);
        Activity pop = host.screens.get(host.screens.size() - 2);
        ((GridView) chooser.findViewById(R.id.id_gridView)).getChildAt(0).findViewById(R.id.id_item_image).performClick();
        chooser.findViewById(R.id.id_bottom_choose).performClick();
        deliver(pop, chooser);
        host.run(200);

        // the crop app's cut: red left, blue right, marked (Exif) to be shown turned a quarter to the right
        ShadowActivity.IntentForResult crop = shadowOf(pop).getNextStartedActivityForResult();
        File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        Bitmap cut = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        cut.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The left half, x from 0 to 150, is red and the right half blue.
        new Canvas(cut).drawRect(0, 0, 150, 300, red);
        try (OutputStream o = new FileOutputStream(out)) {
            cut.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        ExifInterface exif = new ExifInterface(out.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        // The orientation tag is written after the JPEG, and saveAttributes rewrites the file in
        // place.
        exif.saveAttributes();
        shadowOf(pop).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        MineInformationActivityTest.until(host, () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        byte[] served;
        try (InputStream in = new URL(CommomUtil.getIns().getUserInfo().getHeadImg()).openStream()) {
            served = in.readAllBytes();
        }
        // Turning a quarter to the right maps upright pixel (270,30) to source (30,29), which is
        // red; served unturned, (270,30) would lie in the blue right half.
        int topRight = BitmapFactory.decodeByteArray(served, 0, served.length).getPixel(270, 30);
        // The loose bounds allow for JPEG colour error.
        assertTrue(Integer.toHexString(topRight), Color.red(topRight) > 200 && Color.blue(topRight) < 80);
    }

    @Test
    public void confirmingWithNothingPickedReturnsNothing() throws Exception {
        photo("p1.jpg", 0xFF3366CC, 1000);
        // an earlier pick, whose crop the user left
        Activity chooser = picker(false);
        Activity pop = host.screens.get(host.screens.size() - 2);
        ((GridView) chooser.findViewById(R.id.id_gridView)).getChildAt(0).findViewById(R.id.id_item_image).performClick();
        chooser.findViewById(R.id.id_bottom_choose).performClick();
        deliver(pop, chooser);
        ShadowActivity.IntentForResult crop = shadowOf(pop).getNextStartedActivityForResult();
        // A cancelled crop comes back with no data, as when a phone's crop app is left.
        shadowOf(pop).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);

        chooser = picker(false);
        pop = host.screens.get(host.screens.size() - 2);
        // With nothing picked, the second chooser is confirmed at once; if the first round's pick
        // carried over, pop would start a new crop.
        chooser.findViewById(R.id.id_bottom_choose).performClick(); // 完成 with nothing picked
        deliver(pop, chooser);
        assertTrue(pop.isFinishing());
        // The first crop request was already taken at the earlier call, so anything here would be
        // a new request.
        assertNull(shadowOf(pop).getNextStartedActivityForResult());
    }

    @Test
    public void cameraOpensWhenTheCameraAndStorageAreAllowed() {
        Activity info = host.start(new Intent(host.app(), MineInformationActivity.class));
        host.run(300);
        info.findViewById(R.id.information_layout_tx).performClick();
        shadowOf(host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_l1_btn).performClick(); // 拍照
        // the phone's storage is the one the app's folders were made on (they are kept for the process)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                new File(com.torsavia.org.base.circle.util.CcFileUtil.fileTemporaryDir).getParentFile().getParentFile().toPath());
        // the user allows the camera and storage, and neither calls nor location
        shadowOf(host.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Starts the intent that info fired for pop only after permissions are granted, so pop's
        // permission check passes when it starts.
        Activity pop = host.start(shadowOf(info).getNextStartedActivity());
        ShadowActivity.IntentForResult camera = shadowOf(pop).getNextStartedActivityForResult();
        // A missing request maps to null, so the assertion fails with a message rather than a
        // NullPointerException.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera == null ? null : camera.intent.getAction());
    }

    @Test
    public void pickerListsItsPhotosAndTheRecentFolderItsNewest() throws Exception {
        photo("p1.jpg", 0xFF3366CC, 1000);
        rows(0);
        // p1 and the temporary-file row are in the store, but only one item is shown.
        assertEquals(1, shown(picker(false)));

        rows(100);
        Activity chooser = picker(false);
        // Clicking is retried on each step, since the folder list only opens once the scan has
        // finished.
        MineInformationActivityTest.until(host, () -> {
            chooser.findViewById(R.id.id_bottom_ly).performClick(); // refused while the scan runs
            return shadowOf(host.app()).getLatestPopupWindow() != null;
        });
        ListView folders = shadowOf(host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        // getView builds the first folder row, the recent-photos folder, and clicks it.
        folders.getAdapter().getView(0, null, folders).performClick(); // 最近照片
        assertEquals("最近照片", ((TextView) chooser.findViewById(R.id.id_choose_dir)).getText().toString());
        // The store then holds 101 camera rows, p1 and n0 to n99, and the recent folder shows 100
        // of them.
        assertEquals("100 张", ((TextView) chooser.findViewById(R.id.id_total_count)).getText().toString());
        assertEquals(100, shown(chooser));
    }

    @Test
    public void multiPickerListsItsPhotosAndClosesTheMediaCursor() throws Exception {
        photo("p1.jpg", 0xFF3366CC, 1000);
        rows(0);
        assertTrue(picker(true) instanceof ImageMoreChooseActivity);
        assertEquals(1, shown(host.current()));
        // Waits until every cursor the provider handed out during the scan is closed.
        MineInformationActivityTest.until(host, () -> media.opened.stream().allMatch(Cursor::isClosed));

        rows(100);
        Activity chooser = picker(true);
        // The same check after the larger scan of about a hundred more rows.
        MineInformationActivityTest.until(host, () -> media.opened.stream().allMatch(Cursor::isClosed));
        assertEquals("100 张", ((TextView) chooser.findViewById(R.id.id_total_count)).getText().toString());
        assertEquals(100, shown(chooser));
    }
}
