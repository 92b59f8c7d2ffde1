package com.nordelor.clean.function.setting;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.nordelor.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsWebViewActivityTest {

    @Test public void showsTheTitleAndLoadsTheUrlKeepingLinksInside() {
        String url = "http://cdn.app.example/policy.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsWebViewActivity.class)
                .putExtra("web_title_key", "Privacy Policy")
                .putExtra("web_url_key", url);
        SettingsWebViewActivity page = Robolectric.buildActivity(SettingsWebViewActivity.class, intent).setup().get();

        assertEquals("Privacy Policy", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        String link = "http://cdn.app.example/terms.html";
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadow.getLastLoadedUrl());
    }
}
