/*
 * A frame holding a progress bar and a MaskImage inflated from a layout. It is its own Picasso
 * Target: load() passes the view to Picasso, and the callbacks hide the progress bar and then show
 * or hide the image. A mask read from an XML attribute is applied to each loaded bitmap. Other
 * setters place local resources and hide the progress bar themselves.
 */
package org.pelrirel.android.v6.custom.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.view.MaskImage;

public class URLImageView extends FrameLayout implements Target {
   /**
    * Passing this as a size means no resize. Any size of zero or less has the same effect.
    */
   public static final int IMG_RESIZE_NONE = -1;

   private MaskImage image;
   private ProgressBar progress;

   /**
    * Stays null when the view is built without attributes, such as through the one-argument
    * constructor.
    */
   private Bitmap imageMask;

   public URLImageView(Context ctx) {
      super(ctx);
      init(ctx, null);
   }

   public URLImageView(Context ctx, AttributeSet attrs, int defStyle) {
      super(ctx, attrs, defStyle);
      init(ctx, attrs);
   }

   public URLImageView(Context ctx, AttributeSet attrs) {
      super(ctx, attrs);
      init(ctx, attrs);
   }

   @TargetApi(Build.VERSION_CODES.LOLLIPOP)
   public URLImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      init(context, attrs);
   }

   /**
    * Every constructor ends here. The layout must be inflated before findViewById can find its
    * children.
    */
   private void init(Context ctx, AttributeSet attrs) {
      inflate(ctx, R.layout.component_url_image_view, this);
      progress = (ProgressBar) findViewById(R.id.url_image_view_progress);
      image = (MaskImage) findViewById(R.id.url_image_view_img);
      if (attrs != null) {
         // Index 0 is the first attribute of the MaskImage styleable, read as a resource id.
         TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.MaskImage, 0, 0);
         int value = a.getResourceId(0, 0);
         imageMask = BitmapFactory.decodeResource(getResources(), value);
         a.recycle();
      }
   }

   public void load(String imgURL, Context ctx, boolean isLogo) {
      load(imgURL, IMG_RESIZE_NONE, IMG_RESIZE_NONE, ctx, isLogo);
   }

   /**
    * Picasso resizes and center-crops only when both sizes are positive. For example, 200 by 0
    * loads the image at full size.
    */
   public void load(String imgURL, int imgWidth, int imgHeight, Context ctx, boolean isLogo) {
      RequestCreator creator = Picasso.with(ctx).load(imgURL);
      if ((imgWidth > 0) && (imgHeight > 0)) {
         creator.resize(imgWidth, imgHeight).centerCrop().into(this);
      } else {
         // ImageView wrapped by callback, no default value needed
         creator.into(this);
      }
   }

   /**
    * The image is centered at a fixed size and stretched to fill it, with no background.
    */
   public void setImgDimentions(int width, int height) {
      LayoutParams params = new LayoutParams(width, height, Gravity.CENTER);
      image.setLayoutParams(params);
      image.setScaleType(ImageView.ScaleType.FIT_XY);
      image.setBackgroundColor(0);
   }

   public void setScaleType(ImageView.ScaleType scaleType) {
      if (image != null) {
         image.setScaleType(scaleType);
      }
   }

   /**
    * Hiding both children leaves the frame empty.
    */
   @Override
   public void onBitmapFailed(Drawable errorDrawable) {
      progress.setVisibility(View.GONE);
      image.setVisibility(View.GONE);
   }

   @Override
   public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
      progress.setVisibility(View.GONE);
      image.setMaskedImageBitmap(bitmap, imageMask);
      image.setBackgroundColor(0);
      image.setVisibility(View.VISIBLE);
   }

   @Override
   public void onPrepareLoad(Drawable placeHolderDrawable) {
   }

   /**
    * Both resources are decoded on the calling thread before being combined.
    */
   public void setMaskedResource(int imageId, int imageMaskId) {
      Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), imageId);
      Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), imageMaskId);
      setMaskedImageBitmap(imageBitmap, maskBitmap);
   }

   public void setMaskedImageBitmap(Bitmap imageBitmap, Bitmap maskBitmap) {
      image.setMaskedImageBitmap(imageBitmap, maskBitmap);
   }

   /**
    * Hides the progress bar itself, since no network load takes place.
    */
   public void setImageResourceId(int resourceId) {
      progress.setVisibility(View.GONE);
      image.setImageResource(resourceId);
      image.setBackgroundColor(0);
      image.setVisibility(View.VISIBLE);
   }

}
