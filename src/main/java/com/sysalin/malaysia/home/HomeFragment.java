/*
 * Inflates the home screen layout and applies the app's asset fonts to it: a regular face across
 * the root layout, then a semibold face on the header text.
 */
package com.sysalin.malaysia.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.TypefaceUtility;

public class HomeFragment extends Fragment {


    TextView txtHeader;
    private ConstraintLayout mainLayout;

    public HomeFragment() {
    }

    /**
     * A factory with no arguments, so an instance can be made without touching the constructor
     * directly.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View fragmentView = inflater.inflate(R.layout.fragment_home, container, false);
        mainLayout = fragmentView.findViewById(R.id.linearLayout);

        txtHeader = fragmentView.findViewById(R.id.textView);
        // The regular face goes on the whole layout first, so that if the header sits inside it,
        // the semibold call that follows wins for the header.
        TypefaceUtility.SetTypefaceOfView(mainLayout, Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.REGULAR_FONT));
        TypefaceUtility.SetTypefaceOfView(txtHeader,Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.SEMIBOLD_FONT) );


        return fragmentView;

    }
}
