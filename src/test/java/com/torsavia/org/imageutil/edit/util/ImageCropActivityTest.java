/*
 * Opens ImageCropActivity on a 400x300 red PNG, passing an EditModel and a position as extras,
 * then presses one of two button paths and reads back the finished screen's result. Both paths
 * must return result code 100 and echo the position. Only the cut flag and the cut path tell them
 * apart: a square file in the app's temporary folder after a cut, and an empty path when the
 * picture is left uncut.
 */
package com.torsavia.org.imageutil.edit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.torsavia.org.R;
import com.torsavia.org.base.circle.util.CcFileUtil;
import com.torsavia.org.host.AppHost;
import com.torsavia.org.imageutil.edit.model.EditModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Crop: 确定 cuts the square under the bars and returns its file; the plain view's button returns the picture uncut. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropActivityTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    /** Opens the crop screen on a picture as ImagePopEditActivity does. */
    private Activity open() throws Exception {
        // Sets up the app's folders, including the temporary directory the cut file is checked
        // against.
        CcFileUtil.initFileDir();
        File picture = new File(host.app().getCacheDir(), "photo.png");
        // A 400x300 picture is not square, so a square output shows a cut really happened.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditModel model = new EditModel();
        model.picPath = picture.getPath();
        // Position 2 is arbitrary; the screen must echo it back in its result.
        Activity crop = host.start(new Intent(host.app(), ImageCropActivity.class).putExtra("editModel", model).putExtra("position", 2));
        host.run(100);
        return crop;
    }

    private static EditModel result(Activity crop) {
        ShadowActivity shadow = shadowOf(crop);
        assertTrue(crop.isFinishing());
        assertEquals(100, shadow.getResultCode());
        assertEquals(2, shadow.getResultIntent().getIntExtra("position", 0));
        // The model comes back through the result intent as a Serializable, so it is a copy
        // holding the screen's changes.
        return (EditModel) shadow.getResultIntent().getSerializableExtra("editModel");
    }

    @Test
    public void okCutsAndReturnsTheWrittenFile() throws Exception {
        Activity crop = open();
        crop.findViewById(R.id.photo_ok1).performClick();
        EditModel cut = result(crop);
        assertTrue(cut.isCut);
        Bitmap written = BitmapFactory.decodeFile(cut.cutPath);
        assertTrue(cut.cutPath, cut.cutPath.startsWith(CcFileUtil.fileTemporaryDir) && written != null);
        // A square written file from the 400x300 source confirms the cut.
        assertEquals(written.getWidth(), written.getHeight());
    }

    @Test
    public void plainViewOkReturnsThePictureUncut() throws Exception {
        Activity crop = open();
        // This button changes the screen to its plain view, where photo_ok2 returns the picture
        // without cutting it.
        crop.findViewById(R.id.photo_action1).performClick();
        crop.findViewById(R.id.photo_ok2).performClick();
        EditModel uncut = result(crop);
        assertFalse(uncut.isCut);
        assertEquals("", uncut.cutPath);
    }
}
