/*
 * Builds the popup balloon shown over a map marker: a FrameLayout wrapping a width-capped
 * LinearLayout into which a layout resource is inflated. The constructor creates the inner layout
 * and calls setupView, which inflates the content and keeps references to its title, snippet and
 * image views. setData later fills those views from a TripPoiOverlayView.
 */
package com.prinoria.tctrips.tripmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinoria.tctrips.paris.standard.R;
import com.google.android.maps.OverlayItem;

@SuppressLint("ViewConstructor")
public class TripPoiPopupOverlayView<Item extends OverlayItem> extends FrameLayout
{
    private class LimitLinearLayout extends LinearLayout
    {
        private static final int MAX_WIDTH_DP = 280;
 
        /**
         * Screen density, read once when the layout is created.
         */
        final float SCALE = getContext().getResources().getDisplayMetrics().density;
 
        public LimitLinearLayout(final Context context) { super(context); }
        public LimitLinearLayout(final Context context, final AttributeSet attrs) { super(context, attrs); }
 
        @Override
        protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
        {
            final int mode = MeasureSpec.getMode(widthMeasureSpec);
            final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Rounds 280 dp to pixels, e.g. density 2.0 gives 560. A parent offering 400 px keeps
            // 400, and one offering 700 is cut to 560. The measure mode is kept.
            final int adjustedMaxWidth = (int) (MAX_WIDTH_DP * this.SCALE + 0.5f);
            final int adjustedWidth = Math.min(measuredWidth, adjustedMaxWidth);
            final int adjustedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(adjustedWidth, mode);
            super.onMeasure(adjustedWidthMeasureSpec, heightMeasureSpec);
        }
    }
 
    private LinearLayout layout;
 
    public TextView title;
    private TextView snippet;
    private ImageView image;
 
    public TripPoiPopupOverlayView(Context context, int balloonBottomOffset) {
        super(context);
        // Bottom padding equals the given offset, lifting the content above the bottom edge of the
        // popup's frame.
        setPadding(10, 0, 20, balloonBottomOffset);
 
        layout = new LimitLinearLayout(context);
        layout.setVisibility(LinearLayout.VISIBLE);
 
        setupView(context, layout);
 
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.NO_GRAVITY;
 
        addView(layout, params);
    }
 
    protected void setupView(Context context, final ViewGroup parent)
    {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a parent attaches the content to it and returns the parent, so the
        // lookups below search the inflated children.
        View v = inflater.inflate(R.layout.poi_annotation_overlay2, parent);
            
        title = (TextView) v.findViewById(R.id.poi_popup_item_title);
        snippet = (TextView) v.findViewById(R.id.poi_popup_item_snippet);
        image = (ImageView) v.findViewById(R.id.poi_popup_item_image);
    }
 
    /**
     * @param item the overlay item used to populate this view
     */
    public void setData(TripPoiOverlayView item) {
        // Relies on setupView having set title, snippet and image, which the constructor
        // guarantees.
        layout.setVisibility(LinearLayout.VISIBLE);
       
        setBalloonData(item, layout);
    }
 
    /**
     * @param item the overlay item used to populate this view
     * @param parent the view that provides access to child items
     */
    protected void setBalloonData(TripPoiOverlayView item, ViewGroup parent) {
        title.setText(item.getTitle());
        snippet.setText(item.getSnippet());
        // A null bitmap leaves the image view empty.
        image.setImageBitmap(item.getImageBitmap());
    }    
    
    

}
