/*
 * Shows one playlist: a header with its name and description, a panel for the highlighted media
 * item, and a list of its media loaded from the server page by page. onCreate reads the launching
 * item from the intent and requests page 1. onResponse either builds the RelatedContentAdapter
 * from the first page or appends later pages. The adapter calls back onItemSelected to refresh the
 * panel, onItemClicked to open an item and onListReachBottom to fetch the next page. The playlist,
 * relatedAdapter and view fields are shared across these callbacks and are filled in that order.
 */
package com.telraren.eitvplay.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvplay.adapters.RelatedContentAdapter;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.PageMediaItem;
import com.telraren.eitvcloudapi.model.Pagination;
import com.telraren.eitvcloudapi.model.Playlist;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.adapters.EitvBaseAdapter;
import com.telraren.vntplay.R;

import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import images.ImageLoader;

public class PlaylistDetailsActivity extends EitvBaseActivity
        implements Callback, EitvBaseAdapter.OnItemSelectedListener,
        EitvBaseAdapter.OnListReachBottomListener
{
    public Playlist playlist;
    public GeneralMediaInfo selectedMedia;
    public RecyclerView relatedContentView;
    public RelatedContentAdapter relatedAdapter;
    public TextView titleView,descriptionView, mediaDescriptionView;
    public ImageView thumbView;
    public LinearLayout mediaLayout;

    /**
     * Applies only when the playlist info has force_list set: each media item is flagged blocked
     * unless its id appears in unblocked_media. Otherwise the flags stay as received. It runs
     * again after every appended page, so new items are flagged too.
     */
    public static void markBlockedMedia(Playlist playlist) {
        if (playlist.playlistInfo.force_list) {
            for (GeneralMediaInfo media: playlist.media) {
                media.playlist_blocked = !playlist.unblocked_media.contains(media.id);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlist_details_activity);
        Bundle bundle = getIntent().getExtras();
        PageMediaItem item = null;
        GeneralMediaInfo mediaInfo = null;
        // The intent must carry either media_info or page_media_item. media_info wins when both
        // are present. With neither, or with no extras at all, the activity finishes at once.
        if (bundle != null) {
            item = (PageMediaItem) bundle.get("page_media_item");
            mediaInfo = (GeneralMediaInfo) bundle.get("media_info");
            if (mediaInfo != null) {
                TextView title = findViewById(R.id.playlist_title);
                descriptionView = findViewById(R.id.playlist_desc);
                mediaLayout = findViewById(R.id.playlist_media_layout);
                titleView = findViewById(R.id.playlist_media_title);
                mediaDescriptionView = findViewById(R.id.playlist_media_desc);
                thumbView = findViewById(R.id.playlist_media_thumb);
                relatedContentView = findViewById(R.id.playlist_related_content);
                relatedContentView.requestFocus();

                title.setText(mediaInfo.name);
                descriptionView.setText(mediaInfo.description);
                descriptionView.setTag(mediaInfo.description);
                MediaDescriptionClickListener mediaDescriptionClickListener =
                        new MediaDescriptionClickListener(this, 0);
                FocusBackgroundListener focusBackgroundListener =
                        new FocusBackgroundListener(this, 0);
                descriptionView.setOnClickListener(mediaDescriptionClickListener);
                descriptionView.setOnFocusChangeListener(focusBackgroundListener);
                mediaDescriptionView.setOnClickListener(mediaDescriptionClickListener);
                mediaDescriptionView.setOnFocusChangeListener(focusBackgroundListener);
                // A missing or empty description makes the header unfocusable, so D-pad focus
                // cannot land on an empty box.
                if(mediaInfo.description==null || mediaInfo.description.isEmpty())
                    descriptionView.setFocusable(false);
                else
                    descriptionView.setFocusable(true);

                // The media panel stays hidden until the first playlist response fills it in
                // onResponse.
                mediaLayout.setVisibility(View.GONE);
                // Only items of type playlist are shown here; any other type closes the activity
                // without a request, and a null type throws.
                if (mediaInfo.type.equals("playlist"))
                {
                    // The last argument is the page number; onListReachBottom passes later pages in
                    // the same position.
                    HttpRequester.requestPlaylist(this, mediaInfo.id, 1,1);
                }
                else finish();

            }
            else if (item != null) {
                // Same setup as the media_info branch, but fed from the page item and with 1
                // instead of 0 passed to both listeners.
                TextView title = findViewById(R.id.playlist_title);
                descriptionView = findViewById(R.id.playlist_desc);
                mediaLayout = findViewById(R.id.playlist_media_layout);
                titleView = findViewById(R.id.playlist_media_title);
                mediaDescriptionView = findViewById(R.id.playlist_media_desc);
                thumbView = findViewById(R.id.playlist_media_thumb);
                relatedContentView = findViewById(R.id.playlist_related_content);
                relatedContentView.requestFocus();

                title.setText(item.name);
                descriptionView.setText(item.description);
                descriptionView.setTag(item.description);
                MediaDescriptionClickListener mediaDescriptionClickListener =
                        new MediaDescriptionClickListener(this, 1);
                FocusBackgroundListener focusBackgroundListener =
                        new FocusBackgroundListener(this, 1);
                descriptionView.setOnClickListener(mediaDescriptionClickListener);
                descriptionView.setOnFocusChangeListener(focusBackgroundListener);
                mediaDescriptionView.setOnClickListener(mediaDescriptionClickListener);
                mediaDescriptionView.setOnFocusChangeListener(focusBackgroundListener);
                if(item.description==null || item.description.isEmpty())
                    descriptionView.setFocusable(false);
                else
                    descriptionView.setFocusable(true);

                mediaLayout.setVisibility(View.GONE);
                if (item.type.equals("playlist"))
                    HttpRequester.requestPlaylist(this, item.id,  1,1);
                else finish();

            }
            else finish();
        }
        else finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        applyInstanceBackground(
                findViewById(R.id.playlist_details_layout));
    }

    @Override
    public final void onFailure(Call call, Throwable t) {

    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Bodies that are not a Playlist are ignored, and so is a null body from a failed HTTP
        // status. Network failures reach the empty onFailure. In each case the media panel stays
        // hidden.
        Object body = response.body();
        if (body instanceof Playlist) {
            // A null adapter marks the first response; every later response is treated as a
            // further page of the same playlist.
            if (relatedAdapter == null) {
                playlist = (Playlist) body;
                ImageLoader.prepareMediaList(playlist.media);
                LinkedList<GeneralMediaInfo> mediaInfoLinkedList = playlist.media;
                RelatedContentAdapter adapter =
                        new RelatedContentAdapter(this, mediaInfoLinkedList, this, this);
                // From here the adapter's items and playlist.media refer to one list object.
                adapter.items = mediaInfoLinkedList;
                relatedAdapter = adapter;
                relatedContentView.setAdapter(relatedAdapter);
                markBlockedMedia(playlist);

                // initial_media must be non-null. It fills the panel the same way onItemSelected
                // does, before the user moves focus.
                GeneralMediaInfo info = playlist.initial_media;
                selectedMedia = info;
                titleView.setText(info.name);
                mediaDescriptionView.setText(info.description);
                mediaDescriptionView.setTag(info.description);
                ImageLoader.loadImage(this, info.thumb_url, thumbView);
                mediaLayout.setVisibility(View.VISIBLE);

            }
            else {
                Playlist newPlaylist = (Playlist) body;
                // The new page gets the same image preparation as the first page, before it is
                // merged.
                ImageLoader.prepareMediaList(newPlaylist.media);
                // The new page is appended and its pagination replaces the old one, so
                // onListReachBottom asks for the page after this one.
                playlist.media.addAll(newPlaylist.media);
                playlist.media_pagination = newPlaylist.media_pagination;
                markBlockedMedia(playlist);
                // add the items the adapter does not show yet
                List items = relatedAdapter.items;
                for (Object o : playlist.media) {
                    if (!items.contains(o)) {
                        items.add((GeneralMediaInfo) o);
                    }
                }
                // Redraws the whole list rather than only the inserted range.
                relatedAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onItemClicked(Object object) {
        // Objects that are not GeneralMediaInfo are ignored.
        if (object instanceof GeneralMediaInfo) {
            GeneralMediaInfo info = (GeneralMediaInfo ) object;
            selectedMedia = info;
            // Archive items open in EitvWebviewPlayer. Any other item opens MediaDetailsActivity
            // with the whole playlist attached and request code 1. Passing them as extras requires
            // GeneralMediaInfo and Playlist to be Serializable or Parcelable.
            if (info.type.equals("archive")) {
                Intent intent = new Intent(this, EitvWebviewPlayer.class);
                intent.putExtra("media_info", info);
                startActivity(intent);
            }
            else {
                Intent intent = new Intent(this, MediaDetailsActivity.class);
                intent.putExtra("media_info", selectedMedia);
                intent.putExtra("playlist_info", playlist);
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    public final void onItemSelected(GeneralMediaInfo info) {
        // A null selection leaves the panel as it is.
        if (info != null) {
            selectedMedia = info;
            titleView.setText(info.name);
            mediaDescriptionView.setText(info.description);
            mediaDescriptionView.setTag(info.description);
            ImageLoader.loadImage(this, info.thumb_url, thumbView);
            mediaLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public final void onListReachBottom() {
        // Does nothing before the first response arrives, while playlist is still null.
        if (playlist != null) {
            Pagination pagination = playlist.media_pagination;
            if (!pagination.last) {
                // Example: with current 2 and last false, the request asks for page 3, and the
                // reply goes to onResponse's append branch. Once the server reports last as true,
                // no further requests go out.
                int nextPage = pagination.current + 1;
                HttpRequester.requestPlaylist(
                        this, playlist.playlistInfo.id, 1, nextPage);
            }
        }
    }
}
