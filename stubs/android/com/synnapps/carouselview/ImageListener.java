// Stand-in for the carousel library, which no registry here serves: fills one page's image.
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
