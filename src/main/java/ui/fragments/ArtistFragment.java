/*
 * Lists artist groups from the shared view model in a single column, with search, sorting and
 * permission prompts. The view model's album groups are passed back to it to be grouped by artist.
 * The artist groups it publishes become the full set for searching and the shown list. Searches
 * filter that full set; sorts reorder the artists now shown. Tapping an artist opens a detail
 * screen with the group as an extra.
 */
package ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelia.music.player.activities.SelectedArtistActivity;
import com.norbelia.total.utils.IntentNavigator;
import com.norbelia.total.view.round.RoundTextView;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;

import app.common.LayoutIds;
import app.common.ViewIds;
import app.lyrics.Album;
import app.lyrics.ArtistGroup;
import app.music.ui.SongAdapter;
import app.playlist.MainViewModel;

import utils.ItemFilters;
import utils.PermissionHelper;

import listener.ArtistClickListener;

public class ArtistFragment extends Fragment implements SearchView.OnQueryTextListener, ArtistClickListener {

    /**
     * The adapter reads this list directly, so it is only changed in place, never replaced.
     */
    private final List<ArtistGroup> artists = new ArrayList<>();

    private MainViewModel viewModel;
    private Button permissionButton;
    private TextView emptyText;
    private RoundTextView permissionTip;
    private SongAdapter adapter;
    /**
     * The artists last published by the view model; every search filters from this set, not from
     * the previous result.
     */
    private List<ArtistGroup> allArtists = new ArrayList<>();
    private SearchView searchView;
    private MaterialToolbar toolbar;

    /**
     * Replaces the shown artists in place and redraws them. The empty text shows when nothing
     * remains, e.g. a query that matches no artist.
     */
    private void showArtists(List<ArtistGroup> artistList) {
        artists.clear();
        artists.addAll(artistList);
        adapter.notifyDataSetChanged();
        if (artists.size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    public static ArtistFragment newInstance() {
        return new ArtistFragment();
    }

    /**
     * The parameter shadows the artists field. The published list becomes the search base by
     * reference and is shown with no filter or sort.
     */
    private void setAllArtists(List<ArtistGroup> artists) {
        allArtists = artists;
        showArtists(artists);
    }

    private void setupToolbar() {
        toolbar.setOnMenuItemClickListener(item -> {
            return onMenuItemClicked(item);
        });
    }

    private void bindSearchView() {
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Hands album groups to the view model for grouping by artist; the list changes only through
     * the artist-groups observer.
     */
    private void applyArtists(List<Album> albumGroups) {
        viewModel.groupByArtist(albumGroups);
    }

    /**
     * Ids not listed here return false. The search listener is bound the first time the search
     * item is clicked. Sorts apply to what is shown: if a search leaves 4 artists, sorting by
     * album count orders those 4, reversed when the flag is true.
     */
    private boolean onMenuItemClicked(@NonNull MenuItem menuItem) {
        if (menuItem.getItemId() == ViewIds.search) {
            searchView = (SearchView) menuItem.getActionView();
            bindSearchView();
            return true;
        } else if (menuItem.getItemId() == ViewIds.sortTitle) {
            showArtists(ItemFilters.sortArtistsByName(artists, false));
            return true;
        } else if (menuItem.getItemId() == ViewIds.openIntegral) {
            IntentNavigator.INSTANCE.openIntegralSystem(requireActivity());
            return true;
        } else if (menuItem.getItemId() == ViewIds.sortTitleReversed) {
            showArtists(ItemFilters.sortArtistsByName(artists, true));
            return true;
        } else if (menuItem.getItemId() == ViewIds.sortCount) {
            showArtists(ItemFilters.sortArtistsBySongCount(artists, false));
            return true;
        } else if (menuItem.getItemId() == ViewIds.sortCountReversed) {
            showArtists(ItemFilters.sortArtistsBySongCount(artists, true));
            return true;
        } else if (menuItem.getItemId() == ViewIds.sortAlbumCount) {
            showArtists(ItemFilters.sortArtistsByAlbumCount(artists, false));
            return true;
        } else if (menuItem.getItemId() == ViewIds.sortAlbumCountReversed) {
            showArtists(ItemFilters.sortArtistsByAlbumCount(artists, true));
            return true;
        }

        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Lower-cases the text and filters the full set. Empty text goes to filterArtists as is;
        // no separate branch restores the full list.
        showArtists(ItemFilters.filterArtists(allArtists, query.toLowerCase()));

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        showArtists(ItemFilters.filterArtists(allArtists, newText.toLowerCase()));

        return true;
    }

    @Override
    public void onArtistClick(ArtistGroup artistGroup) {
        Context context = requireActivity();
        // The group travels as the "artist" extra, so ArtistGroup must be Serializable or
        // Parcelable for putExtra to accept it.
        context.startActivity(new Intent(getActivity(), SelectedArtistActivity.class)
                .putExtra("artist", artistGroup));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity-scoped, so this fragment shares one MainViewModel with the activity's other
        // fragments that request it.
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(LayoutIds.fragmentArtists, container, false);
        toolbar = root.findViewById(ViewIds.toolbar);
        permissionButton = root.findViewById(ViewIds.permissionButton);
        emptyText = root.findViewById(ViewIds.emptyText);
        permissionTip = root.findViewById(ViewIds.permissionTip);

        permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.requestPermission(requireActivity());
            }
        });

        permissionTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.requestTipPermission(requireActivity());
            }
        });

        RecyclerView recyclerView = root.findViewById(ViewIds.artistList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter gets this fragment first, as its listener, and reads the artists list
        // directly.
        adapter = new SongAdapter(this, artists, requireActivity());
        recyclerView.setAdapter(adapter);
        // Observers end with the view. The adapter is built before them because setAllArtists
        // redraws it.
        viewModel.getArtistGroups().observe(getViewLifecycleOwner(), this::setAllArtists);
        viewModel.getAlbumGroups().observe(getViewLifecycleOwner(), this::applyArtists);

        setupToolbar();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on each resume, so a prompt disappears once its permission is granted.
        if (PermissionHelper.isPermissionGranted(requireActivity())) {
            permissionButton.setVisibility(View.GONE);
        } else {
            permissionButton.setVisibility(View.VISIBLE);
        }
        if (PermissionHelper.isTipPermissionGranted(requireActivity())) {
            permissionTip.setVisibility(View.GONE);
        } else {
            permissionTip.setVisibility(View.VISIBLE);
        }

    }
}
