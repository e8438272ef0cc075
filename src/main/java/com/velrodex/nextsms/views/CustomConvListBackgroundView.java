/*
 * Lets the user pick the conversation-list background: a spinner offers three types, a
 * ColorPickerView edits the color, and there are portrait and landscape previews of fixed image
 * files. The mode from BackgroundManager picks the initial spinner position, and
 * mOnItemSelectedListener shows the picker or the previews for each position. No theme suffix is
 * involved: the paths, color key and default color are all DeviceUtil constants. Tapping a preview
 * opens an item dialog whose third item passes both paths to the ValueChangeListener and reloads
 * the previews.
 */
package com.velrodex.nextsms.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.Logger;
import com.velrodex.sms.privacy.BackgroundManager;
import com.velrodex.util.DeviceUtil;

public class CustomConvListBackgroundView extends LinearLayout {
	ColorPickerView colorPicker;

	ImageView imageSelect;
	ImageView landImageSelect;
	private String mKey;
	private int defaultValue;
	private RadioGroup radioGroup;

	private Spinner bgTypeSpinner;
	View imageSelectLayout;

	/**
	 * May be null; the third dialog item then does nothing, not even a preview reload.
	 */
	ValueChangeListener valueChangeListener;

	public void setOnValueChangeListener(ValueChangeListener lsn) {
		valueChangeListener = lsn;
	}

	public CustomConvListBackgroundView(Context context,
			ValueChangeListener listener) {
		super(context);
		inflate(context, R.layout.custom_background, this);
		valueChangeListener = listener;
		// onFinishInflate is called directly so the children are looked up and setupViews runs.
		// The listener is assigned first because the dialog handler reads it.
		onFinishInflate();
	}

