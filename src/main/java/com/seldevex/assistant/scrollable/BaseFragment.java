package com.seldevex.assistant.scrollable;

import android.content.res.Resources;
import android.support.v4.app.Fragment;

/**
 * A page of a scrollable host: it names itself and lets the host ask whether its content can
 * still scroll and hand on the rest of a fling.
 */
public abstract class BaseFragment extends Fragment {

    public abstract CharSequence getTitle(Resources resources);

    public abstract String getSelfTag();

    public abstract boolean canScrollVertically(int direction);

    public abstract void onFlingOver(int y, long duration);
}
