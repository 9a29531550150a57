package com.jeremyfeinstein.slidingmenu.example.videopage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

/**
 * Tells the user that this video needs MX Player and offers to open its page in the market.
 */
public class MXPlayerDownloadInfo extends DialogFragment{

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	// getActivity() is non-null only while the fragment is attached, and the framework calls
	// onCreateDialog at that time.
	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

	builder.setTitle("Require MX Player")
	.setMessage("This video plays in MX Player, which is not installed. Get MX Player now?")
	.setPositiveButton("Download", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			// MXVP is appended to the URI exactly as it is, with no encoding, so the details page
			// that opens is chosen by that value alone.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+MXPlayerCaller.MXVP));
			try {
				// This is the fragment's startActivity, so the fragment must still be attached to
				// an activity when the button is tapped.
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.e(MXPlayerCaller.TAG, "Can't open the market.");
			}
		}
	})
	.setNegativeButton("Cancel", null);

	return builder.create();
	}

}
