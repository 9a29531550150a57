package com.jeremyfeinstein.slidingmenu.example.videopage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import java.util.ArrayList;

/**
 * Lists the parts of an episode from the arguments and hands the tapped part, with its subtitle,
 * to MX Player.
 */
public class MXPlayerChoose extends DialogFragment{

	private ArrayList<String> urls;
	private ArrayList<String> subs;
	String title="";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

	Bundle extras = getArguments();
	urls=extras.getStringArrayList("url");
	subs=extras.getStringArrayList("sub");
	title=extras.getString("name");

	String[] parts=new String[urls.size()];
	for (int i = 0; i < parts.length; i++)
		parts[i]="Part "+(i+1);

	builder.setTitle("Choose Part:").setItems(parts, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Uri videoUri = Uri.parse(urls.get(which));
			// decoding mode. 0 = auto, 1 = SW, 2 = HW.
			byte decodingMode = 2;

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(videoUri, "application/*");
			i.putExtra(MXPlayerCaller.EXTRA_DECODE_MODE, decodingMode);
			i.putExtra(MXPlayerCaller.EXTRA_VIDEO_LIST, new Parcelable[]{videoUri});
			// Parts and subtitles are filled in the same order, but only the subtitles that
			// exist are listed; a part past the subtitle list plays without one.
			if (which < subs.size()) {
				Uri subtitleUri = Uri.parse(subs.get(which));
				i.putExtra(MXPlayerCaller.EXTRA_SUBTITLES, new Parcelable[]{subtitleUri});
				i.putExtra(MXPlayerCaller.EXTRA_SUBTITLES_ENABLE, new Parcelable[]{subtitleUri});
			}
			i.putExtra(MXPlayerCaller.EXTRA_TITLE, title+" Part "+(which+1));
			i.putExtra(MXPlayerCaller.EXTRA_RETURN_RESULT, true);

			// Started from the host activity, so its onActivityResult runs when the player returns.
			try {
				i.setPackage(MXPlayerCaller.MXVP);
				i.setClassName(MXPlayerCaller.MXVP, MXPlayerCaller.MXVP_PLAYBACK_CLASS);
				getActivity().startActivityForResult(i, 0);
			} catch (ActivityNotFoundException e) {
				Log.e(MXPlayerCaller.TAG, "Can't find MX Video Player.");
			}
		}
	});

	return builder.create();
	}

}
