package video.download.tube.player.browse.blion.layer;

import android.content.Context;
import android.widget.PopupWindow;

import java.util.ArrayList;

public final class WindowPopup {
	
	public PopupWindow popup;
	public Context context;
	public final ArrayList<Item> windows;
	public final Callback callback;
	
	
	public WindowPopup(ArrayList<Item> windows, Callback callback){
		this.windows = windows;
		this.callback = callback;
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
