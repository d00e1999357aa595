/*
 * Opens the About screen and checks the version text. It opens the privacy dialog from its link,
 * reads its text and closes it with OK, then checks that the back button finishes the screen.
 */
package video.download.tube.player.browse.blion.primary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import video.download.tube.player.browse.blion.R;

@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest {

    @Test
    public void showsVersionAndOpensPrivacyText() {
        AcyAbout about = Robolectric.buildActivity(AcyAbout.class).setup().get();
        assertEquals("V 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.tv_private).performClick();
        // Idles before reading the latest dialog, so showing it has completed.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(text.startsWith("Privacy policy"));
        // OK must dismiss the dialog, not leave it showing.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());

        // The screen's own back button, not the system back, finishes the activity.
        about.findViewById(R.id.btn_back).performClick();
        assertTrue(about.isFinishing());
    }
}
