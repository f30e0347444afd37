package listener;

import app.lyrics.ArtistGroup;

public interface ArtistClickListener {
    void onArtistClick(ArtistGroup artistGroup);
}
