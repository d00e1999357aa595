package app.picture;

import android.content.Context;

import androidx.core.view.AdFilter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Runs on its own thread. Any read failure is swallowed, so AdFilter.adHosts keeps whatever lines
 * were added before it.
 */
public final class HostListLoader extends Thread {

    public final Context context;

    public HostListLoader(Context context) {
        this.context = context;
    }

    // Reads the "host" asset line by line into the shared host list.
    @Override
    public void run() {
        try {
            InputStream open = context.getAssets().open("host");
            BufferedReader reader = new BufferedReader(new InputStreamReader(open));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Every line is appended in file order, including empty ones.
                AdFilter.adHosts.add(line);
            }
            reader.close();
            open.close();
        } catch (Exception ignored) {
        }
    }
}
