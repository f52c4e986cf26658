/*
 * Holds the SDK's process-wide state in one eagerly created instance. init() must run first,
 * because it stores the keys, context, listener, main-thread Handler and OAuth consumer that the
 * other methods use. startInit() hands token retrieval to InitLauncher on the main looper, and
 * createPlayer() refuses to build a player until PlaybackApi.playbackToken is set. callApi() and
 * selfInvite() send signed requests through RdioCommonAPI with the same consumer.
 */
package com.cyvonix.android.api.internal;

import a.a.d_2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.cyvonix.android.api.RdioListener;
import com.cyvonix.android.api.services.RdioAuthorisationException;
import com.cyvonix.android.api.services.RdioCommonAPI;
import com.cyvonix.android.api.services.RdioSignupException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class RdioApiManager {

  private boolean hasModernApi;
  private String apiKey;
  private String apiSecret;
  private String accessToken;
  private String accessSecret;
  private Context context;
  RdioListener listener;
  d_2 oauthConsumer;
  /**
   * InitTask notifies this monitor after storing the playback token; it is final so every thread
   * locks the same object.
   */
  final Object tokenLock;
  private Handler mainHandler;
  private static final RdioApiManager instance;
  PlaybackApi playbackManager;

  static {
    instance = new RdioApiManager();
  }

  private RdioApiManager() {
    super();
    this.tokenLock = new Object();
    // True on API level 16 and above; init() passes it to StreamProxy.start.
    this.hasModernApi = (Build.VERSION.SDK_INT > 15);
  }

  public static RdioApiManager getInstance() {
    return RdioApiManager.instance;
  } 
  
  public static boolean isTokenAvailable() {
    return PlaybackApi.playbackToken != null;
  }
  
  /**
   * Quality starts LOW and becomes HIGH only when the app holds the network-state permission and
   * the active network is Wi-Fi. Without that permission no connectivity check is made and LOW is
   * kept.
   */
  public final MediaPlayer createPlayer(String song, String requiredType, boolean useHighBitrate) {
    StreamQuality playbackQuality = StreamQuality.LOW;
    if (PlaybackApi.playbackToken == null) {
      throw new IllegalStateException("Missing playback token, did you call prepareForePlayback()?");
    } else {
      // check network permission
      if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0) {
        ConnectivityManager networkManager = (ConnectivityManager) context.getSystemService(
                "connectivity");
        NetworkInfo info = networkManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
          throw new IllegalStateException("Not connected to the Internet");
        }
  
        // Testing network type
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
          playbackQuality = StreamQuality.HIGH;
        }
      }
    }

    return new RdioMediaPlayer(song, useHighBitrate, playbackQuality);
  }

  /**
   * Adds a method entry to the given list, so the caller's list is changed; a null list gets a
   * fresh one. Authorisation failures pass through unchanged and any other failure is wrapped with
   * its cause, and sneakyThrow rethrows them without a throws clause.
   */
  public final JSONObject callApi(String method, List parameters) {
    try {
      if (parameters == null) {
        parameters = new ArrayList<BasicNameValuePair>(2);
      }

      parameters.add(new BasicNameValuePair("method", method));

      JSONObject result;
      try {
        result = RdioCommonAPI.request("https://api.cyvonix.com/1/", parameters, oauthConsumer);
      }
      catch (RdioAuthorisationException authEx) {
        throw authEx;
      }
      catch (Exception unknown) {
        throw new Exception("WTF just happened", unknown);
      }

      return result;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public final void sign(Object requested) throws a.a.b.a_2, a.a.b.c {
    PlaybackApi.applyAuth(requested, this.apiKey, this.apiSecret);
  }

  public final void inviteEmail(String email) {
    this.selfInvite(email, null);
  }

  public final void completeAuthorisation(String pin, String verifier) {
    // Replaces any earlier consumer with a new one built from the API key and secret, and hands it
    // the two values before the listener is told.
    this.oauthConsumer = new a.a.a.a_2(this.apiKey, this.apiSecret);
    this.oauthConsumer.a(pin, verifier);
    if (this.listener != null) {
      this.listener.onRdioAuthorised(pin, verifier);
    }
  }

  public final void init(String apiKey, String apiSecret, String _accessToken, String accessSecret, Context ctx, RdioListener listener) {
    // Key, secret, context and listener are required. The access token and secret are optional and
    // are applied to the consumer only as a pair.
    if (apiKey != null && apiSecret != null && ctx != null && listener != null) {
      this.apiKey = apiKey;
      this.apiSecret = apiSecret;
      this.accessToken = _accessToken;
      this.accessSecret = accessSecret;
      this.listener = listener;
      this.context = ctx;
      // startInit, notifyInitialized and pausePlayback post through this Handler, so they need
      // init to have run first.
      this.mainHandler = new Handler(ctx.getMainLooper());
      RdioCommonAPI.userAgent = "Rdio API v3 " + RdioCommonAPI.userAgent;
      this.playbackManager = PlaybackApi.getInstance();
      StreamProxy.start(this.hasModernApi);
      this.oauthConsumer = new a.a.a.a_2(this.apiKey, this.apiSecret);
      if (_accessToken != null && this.accessSecret != null) {
        this.oauthConsumer.a(_accessToken, this.accessSecret);
      }

    } else {
      throw new IllegalArgumentException(
              "You must specify an OAuth key and secret, application context, and callback listener. See http://www.cyvonix.com/developers/ for details.");
    }
  }

  /**
   * Drops only the listener and context; createPlayer reads context, so init must run again before
   * it is used.
   */
  public final void release() {
    this.listener = null;
    this.context = null; 
  }

  /**
   * When an affiliate URL is given, it must start with the fixed click prefix. It is fetched first
   * with the same HTTP client, so cookies it sets travel with the signup request. A non-ok status
   * or a false success flag ends in RdioSignupException.
   */
  public final void selfInvite(String email, String affiliateUrl) {
    try {
      DefaultHttpClient httpClient = new DefaultHttpClient();
      if (affiliateUrl != null) {
        if (!affiliateUrl.startsWith("http://click.linksynergy.com/fs-bin/click")) {
          throw new RdioSignupException(
                  "The affiliate URL must begin with: \"http://click.linksynergy.com/fs-bin/click\"");
        }

        HttpGet clickRequest = new HttpGet(affiliateUrl);

        try {
          HttpResponse cookie = httpClient.execute(clickRequest);
          if (cookie.getEntity() != null) {
            // Consuming the body frees the client's connection for the signup request that
            // follows.
            cookie.getEntity().consumeContent();
          }

          // A _ref cookie set for the www host is copied onto the parent domain with path / and
          // the same expiry, so the API host also receives it.
          for (Cookie cookie1 : httpClient.getCookieStore().getCookies()) {
            if (cookie1.getName().equals("_ref") && cookie1.getDomain().equals("www.cyvonix.com")) {
              BasicClientCookie cookieCopy = new BasicClientCookie(cookie1.getName(), cookie1
                      .getValue());
              cookieCopy.setVersion(0);
              cookieCopy.setDomain(".cyvonix.com");
              cookieCopy.setPath("/");
              cookieCopy.setExpiryDate(cookie1.getExpiryDate());
              httpClient.getCookieStore().addCookie(cookieCopy);
            }
          }
        } catch (IOException ioError) {
          throw ioError;
        }
      }

      List pararms = new ArrayList<BasicNameValuePair>(2);
      pararms.add(new BasicNameValuePair("method", "selfInvite"));
      pararms.add(new BasicNameValuePair("email", email));

      try {
        JSONObject result = RdioCommonAPI.request("https://api.cyvonix.com/1/", pararms, oauthConsumer,
                httpClient);

        String resultStatus = result.getString("status");
        if (!resultStatus.equals("ok")) {
          StringBuilder logMessage = new StringBuilder();
          logMessage.append(result.toString());
          Log.w("RdioAPI",logMessage.toString());
          throw new RdioSignupException(result.getString("message"));
        }

        JSONObject signupStatus = result.getJSONObject("result");
        if (signupStatus != null && !signupStatus.getBoolean("success")) {
          String errorMsg = signupStatus.getString("error");
          throw new RdioSignupException(errorMsg);
        }
      } catch (IOException ioError) {
        throw ioError;
      } catch (Exception error) {
        StringBuilder errMsg = new StringBuilder();
        errMsg.append("Exception making signup API call: ")
          .append(error.toString());
        throw new RdioSignupException(errMsg.toString());   
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }

  }

  public final void startInit() {
    Log.i("RdioAPI","Preparing to init.");
    this.mainHandler.post(new InitLauncher(this));
  }

  protected final void notifyInitialized() {
    Log.i("RdioAPI","Rdio API initialized");
    this.mainHandler.post(new InitReadyNotifier(this));
  }

  public final void pausePlayback() {
    this.mainHandler.post(new PausePlaybackRunnable(this));
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is unchecked and erased, so the original throwable leaves unchanged; the
    // RuntimeException return type only lets callers write throw.
    throw (T) thrown;
  }
}
