package com.seldevex.assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvobex.teacher.assistant.R;

/**
 * Shows a row of five rating icons inflated from a layout; setRating marks the first icons
 * selected and the rest unselected.
 */
public class RatingImageView extends LinearLayout {

    private String TAG = "RatingImageView";

    private ImageView[] imgViews;

    public RatingImageView(Context context) {
        this(context, null);
    }

    public RatingImageView(Context context, AttributeSet attr) {
        super(context, attr);
        // Attaching to this layout adds the inflated children directly to it, so the returned view
        // is this layout and the lookups below search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.rating_imageview, this, true);

        imgViews = new ImageView[5];
        imgViews[0] = (ImageView) view.findViewById(R.id.rating_0);
        imgViews[1] = (ImageView) view.findViewById(R.id.rating_1);
        imgViews[2] = (ImageView) view.findViewById(R.id.rating_2);
        imgViews[3] = (ImageView) view.findViewById(R.id.rating_3);
        imgViews[4] = (ImageView) view.findViewById(R.id.rating_4);

    }

    public void setRating(int rating) {
        // Counts from 1 so that rating equals the number of selected icons. For example, rating 3
        // selects icons 0 to 2 and clears 3 and 4, any rating of 0 or less clears all five, and
        // any rating of 5 or more selects all five.
        for (int i = 1; i <= imgViews.length; i++) {
            if (i <= rating) {
                imgViews[i - 1].setImageResource(R.mipmap.small_rating_selected);
            } else {
                imgViews[i - 1].setImageResource(R.mipmap.small_rating_unselected);
            }
        }
    }
}
