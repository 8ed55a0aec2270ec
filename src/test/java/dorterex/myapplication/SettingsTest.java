/*
 * Robolectric tests of the My_setting screen. It shows the cached name, a gender icon and an
 * avatar loaded by Picasso, and it has rows that open the sub-settings. With no cached avatar it
 * prompts for one and shows the default image. The avatar flow goes from a popup to the camera or
 * gallery, then to a crop. The cropped bitmap is shown, written to avatar.jpg and uploaded, and
 * the server's new avatar value is cached. A failed upload shows a "Failed" dialog.
 */
package dorterex.myapplication;

import Config.Config;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {
    /** Width of the image the view shows once Picasso delivered it (0 while none). */
    private static int shownWidth(ImageView view) {
        // Returns 0 while the view holds no BitmapDrawable, so a width above 0 means a bitmap has
        // arrived.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    public void showsTheCachedProfileAndOpensEachSubSetting() {
        logIn();
        My_setting s = start(My_setting.class);
        assertEquals("Mia Chen", ((TextView) s.findViewById(R.id.mysetting_username)).getText().toString());
        assertEquals(R.drawable.female, shadowOf(((ImageView) s.findViewById(R.id.mysetting_gender)).getDrawable()).getCreatedFromResId());
        ImageView avatar = s.findViewById(R.id.mysetting_user_avatar_b);
        waitFor(() -> shownWidth(avatar) > 0);
        assertEquals(64, shownWidth(avatar)); // the server's 64 px avatar, not the 96 px default
        // With an avatar cached, no upload prompt is shown, unlike the next test.
        assertNull(ShadowDialog.getLatestDialog());

        // rows and opens are paired by index: each click must start the activity at the same
        // position.
        int[] rows = {R.id.mysetting_profile_linearlayout, R.id.mysetting_nationality_linear, R.id.mysetting_finance_linear,
                R.id.mysetting_language_linear, R.id.mysetting_help_linear};
        Class<?>[] opens = {Profile.class, NationnalityAndArea.class, Finance.class, SettingLanguage.class, Help.class};
        for (int i = 0; i < rows.length; i++) {
            s.findViewById(rows[i]).performClick();
            assertEquals(opens[i].getName(), nextStarted());
        }
    }

    @Test
    public void noCachedAvatarShowsTheDefaultAndAsksForOne() {
        logIn();
        // Clearing the cached avatar value sends the screen down the no-avatar path.
        Config.cacheUserinfor(app, null, "Avatar_b");
        My_setting s = start(My_setting.class);
        SweetAlertDialog prompt = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(app.getString(R.string.langauge_plese_upload_your_profile), prompt.getTitleText());
        ImageView avatar = s.findViewById(R.id.mysetting_user_avatar_b);
        waitFor(() -> shownWidth(avatar) > 0);
        assertEquals(96, shownWidth(avatar)); // drawable a
    }

    @Test
    public void photoIsCroppedUploadedAndTheReturnedAvatarCached() {
        logIn();
        // The value before the change is kept, so the test can see when the upload replaces it.
        String before = Config.getCachedUserinfo(app, "Avatar_b");
        My_setting s = start(My_setting.class);
        ShadowActivity screen = shadowOf(s);
        ImageView avatar = s.findViewById(R.id.mysetting_user_avatar_b);

        // camera: the crop works on the file the camera wrote
        avatar.performClick();
        // A tap on the avatar shows a PopupWindow with take-photo and pick-photo buttons.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.takePhotoBtn).performClick();
        assertFalse(popup.isShowing());
        Intent take = screen.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        // The camera result carries no data intent, so the crop must use the EXTRA_OUTPUT uri
        // given to the camera.
        screen.receiveResult(take, Activity.RESULT_OK, null);
        Intent crop = screen.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(take.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());

        // gallery: the crop works on the picked image
        avatar.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pickPhotoBtn).performClick();
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery result returns the picked image's uri as the intent data.
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        crop = screen.getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());
        // The crop asks for a 300 px wide output, matching the 300 x 300 bitmap returned below.
        assertEquals(300, crop.getIntExtra("outputX", 0));

        // the cropped picture shows at once, is saved, uploaded, and the server's new avatar cached
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The crop hands back its bitmap in the "data" extra.
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertSame(cropped, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
        // The cropped image is written to avatar.jpg in the app's files directory.
        assertTrue(new File(app.getFilesDir(), "avatar.jpg").length() > 0);
        waitFor(() -> !before.equals(Config.getCachedUserinfo(app, "Avatar_b")));
        String uploaded = Config.getCachedUserinfo(app, "Avatar_b");
        // logIn reloads the cache, so a matching value shows the server stored the new avatar.
        logIn();
        assertEquals(uploaded, Config.getCachedUserinfo(app, "Avatar_b"));
        assertNotEquals(before, uploaded);
    }

    @Test
    public void anAvatarUploadThatCannotReachTheServerSaysFailed() throws Exception {
        logIn();
        My_setting s = start(My_setting.class);
        // startPhotoZoom is called directly to get a crop intent without going through the popup.
        s.startPhotoZoom(Uri.parse("content://media/external/images/media/7"));
        Intent crop = shadowOf(s).getNextStartedActivityForResult().intent;
        backend.Backend.stop();
        try {
            shadowOf(s).receiveResult(crop, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals("Failed", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        } finally {
            backend.Backend.start();
        }
    }
}
