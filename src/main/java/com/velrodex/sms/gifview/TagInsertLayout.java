/*
 * LinearLayout whose tag click handler inserts a clicked view's tag text at the cursor of the
 * EditText focused in the host activity, falling back to the EditText from setBindEditText.
 */
package com.velrodex.sms.gifview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velrodex.sms.widget5.SuperTabContent;

public class TagInsertLayout extends LinearLayout {
	private Context context;
	private EditText bindText;

	public TagInsertLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {

	}
	private SuperTabContent.OnChildClickListener tagClickListener = new SuperTabContent.OnChildClickListener() {

		@Override
		public void onChildClick(View v, int groupPosition, int childPosition) {

			if (v.getTag() != null) {
				String text = v.getTag().toString();
				String[] arry = text.split("&&&&");
				// Only a tag splitting into exactly two parts is trimmed: "hi&&&&x" inserts "hi",
				// while "a&&&&b&&&&c" is inserted whole.
				if (arry.length == 2) {
					text = arry[0];
				}

				getBindText().getEditableText().insert(
						getBindText().getSelectionStart(), text);
			}

		}
	};

	private EditText getBindText() {
		EditText editor = null;
		// setBindEditText must have been called first, since the activity is found through the
		// bound field's context.
		if (this.bindText.getContext() instanceof Activity) {
			View focus = ((Activity) this.bindText.getContext())
					.getCurrentFocus();
			if (focus instanceof EditText) {

				editor = (EditText) focus;
			} else {
				editor = this.bindText;
			}
		} else {
			editor = this.bindText;
		}
		return editor;
	}


	public void setBindEditText(EditText bindText) {
		this.bindText = bindText;
	}

}
