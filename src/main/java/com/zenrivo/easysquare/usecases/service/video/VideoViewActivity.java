package com.zenrivo.easysquare.usecases.service.video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenrivo.easysquare.AuthenticatedBaseActivity;
import com.zenrivo.easysquare.R;

import java.util.HashMap;

public class VideoViewActivity extends AuthenticatedBaseActivity {

    private WebView mContentView;
    private String videoId = "";
    private String uriString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        //Turn on full screen mode
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Some customisations on our webView
        setWebViewSettings();
        // Must run after setWebViewSettings() has bound mContentView and before loadData(),
        // because it sets videoId. If no branch below accepts an ID, videoId keeps its initial
        // value.
        extractVideoIdAndSetScreenOrientation();
        mContentView.loadData(this.getVideoUrlString(videoId), "text/html", "UTF-8");
    }

    /**
     * Various customisations on out webView
     */
    private void setWebViewSettings() {

        // Bind our webView on the WebView in our layout
        mContentView = (WebView) findViewById(R.id.webViewVideo);

        // This getColor overload takes a Theme and requires API level 23.
        mContentView.setBackgroundColor(getResources().getColor(R.color.black, null));

        // Enable javascript
        mContentView.getSettings().setJavaScriptEnabled(true);

        // Disable scroll
        mContentView.setHorizontalScrollBarEnabled(false);
        mContentView.setVerticalScrollBarEnabled(false);

        // Allow webview to open new windows automatically
        mContentView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Disable zoom controls (in case they are enabled by default)
        mContentView.getSettings().setBuiltInZoomControls(false);

        // Webview cache settings
        mContentView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Disable WebView DOM local storage
        mContentView.getSettings().setDomStorageEnabled(false);

        // Default initial scale of the webview will be set automatically as min scale
        mContentView.setInitialScale(0);

        // Fit content to WebView width
        mContentView.getSettings().setLoadWithOverviewMode(true);
        mContentView.getSettings().setUseWideViewPort(true);
        // Needed so that autoplay=1 and playVideo() in the page can start playback without a tap.
        mContentView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Make WebView behave more like a browser for things like alerts, confirmations, webpage title
        // when android passes none to the webview.
        mContentView.setWebChromeClient(new WebChromeClient());
        // Let the WebView handle every URL load itself
        mContentView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every navigation inside this WebView instead of handing it
                // to another app.
                return false;
            }
        });

        mContentView.getSettings().setAllowContentAccess(true);
    }

    /**
     * @param videoId Unique ID from youtube url (https://www.youtube.com/watch?v=VIDEO_ID);
     *
     * @return Url to the youtube video that can be loaded inside a webView, based on parameters we want the video to be
     */
    private String getVideoUrlString(String videoId) {

        // The iframe is sized to the display metrics read at load time. For example, a 1080x2340
        // display gives width='1080' height='2340'.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Uri.encode escapes '&', '?' and '#' in the ID, so it cannot add parameters to the embed
        // URL.
        String iFrameHtmlCode = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "  <body>\n" +
                "    <!-- 1. The <iframe> (and video player) will replace this <div> tag. -->\n" +
                "    <iframe id=\"existing-iframe\"\n" +
                "        width='" +  width + "'" +
                "height='" +  height + "'\n" +
                "        src='https://www.youtube-nocookie.com/embed/" + Uri.encode(videoId) + "?enablejsapi=1&autoplay=1&rel=0&modestbranding=1&showinfo=0&autohide=0' \n" +
                "        frameborder=\"0\"\n" +
                "></iframe>\n" +

                "\n" +
                "    <script>\n" +
                "      // 2. This code loads the IFrame Player API code asynchronously.\n" +
                "      var tag = document.createElement('script');\n" +
                "\n" +
                "      tag.src = \"https://www.youtube.com/iframe_api\";\n" +
                "      var firstScriptTag = document.getElementsByTagName('script')[0];\n" +
                "      firstScriptTag.parentNode.insertBefore(tag, firstScriptTag);\n" +
                "\n" +
                "      // 3. This function creates an <iframe> (and YouTube player)\n" +
                "      //    after the API code downloads.\n" +
                "      var player;\n" +
                "      function onYouTubeIframeAPIReady() {\n" +
                "        player = new YT.Player('existing-iframe', {\n" +
                "          events: {\n" +
                "            'onReady': onPlayerReady,\n" +
                "          }\n" +
                "        });\n" +
                "      }\n" +
                "\n" +
                "      // 4. The API will call this function when the video player is ready.\n" +
                "      function onPlayerReady(event) {\n" +
                "        player.playVideo();\n" +
                "      }\n" +
                "\n" +
                "    </script>\n" +
                "  </body>\n" +
                "</html>";

        return iFrameHtmlCode;
    }


    /** We need to check every time to which ID(s) we should root from the main activity, since it can change,
     * so that means that we should validate the video ID, the portrait ID, we should relate those values with the current
     * screen orientation, and based on those preferences, we should set the content view orientation and load the
     * right video content. */
    private void extractVideoIdAndSetScreenOrientation() {
        // Extras are null when the activity is started without any, and then videoId keeps its
        // initial value.
        Bundle bundle = getIntent().getExtras();

        if(bundle != null) {
            // Get data, if it exists.
            uriString = bundle.getString("uri");

            if(uriString.contains("%26")) {
                // Encoded ampersands are turned back into "&" before parsing, so Uri.parse sees
                // separate query parameters. For example, "x?videoID=a%26portraitID=b" yields the
                // keys videoID and portraitID rather than one videoID of "a&portraitID=b".
                uriString = uriString.replaceAll("%26", "&");
            }

            if(!uriString.isEmpty()) {

                // Extract URI query parameters
                Uri uri = Uri.parse(uriString);
                // getQueryParameter returns the first value for a name, so a repeated key keeps
                // only its first occurrence.
                HashMap<String, String> queryParams = new HashMap<String, String>();
                for(String s : uri.getQueryParameterNames()) {
                    queryParams.put(s, uri.getQueryParameter(s));
                }
                // Flag indicating if we have attempted so far to set the orientation and video id
                boolean settedOrientationAndVideoId = false;

                // In case we have both video id and portrait id
                if(queryParams.containsKey("videoID") && !queryParams.get("videoID").isEmpty() &&
                        queryParams.containsKey("portraitID") && !queryParams.get("portraitID").isEmpty()) {
                    // Since we have both, try to root to landscape video if phone is on landscape orientation, otherwise in case
                    // it is on portrait (the only other possible orientation we are playing with), load the portrait video
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // Portrait
                        videoId = queryParams.get("portraitID");
                        // SENSOR_PORTRAIT allows either portrait direction, while the landscape
                        // branch locks to LANDSCAPE. Either way the screen stays in the
                        // orientation the chosen video was picked for.
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        // Landscape
                        videoId = queryParams.get("videoID");
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }

                    // Flag indicate this was setted
                    settedOrientationAndVideoId = true;
                }
                // Only the landscape video ID is given, so play it in landscape
                if(!settedOrientationAndVideoId && queryParams.containsKey("videoID") && !queryParams.get("videoID").isEmpty() &&
                        !queryParams.containsKey("portraitID")) {

                    // Reached only when portraitID is absent altogether. A portraitID that is
                    // present but empty blocks this branch, and the one below too, so videoId
                    // stays unset.
                    this.videoId = queryParams.get("videoID");
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    // Flag indicate this was setted
                    settedOrientationAndVideoId = true;
                }
                // We only have the portrait video ID, so try to root to portrait mode video, and in case this application will only work with portrait mode
                if(!settedOrientationAndVideoId && queryParams.containsKey("portraitID") && !queryParams.get("portraitID").isEmpty() && getResources().getBoolean(R.bool.portrait_only)) {
                    // The portrait-only ID is used only when R.bool.portrait_only is true.
                    // Otherwise no video ID and no orientation are set.
                    this.videoId = queryParams.get("portraitID");
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy(), and the field is cleared so the
        // destroyed view is not reused.
        mContentView.destroy();
        mContentView = null;

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Best-effort pause of WebView processing, such as animations, while the activity is not
        // in front.
        mContentView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mContentView.onResume();
    }
}
