/*
 * Shows an image attachment in a single ImageView that is created in code and installed as the
 * content view.
 */
package com.velrodex.sms.localmedia.attachHc;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrodex.nextsms.views.attachment.BaseAttachmentView;

public class ImageAttachmentView1 extends BaseAttachmentView
{
  public ImageAttachmentView1(Context context)
  {
    this(context, null);
  }

  public ImageAttachmentView1(Context context, AttributeSet attrs) {
    super(context, attrs);
    // attachImage is a field inherited from BaseAttachmentView; reset and setImage both depend on
    // it being assigned here.
    attachImage = new ImageView(context);
    setContentView(attachImage);
  }

  public void reset()
  {
    this.attachImage.setImageDrawable(null);
  }

  public void setImage(String contentType, Bitmap bitmap)
  {
    this.attachImage.setImageBitmap(bitmap);
  }

  public void setVisibility(boolean visible)
  {
    // Maps the flag onto the int overload, where 0 is View.VISIBLE and 8 is View.GONE.
    setVisibility(visible ? 0 : 8);
  }
}
