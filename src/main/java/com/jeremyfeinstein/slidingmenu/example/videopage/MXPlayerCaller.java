/*
 * Launches MX Player directly with a fixed video, one subtitle track, a hardware decoding mode, a
 * title and extra HTTP headers, and asks it to return a result. When the player returns, the
 * activity finishes and logs the video, decoding mode and position the player reports.
 */
package com.jeremyfeinstein.slidingmenu.example.videopage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.movie.tubecc432.R;

public class MXPlayerCaller extends Activity {

    public static final String TAG = "mxvp.intent.test";

    /**
     * These are the package and playback activity names for the free and pro editions; only the
     * free pair is used below and by AnimeSeries.
     */
    public static final String MXVP = "com.mxtech.videoplayer.ad";
    public static final String MXVP_PRO = "com.mxtech.videoplayer.pro";
    public static final String MXVP_PLAYBACK_CLASS = "com.mxtech.videoplayer.ad.ActivityScreen";
    public static final String MXVP_PRO_PLAYBACK_CLASS = "com.mxtech.videoplayer.ActivityScreen";
    public static final String RESULT_VIEW = "com.mxtech.intent.result.VIEW";

    /**
     * These are the intent extra keys the player reads and writes.
     */
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_DECODE_MODE = "decode_mode";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUBTITLES = "subs";
    public static final String EXTRA_SUBTITLES_ENABLE = "subs.enable";
    public static final String EXTRA_VIDEO_LIST = "video_list";
    public static final String EXTRA_RETURN_RESULT = "return_result";
    public static final String EXTRA_HEADERS = "headers";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ads);

        // You can't call the intent of MX Video Player without video URI.
        Uri videoUri2 = Uri.parse("http://203.0.113.10/drama/My.Love.From.Another.Star.E21.END.140227.HDTV.XviD-LIMO_Drama_Part_2.mp4?st=TOKEN_PLACEHOLDER&e=1397625033");
        Uri subtitleUri2 = Uri.parse("http://www.drama.net/main/img/content/you-who-came-from-the-stars/subtitle/9006_2.vtt");
        
        byte decodingMode = 2;
        // decoding mode. 0 = auto, 1 = SW, 2 = HW.
        
        Intent i = new Intent(Intent.ACTION_VIEW);
        
        
        i.setDataAndType(videoUri2, "application/*");
        i.putExtra(EXTRA_DECODE_MODE, decodingMode);
        // The playlist holds just the one video, passed as a Parcelable array.
        i.putExtra(EXTRA_VIDEO_LIST, new Parcelable[]{videoUri2});
        i.putExtra(EXTRA_SUBTITLES, new Parcelable[]{subtitleUri2});
        i.putExtra(EXTRA_TITLE,"Part 1");
        
        // Asks the player to send back a result, which onActivityResult reads.
        i.putExtra(EXTRA_RETURN_RESULT, true);

        // Header names and values alternate in one flat array, giving two pairs.
        String[] headers = {"User-Agent",  "MX Player Caller App/1.0", "Extra-Header", "911"};
        i.putExtra(EXTRA_HEADERS, headers);
        
        // The explicit package and class target only the free edition. If it is missing,
        // ActivityNotFoundException is caught and logged, and the activity stays on its ads
        // layout.
        try {
            i.setPackage(MXVP);
            i.setClassName(MXVP, MXVP_PLAYBACK_CLASS);
            startActivityForResult(i, 0);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Can't find MX Video Player.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // finish is called first; the logging below still runs in this callback.
        finish();

        // Any code other than RESULT_OK is logged as canceled.
        if (resultCode != Activity.RESULT_OK) {
            Log.d(TAG, "Canceled.");
        } else {
            Uri lastVideoUri = data.getData();
            // The decoding mode falls back to 0 and the position to 0 when the player omits them.
            byte lastDecodingMode = data.getByteExtra(EXTRA_DECODE_MODE, (byte) 0); // User selected decoding mode
            int lastPosition = data.getIntExtra(EXTRA_POSITION,0); // Return playback postion.
            Log.i(TAG, "OK: " + lastVideoUri
                    + " last-decoding-mode=" + lastDecodingMode +
                    " last-position=" + lastPosition);
        }
    }
}
