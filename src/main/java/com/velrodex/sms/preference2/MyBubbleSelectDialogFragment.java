/*
 * Shows a preference dialog where the user picks a chat bubble from a two-column grid, and writes
 * the chosen bubble back to the preference as JSON when the dialog closes with a positive result.
 * onCreate reads the stored bubble text, either from the preference or from saved state after
 * recreation. onCreateDialog then calls onCreateDialogView, which loads the bubble list and
 * registers a broadcast receiver, and then onBindDialogView, which builds the grid and maps the
 * stored text to selectedPosition. The fragment, its adapter and its receiver share the bubbles
 * list and selectedPosition: a tap sets the index, a broadcast reloads the list and remaps it, and
 * onDialogClosed saves the choice and unregisters the receiver.
 */
package com.velrodex.sms.preference2;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.DialogPreference;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.RandomUtil;
import com.velrodex.sms.preference.CustomPreferenceDialog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BubbleManager;
import com.velrodex.sms.util.BubbleManager.BubbleInfo;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.widget.CheckableLinearLayout;
import com.velrodex.v7.preference.MyBubbleSelectDialogPreferenceFix;

import java.util.List;

public class MyBubbleSelectDialogFragment extends CustomPreferenceDialog  {

    /**
     * Bundle key under which onSaveInstanceState stores selectedText and onCreate reads it back
     * after recreation.
     */
    private static final String BUBBLE_KEY = "BubbleSelectPreferenceDialogFragmentCompat.bubble";

    /**
     * Assigned only when onCreate runs without saved state; after recreation it stays null and the
     * text comes from the bundle.
     */
    MyBubbleSelectDialogPreferenceFix preference7;

    TextView titleView;
    RecyclerView recyclerView;
    BubbleAdapter adapter;
    BubbleManager bubbleManager;
    /**
     * Serialized bubble as stored in the preference, parsed by selectCurrentBubble to find its
     * grid cell; taps in the grid change selectedPosition, not this text.
     */
    String selectedText;
    Context context;
    /**
     * Last dialog button passed to onClick, reset to BUTTON_NEGATIVE each time onCreateDialogView
     * runs.
     */
    int whichButton;
    List<BubbleInfo> bubbles;
    String TAG="MyBubbleSelectPreferenceDialogFragmentCompat";

    /**
     * Index into bubbles of the checked cell, or -1 for none; the adapter checks only the cell at
     * this index and onDialogClosed saves the bubble found here.
     */
    int selectedPosition=-1;

    /**
     * Puts the preference key in the arguments under "key"; onCreate looks the preference up with
     * it through the target fragment, so the caller must also set a target fragment that
     * implements DialogPreference.TargetFragment.
     */
    public static MyBubbleSelectDialogFragment newInstance(
            String key) {
        final MyBubbleSelectDialogFragment
                fragment = new MyBubbleSelectDialogFragment();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        fragment.setArguments(b);

        return fragment;
    }
    /**
     * Matches by sid rather than by position: it parses selectedText and takes the first bubble
     * whose sid is equal, e.g. sids [4, 7, 9] with a stored sid of 7 give selectedPosition 1. With
     * empty text or no match the index is left as it was, -1 on first use. bubbles and
     * bubbleManager must already be loaded, which is why it runs from onBindDialogView.
     */
    public void selectCurrentBubble(){
        if(!RandomUtil.isEmpty(selectedText)){
            BubbleInfo selectBubbleInfo=bubbleManager.parseBubble(selectedText);
            for (int i=0;i<bubbles.size();i++){
                BubbleInfo bcb=bubbles.get(i);
                if(selectBubbleInfo.getSid()==bcb.getSid()){
                    selectedPosition=i;
                    return;
                }
            }
        }
    }



