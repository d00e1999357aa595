/*
 * Shows a list of menu items in a popup dropping down below an anchor view. Each row gets an
 * ActionClickListener built from this popup and its item. The popup and context fields are set
 * only once show runs.
 */
package video.download.tube.player.browse.blion.layer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.rating.ActionClickListener;

import java.util.ArrayList;

import video.download.tube.player.browse.blion.R;

public final class WindowPopup {
	
	public PopupWindow popup;
	public Context context;
	public final ArrayList<Item> items;
	public final Callback callback;
	
	
	public WindowPopup(ArrayList<Item> items, Callback callback){
		this.items = items;
		this.callback = callback;
	}
	
	/**
	 * Shows the items as a list dropping down from anchor; a click on one runs its action through
	 * an ActionClickListener.
	 */
	public final void show(View anchor) {
		context = anchor.getContext();
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundResource(R.drawable.menu_bg);
		// Rows are added in list order, so the caller's item order is the menu order.
		for (Item item : items) {
			View row = LayoutInflater.from(context).inflate(R.layout.menu_item, list, false);
			((TextView) row.findViewById(R.id.tv_title)).setText(item.title);
			row.setOnClickListener(new ActionClickListener(this, item));
			list.addView(row);
		}
		// Width is 200 density-independent pixels converted to pixels, for example 400 at density
		// 2.0; passing true makes the popup focusable.
		popup = new PopupWindow(list, (int) (200 * context.getResources().getDisplayMetrics().density),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.showAsDropDown(anchor);
	}
	
	public interface Callback{
	
	}
	
	public static final class Item {
		public final int id;
		public final String title;
		
		public Item(int id, String title){
			this.id = id;
			this.title = title;
		}
	}
}
