/*
 * Splash screen that checks a web page for the current version before letting the user in.
 * onCreate starts UpdateCheck, which fetches UPDATE_URL with Jsoup on a background thread and
 * fills version, link and isError. onPostExecute then runs on the UI thread: a matching version
 * opens MainActivity, a failed fetch shows a toast, and any other result shows an update dialog
 * whose only button opens link and ends the process. The activity finishes itself in onPause, so
 * it is gone once another screen covers it.
 */
package com.mivonia.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class activity_splash extends AppCompatActivity {
    /**
     * The page that publishes the current version and its download address.
     */
    public static String UPDATE_URL = "https://updates.example/p/update.html";
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs these in order, so the
     * UI thread sees the values the background step stored.
     */
    String version = "";
    String link = "";
    /**
     * Becomes "error" only when the fetch throws IOException; otherwise it stays empty.
     */
    String isError = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new UpdateCheck().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause takes the splash off the back stack once MainActivity or the browser
        // covers it, so Back does not return here.
        finish();
    }

    private class UpdateCheck extends AsyncTask<Void, Void, Void> {
        String desc;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                final Document doc = Jsoup.connect(UPDATE_URL).get();
                // Selects every element with class "update". Elements.attr then returns the value
                // from the first matched a element that has that attribute, or "" if none has it.
                Elements links = doc.getElementsByClass("update");
                Log.i("splashResult", String.valueOf(links));

                Elements title = links.select("a");
                version = title.attr("tittle");
                link = title.attr("href");

            } catch (IOException e) {
                e.printStackTrace();
                // version stays "" in this case, so onPostExecute reaches the error toast instead
                // of the update prompt.
                isError = "error";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Only an exact "2.0" match opens the app. Any other value, the empty string
                // included, falls through to either the error toast or the update prompt, which
                // is left out once the splash has been left and finished.
                if (version.equals("2.0")) {
                    Intent intent = new Intent(activity_splash.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    if (isError.equals("error")) {
                        Toast.makeText(activity_splash.this, "Can't Load This Session, Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                    } else if (!isFinishing()) {
                        AlertDialog alertDialog = new AlertDialog.Builder(activity_splash.this)
                                .setTitle(getString(R.string.app_name))
                                .setMessage(getString(R.string.app_name) + " Versi Terbaru Telah Tersedia")
                                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The toast shows the link before the view intent opens
                                        // it. finish and System.exit(0) then end the whole
                                        // process, so the app never continues past an outdated
                                        // version.
                                        Toast.makeText(activity_splash.this, link, Toast.LENGTH_SHORT).show();
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                        startActivity(i);
                                        finish();
                                        System.exit(0);
                                    }
                                })
                                .create();
                        alertDialog.show();
                        // The icon and cancel settings are applied to the dialog after it is shown
                        // and still take effect; with both cancel flags off, the Update button is
                        // the only way out.
                        alertDialog.setIcon(R.mipmap.ic_logo);
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                    }
                }
            } catch (NullPointerException e) {
                Toast.makeText(activity_splash.this, "Cant Connect to server please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
