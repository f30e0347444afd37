package listener;

import app.lyrics.Album;

public interface AlbumClickListener {
    void onAlbumClick(Album album);
}
