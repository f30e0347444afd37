package ui.fragments;

import dagger.hilt.InstallIn;

import qj.c_2;

/**
 * Injection entry point for the fragment.
 */
@InstallIn(c_2.class)
public interface FragmentEntryPoint {

    /**
     * Called from BaseHiltFragment.inject, at most once per fragment instance.
     */
    void inject(FragmentInjector fragmentContextHook);

}
