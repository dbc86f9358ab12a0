/*
 * Binder callback interface; SignInCallbacksStub calls deliverResponse for code 8.
 */
package app.signin;

import android.os.IInterface;

public interface SignInCallbacks extends IInterface {
    void deliverResponse(SignInResponse response);
}
