/*
 * Runs a live search from typed text and shows the hits in a child MediaRowsFragment. Each text
 * change of three or more characters that differs from the last query starts a new search. Replies
 * arrive in onResponse, which shows either the results container or the no-result label. Clearing
 * the text empties the results and cancels requests, and clicks on a result are handed to
 * listener.onSearchResult.
 */
package app.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.OnItemViewClickedListener;

import com.telraren.eitvcloudapi.model.Search;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.activities.MainActivity;
import com.telraren.eitvplay.listeners.SearchFragmentListener;
import com.telraren.eitvplay.util.CustomKeyboard;
import com.telraren.vntplay.R;

import ui.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SearchFragment extends Fragment implements Callback, TextWatcher {

    public SearchFragmentListener listener;
    public View rootView;
    public EditText searchEditText;
    public LinearLayout resultContainer;
    public TextView noResultView;
    /**
     * Last text a search was sent for; further changes that leave the same text send nothing.
     */
    public String query;
    public Instance instance;

    public MediaRowsFragment resultsFragment;
    public Call searchCall;
    public CustomKeyboard keyboard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);

        searchEditText = (EditText) rootView.findViewById(R.id.search_edit_text);
        resultContainer = (LinearLayout) rootView.findViewById(R.id.search_result_fragment_container);
        noResultView = (TextView) rootView.findViewById(R.id.search_no_result);
        keyboard = (CustomKeyboard) rootView.findViewById(R.id.keyboard);

        searchEditText.addTextChangedListener(this);

        InputConnection inputConnection = searchEditText.onCreateInputConnection(new EditorInfo());
        CustomKeyboard keyboardView = this.keyboard;
        FragmentActivity activity = getActivity();

        keyboardView.inputConnection = inputConnection;
        keyboardView.activity = activity;

        ViewUtils.styleInput(searchEditText);
        ViewUtils.styleLabel(noResultView);

        EitvApplication.logEvent("SearchFragment", "onCreate");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus goes to the on-screen keyboard, not the text field, each time the fragment
        // resumes.
        keyboard.requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Instance instance = this.instance;
        // A new results fragment is created with each view and receives instance in its field
        // named activity.
        MediaRowsFragment mediaRowsFragment = new MediaRowsFragment(1);
        mediaRowsFragment.activity = instance;
        resultsFragment = mediaRowsFragment;

        // Clicks forward both the item and its row to listener, which has to be set before any
        // result is clicked.
        OnItemViewClickedListener clickListener = (itemViewHolder, item, rowViewHolder, row) -> listener.onSearchResult(item, row);
        resultsFragment.setOnItemViewClickedListener(clickListener);

        FragmentManager manager = getChildFragmentManager();
        int containerViewId = R.id.search_result_fragment_container;

        // Replacing rather than adding keeps a single results fragment in the container when the
        // view is created again.
        manager.beginTransaction().replace(containerViewId, resultsFragment).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a search still held in searchCall is cancelled, and only then is progress hidden.
        if (searchCall != null) {
            searchCall.cancel();
            searchCall = null;
            MainActivity.setProgressVisible(false);
        }
        EitvApplication.logEvent("SearchFragment", "onDestroy");
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        t.printStackTrace();
        // A cancelled call leaves progress alone, since cancellation comes from onDestroy or from
        // a newer search that has just shown progress itself.
        if (!call.isCanceled()) {
            MainActivity.setProgressVisible(false);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        /*search result*/
        if (response.raw().isSuccessful() && response.body() instanceof Search) {
            Search search = (Search) response.body();
            // Results show when either medias or channels are non-empty. Both sides are
            // null-checked, so the non-short-circuit | is safe to evaluate in full.
            if ((search.medias != null && search.medias.size() > 0)
                    | (search.channels != null && search.channels.size() > 0)) {
                // If the results fragment is missing, the results are dropped and both views keep
                // their current visibility.
                MediaRowsFragment mediaRowsFragment = this.resultsFragment;
                if (mediaRowsFragment != null) {
                    mediaRowsFragment.updateSearch(search, query);

                    resultContainer.setVisibility(View.VISIBLE);
                    noResultView.setVisibility(View.GONE);
                }
            } else {
                resultContainer.setVisibility(View.GONE);
                noResultView.setVisibility(View.VISIBLE);
            }
        }

        // Progress is hidden for every reply, including unsuccessful or non-search ones.
        MainActivity.setProgressVisible(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, typing a and then ab sends nothing, abc sends a search, and abcd cancels it
        // and searches again. Deleting back to ab leaves the abcd results showing, since one or
        // two characters trigger nothing.
        if (s.length() >= 3) {
            if (query == null || !query.equals(s.toString())) {
                // When a previous search exists, every pending HttpRequester request is cancelled,
                // not only searchCall.
                if (searchCall != null)
                    HttpRequester.cancelAllRequests();

                MainActivity.setProgressVisible(true);

                query = s.toString();
                searchCall = HttpRequester.search(this, query, 1, false);
            }

        } else if (s.length() == 0) {
            // The cleared text forgets the last query, so typing it again searches again.
            query = null;
            // The results are emptied, pending requests cancelled and progress hidden only once
            // the results fragment exists.
            if (resultsFragment != null) {
                resultsFragment.updateSearch(null, null);
                HttpRequester.cancelAllRequests();
                MainActivity.setProgressVisible(false);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
