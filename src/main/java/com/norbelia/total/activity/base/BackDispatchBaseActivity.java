/*
 * Adds two things to the Hilt base: a privacy check right after creation and a back-press handler
 * that shows the agreement.
 */
package com.norbelia.total.activity.base;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;

import app.core.AppInitializer;

abstract public class BackDispatchBaseActivity extends HiltBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.INSTANCE.checkPrivacy(this);

        // The callback is enabled from the start, so every back press comes here instead of
        // finishing the activity.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                AppInitializer.INSTANCE.showAgreement(BackDispatchBaseActivity.this);
            }
        });
    }
}
