/*
 * Shows the privacy policy in a web view, at the URL that AppLinkLoader last stored in
 * NetworkUtil.privacyPolicyUrl.
 */
package magic.movement.market;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import magic.movement.util.NetworkUtil;

public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((WebView) findViewById(R.id.webView)).loadUrl(NetworkUtil.privacyPolicyUrl);
    }
}