	public CustomConvListBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.custom_background, this);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		colorPicker = (ColorPickerView) findViewById(R.id.BgColorPicker);
		// Uses the ConvList preview ids and convListImageSelectLayout within the shared
		// custom_background layout.
		imageSelect = (ImageView) findViewById(R.id.ConvListImageSelect);
		landImageSelect = (ImageView) findViewById(R.id.landConvListImageSelect);
		
		bgTypeSpinner = (Spinner) findViewById(R.id.bg_type);
		bgTypeSpinner.setPrompt(getContext().getString(
				R.string.categories_dialog_title));
		imageSelectLayout = findViewById(R.id.convListImageSelectLayout);
		setupViews();
	}

	/**
	 * Decodes the fixed file for the orientation. It returns null if decoding fails or memory runs
	 * out, so refreshImages shows the placeholder.
	 */
	private Bitmap loadBitmap(boolean portrait) {
		Bitmap bm = null;
		String path = portrait ? DeviceUtil.CONV_LIST_BG_PORTRAIT_PATH : DeviceUtil.CONV_LIST_BG_LAND_PATH;
  	
    		try {
				if (bm == null) {

					bm = BitmapFactory.decodeFile(path);
				}
			} catch (OutOfMemoryError ex) {
				Logger.d("", ex.toString());
				bm = null;
			}

		return bm;
	}

	/**
	 * A missing file shows the add-picture icon centered at its own size, and a decoded image is
	 * scaled down to fit.
	 */
	public void refreshImages() {
		Bitmap bm = loadBitmap(true);

		if (bm == null) {
			imageSelect.setImageResource(R.drawable.ic_menu_add_picture);
			imageSelect.setScaleType(ImageView.ScaleType.CENTER);
		} else {
			imageSelect.setImageBitmap(bm);
			imageSelect.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		 bm = loadBitmap(false);

		if (bm == null) {
			landImageSelect.setImageResource(R.drawable.ic_menu_add_picture);
			landImageSelect.setScaleType(ImageView.ScaleType.CENTER);
		} else {
			landImageSelect.setImageBitmap(bm);
			landImageSelect.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}

    }
    private void setupViews() {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.categories_list_item,
                getContext().getResources().getStringArray(R.array.custom_convlist_background_types));
        adapter.setDropDownViewResource(R.layout.categories_dropdown_item);

        bgTypeSpinner.setAdapter(adapter);
        bgTypeSpinner.setOnItemSelectedListener(mOnItemSelectedListener);
        
        colorPicker.setTransparency(false);
        // Constant key and default, so there is one stored list color regardless of theme.
        colorPicker.setKey(DeviceUtil.PREF_KEY_CONV_LIST_BG_COLOR);
        colorPicker.setDefaultValue( DeviceUtil.DEFAULT_CONV_LIST_BG_COLOR);
      
        colorPicker.init();
        // The preview click listeners are registered here for stored type 1, and again whenever the
        // image type is selected. Other values outside 0..2 match no case.
        switch (BackgroundManager.getInstance().getConvListBkgMode(getContext())) {
		case 0:
			imageSelect.setVisibility(View.GONE);
			colorPicker.setVisibility(View.GONE);
			// The spinner also reports this position to mOnItemSelectedListener, so modes 0 and 2
			// end by saving the picker.
			bgTypeSpinner.setSelection(0);
			break;
		case 1:
			refreshImages();
			landImageSelect.setOnClickListener(landImageClickListener);
			imageSelect.setOnClickListener(imageClickListener);
			bgTypeSpinner.setSelection(1);
			break;
		case 2:
			colorPicker.init();
			bgTypeSpinner.setSelection(2);
			break;
		}
    }
    /**
     * Portrait tap offers the pick_image items, and the choice goes to dialogClickListener.
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final String path = DeviceUtil.CONV_LIST_BG_PORTRAIT_PATH;
            if (path!= null) {
        
        		
        		new AlertDialog.Builder(getContext())
        		.setTitle(R.string.menu_image)
                    					.setItems(R.array.pick_image, dialogClickListener)
                                        .show();
            } else {
              Toast.makeText(getContext(),
            		  R.string.error_read_fail, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Only index 2 is handled, with the landscape path first and the portrait path second. Other
     * indexes fall through and do nothing.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        	switch (which) {
			case 2: 
				
				if(valueChangeListener!=null)
				{
					valueChangeListener.onValueChange(DeviceUtil.CONV_LIST_BG_LAND_PATH, DeviceUtil.CONV_LIST_BG_PORTRAIT_PATH);
					refreshImages(); 
				}

			}
        }
    };   
    
    /**
     * Uses the pick_land_image_list items but the same dialogClickListener, so any choice covers
     * both files.
     */
    View.OnClickListener landImageClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final String path = DeviceUtil.CONV_LIST_BG_LAND_PATH;
            if (path!= null) {
        
        		
        		new AlertDialog.Builder(getContext())
        		.setTitle(R.string.menu_image)
                    					.setItems(R.array.pick_land_image_list, dialogClickListener)
                                        .show();
            } else {
              Toast.makeText(getContext(),
            		  R.string.error_read_fail, Toast.LENGTH_SHORT).show();
            }
        }
    };

    
    
    
    DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
    };
    
    
    /**
     * Positions 0 and 2 save the picker's color at once. Position 1 only shows the previews and makes them clickable.
     */
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener
    = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
           
            if (position == 0) {
            	colorPicker.setVisibility(View.GONE);
            	imageSelectLayout.setVisibility(View.GONE);
            	save();
            } else if (position == 1) {
            	imageSelectLayout.setVisibility(View.VISIBLE);
            	imageSelect.setVisibility(View.VISIBLE);
            	imageSelect.setOnClickListener(imageClickListener);
            	landImageSelect.setOnClickListener(landImageClickListener);
            	colorPicker.setVisibility(View.GONE);
            	 refreshImages();
            } else if (position == 2) {
            	colorPicker.setVisibility(View.VISIBLE);
            	imageSelectLayout.setVisibility(View.GONE);
            	save();
            }

        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
  
	    public void setKey(String key) {
	        mKey = key;
	    }

	    public void setDefaultValue(int defaultValue) {
	        this.defaultValue = defaultValue;
	    }
	    
	    
	     
	    /**
	     * The picker writes under PREF_KEY_CONV_LIST_BG_COLOR, set in setupViews.
	     */
	    public void save() {
	    colorPicker.save();
			
	    }
	    
	    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
	    	colorPicker.setSeekBarChangeListener(l);
		}

}
