/*
 * Returns the user action carried by a RecoverableSecurityException through one static call.
 */
package app.music.ui;

import android.app.RecoverableSecurityException;
import android.app.RemoteAction;

public abstract class SecurityActions {
    public static RemoteAction getUserAction(RecoverableSecurityException exception) {
        return exception.getUserAction();
    }
}
