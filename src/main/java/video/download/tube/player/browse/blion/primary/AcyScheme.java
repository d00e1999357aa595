/*
 * A pass-through activity: it takes http or https VIEW intents, or shared plain text, finds the
 * first web URL, and starts AcyMain with it as the "link" extra. It finishes after handling every
 * intent, whether or not a link was found.
 */
package video.download.tube.player.browse.blion.primary;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import com.base.common.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AcyScheme extends BaseActivity {
    public final void handleIntent(Intent pIntent) {
        String action = pIntent.getAction();
        if (TextUtils.equals(action, Intent.ACTION_VIEW)) {
            String scheme = pIntent.getScheme();
            if (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https")) {
                String data = pIntent.getDataString();
                openLink(data);
            }
        } else if (TextUtils.equals(action, Intent.ACTION_SEND) && pIntent.getType() != null) {
            if (TextUtils.equals(pIntent.getType(), "text/plain")) {
                Bundle bundle = pIntent.getExtras();
                if (bundle != null) {
                    // The text may be any CharSequence (styled text), or missing.
                    CharSequence text = bundle.getCharSequence(Intent.EXTRA_TEXT);
                    if (text != null) openLink(text.toString());
                }
            }
        }
        finish();
    }

    public final void openLink(String pUrl) {
        Pattern pattern = Patterns.WEB_URL;
        Matcher matcher = pattern.matcher(pUrl);
        String link = pUrl;
        // Text with a URL inside it is cut down to the first match; if nothing matches, the whole
        // text is kept and must itself start with "http" to be sent on.
        if (matcher.find()) {
            link = matcher.group();
        }
        if (!TextUtils.isEmpty(link) && (link.startsWith("http") || link.startsWith("https"))) {
            Intent intent = new Intent(this, AcyMain.class);
            // SINGLE_TOP together with CLEAR_TOP reuses a running AcyMain, which then gets the
            // link through onNewIntent instead of being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("link", link);
            startActivity(intent);
        }
    }

    @Override
    public final void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public final void onNewIntent(Intent pIntent) {
        super.onNewIntent(pIntent);
        handleIntent(pIntent);
    }
}
