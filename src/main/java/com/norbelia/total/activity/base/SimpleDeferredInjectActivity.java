/*
 * Adds nothing to DeferredInjectActivity; subclasses still supply injectActivity.
 */
package com.norbelia.total.activity.base;

public abstract class SimpleDeferredInjectActivity extends DeferredInjectActivity {

}
