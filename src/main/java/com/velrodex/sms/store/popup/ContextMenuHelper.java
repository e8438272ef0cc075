/*
 * Shows a themed dialog listing context-menu items that a ContextMenuCallback supplies on demand.
 * Each entry point creates a fresh MenuModel with a default title and a MenuContextInfo, then
 * hands both to the callback's onLongPress so it can add items or retitle the menu. The items are
 * then listed through MenuDialogAdapter. A tap dismisses the dialog and attaches the context info
 * to the chosen item. It then starts the item's intent, or runs the item's own callback, or, when
 * that returns false, passes the item to onSelected. The most recently built menu is kept in a
 * shared field that the click handlers read.
 */
package com.velrodex.sms.store.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.sms.base.HcBaseAppCompatActivity;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds;

public class ContextMenuHelper {

    /**
     * Used both to load strings and to launch item intents; unless it is an
     * HcBaseAppCompatActivity, no menu is ever shown.
     */
    private Context context;

    /**
     * Replaced by each show call; the dialog click handlers resolve the tapped index against
     * whatever menu this field holds when the tap happens.
     */
    private MenuModel menu;

    public ContextMenuHelper(Context context){
        this.context=context;
    }

    /**
     * Returns the context as an Activity only when it is an HcBaseAppCompatActivity; any other
     * context, such as an application context, yields null, which all three show paths treat as
     * "do nothing".
     */
    public Activity getActivity(){

        if(context instanceof HcBaseAppCompatActivity){
            return (Activity)context;
        }
        return null;
    }

    /**
     * Installs a long-click listener on the list so each long press opens the menu for that row,
     * with the row's id, position and view as context.
     */
    public void setupLongClick(ListView listView, final ContextMenuCallback callback){
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                // The listener returns true even when no menu is shown, so the long press is
                // always consumed.
                if(getActivity()!=null){
                    menu=new MenuModel();
                    // The default title is set before the callback runs so onLongPress may
                    // overwrite it; the dialog reads the title only afterwards.
                    menu.setTitle(context.getString(ResourceIds.StringRes.widget_action_menu_title));
                    final MenuContextInfo menuInfo = new MenuContextInfo(id,pos,view);

                    // The callback is expected to add the items here; with none added, the dialog
                    // opens with a title and an empty list.
                    callback.onLongPress(menu,parent,menuInfo);

                    ThemedAlertDialog.Builder qaDialog = ThemedAlertDialog.Builder.createAdaptive(context);
                    qaDialog.setTitle(menu.getTitle());
                    // Built with the two-argument adapter constructor, which leaves the adapter's
                    // listener and builder unset, so taps on right icons in these rows are not
                    // forwarded.
                    qaDialog.setAdapter(new MenuDialogAdapter(qaDialog.getContext(),menu), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int index) {
                            if(menu!=null){
                                dialog.dismiss();
                                MenuItem2 item = menu.getItem(index);
                                item.setInfo(menuInfo);
                                // An item with an intent is launched directly, and neither its own
                                // callback nor onSelected runs; otherwise invoke() returning true
                                // means the item handled itself and onSelected is skipped.
                                if(item.getIntent()!=null){
                                    context.startActivity(item.getIntent());
                                }
                                else{
                                    if(item.invoke())return;
                                    callback.onSelected(item);
                                }
                            }
                        }
                    });

