/*
 * A preference row whose view is one LinearLayout created with it; callers add children through
 * getLinearLayout, and onCreateView hands back that same instance each time.
 */
package com.zalvemex.cleanclockfree;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class AdmobPreference extends Preference {

	private LinearLayout linearLayout;

	public AdmobPreference(Context context) {
		super(context, null);
		linearLayout = new LinearLayout(context);
	}
	public AdmobPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		linearLayout = new LinearLayout(context);
	}

	 @Override
     protected View onCreateView(ViewGroup parent) {
		 return linearLayout;
	 }

	 public LinearLayout getLinearLayout() {
		 return linearLayout;
	 }

}
