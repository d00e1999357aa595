/*
 * Runs a search screen in which each edit of the text field recomputes a target URL and a keyword
 * and re-queries the local database for matching items shown in a list. Text that starts with a
 * scheme or looks like a web address becomes a URL, and anything else becomes a web-search URL.
 * The keyboard's search action, the close button or a tapped row loads a URL into the browser
 * fragment through the callback; closeSearch then clears the field, hides this fragment and calls
 * homeGoBack. Until a preference flag is set, view creation also starts a background database load
 * that refreshes the same results list the adapter reads.
 */
package app.download.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.BaseFragment;
import com.base.common.FieldValue;
import com.base.common.HotSearchLoader;
import com.base.common.ShareUtils;
import com.base.common.ThreadPool;
import com.base.widget.HighLightTextView;

import app.db.DatabaseManager;
import app.db.RunnableTask;
import app.db.SearchAll;
import model.SearchItem;
import adapter.BaseHolder;
import adapter.RecyclerAdapterBase;
import app.init.NetworkUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.primary.PlayerCallbacks;
import video.download.tube.player.browse.blion.widget.TouchNotifyContainer;

public class SearchFragment extends BaseFragment {
    public static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https)://|(?:.*:.*@))(.*)");
    @FieldValue(R.id.btn_clear)
    private View btnClear;
    @FieldValue(R.id.btn_func)
    private ImageView btnClose;
    /**
     * When non-null this must be a PlayerCallbacks, because every use casts it.
     */
    public SearchCallback callback;
    public SearchAdapter adapter;
    /**
     * searchUrl is what gets loaded on close or search, and keyword is the trimmed text used for
     * highlighting and restored when the fragment is shown again. Both are null while the field is
     * empty or blank.
     */
    public String searchUrl;
    public String keyword;
    @FieldValue(R.id.et_address)
    private EditText etSearch;
    @FieldValue(R.id.root)
    private View root;
    @FieldValue(R.id.rv)
    private RecyclerView resultList;
    @FieldValue(R.id.v_container)
    private TouchNotifyContainer vContainer;

    /**
     * Shared by the watcher, DbInitTask and the adapter. Each query replaces it with a new list,
     * except blank text, which clears it in place.
     */
    public ArrayList<SearchItem> results = new ArrayList<>();

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Resetting the state and then clearing the text fires the watcher with empty text,
            // which reloads the unfiltered list and hides this button.
            if (v == SearchFragment.this.btnClear) {
                SearchFragment.this.searchUrl = null;
                SearchFragment.this.keyword = null;
                SearchFragment.this.etSearch.getEditableText().clear();
                return;
            }
            // The close button loads the current searchUrl when there is one, and closes in either
            // case.
            if (v == SearchFragment.this.btnClose) {
                if (SearchFragment.this.callback != null && !TextUtils.isEmpty(SearchFragment.this.searchUrl)) {
                    ((PlayerCallbacks) SearchFragment.this.callback).owner.browserFragment.loadUrl(SearchFragment.this.searchUrl);
                }
                SearchFragment.this.closeSearch();
            }
        }
    };

    public final TouchNotifyContainer.OnTouchNotify touchListener = new TouchNotifyContainer.OnTouchNotify() {
    };

    public final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                Context context = SearchFragment.this.activity;
                EditText editText = SearchFragment.this.etSearch;
                if (context != null && editText != null) {
                    InputMethodManager inputManager = (InputMethodManager) context.getApplicationContext()
                            .getSystemService("input_method");
                    // The keyboard is shown only while the input manager reports active; losing
                    // focus always hides it.
                    if (inputManager.isActive()) {
                        inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                    }
                }
            } else {
                ShareUtils.hideKeyboard(SearchFragment.this.activity, SearchFragment.this.etSearch);
            }
        }
    };

    public final TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is consumed; other editor actions return false and keep their
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (SearchFragment.this.callback != null && !TextUtils.isEmpty(SearchFragment.this.searchUrl)) {
                    ((PlayerCallbacks) SearchFragment.this.callback).owner.browserFragment.loadUrl(SearchFragment.this.searchUrl);
                }
                SearchFragment.this.closeSearch();
                return true;
            }
            return false;
        }
    };

    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text shows every stored item through SearchAll("") and hides the clear button
            // while keeping its space in the layout.
            if (s.length() == 0) {
                SearchFragment.this.searchUrl = null;
                SearchFragment.this.keyword = null;
                SearchFragment.this.btnClear.setVisibility(View.INVISIBLE);
                SearchFragment.this.results = (ArrayList<SearchItem>) DatabaseManager.getInstance().execute(new SearchAll(""));
                SearchFragment.this.adapter.notifyDataSetChanged();
                return;
            }
            SearchFragment.this.btnClear.setVisibility(View.VISIBLE);
            String query = s.toString().trim();
            // Whitespace-only text keeps the clear button visible but empties the list, unlike
            // empty text, which shows all items. The adapter is not notified when the list is
            // already empty.
            if (query.isEmpty()) {
                SearchFragment.this.searchUrl = null;
                SearchFragment.this.keyword = null;
                if (!SearchFragment.this.results.isEmpty()) {
                    SearchFragment.this.results.clear();
                    SearchFragment.this.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            }
            SearchFragment.this.keyword = query;
            boolean containsSpace = query.contains(" ");
            Matcher matcher = SearchFragment.URL_PATTERN.matcher(query);
            String scheme;
            if (matcher.matches() && !TextUtils.isEmpty(scheme = matcher.group(1))) {
                String lowerScheme = scheme.toLowerCase();
                String url;
                if (!lowerScheme.equals(scheme)) {
                    url = lowerScheme + matcher.group(2);
                } else {
                    url = query;
                }
                // Spaces become %20 only when the rebuilt URL still matches WEB_URL; otherwise
                // they are left as typed.
                SearchFragment.this.searchUrl = containsSpace && Patterns.WEB_URL.matcher(url).matches() ? url.replace(" ", "%20") : url;
            } else if (!containsSpace && Patterns.WEB_URL.matcher(query).matches()) {
                SearchFragment.this.searchUrl = URLUtil.guessUrl(query);
            } else {
                // Everything else becomes a search URL with the query percent-encoded, so "cat
                // videos" becomes q=cat%20videos.
                SearchFragment.this.searchUrl = "https://www.google.com/search?q=%s".replace("%s", Uri.encode(query));
            }
            // The database is queried with the trimmed text on every keystroke, on the thread that
            // delivers text changes.
            SearchFragment.this.results = (ArrayList<SearchItem>) DatabaseManager.getInstance().execute(new SearchAll(query));
            SearchFragment.this.adapter.notifyDataSetChanged();
        }

        @Override
        public final void afterTextChanged(Editable s) {
        }
    };

    public static void requestSearchFocus(SearchFragment fragment) {
        fragment.etSearch.requestFocus();
    }

    public interface SearchCallback {
    }

    public static View getClearButton(SearchFragment fragment) {
        return fragment.btnClear;
    }

    /**
     * DbInitTask reads the private field through this accessor.
     */
    public static EditText getSearchField(SearchFragment fragment) {
        return fragment.etSearch;
    }

    public static ImageView getCloseButton(SearchFragment fragment) {
        return fragment.btnClose;
    }

    @Override // com.base.common.BaseFragment
    public final int getLayoutRes() {
        return R.layout.fgt_search;
    }

    /**
     * Back always closes the search and is always reported as handled.
     */
    @Override // com.base.common.BaseFragment
    public final boolean handleBackPressed() {
        closeSearch();
        return true;
    }

    /**
     * Clearing the text first fires the watcher, so the state is reset and the list reloaded
     * before this fragment is hidden. Opening the search hid the browser, so it is shown again.
     */
    public final void closeSearch() {
        this.etSearch.setText(null);
        FragmentManager parentFragmentManager = getParentFragmentManager();
        // Hiding the fragment keeps it and its views, which onHiddenChanged reuses when the
        // fragment is shown again.
        parentFragmentManager.beginTransaction().hide(this).commit();
        if (this.callback != null) {
            ((PlayerCallbacks) this.callback).homeGoBack();
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Hiding closes the keyboard. Showing puts keyword back into the field, which reruns the
        // watcher and recomputes searchUrl and results. After closeSearch the keyword is null, so
        // the field starts empty unless keyword was set before showing.
        if (hidden) {
            ShareUtils.hideKeyboard(this.activity, this.etSearch);
        } else {
            this.etSearch.setText(this.keyword);
            // Focus is requested after 60 ms, and the focus listener then opens the keyboard.
            this.etSearch.postDelayed(() -> requestSearchFocus(this), 60L);
        }
    }

    @Override // com.base.common.BaseFragment
    @SuppressLint({"ClickableViewAccessibility"})
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The bound views are used here, so they must already be set when this runs.
        this.etSearch.setOnFocusChangeListener(this.focusListener);
        this.etSearch.addTextChangedListener(this.textWatcher);
        this.etSearch.setOnEditorActionListener(this.editorListener);
        this.btnClear.setOnClickListener(this.clickListener);
        this.btnClose.setOnClickListener(this.clickListener);
        this.vContainer.setEvent(this.touchListener);
        this.resultList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        this.adapter = new SearchAdapter();
        this.resultList.setAdapter(this.adapter);
        // The database load runs only until DbInitTask sets the init_search_db flag. The shared
        // executor and main-thread handler are created if absent, and nothing is queued once the
        // executor is shut down.
        if (!NetworkUtils.prefs.getBoolean("init_search_db", false)) {
            RunnableTask task = new RunnableTask(new DbInitTask(this));
            if (ThreadPool.executor == null) {
                ThreadPool.executor = Executors.newCachedThreadPool();
                ThreadPool.mainHandler = new Handler(Looper.getMainLooper());
            }
            if (!ThreadPool.executor.isShutdown()) {
                ThreadPool.executor.execute(new HotSearchLoader(task));
            }
        }
    }

    public final class SearchAdapter extends RecyclerAdapterBase<BaseHolder> {

        @Override
        public final int getItemCount() {
            // A null results list counts as empty.
            if (SearchFragment.this.results == null) {
                return 0;
            }
            return SearchFragment.this.results.size();
        }

        @Override
        public final int getItemViewType(int position) {
            // appItemType selects the row layout: 1 gets the one-line row, 2 and 3 share the
            // two-line row, and any other type gets a null holder.
            return SearchFragment.this.results.get(position).appItemType;
        }

        @Override
        public final BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != 1) {
                if (viewType == 2 || viewType == 3) {
                    return new TwoLineViewHolder(LayoutInflater.from(SearchFragment.this.activity).inflate(R.layout.holder_search_item_two, parent, false));
                }
                return null;
            }
            return new OneLineViewHolder(LayoutInflater.from(SearchFragment.this.activity).inflate(R.layout.holder_search_item_one, parent, false));
        }

        @Override
        public final void onBindViewHolder(BaseHolder holder, int position) {
            // Any holder that is not a one-line holder is cast to two-line. Both kinds highlight
            // the current keyword, and the one-line row shows the item's URL in its title view.
            if (!(holder instanceof OneLineViewHolder)) {
                TwoLineViewHolder twoLineViewHolder = (TwoLineViewHolder) holder;
                twoLineViewHolder.item = SearchFragment.this.results.get(position);
                twoLineViewHolder.titleView.setKeyWord(twoLineViewHolder.getOuter().keyword);
                twoLineViewHolder.urlView.setKeyWord(twoLineViewHolder.getOuter().keyword);
                twoLineViewHolder.titleView.setText(twoLineViewHolder.item.title);
                twoLineViewHolder.urlView.setText(twoLineViewHolder.item.url);
                return;
            }
            OneLineViewHolder oneLineViewHolder = (OneLineViewHolder) holder;
            oneLineViewHolder.item = SearchFragment.this.results.get(position);
            oneLineViewHolder.titleView.setKeyWord(oneLineViewHolder.getOuter().keyword);
            oneLineViewHolder.titleView.setText(oneLineViewHolder.item.url);
        }
    }

    /**
     * A row showing only a URL; tapping it loads item.url in the browser and then closes the
     * search.
     */
    public final class OneLineViewHolder extends BaseHolder {
        public SearchItem item;
        public final View rootView;
        public final HighLightTextView titleView;

        public OneLineViewHolder(View itemView) {
            super(itemView);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (OneLineViewHolder.this.getOuter().callback != null) {
                        ((PlayerCallbacks) OneLineViewHolder.this.getOuter().callback).owner.browserFragment.loadUrl(OneLineViewHolder.this.item.url);
                    }
                    OneLineViewHolder.this.getOuter().closeSearch();
                }
            };
            this.rootView = itemView;
            this.titleView = itemView.findViewById(R.id.tv_title);
            itemView.setOnClickListener(listener);
        }

        /**
         * Gives the click listener and the adapter access to the fragment's callback, keyword and
         * closeSearch.
         */
        final SearchFragment getOuter() {
            return SearchFragment.this;
        }
    }

    /**
     * A row showing a title and a URL, with the same tap behaviour as the one-line row.
     */
    public final class TwoLineViewHolder extends BaseHolder {
        public SearchItem item;
        public final View rootView;
        public final HighLightTextView titleView;
        public final HighLightTextView urlView;

        public TwoLineViewHolder(View itemView) {
            super(itemView);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (TwoLineViewHolder.this.getOuter().callback != null) {
                        ((PlayerCallbacks) TwoLineViewHolder.this.getOuter().callback).owner.browserFragment.loadUrl(TwoLineViewHolder.this.item.url);
                    }
                    TwoLineViewHolder.this.getOuter().closeSearch();
                }
            };
            this.rootView = itemView;
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.urlView = itemView.findViewById(R.id.tv_url);
            itemView.setOnClickListener(listener);
        }

        final SearchFragment getOuter() {
            return SearchFragment.this;
        }
    }
}
