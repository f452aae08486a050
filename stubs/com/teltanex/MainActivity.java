// Stand-in for the React Native app's own main activity (com.teltanex.MainActivity), the host's part: a plain Activity
// that SplashActivity goes on to; not the app's code.
package com.teltanex;

import android.app.Activity;
import android.os.Bundle;

/** The host app's main screen; it only says that it was reached. */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("[RN host] MainActivity started");
    }
}
