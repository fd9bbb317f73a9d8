/*
 * A dialog preference that logs each time its dialog is built. On the positive button only, it
 * logs an upgrade event and opens the upgrade store page. Its own tracker is released when the
 * preference is removed.
 */
package com.zalvemex.cleanclockfree;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

public class UpgradePreference extends DialogPreference {

	private Analytics ga;
	private static String CAT = "Settings";

	public UpgradePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		ga = new Analytics(context);
	}

	@Override
	protected View onCreateDialogView() {
		// getTitle is read on each call, so event labels follow the title set in the preference
		// XML.
		ga.trackUsageEvent(CAT, "Expanded "+getTitle()+" dialog");
		return super.onCreateDialogView();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//Only the positive button opens the upgrade page
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			ga.trackUpgradeEvent(CAT, "Upgrade from "+getTitle()+" dialog");
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CleanClockSettings.PRO_URL));
			getContext().startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPrepareForRemoval() {
		ga.destroy();
		super.onPrepareForRemoval();
	}

}
