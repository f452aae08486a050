package com.my.adpoymer.edimob.activity;

import static com.my.adpoymer.edimob.EdimobStand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.my.adpoymer.R;
import com.my.adpoymer.activity.MyWebActivity;
import com.my.adpoymer.edimob.EdimobStand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AdServerStub;

/** MyWebActivity's three page types, with the extras its callers (the ad views' app info links) send. */
@RunWith(RobolectricTestRunner.class)
public class MyWebActivityTest {

    private MyWebActivity open(String type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebActivity.class)
                .putExtra("type", type).putExtra("title", "权限列表").putExtra(key, value);
        return Robolectric.buildActivity(MyWebActivity.class, intent).setup().get();
    }

    @Test
    public void eachPageTypeShowsItsContent() throws Exception {
        // "2": the titles of the permissions with level >= 1, fetched from the URL.
        AdServerStub server = EdimobStand.start();
        try {
            final MyWebActivity titles = open("2", "url", server.baseUrl() + "/titles");
            final TextView desc = titles.findViewById(R.id.my_txt_web_desc);
            assertTrue(String.valueOf(desc.getText()),
                    waitFor(() -> "Network access\nRead phone state\n".equals(String.valueOf(desc.getText()))));
            assertEquals(View.GONE, titles.findViewById(R.id.my_ad_webview).getVisibility());
            assertEquals("权限列表", ((TextView) titles.findViewById(R.id.my_txt_web_title)).getText().toString());
        } finally {
            EdimobStand.stop(server);
        }

        // "3": the text as passed.
        MyWebActivity text = open("3", "desc", "Reads the phone state");
        assertEquals("Reads the phone state", ((TextView) text.findViewById(R.id.my_txt_web_desc)).getText().toString());
        assertEquals(View.GONE, text.findViewById(R.id.my_ad_webview).getVisibility());

        // Any other type: the URL as a web page.
        MyWebActivity page = open("1", "url", "http://localhost/privacy");
        WebView web = page.findViewById(R.id.my_ad_webview);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.my_txt_web_desc).getVisibility());
        assertEquals("http://localhost/privacy", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }
}