    @Override
    protected void onBindDialogView(View view) {
        AppLog.logMessage(TAG,"onBindDialogView start:"+System.currentTimeMillis());
        ImageButton fontStoreButton= (ImageButton) view.findViewById(ResourceIds.IdRes.font_store);
        // The store button gets a transparent ripple; tapping it opens another screen and closes
        // this dialog.
        fontStoreButton.setBackground(ColorStyles.createTransparentRipple());

        titleView=(TextView) view.findViewById(ResourceIds.IdRes.dialog_title);
        LinearLayout dialog_ll=(LinearLayout) view.findViewById(ResourceIds.IdRes.dialog_ll);
        // The header takes the user's custom skin color, the same color the adapter uses to tint
        // the check mark and border of the selected cell.
        dialog_ll.setBackgroundColor(AppPrefs.getCustomSkinColor(context,null));
        titleView.setText(title);
        recyclerView=(RecyclerView)view.findViewById(ResourceIds.IdRes.dialog_content_listview);
        // Two spans, so even positions fall in the left column and odd ones in the right;
        // onBindViewHolder relies on this for its spacer weights.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter=new BubbleAdapter();
        recyclerView.setAdapter(adapter);
        // Runs after setAdapter but before the RecyclerView's first layout pass, so the first
        // binding already sees the restored selectedPosition without a notify call.
        selectCurrentBubble();
        fontStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the settings screen that Router builds for the argument 3, then dismisses
                // this dialog without saving the grid choice.
                Intent intent= Router.getInstance().buildSettingsIntent(MyBubbleSelectDialogFragment.this.context,3);
                startActivity(intent);
                dismiss();
            }
        });
        AppLog.logMessage(TAG,"onBindDialogView stop:"+System.currentTimeMillis());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Records the pressed button before the base class handles the click.
        whichButton=which;
        super.onClick(dialog, which);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained here because onCreateDialogView and onBindDialogView both need it later in the
        // dialog's setup.
        bubbleManager= BubbleManager.getInstance();
        final Fragment targetFragment = getTargetFragment();
        // Fails early when the target fragment cannot look up preferences, since the key lookup
        // below depends on it.
        if (!(targetFragment instanceof DialogPreference.TargetFragment)) {
            throw new IllegalStateException(
                    "Target fragment must implement TargetFragment"
                            + " interface");
        }
        final DialogPreference.TargetFragment
                fragment =
                (DialogPreference.TargetFragment) targetFragment;
        final String key = getArguments().getString("key");
        // A fresh start reads the text from the preference; after recreation it is taken from the
        // bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            preference7 = (MyBubbleSelectDialogPreferenceFix)
                    fragment.findPreference(key);
            selectedText=preference7.getText();
        } else {
            selectedText = savedInstanceState.getString(
                    BUBBLE_KEY);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        // Positive and negative buttons are both routed to this fragment's onClick, and a neutral
        // button is enabled; no title is set here because onBindDialogView writes it into the
        // layout's own title view.
        final ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(activity).positiveButtonText(positiveText, this).negativeButtonText(negativeText, this).enableNeutral();
        // The order matters: onCreateDialogView stores the context and loads bubbles, and
        // onBindDialogView needs both to build the adapter and find the selection.
        View contentView = onCreateDialogView(activity);
        if (contentView != null) {
            onBindDialogView(contentView);
            builder.setView(contentView);
        } else {
            builder.setMessage(message);
        }
        AlertDialog dialog=builder.build();

        return dialog;
    }

    @Override
    protected View onCreateDialogView(Context context) {
        // Kept for the adapter, Glide, receiver registration and the unregistration in
        // onDialogClosed.
        this.context=context;
        whichButton=DialogInterface.BUTTON_NEGATIVE;
        AppLog.logMessage(TAG,"getFont start:"+System.currentTimeMillis());
        bubbles=bubbleManager.loadAllBubbles();
        // Listens for the store's bubble-change broadcast so the grid can refresh while open; each
        // registration here is paired with unregisterReceiver in onDialogClosed.
        AppUtils.registerReceiverCompat(this.context, bubbleReceiver, new IntentFilter("com.velrodex.store.change.bubble.notification"));
        AppLog.logMessage(TAG,"getFont stop:"+System.currentTimeMillis());
        // Inflated with no parent because the AlertDialog becomes its host through setView.
        return LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.dialog_bubble_select,null);
    }



    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Saves only on a positive result with a preference present and a cell chosen; for example
        // selectedPosition 2 serializes bubbles.get(2) to JSON and stores it with setText.
        if (getPreference() != null && positiveResult) {
            if(selectedPosition>=0){
                BubbleInfo selectBubble=bubbles.get(selectedPosition);
                String bubbleString=bubbleManager.bubbleToJson(selectBubble);
                MyBubbleSelectDialogPreferenceFix newPreference = (MyBubbleSelectDialogPreferenceFix) getPreference();
                newPreference.setText(bubbleString);

            }
        }
        // Unregisters on every close, positive or not, to match the registration made when the
        // view was created.
        context.unregisterReceiver(bubbleReceiver);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
    }



    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the preference's original text, not the tapped index, so after recreation
        // selectCurrentBubble checks the stored bubble again.
        outState.putString(BUBBLE_KEY, selectedText);
        super.onSaveInstanceState(outState);
    }

    /**
     * Inner class, so it reads the fragment's bubbles, selectedPosition, context and bubbleManager
     * directly. The constructor builds two state-list drawables once, and each bound cell gets its
     * own copy of them.
     */
    public class BubbleAdapter extends RecyclerView.Adapter<BubbleViewHolder>{
        int selectedColor;
        StateListDrawable selectedDrawable;
        StateListDrawable borderDrawable;
        public BubbleAdapter(){
            // Needs the context that onCreateDialogView stored; the adapter is created in
            // onBindDialogView, which runs after it.
            selectedColor=AppPrefs.getCustomSkinColor(context,null);
            selectedDrawable=new StateListDrawable();
            // Checked cells show the selected icon tinted with the skin color, unchecked ones a
            // transparent background.
            selectedDrawable.addState(new int[]{android.R.attr.state_checked}, ColorStyles.tintDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.ic_font_selected),selectedColor));
            selectedDrawable.addState(new int[]{-android.R.attr.state_checked},ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.transparent_background));

            GradientDrawable d = new GradientDrawable();
            // A 1dp outline in the skin color marks the checked cell's border; unchecked cells
            // again get a transparent background.
            d.setStroke(CommonUtils.dpToPx(1.0f),selectedColor);
            borderDrawable=new StateListDrawable();
            borderDrawable.addState(new int[]{android.R.attr.state_checked}, d);
            borderDrawable.addState(new int[]{-android.R.attr.state_checked},ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.transparent_background));
        }
        @NonNull
        @Override
        public BubbleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            return new BubbleViewHolder(LayoutInflater.from(context)
                    .inflate(ResourceIds.LayoutRes2.dialog_bubble_select_item, parent,false));
        }

        @Override
        public int getItemCount() {
            // Reports zero items while bubbles is still null.
            return bubbles==null?0:bubbles.size();
        }

        @Override
        public void onBindViewHolder(@NonNull BubbleViewHolder holder, final int position) {
            //单双数特殊布局
            if(position%2==0){
                // Even positions (left column) give the leftOccupation spacer weight 2 and
                // rightOccupation weight 1; odd positions swap them, e.g. position 3 gets 1 and 2.
                holder.leftColumn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,2));
                holder.rightColumn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1));
            }else {
                holder.leftColumn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1));
                holder.rightColumn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,2));
            }
            BubbleInfo bubbleInfo=bubbles.get(position);
            // The preview path comes from the bubble's sid and is loaded center-cropped, with no
            // animation and the empty_photo placeholder while loading.
            String url=bubbleManager.getPreviewPath( bubbleInfo.getSid());
            com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> requestOptions = new com.bumptech.glide.request.RequestOptions();
            requestOptions.centerCrop().dontAnimate().placeholder(ResourceIds.DrawableRes2.empty_photo);
            Glide.with(context)
                    .load(url)
                    .apply(requestOptions)
                    .into(holder.photoView);

            // Each cell gets a new mutated drawable from the shared constant state, so toggling
            // one cell's checked state does not change the drawable of another cell.
            AppUtils.setBackgroundCompat(holder.iconView, selectedDrawable.getConstantState().newDrawable().mutate());
            AppUtils.setBackgroundCompat(holder.checkBox, borderDrawable.getConstantState().newDrawable().mutate());
            // Only the cell at selectedPosition is checked; all others are reset because views are
            // recycled.
            if(position==selectedPosition){
                holder.checkBox.setChecked(true);
            }else{
                holder.checkBox.setChecked(false);
            }
            // A tap stores this cell's position and rebinds every cell, which unchecks the old
            // cell and checks the new one; the rebind also replaces this listener with one holding
            // the current position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BubbleAdapter.this.getOuter().selectedPosition = position;
                    BubbleAdapter.this.notifyDataSetChanged();
                }
            });
        }

        /**
         * Gives the click listener access to the enclosing fragment so it can set
         * selectedPosition.
         */
        private MyBubbleSelectDialogFragment getOuter() {
            return MyBubbleSelectDialogFragment.this;
        }
    }

    /**
     * Looks each row's views up once when the row is inflated, so onBindViewHolder only sets
     * content and checked state.
     */
    static class BubbleViewHolder extends RecyclerView.ViewHolder{
        ImageView photoView;
        LinearLayout leftColumn;
        LinearLayout rightColumn;
        CheckableLinearLayout iconView;
        CheckableLinearLayout checkBox;
        public ImageView imageView;
        public BubbleInfo itemModel;

        public BubbleViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView=itemView.findViewById(ResourceIds.IdRes.iv);
            leftColumn=itemView.findViewById(ResourceIds.IdRes.leftOccupation);
            rightColumn=itemView.findViewById(ResourceIds.IdRes.rightOccupation);
            iconView=itemView.findViewById(ResourceIds.IdRes.item_icon);
            checkBox=itemView.findViewById(ResourceIds.IdRes.item_ly);
        }
    }


    /**
     * Created in an instance initializer, so the receiver exists before onCreateDialogView
     * registers it.
     */
    BroadcastReceiver bubbleReceiver;
    {
        // Reloads the full list and redraws it. selectedPosition is matched again by sid, and is
        // cleared if the chosen bubble is no longer in the list.
        bubbleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The bounds check keeps a stale index from throwing; for example, a chosen sid 9
                // at index 2 and a reloaded list with sids [9, 4] leave selectedPosition at 0.
                BubbleInfo chosen=(selectedPosition>=0&&selectedPosition<bubbles.size())?bubbles.get(selectedPosition):null;
                bubbles=bubbleManager.loadAllBubbles();
                selectedPosition=-1;
                if(chosen!=null){
                    for (int i=0;i<bubbles.size();i++){
                        if(chosen.getSid()==bubbles.get(i).getSid()){
                            selectedPosition=i;
                            break;
                        }
                    }
                }
                // Rebinds every cell from the new list using the adapter built in
                // onBindDialogView.
                adapter.notifyDataSetChanged();
            }
        };

    }

}
