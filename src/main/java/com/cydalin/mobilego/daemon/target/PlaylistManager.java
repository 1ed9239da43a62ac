package com.cydalin.mobilego.daemon.target;

/**
 * The playlist store.
 */
public interface PlaylistManager {
    int deleteAllPlaylists();

    int deletePlaylist(Model playlist);

    int deletePlaylists(Model[] playlists);

    int insertPlaylist(Model playlist);

    int updatePlaylist(Model playlist);

    /**
     * Every playlist with its members, or null when there is none.
     */
    Model[] getPlaylists();
}
