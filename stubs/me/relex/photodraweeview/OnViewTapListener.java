// Stand-in for PhotoDraweeView (me.relex:photodraweeview), which no registry serves.
// Only the members the project uses.
package me.relex.photodraweeview;

import android.view.View;

public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
