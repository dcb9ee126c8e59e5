/*
 * Starts the app from its launcher intent and lets the start screen show its consent dialog. The
 * test then follows the two clickable links in the prompt text, finding each by the text it
 * covers. For every link it checks the WebActivity that starts: its title, the asset URL its web
 * view loaded, and that the bundled HTML file has a level-two heading with the same title.
 */
package com.eldarix.media.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.eldarix.media.R;
import com.eldarix.media.ui.activity.login.StartActivity;
import com.eldarix.media.ui.customerview.LollipopFixedWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The consent dialog's two links open the agreement pages shipped with the app. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void consentLinksOpenTheAgreementAndThePrivacyPage() throws Exception {
        // The launcher intent is used, so StartActivity is built the way a normal app launch opens
        // it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(StartActivity.class, launcher).setup();
        // The looper is run 250 ms ahead before the latest dialog is read, so delayed startup work
        // has shown the consent dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView prompt = dialog.findViewById(R.id.tv_prompt);
        Spanned text = (Spanned) prompt.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The prompt must hold exactly two ClickableSpans, one for each page.
        assertEquals(2, links.length);

        // Each row holds the link's text, the asset file name and the expected page title.
        String[][] expected = {{"【用户协议】", "user_agreement.html", "用户协议"}, {"【隐私政策】", "privacy_policy.html", "隐私政策"}};
        for (String[] page : expected) {
            ClickableSpan link = null;
            // The span whose covered text equals the label is the one clicked; a label with no
            // match leaves link null, and the onClick call fails the test.
            for (ClickableSpan span : links) {
                if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(page[0])) {
                    link = span;
                }
            }
            link.onClick(prompt);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());

            // The started intent is built into a real activity so that its title and loaded URL
            // can be checked.
            WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
            assertEquals(page[2], ((TextView) web.findViewById(R.id.tv_web_title)).getText().toString());
            LollipopFixedWebView webView = web.findViewById(R.id.web_view);
            String url = shadowOf(webView).getLastLoadedUrl();
            assertEquals("file:///android_asset/" + page[1], url);
            // Reading the asset as UTF-8 confirms that the file behind the URL exists and carries
            // the title as its h2.
            try (InputStream in = web.getAssets().open(page[1])) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(html, html.contains("<h2>" + page[2] + "</h2>"));
            }
        }
    }
}
