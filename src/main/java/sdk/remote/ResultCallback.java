/*
 * Receives an operation's success flag and a Bundle of result data.
 */
package sdk.remote;

import android.os.Bundle;

public interface ResultCallback {

    void onResult(boolean success, Bundle bundle);
}
