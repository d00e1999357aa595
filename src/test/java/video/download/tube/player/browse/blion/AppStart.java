package video.download.tube.player.browse.blion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.db.DatabaseManager;
import app.db.RecordHistory;

/**
 * The app's start, with Robolectric as its host: creates the Application that the manifest names,
 * launches the launcher activity (or -Dactivity=NAME, with -Dlink=URL as its extra "link"), lets the
 * main looper run, prints the texts on the screen and writes target/screen.png. Before that, each
 * -Dvisits=URL[@DAYS_AGO],... is recorded in the history as the browser records a page it loads
 * (RecordHistory, with the page's /favicon.ico as its icon), then moved back by DAYS_AGO days.
 * Run from the project's root: mvn -q test -Pstart -DskipTests [-Dactivity=AcyHistory] [-Dlink=URL] [-Dvisits=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Entry for running outside the test runner; exits with 1 on any failure so a calling script
     * sees it.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application " + app.getClass().getName() + " created");
        // As on a device that is online: the system's sticky connectivity broadcast.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (String visit : System.getProperty("visits", "").split(",")) {
            if (visit.isEmpty()) continue;
            String[] parts = visit.split("@");
            long daysAgo = parts.length > 1 ? Long.parseLong(parts[1]) : 0;
            Uri page = Uri.parse(parts[0]);
            String icon = page.getScheme() + "://" + page.getEncodedAuthority() + "/favicon.ico";
            DatabaseManager.getInstance().execute(new RecordHistory(parts[0], page.getHost(), icon));
            // Runs after RecordHistory has written the row, so the UPDATE finds it by URL.
            DatabaseManager.getInstance().execute(db -> {
                // day moves back in milliseconds (3 days is 259_200_000) and timestamp by SQLite's
                // "-3 day" modifier, keeping both columns in step.
                db.execSQL("UPDATE history SET day=day-?, timestamp=datetime(timestamp, ?) WHERE url=?",
                        new Object[]{daysAgo * 86_400_000L, "-" + daysAgo + " day", parts[0]});
                return null;
            });
        }
        String name = System.getProperty("activity", "");
        // A name without a dot is taken from the primary package: AcyHistory becomes
        // video.download.tube.player.browse.blion.primary.AcyHistory.
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.contains(".") ? name : getClass().getPackage().getName() + ".primary." + name);
        String className = intent.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            // Loads the class by name, so an activity the manifest names but the build lacks ends
            // the run with a message, not a failure.
            type = Class.forName(className).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println(className + " is not in the build yet: the app started, but there is no screen to show");
            return;
        }
        String link = System.getProperty("link", "");
        if (!link.isEmpty()) intent.putExtra("link", link);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Two seconds for work on other threads (database, page icons) to reach the screen.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A screen that finished itself while starting is still drawn, only marked as finished.
        System.out.println("Activity " + className + (activity.isFinishing() ? " (finished)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped with all their children, so only what is on screen
        // is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
