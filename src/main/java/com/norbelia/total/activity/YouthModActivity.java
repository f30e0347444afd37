/*
 * Activity that, once BaseYouthModActivity has finished its setup, shows the composable content
 * from YouthModScreen.
 */
package com.norbelia.total.activity;

import android.os.Bundle;

import androidx.activity.compose.ComponentActivityKt;

import generated.YouthModScreen;

public final class YouthModActivity extends BaseYouthModActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so injection and holder setup are done before content is set;
        // null means no parent composition.
        ComponentActivityKt.setContent(this, null, YouthModScreen.Companion.content());
    }
}
