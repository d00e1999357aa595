/*
 * Shows the open tabs as a list in a bottom dialog and lets the user switch to, close, clear or
 * add tabs. setMenu supplies the tab list, the current tab and a listener, which must be a
 * BrowserManager.MenuCallbacks because every action casts it to reach the manager. Each action
 * changes the manager's tabs directly. The adapter exists only after onWindowReady, and the list
 * is redrawn on setMenu, after a delete and on dismissal.
 */
package video.download.tube.player.browse.blion.layer;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.BaseDialog2;
import com.base.common.FieldValue;

import java.util.ArrayList;

import video.download.tube.player.browse.blion.R;

public final class WindowDialog extends BaseDialog2 {
	@FieldValue(R.id.root) private View root;
	@FieldValue(R.id.btn_clean) private View btnClean;
	@FieldValue(R.id.btn_close) private View btnClose;
	@FieldValue(R.id.btn_add) private View btnAdd;
	@FieldValue(R.id.recycler_view) private RecyclerView rv;

	public WindowAdapter adapter;
	public LinearLayoutManager layoutManager;

	public Listener listener;
	/**
	 * Held by reference as passed to setMenu; the adapter reads it on every bind.
	 */
	public ArrayList<BrowserLayout> windows;
	public BrowserLayout currentWindow;

	// click listener
	public final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final WindowDialog self = WindowDialog.this;
			// The dialog closes on every click, so the root and close buttons need no branch of
			// their own.
			self.dismissDialog();
			if (v == self.btnClean) {
				final Listener listener = self.listener;
				if (listener != null) {
					// Assumes the listener is a BrowserManager.MenuCallbacks; another
					// implementation throws ClassCastException.
					final BrowserManager.MenuCallbacks l = (BrowserManager.MenuCallbacks) listener;
					final BrowserManager manager = l.manager;
					// Clearing removes every tab view and every tab, then one fresh tab is added
					// in their place.
					manager.contentContainer.removeAllViews();
					manager.tabs.clear();
					// The removed tabs are gone, so the new tab does not pause the old current one.
					manager.currentTab = null;
					manager.addTab(null, false);
				}
			} else if (v == self.btnAdd) {
				final Listener listener = self.listener;
				if (listener != null) {
					final BrowserManager.MenuCallbacks l = (BrowserManager.MenuCallbacks) listener;
					final BrowserManager manager = l.manager;
					manager.addTab(null, false);
				}
			}
		}
	};

	public WindowDialog(Activity activity) {
		super(activity);
		// Anchors the dialog to the bottom edge, matching its slide-up animation.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		setFullScreen(false);
	}

	@Override
	public final void onWindowReady(Window window) {
		// view
		root.setOnClickListener(clickListener);
		btnClean.setOnClickListener(clickListener);
		btnClose.setOnClickListener(clickListener);
		btnAdd.setOnClickListener(clickListener);
		// data
		layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
		adapter = new WindowAdapter();
		rv.setLayoutManager(layoutManager);
		rv.setAdapter(adapter);
	}

	@Override
	public final int getThemeRes() {
		return R.style.DialogNoInput;
	}

	@Override
	public final int getLayoutRes() {
		return R.layout.dialog_window;
	}

	@Override
	public final void onShown() {
	}

	@Override
	public final void onDismissed() {
		// Rebinding on dismissal refreshes the titles and the highlight for the next showing.
		adapter.notifyDataSetChanged();
	}

	@Override
	public final int getAnimationRes() {
		return R.anim.dialog_from_bottom;
	}

	/**
	 * Sets the tabs to list and the current one; the list is redrawn if the dialog was shown.
	 */
	public final void setMenu(BrowserLayout current, Listener listener, ArrayList<BrowserLayout> windows) {
		this.currentWindow = current;
		this.listener = listener;
		this.windows = windows;
		// The adapter is null until onWindowReady, so a call made before then only stores the
		// values.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	// ----------------------------------------------- ADAPTER ----------------------------------------------- //
	public final class WindowAdapter extends RecyclerView.Adapter<WindowHolder> {

		@Override
		public int getItemCount() {
			// Zero rows until setMenu supplies a list.
			return windows == null ? 0 : windows.size();
		}

		@Override
		public void onBindViewHolder(WindowHolder holder, int position) {
			holder.window = windows.get(position);
			holder.titleView.setText(holder.window.getTitle());

			// Compared by identity, so only the exact tab object passed as current is highlighted;
			// reused rows otherwise lose an old highlight.
			if (currentWindow == holder.window) {
				holder.itemView.setBackgroundResource(R.drawable.window_selected_bg);
			} else {
				holder.itemView.setBackground(null);
			}
		}

		@Override
		public WindowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(activity).inflate(R.layout.holder_window_item, parent, false);
			return new WindowHolder(view);
		}
	}

	// ----------------------------------------------- DATA HOLDER ----------------------------------------------- //
	public final class WindowHolder extends RecyclerView.ViewHolder {

		public BrowserLayout window;
		public final View itemView;
		public final TextView titleView;
		public final ImageView deleteButton;

		/**
		 * A tap on the row switches tabs, while a tap on the delete icon removes that tab and
		 * keeps the dialog open.
		 */
		WindowHolder(View itemView) {
			super(itemView);
			// click listener
			final View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final WindowHolder holder = WindowHolder.this;
					final WindowDialog self = WindowDialog.this;
					if (v == holder.itemView) {
						// change layout
						self.dismissDialog();
						final Listener listener = self.listener;
						if (listener != null) {
							final BrowserLayout window = holder.window;
							final BrowserManager manager = ((BrowserManager.MenuCallbacks) listener).manager;
							if (window != null) {
								// Switching is skipped when the tapped tab is already current or
								// no longer in the manager's list, as with a row bound before its
								// tab was removed.
								if (manager.currentTab != window && manager.tabs.indexOf(window) != -1) {
									final BrowserLayout current = manager.currentTab;
									if (current != null) {
										// The old tab's media is paused before it loses the
										// current slot.
										current.pauseMedia();
									}
									manager.currentTab = window;
									// bringToFront moves the tab's view to the top of its parent's
									// stack, making it the visible one.
									window.bringToFront();
									manager.currentTab.webView.onResume();
									// The home view follows the new tab's slideEnabled flag, then
									// updateNavState runs for the new current tab.
									manager.homeView.setVisibility(manager.currentTab.slideEnabled ? View.VISIBLE : View.GONE);
									manager.updateNavState();
								}
							}
						}
					} else if (v == holder.deleteButton) {
						// remove layout
						final Listener listener = self.listener;
						if (listener != null) {
							((BrowserManager.MenuCallbacks) listener).manager.removeTab(holder.window);
							// The list is redrawn at once because the dialog stays open after a
							// delete.
							self.adapter.notifyDataSetChanged();
						}
					}
				}
			};
			this.itemView = itemView;
			titleView = itemView.findViewById(R.id.tv_title);
			deleteButton = itemView.findViewById(R.id.btn_del);
			itemView.setOnClickListener(clickListener);
			deleteButton.setOnClickListener(clickListener);
		}
	}

	public interface Listener {
		void onCloseWindow(BrowserLayout tab);
		
		void onOpenWindow(String url);
		
		boolean onCanMinimize();
		
		void onOpenSearch(BrowserLayout tab);
		
		void onDestroyMenu();
	}
}
