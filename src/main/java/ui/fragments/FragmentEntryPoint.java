package ui.fragments;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Injection entry point for the fragment.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface FragmentEntryPoint {

    /**
     * Called from BaseHiltFragment.inject, at most once per fragment instance.
     */
    void inject(FolderFragment fragment);

}