                    final Dialog dialog = qaDialog.build();
                    // Touching outside closes the dialog without calling any selection callback.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
                return true;
            }
        });
    }

    /**
     * Same flow as a long press, but triggered by the caller for an arbitrary view; onLongPress
     * receives a null parent, so callbacks used here must not depend on it.
     */
    public void showMenu(ContextMenuCallback callback, long id, int pos, View hotview){
        if(getActivity()!=null){
            menu=new MenuModel();
            menu.setTitle(context.getString(ResourceIds.StringRes.widget_action_menu_title));
            final MenuContextInfo menuInfo = new MenuContextInfo(id,pos,hotview);

            callback.onLongPress(menu,null,menuInfo);

            ThemedAlertDialog.Builder qaDialog = ThemedAlertDialog.Builder.createAdaptive(context);
            qaDialog.setTitle(menu.getTitle());
            qaDialog.setAdapter(new MenuDialogAdapter(qaDialog.getContext(),menu), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int index) {
                    if(menu!=null){
                        dialog.dismiss();
                        MenuItem2 item = menu.getItem(index);
                        item.setInfo(menuInfo);
                        if(item.getIntent()!=null){
                            context.startActivity(item.getIntent());
                        }
                        else{
                            if(item.invoke())return;
                            callback.onSelected(item);
                        }
                    }
                }
            });
            final Dialog dialog = qaDialog.build();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Variant for content without an adapter position: the context info carries position -1 and
     * the caller's tag, which callbacks read through MenuContextInfo.getTag.
     */
    public void showMenuWithTag(final ContextMenuCallback callback, long id, Object tag, View hotview){
        if(getActivity()!=null){
            menu=new MenuModel();
            menu.setTitle(context.getString(ResourceIds.StringRes.widget_action_menu_title));
            final MenuContextInfo menuInfo = new MenuContextInfo(id,-1,hotview);
            // The tag is attached before onLongPress so the callback can build the menu from it.
            menuInfo.setTag(tag);
            callback.onLongPress(menu,null,menuInfo);

            ThemedAlertDialog.Builder qaDialog = ThemedAlertDialog.Builder.createAdaptive(context);
            qaDialog.setTitle(menu.getTitle());
            qaDialog.setAdapter(new MenuDialogAdapter(qaDialog.getContext(),menu), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int index) {
                    if(menu!=null){
                        dialog.dismiss();
                        MenuItem2 item = menu.getItem(index);
                        item.setInfo(menuInfo);
                        if(item.getIntent()!=null){
                            context.startActivity(item.getIntent());
                        }
                        else{
                            if(item.invoke())return;
                            callback.onSelected(item);
                        }
                    }
                }
            });
            final Dialog dialog = qaDialog.build();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }



    /**
     * List adapter that draws one row per MenuItem2 of a MenuModel, with an icon, a title and an
     * optional right icon separated by a divider.
     */
    public static class MenuDialogAdapter extends BaseAdapter {

        private Context context;
        MenuModel menu;

        LayoutInflater inflater;
        /**
         * listener and dialog are set only by the three-argument constructor; right-icon taps are
         * forwarded only when both are present.
         */
        DialogInterface.OnClickListener listener;
        ThemedAlertDialog.Builder dialog;

        public MenuDialogAdapter(Context context, MenuModel menu) {
            this.context=context;
            this.menu = menu;
            inflater = LayoutInflater.from(context);
        }
        public MenuDialogAdapter(ThemedAlertDialog.Builder dialog, MenuModel menu,DialogInterface.OnClickListener listener) {
            this.menu = menu;
            this.context=dialog.getContext();
            inflater = LayoutInflater.from(dialog.getContext());
            this.listener=listener;
            this.dialog=dialog;
        }

        @Override
        public int getCount() {
            return menu.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return menu.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, matching the index the dialog passes to its click listener.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DialogViewHolder holder = null;
            // Rows are recycled through a holder kept in the view's tag; the night-mode title
            // color is applied only when a row is first inflated, and recycled rows keep it.
            if (convertView == null) {
                convertView = inflater.inflate(
                        ResourceIds.LayoutRes2.contextmenu_item, null);
                holder = new DialogViewHolder();

                holder.label = (TextView) convertView
                        .findViewById(ResourceIds.IdRes.menu_text);
                holder.icon = (ImageView) convertView
                        .findViewById(ResourceIds.IdRes.menu_icon);

                holder.rightIcon = (ImageView) convertView
                        .findViewById(ResourceIds.IdRes.right_icon);

                holder.divider=convertView.findViewById(ResourceIds.IdRes.line);
                if((NightModeManager.isNightModeActive()||NightModeManager.isNightSkinContext(context))&& context!=null){
                    int color = ThemeColors.getMenuTitleColor(context,true);
                    holder.label.setTextColor(color);
                 }
                convertView.setTag(holder);
            } else {
                holder = (DialogViewHolder) convertView.getTag();
            }
            MenuItem2 item = menu.getItem(position);
            // Each part is set or hidden on every bind, so a recycled row never shows the previous
            // item's icon, title or right icon.
            if (item.getIcon() == null) {
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(item.getIcon());
            }

            if (TextUtils.isEmpty(item.getTitle())) {
                holder.label.setVisibility(View.GONE);
            } else {
                holder.label.setVisibility(View.VISIBLE);
                holder.label.setText(item.getTitle());
            }
            // The divider is shown only together with the right icon.
            if (item.getRightIcon() == null) {
                holder.rightIcon.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.rightIcon.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.rightIcon.setImageDrawable(item.getRightIcon());
                holder.rightIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // right-icon clicks are reported with the position offset by 10000
                        if(dialog!=null&&listener!=null){
                            // For the row at position 2 the listener receives 10002, a value
                            // outside the row indices of any menu with fewer than 10000 items.
                            listener.onClick(dialog.getDialog(),position+10000);
                        }
                    }
                });
            }
            return convertView;
        }

        private class DialogViewHolder {
            TextView label;
            ImageView icon;
            ImageView rightIcon;
            View divider;
        }
    }
}
