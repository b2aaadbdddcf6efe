// Stand-in for the carousel library, which no registry here serves: hears a tap on a page.
package com.synnapps.carouselview;

public interface ImageClickListener {
    void onClick(int position);
}
