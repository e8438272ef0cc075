/*
 * Shows the fields of one vCard as a checkable list. Depending on the mode in the launching
 * intent, it saves the checked fields to contacts, returns them to the caller as a result, or only
 * displays them. onCreate reads the mode and builds a VCardEntry from intent text, a data URI, or
 * text read through MessageStore, then turns it into row maps via buildEntries. The adapter draws
 * each map and writes checkbox changes back into the map's "checked" flag. The OK listener hands
 * that same entries list back to VCardEntry to save, serialize or format. In call mode, phone
 * numbers gathered while scanning the entries feed the call button's chooser.
 */
package com.velrodex.sms.ui2;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.base.ListBaseActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skinwidget.ActionButton;
import com.velrodex.sms.skinwidget.CheckBoxView;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.vcard.VCardEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VCardImportActivity extends ListBaseActivity {

	public final static int MODE_IMPORT = 0;// for import vcard text

	/**
	 * Modes 1, 3 and 5 load the vCard from the intent's data URI and return a result. Mode 2 is
	 * read-only. Mode 4 imports like mode 0 but also offers calling.
	 */
	public final static int MODE_ATTACH = 1;

	public final static int MODE_VIEW = 2;

	public final static int MODE_PICK_FILE = 3;

	public final static int MODE_CALL = 4;

	public final static int MODE_PICK_RESULT = 5;

	/**
	 * The chosen MODE_* value, read in onCreate from the intent extra whose key comes from hcautz;
	 * it defaults to MODE_IMPORT.
	 */
	int mode = 0;

	Uri uri = null;

	Context context;

	VCardEntry vcard = null;

	/**
	 * Rows from vcard.buildEntries, each a HashMap holding a type, a ContentValues payload and a
	 * "checked" string. It stays null when the vCard has no raw text.
	 */
	ArrayList<Object> entries = null;

	ActionButton okButton = null;

	Button cancelButton = null;

	/**
	 * Created only in MODE_CALL, so a non-null list also marks call mode; it collects the number
	 * of each phone row.
	 */
	private List<String> phoneNumbers;

	private ActionButton callButton;

	@Override
	public Menu addEditBarItem(Menu menu) {
		return null;
	}

	@Override
	public Menu addNormalBarItem(Menu menu) {
		return null;
	}

	@Override
	protected void setViewSkin() {

	}

	/**
	 * In view mode this listener is unreachable because the OK button is hidden.
	 */
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean result = false;
			// Saving passes the whole entries list, whose "checked" flags reflect the user's
			// ticks. On failure the activity stays open so the user can retry or cancel.
			if (mode == MODE_IMPORT || mode == MODE_CALL) {
				result = vcard.saveToContacts(entries, VCardImportActivity.this);
				if (result) {
					Toast.makeText(VCardImportActivity.this, ResourceIds.StringRes.string_import_success, Toast.LENGTH_SHORT).show();
					AppUtils.onContactImported();
					finish();
				} else {
					Toast.makeText(VCardImportActivity.this, ResourceIds.StringRes.string_import_fail, Toast.LENGTH_SHORT).show();
				}
			} else if (mode == MODE_PICK_FILE || mode == MODE_ATTACH) {
				// Attach and pick-file modes return the serialized vCard plus the contact name to
				// the caller.
				Intent intent = new Intent();
				String value = vcard.serialize(entries, VCardImportActivity.this);

				intent.putExtra(hcautz.getInstance().a1("9120872DCD4A8E03B6952840D661FFBF"), value);
				intent.putExtra(hcautz.getInstance().a1("043C0B66AB8EB1AF"), vcard.getName());
				VCardImportActivity.this.setResult(Activity.RESULT_OK, intent);
				VCardImportActivity.this.finish();
			} else if (mode == MODE_PICK_RESULT) {
				// Pick-result mode returns a human-readable rendering of the selected entries
				// instead of vCard text.
				Intent intent = new Intent();
				String value = vcard.toDisplayString(entries, VCardImportActivity.this);

				intent.putExtra(hcautz.getInstance().a1("C20865305CE37276"), value);
				VCardImportActivity.this.setResult(Activity.RESULT_OK, intent);
				VCardImportActivity.this.finish();
			}
		}

	};

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			VCardImportActivity.this.finish();
		}

	};

	private ArrayAdapter<Object> createAdapter() {
		return new ArrayAdapter<Object>(context, android.R.layout.simple_list_item_1, entries) {
			TextView titleView = null;

			TextView valueView = null;

			CheckBoxView checkBox = null;

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Views are recycled, so text, drawables and both checkbox listeners are cleared
				// first. Otherwise setChecked below could fire the previous row's listener and
				// overwrite another row's "checked" flag.
				if (convertView == null) {
					LayoutInflater li = LayoutInflater.from(context);
					convertView = li.inflate(ResourceIds.LayoutRes2.vcard_item, parent, false);
				}
				titleView = (TextView) convertView.findViewById(ResourceIds.IdRes.tvTitle);
				valueView = (TextView) convertView.findViewById(ResourceIds.IdRes.tvValue);
				checkBox = (CheckBoxView) convertView.findViewById(ResourceIds.IdRes.iv_checked);
				titleView.setText("");
				valueView.setText("");
				valueView.setCompoundDrawables(null, null, null, null);
				checkBox.setOnClickListener(null);
				checkBox.setOnCheckedChangeListener(null);
				HashMap map = (HashMap) entries.get(position);
				// A missing flag means unchecked; any value other than "false" (case-insensitive),
				// such as "true", means checked.
				if (map.get("checked") != null
						&& !"false".equalsIgnoreCase(map.get("checked").toString())) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
				// The tag ties the checkbox to this row's map, so the listener updates the correct
				// entry even after recycling.
				checkBox.setTag(map);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						Object tag = buttonView.getTag();
						if (tag != null) {
							if (isChecked) {
								((HashMap) tag).put("checked", "true");
							} else {
								((HashMap) tag).put("checked", "false");
							}

						}
					}

				});
				if (mode == MODE_VIEW) {
					// INVISIBLE rather than GONE keeps the row layout unchanged while hiding the
					// selection control.
					checkBox.setVisibility(View.INVISIBLE);
				}
				String type = map.get(hcautz.getInstance().a1("AE5F06F75705008C")).toString();
				ContentValues values = (ContentValues) (map.get(hcautz.getInstance().a1("C2A8D86C4D864141")));
				String title = "";
				String value = "";
				if (hcautz.getInstance().a1("53DF6581F236E3AE").equalsIgnoreCase(type)) {
					title = getString(ResourceIds.StringRes.vcard_name);
					value = vcard.getName();
					// The name row's checkbox cannot be clicked directly, but a list item click
					// still toggles it through onListItemClick.
					checkBox.setClickable(false);
					ViewGroup RelativeLayout01 = (ViewGroup) convertView.findViewById(ResourceIds.IdRes.RelativeLayout01);
					RelativeLayout01.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				} else if (hcautz.getInstance().a1("54D582B49C9993BD41257B4042993E52").equalsIgnoreCase(type)) {
					// Email and postal kinds get a section prefix before the type label; other
					// kinds show only the label from Contacts.ContactMethods.
					int kind = values.getAsInteger("kind");
					int t1 = values.getAsInteger("type");
					title = Contacts.ContactMethods.getDisplayLabel(VCardImportActivity.this, kind, t1, "Other").toString();
					switch (kind) {
					case Contacts.KIND_EMAIL:
						title = getString(ResourceIds.StringRes.vcard_email) + ":" + title;
						break;
					case Contacts.KIND_POSTAL:
						title = getString(ResourceIds.StringRes.vcard_address) + ":" + title;
						break;
					}
					value = values.getAsString("data");
				} else if (hcautz.getInstance().a1("C83B43E032093207").equalsIgnoreCase(type)) {
					int t1 = values.getAsInteger("type");
					title = getString(ResourceIds.StringRes.vcard_phone) + ":"
							+ Contacts.Phones.getDisplayLabel(VCardImportActivity.this, t1, "Other").toString();
					value = values.getAsString("number");
				} else if (hcautz.getInstance().a1("998B9412CCF1648C").equalsIgnoreCase(type)) {
					int t1 = values.getAsInteger("type");
					title = getString(ResourceIds.StringRes.vcard_organizations) + ":"
							+ Contacts.Organizations.getDisplayLabel(VCardImportActivity.this, t1, "Other").toString();
					// Organization rows join company and job title with a space.
					value = values.getAsString("company") + " " + values.getAsString("title");
				} else if ("PHOTO".equalsIgnoreCase(type)) {
					byte[] photo = values.getAsByteArray("data");
					titleView.setText(getString(ResourceIds.StringRes.vcard_photo));
					try {
						Drawable drawable = new BitmapDrawable(BitmapFactory.decodeByteArray(photo, 0, photo.length));
						// The image is placed with its top offset by CommonUtils.dpToPx(4) and its
						// right and bottom edges at 54 times the display density. At density 2.0
						// the edges land at 108 px.
						drawable.setBounds(0, CommonUtils.dpToPx(4.0f), (int) (54f * AppUtils.getDisplayDensity()), (int) (54f * AppUtils.getDisplayDensity()));
						valueView.setCompoundDrawables(drawable, null, null, null);

					} catch (java.lang.OutOfMemoryError outOfMemoryError) {
					}
				} else {
					// Any other type shows its raw ContentValues text, titled with the type
					// itself.
					value = values.toString();
					title = type;
				}
				// Photo rows set their title inside their own branch and carry no text value, so
				// the generic text assignment is skipped for them.
				if (!"PHOTO".equalsIgnoreCase(type)) {
					titleView.setText(title);
					valueView.setText(value);
				}
				return convertView;
			}

		};
	}

	public void modeChangeAfter() {

	}

	public void reset() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.LayoutRes2.vcard_manager);
		initSuper();
		okButton = (ActionButton) this.findViewById(ResourceIds.IdRes.btnOk);
		cancelButton = (Button) this.findViewById(ResourceIds.IdRes.btnCancel);
		callButton = (ActionButton) this.findViewById(ResourceIds.IdRes.btncall);
		okButton.setOnClickListener(okClickListener);
		cancelButton.setOnClickListener(cancelClickListener);
		callButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Outside call mode the list is null and the click only logs. In call mode the
				// list may be empty but is still passed to the chooser.
				if (phoneNumbers != null) {
					int length = phoneNumbers.size();
					String[] phones = phoneNumbers.toArray(new String[length]);
					ConversationUtil.showPhoneLinkChooser(VCardImportActivity.this, phones, false, VCardImportActivity.this);
				} else {
					AppLog.logDefault(TAG, "NO PHONE");
				}
			}
		});
		setViewSkin();
		Intent data = getIntent();
		mode = data.getIntExtra(hcautz.getInstance().a1("AE5F06F75705008C"), MODE_IMPORT);
		Uri dataUri = data.getData();
		if (mode == MODE_IMPORT) {
			// Import mode parses vCard text passed directly in the "VCARD" extra.
			String text = data.getStringExtra("VCARD");
			vcard = new VCardEntry(VCardImportActivity.this, text);
			okButton.setText(ResourceIds.StringRes.themes_restore_title);
			cancelButton.setText(ResourceIds.StringRes.cancel);
		} else if (mode == MODE_ATTACH) {
			okButton.setText(ResourceIds.StringRes.add_attachment);
			cancelButton.setText(ResourceIds.StringRes.cancel);
			vcard = new VCardEntry(VCardImportActivity.this, dataUri, true);
		} else if (mode == MODE_VIEW) {
			vcard = new VCardEntry(VCardImportActivity.this, dataUri, false);
			okButton.setVisibility(View.GONE);
			cancelButton.setText(ResourceIds.StringRes.yes);
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// -1 equals RelativeLayout.TRUE, so the lone remaining button is centered once OK is
			// hidden.
			lp2.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			cancelButton.setLayoutParams(lp2);

		} else if (mode == MODE_PICK_FILE || mode == MODE_PICK_RESULT) {
			okButton.setText(ResourceIds.StringRes.add_attachment);
			cancelButton.setText(ResourceIds.StringRes.cancel);
			vcard = new VCardEntry(VCardImportActivity.this, dataUri, true);
		} else if (mode == MODE_CALL) {
			phoneNumbers = new ArrayList<String>();
			callButton.setVisibility(View.VISIBLE);
			callButton.setText(getString(ResourceIds.StringRes.call_phone));
			// The intent URI takes priority; without one, the vCard text is taken from the "data"
			// string extra.
			Uri uri = data.getData();
			String text;
			if (uri != null) {
				MessageStore msgStoreAgent = MessageStore.getInstance(this);
				text = msgStoreAgent.readTextFromUri(uri.toString());
			} else {
				String uristring = data.getStringExtra("data");
				text = uristring;
			}
			vcard = new VCardEntry(VCardImportActivity.this, text);
			okButton.setText(ResourceIds.StringRes.themes_restore_title);
			cancelButton.setText(ResourceIds.StringRes.cancel);
		}
		// With no raw vCard text, no entries or adapter are built and both buttons are disabled,
		// leaving only navigation back.
		if (vcard.getRawVcard() != null) {
			entries = vcard.buildEntries(mode);
			for (int i = 0; i < entries.size(); i++) {
				HashMap map = (HashMap) entries.get(i);
				String type = map.get(hcautz.getInstance().a1("AE5F06F75705008C")).toString();
				ContentValues values = (ContentValues) (map.get(hcautz.getInstance().a1("C2A8D86C4D864141")));
				if (hcautz.getInstance().a1("53DF6581F236E3AE").equalsIgnoreCase(type)) {
					updateTitle(vcard.getName());
				}
				if (hcautz.getInstance().a1("C83B43E032093207").equalsIgnoreCase(type)) {
					String number = values
							.getAsString("number");
					// Numbers are gathered only in call mode, where the list exists.
					if (phoneNumbers != null) {
						phoneNumbers.add(number);
					}
					String address = number;
					// An avatar load starts for every phone row and each callback sets the toolbar
					// logo, so the last callback to complete wins.
					ConvAvatarUtil.loadMiddleAvatarAsync(this, context, "1", address, new ConvAvatarUtil.AvatarCallback() {
						@Override
						public void onLoaded(Drawable avatar) {
							getViewSetting().getToolbar().setLogo(avatar);
						}
					});
				}
			}
			setListAdapter(createAdapter());
		} else {
			okButton.setEnabled(false);
			cancelButton.setEnabled(false);

		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Toggling the checkbox fires its change listener, which updates the row map's "checked"
		// flag just as a direct tap would.
		CheckBoxView checkbox = (CheckBoxView) v.findViewById(ResourceIds.IdRes.iv_checked);
		if (checkbox.isChecked()) {
			checkbox.setChecked(false);
		} else {
			checkbox.setChecked(true);
		}
		super.onListItemClick(l, v, position, id);
	}

	public boolean onOptionsItemSelected(int id) {
		return false;
	}

}
