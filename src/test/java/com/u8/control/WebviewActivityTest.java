/*
 * Checks under Robolectric that WebviewActivity loads the address given in its "url" extra. The
 * activity runs through its full setup lifecycle, and the shadow WebView's last loaded URL must
 * equal the extra exactly.
 */
package com.u8.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Test
    public void showsThePageNamedByTheUrlExtra() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("url", "http://127.0.0.1:18090/pages/privacy.html");
        Activity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        // This assumes the WebView is the first child of the android.R.id.content frame. If the
        // activity wraps it in another layout, this cast throws ClassCastException.
        WebView page = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:18090/pages/privacy.html", shadowOf(page).getLastLoadedUrl());
    }
}
