/*
 * Shows a centred menu dialog whose rows are inflated from a list of MenuItem values and reported
 * back through ItemClickListener. Title, header visibility and background colour are read once in
 * onWindowReady, so they must be set before the window is ready. The item list can be replaced
 * later through setItems, which rebuilds the rows. Clicking a row does not dismiss the dialog; the
 * listener decides what happens.
 */
package com.base.common;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import video.download.tube.player.browse.blion.R;

public final class MenuDialog extends BaseDialog2 {
    public String title;
    public boolean showHeader;
    /**
     * -1 keeps the background from the layout; any other value recolours it.
     */
    public int backgroundColor = -1;
    public ArrayList<MenuItem> items = new ArrayList<>();

    public Object tag;
    /**
     * Receives this dialog and the clicked item. With a null listener, clicking a row does
     * nothing.
     */
    public ItemClickListener listener;

    public View rootView, headBar, divider;
    public LinearLayout menuContainer;
    public TextView titleView;

    public MenuDialog(Activity context) {
        super(context);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public final int getThemeRes() {
        return R.style.DialogNoInput;
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.menu_container;
    }

    @Override
    public final void onWindowReady(Window window) {
        rootView = window.findViewById(R.id.root);
        headBar = window.findViewById(R.id.head_bar);
        divider = window.findViewById(R.id.v_div);
        menuContainer = (LinearLayout) window.findViewById(R.id.menu_container);
        titleView = (TextView) window.findViewById(R.id.menu_title);
        ((ImageView) window.findViewById(R.id.menu_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                MenuDialog.this.dismissDialog();
            }
        });

        titleView.setText(title);
        if (showHeader) {
            headBar.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            headBar.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // Recolours only when the root background is a GradientDrawable; any other background is
        // left unchanged.
        if (backgroundColor != -1 && rootView != null && backgroundColor != -1) {
            Drawable drawable = rootView.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(backgroundColor);
            }
        }
        renderMenu();
    }

    /**
     * Stores the given list itself, not a copy, so later changes to it also reach the dialog. Rows
     * are rebuilt at once if the view already exists.
     */
    public final void setItems(ArrayList<MenuItem> list) {
        this.items = list;
        renderMenu();
    }

    /**
     * Does nothing until onWindowReady has bound menuContainer. onWindowReady calls it again, so
     * items added earlier still appear.
     */
    public final void renderMenu() {
        final LinearLayout itemList = menuContainer;
        if (itemList == null) {
            return;
        }
        // Clearing first lets repeated calls rebuild the rows without duplicating them.
        itemList.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            Activity context = activity;
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.menu_item, itemList, false);

            TextView titleText = (TextView) itemView.findViewById(R.id.tv_title);
            final MenuItem item = items.get(i);
            titleText.setText(item.text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MenuDialog dialog = MenuDialog.this;
                    if (dialog.listener != null) {
                        dialog.listener.onItemClick(dialog, item);
                    }
                }
            });
            itemList.addView(itemView);

            // Every row except the last is followed by a 1-pixel divider and uses
            // menu_selector_bg; the last row uses menu_selector_bg2. With three items the
            // container holds five views: row, divider, row, divider, row.
            if (i < items.size() - 1) {
                itemView.setBackgroundResource(R.drawable.menu_selector_bg);
                View divider = new View(context);
                divider.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundColor(-13487566);
                itemList.addView(divider);
            } else {
                itemView.setBackgroundResource(R.drawable.menu_selector_bg2);
            }
        }
    }

    /**
     * Does not re-render. Add items before the window is ready, or call setItems or renderMenu
     * afterwards.
     */
    public final void addItem(MenuItem item) {
        items.add(item);
    }

    public interface ItemClickListener {
        void onItemClick(MenuDialog dialog, MenuItem item);
    }

    /**
     * The dialog never reads code; the listener receives the whole item and can use code to tell
     * entries apart.
     */
    public static final class MenuItem {
        public final int code;
        public final String text;

        public MenuItem(int code, String text) {
            this.code = code;
            this.text = text;
        }
    }
}
