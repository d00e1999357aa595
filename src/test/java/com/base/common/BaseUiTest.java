/*
 * Exercises the shared UI base classes. It checks that a fragment gets its layout inflated and its
 * `@FieldValue` field bound, and that a visible fragment consumes back presses. It checks that a
 * result callback fires once for its request code, that a menu dialog builds rows and reports
 * clicks, and that a command bus passes on only the commands it registered for, and none after
 * unregistering.
 */
package com.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import video.download.tube.player.browse.blion.R;

@RunWith(RobolectricTestRunner.class)
public class BaseUiTest {

    /**
     * Inflates `menu_item`, which has the `tv_title` view bound into `title`, and claims every
     * back press while it is visible.
     */
    public static class RowFragment extends BaseFragment {
        @FieldValue(R.id.tv_title)
        TextView title;

        @Override
        public int getLayoutRes() {
            return R.layout.menu_item;
        }

        @Override
        public boolean handleBackPressed() {
            return true;
        }
    }

    /**
     * Overrides nothing; the test expects it to have no view at all.
     */
    public static class NoViewFragment extends BaseFragment {
    }

    @Test
    public void fragmentGetsItsBoundViewAndConsumesBack() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RowFragment fragment = new RowFragment();
        NoViewFragment noView = new NoViewFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).add(noView, "no_view").commitNow();
        assertNotNull(fragment.getView());
        assertNotNull(fragment.title);
        assertNull(noView.getView());

        // The visible RowFragment returns true from `handleBackPressed`, so the activity does not
        // finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Once the fragment is hidden its back handler no longer applies, and the next back press
        // falls through to finishing the activity.
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resultReachesTheCallbackOnceForItsRequestCode() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<Integer> results = new ArrayList<>();
        Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        activity.startActivityWithCallback(pick, 9981, (data, resultCode) -> results.add(resultCode));
        // The shadow matches the result to request code 9981 through the same intent, so this
        // result reaches the callback.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        // A second result for the same intent is not delivered, which shows the callback is used
        // once and then dropped.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, new Intent());
        assertEquals(List.of(Activity.RESULT_OK), results);
    }

    @Test
    public void menuDialogShowsItemsReportsClicksAndCloses() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MenuDialog menu = new MenuDialog(activity);
        menu.title = "File";
        menu.showHeader = true;
        menu.addItem(new MenuDialog.MenuItem(1, "Rename"));
        menu.addItem(new MenuDialog.MenuItem(2, "Delete"));
        List<Integer> clicked = new ArrayList<>();
        menu.listener = (dialog, item) -> clicked.add(item.code);
        menu.showDialog();
        assertTrue(menu.dialog.isShowing());

        LinearLayout rows = menu.menuContainer;
        // Three rows: the header (`showHeader` is true) followed by the two items, so "Delete"
        // sits at index 2.
        assertEquals(3, rows.getChildCount());
        assertEquals("Delete", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_title)).getText().toString());
        // Clicking the row passes its MenuItem to the listener, which records code 2.
        rows.getChildAt(2).performClick();
        assertEquals(List.of(2), clicked);
        menu.dialog.findViewById(R.id.menu_close).performClick();
        assertFalse(menu.dialog.isShowing());
    }

    @Test
    public void commandBusDeliversOnlyRegisteredCommands() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> received = new ArrayList<>();
        // Records each dispatched command with its "url" extra; null params are recorded as the
        // text "null".
        CommandBus bus = new CommandBus() {
            @Override
            public void dispatch(Bundle params, String command) {
                received.add(command + ":" + (params == null ? null : params.getString("url")));
            }
        };
        bus.register(activity, "cmd_bus_open_browser_url", "cmd_bus_update_app");
        Bundle params = new Bundle();
        params.putString("url", "https://example.com/");
        CommandBus.sendCommand(activity, "cmd_bus_open_browser_url", params);
        // Not among the registered commands, so it must not reach `dispatch`.
        CommandBus.sendCommand(activity, "cmd_bus_force_update_app", null);
        CommandBus.sendCommand(activity, "cmd_bus_update_app", null);
        // The assertions run only after the main looper is idled, so anything the sends posted
        // there is delivered first.
        shadowOf(Looper.getMainLooper()).idle();
        // After this call the next "update_app" send must not be recorded, which the final list
        // confirms.
        bus.unregister();
        CommandBus.sendCommand(activity, "cmd_bus_update_app", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cmd_bus_open_browser_url:https://example.com/", "cmd_bus_update_app:null"), received);
    }
}
