/*
 * Activity that, once BaseDebugActivity has finished its setup, shows the composable content
 * supplied by DebugScreen.
 */
package com.norbelia.total.activity;

import android.os.Bundle;

import androidx.activity.compose.ComponentActivityKt;

import generated.DebugScreen;

public final class AGDebugActivity extends BaseDebugActivity {

    private final String tag = "AGAboutComposeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so injection and holder setup are done before content is set;
        // the null argument means no parent composition.
        ComponentActivityKt.setContent(this, null, DebugScreen.Companion.content());
    }
}
