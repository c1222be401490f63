/*
 * Gson model for a playlist: the playlist's own info, its media and video lists, paging and the
 * ids of media left unblocked. markBlockedMedias must run before isNextMediaBlocked, since the
 * latter reads the playlist_blocked flags the former writes.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class Playlist extends CommentableMedia implements Serializable {

    @SerializedName ("initial_media")
    public GeneralMediaInfo initial_media;

    @SerializedName ("initial_video")
    public GeneralMediaInfo initial_video;

    @SerializedName ("playlist")
    public GeneralMediaInfo playlistInfo;

    @SerializedName ("media")
    public LinkedList<GeneralMediaInfo> media;

    @SerializedName("unblocked_media")
    public LinkedList<String> unblocked_media;

    @SerializedName("videos")
    public LinkedList<GeneralMediaInfo> videos;

    @SerializedName("media_pagination")
    public Pagination media_pagination;

    @SerializedName("view_percent")
    public int view_percent;

    @SerializedName ("audio_only")
    public boolean audio_only;

    // Returns whether the media following the given one in the list is blocked
    public boolean isNextMediaBlocked(String id, String collection) {
        // Only force_list playlists block; otherwise, or without playlistInfo, the answer is
        // false.
        if(playlistInfo != null && playlistInfo.force_list) {
            boolean blocked = false;
            for (GeneralMediaInfo m: media) {
                // Trace for media A then B, asking with A's id and collection: A matches and sets
                // the flag, and the next pass returns B.playlist_blocked; a match on the last
                // item, or no match, falls through to false.
                if (blocked) return m.playlist_blocked;
                if (id.equals(m.id) && collection.equals(m.collection)) {
                    blocked = true;
                }
            }
        }

        return false;
    }

    public void markBlockedMedias() {
        // Without the playlist object nothing is marked, as isNextMediaBlocked reports nothing.
        if (playlistInfo == null) {
            return;
        }
        if (playlistInfo.force_list) {
            for (GeneralMediaInfo info: media) {
                // Example: unblocked_media ["A"] with media A, B leaves A unblocked and B blocked;
                // only ids are compared here, not collection.
                info.playlist_blocked = !unblocked_media.contains(info.id);
            }
        }
    }
}
