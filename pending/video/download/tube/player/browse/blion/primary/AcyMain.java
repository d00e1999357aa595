package video.download.tube.player.browse.blion.primary;

import android.app.Activity;

/**
 * Build placeholder, not the app's main screen: App.getMainActivityClass names AcyMain, whose
 * source (src/main/java/.../primary/AcyMain.java) is not in the build yet. This file goes when
 * that source comes in.
 */
public class AcyMain extends Activity {
}
