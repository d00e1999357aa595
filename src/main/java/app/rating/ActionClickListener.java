/*
 * Handles a tap on one item of a WindowPopup menu. It first closes the popup. Then, if the popup
 * has a callback, it reads the page URL, favorite id and address listener from that callback and
 * acts on the item id. Id 1 adds or removes the page as a favorite and broadcasts a favorite
 * update. Id 2 shares the URL with a store link, and id 3 copies the page title and URL. Any other
 * id only closes the popup.
 */
package app.rating;

import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.base.common.CommandBus;
import com.base.common.ShareUtils;

import app.db.DatabaseManager;
import app.db.DeleteFavorite;
import app.db.InsertFavorite;

import video.download.tube.player.browse.blion.R;
import video.download.tube.player.browse.blion.layer.AddressListener;
import video.download.tube.player.browse.blion.layer.BrowserLayout;
import video.download.tube.player.browse.blion.layer.MenuItemActionHandler;
import video.download.tube.player.browse.blion.layer.WindowPopup;

public  final  class ActionClickListener implements View.OnClickListener {
         public final WindowPopup.Item item;
                public final WindowPopup owner;
         public ActionClickListener(WindowPopup owner, WindowPopup.Item item){
            this.owner = owner;
            this.item = item;
        }

        @Override
        public final void onClick(View v) {
            PopupWindow popwindow =owner.popup;
            if (popwindow!=null){
                popwindow.dismiss();
            }
            WindowPopup.Callback clickCallback=owner.callback;
            if (clickCallback!=null){
                // The callback is cast to MenuItemActionHandler, which supplies every value used
                // in the branches below.
                MenuItemActionHandler menuItemActionHandler=(MenuItemActionHandler)clickCallback;
                int id=item.id;
                String url=menuItemActionHandler.url;
                AddressListener addressListener=menuItemActionHandler.addressListener;
                if (id==1){
                    int favoriteId=menuItemActionHandler.favoriteId;
                    // A favoriteId of -1 means the page is not saved yet, so this tap inserts it.
                    // Any other value is the row id to delete.
                    if (favoriteId !=-1){
                        DatabaseManager.getInstance().execute(new DeleteFavorite(favoriteId));
                    }
                    else {
                        BrowserLayout layout=addressListener.layout;
                        String title=layout.title;
                        // The insert needs both a non-empty title and a non-empty URL. If either
                        // is empty nothing is saved, but the update command below is still sent.
                        if (!TextUtils.isEmpty(title)&&!TextUtils.isEmpty(url)){
                            DatabaseManager.getInstance().execute(new InsertFavorite(title,url));
                        }
                    }
                    // The command is sent after both the delete and the insert path, so listeners
                    // refresh their favorite state either way.
                    CommandBus.sendCommand(addressListener.layout.context,"cmd_bus_favorite_update",null);
                }
                else if (id==2){
                    // The text is the URL, then "[[[", the localized sharing string, two spaces, a
                    // Play Store link built from this app's package name, and "]]]".
                    ShareUtils.shareText(addressListener.layout.context,url+"[[["+addressListener.layout.context.getString(R.string.str_sharing)+"  http://play.google.com/store/apps/details?id="+addressListener.layout.context.getPackageName()+"]]]");
                }
                else if (id==3){
                    // The title comes from the web view here, whereas the favorite insert uses
                    // layout.title.
                    String content=addressListener.layout.webView.getTitle()+" <> "+url;
                    ShareUtils.copyText(addressListener.layout.context,content);
                }
            }
        }
    }
