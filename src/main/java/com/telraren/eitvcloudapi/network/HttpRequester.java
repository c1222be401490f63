/*
 * Sends the app's HTTP requests through Retrofit and OkHttp from static methods, keeps the WebView
 * cookie store in step with server responses, and builds play, thumbnail and payment URLs. Each
 * asynchronous request method calls buildRetrofit, which rebuilds the shared OkHttp client with
 * the current cookie string and then picks a base URL and Gson setup from the model class. The
 * method then creates the endpoint interface and hands the call to enqueue, which tracks it in
 * runningCalls so cancelAllRequests can stop it. The static address fields must be filled before
 * any request, by setDefaultDomain then setServerName, or by setInstanceDomain, and setApplication
 * must run before connectivity and cookie methods work. Cookies are stored and read under
 * SERVER_ADDR_HTTPS, and most cookie access is serialized on cookies_lock.
 */
package com.telraren.eitvcloudapi.network;

import interceptor.AppInterceptor;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.telraren.eitvcloudapi.model.ActivationCode;
import com.telraren.eitvcloudapi.model.AppMembers;
import com.telraren.eitvcloudapi.model.ArchiveMedia;
import com.telraren.eitvcloudapi.model.AudioMedia;
import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.ChannelGuide;
import com.telraren.eitvcloudapi.model.Comment;
import com.telraren.eitvcloudapi.model.CommentReplies;
import com.telraren.eitvcloudapi.model.EmbedMedia;
import com.telraren.eitvcloudapi.model.EventMedia;
import com.telraren.eitvcloudapi.model.Guide;
import com.telraren.eitvcloudapi.model.GuideCached;
import com.telraren.eitvcloudapi.model.Home;
import com.telraren.eitvcloudapi.model.Leaderboards;
import com.telraren.eitvcloudapi.model.PageInfo;
import com.telraren.eitvcloudapi.model.PageMedia;
import com.telraren.eitvcloudapi.model.Playlist;
import com.telraren.eitvcloudapi.model.ProfileList;
import com.telraren.eitvcloudapi.model.Program;
import com.telraren.eitvcloudapi.model.Search;
import com.telraren.eitvcloudapi.model.SignedLink;
import com.telraren.eitvcloudapi.model.SubChannel;
import com.telraren.eitvcloudapi.model.Subscription;
import com.telraren.eitvcloudapi.model.Subscriptions;
import com.telraren.eitvcloudapi.model.Subtitles;
import com.telraren.eitvcloudapi.model.TvOdUser;
import com.telraren.eitvcloudapi.model.TvOdsUser;
import com.telraren.eitvcloudapi.model.UploadData;
import com.telraren.eitvcloudapi.model.UserGroup;
import com.telraren.eitvcloudapi.model.VideoMedia;
import com.telraren.eitvcloudapi.model.YoutubeChannel;
import com.telraren.eitvcloudapi.model.customfields.CustomFieldsList;
import com.telraren.eitvcloudapi.model.downloads.DownloadInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.quizzes.Answer;
import com.telraren.eitvcloudapi.model.quizzes.Question;
import com.telraren.eitvcloudapi.model.quizzes.QuizMedia;
import com.telraren.eitvcloudapi.model.user.GenericUser;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.model.user.UserDevice;
import com.telraren.eitvcloudapi.network.deserializers.CustomFieldsDeserializer;
import com.telraren.eitvcloudapi.network.deserializers.EitvJsonDeserializer;
import com.telraren.eitvcloudapi.network.deserializers.GenericUserDeserializer;
import com.telraren.eitvcloudapi.network.deserializers.GuideCachedDeserializer;
import com.telraren.eitvcloudapi.network.interceptors.ConnectivityInterceptor;
import com.telraren.eitvcloudapi.network.interceptors.CookieInterceptor;
import com.telraren.eitvcloudapi.network.interceptors.ErrorInterceptor;
import com.telraren.eitvcloudapi.network.interceptors.UserAgentInterceptor;
import com.telraren.eitvcloudapi.network.requests.deletes.DeleteSubscriptionData;
import com.telraren.eitvcloudapi.network.requests.deletes.comments.DeleteCommentRequest;
import com.telraren.eitvcloudapi.network.requests.deletes.subscription.DeleteSubscriptionRequest;
import com.telraren.eitvcloudapi.network.requests.gets.ActivationCodeRequest;
import com.telraren.eitvcloudapi.network.requests.gets.AppMembersRequest;
import com.telraren.eitvcloudapi.network.requests.gets.ArchiveMediaRequest;
import com.telraren.eitvcloudapi.network.requests.gets.AudioListRequest;
import com.telraren.eitvcloudapi.network.requests.gets.CategoryListRequest;
import com.telraren.eitvcloudapi.network.requests.gets.CategoryRequest;
import com.telraren.eitvcloudapi.network.requests.gets.ChannelGuideRequest;
import com.telraren.eitvcloudapi.network.requests.gets.ChannelListRequest;
import com.telraren.eitvcloudapi.network.requests.gets.ChannelRequest;
import com.telraren.eitvcloudapi.network.requests.gets.CommentRepliesRequest;
import com.telraren.eitvcloudapi.network.requests.gets.CommentRequest;
import com.telraren.eitvcloudapi.network.requests.gets.CustomFieldsRequest;
import com.telraren.eitvcloudapi.network.requests.gets.DonationsListRequest;
import com.telraren.eitvcloudapi.network.requests.gets.DownloadFileRequest;
import com.telraren.eitvcloudapi.network.requests.gets.DownloadInfoRequest;
import com.telraren.eitvcloudapi.network.requests.gets.EditUserRequest;
import com.telraren.eitvcloudapi.network.requests.gets.EmbedListRequest;
import com.telraren.eitvcloudapi.network.requests.gets.EventListRequest;
import com.telraren.eitvcloudapi.network.requests.gets.GeneralMediaRequest;
import com.telraren.eitvcloudapi.network.requests.gets.GuideCachedRequest;
import com.telraren.eitvcloudapi.network.requests.gets.GuideRequest;
import com.telraren.eitvcloudapi.network.requests.gets.HomeRequest;
import com.telraren.eitvcloudapi.network.requests.gets.IDPlaylistRequest;
import com.telraren.eitvcloudapi.network.requests.gets.InstanceDomainsRequest;
import com.telraren.eitvcloudapi.network.requests.gets.InstanceInfoRequest;
import com.telraren.eitvcloudapi.network.requests.gets.LeaderboardsRequest;
import com.telraren.eitvcloudapi.network.requests.gets.NewUserRequest;
import com.telraren.eitvcloudapi.network.requests.gets.PageItemRequest;
import com.telraren.eitvcloudapi.network.requests.gets.PageRequest;
import com.telraren.eitvcloudapi.network.requests.gets.PlaylistMediaRequest;
import com.telraren.eitvcloudapi.network.requests.gets.PlaylistRequest;
import com.telraren.eitvcloudapi.network.requests.gets.ProfileRequest;
import com.telraren.eitvcloudapi.network.requests.gets.ProgramDataRequest;
import com.telraren.eitvcloudapi.network.requests.gets.QuizRequest;
import com.telraren.eitvcloudapi.network.requests.gets.SearchRequest;
import com.telraren.eitvcloudapi.network.requests.gets.SignedLinkRequest;
import com.telraren.eitvcloudapi.network.requests.gets.SubChannelMediaRequest;
import com.telraren.eitvcloudapi.network.requests.gets.SubchannelRequest;
import com.telraren.eitvcloudapi.network.requests.gets.SubscriptionRequest;
import com.telraren.eitvcloudapi.network.requests.gets.SubtitlesRequest;
import com.telraren.eitvcloudapi.network.requests.gets.TvOdUserRequest;
import com.telraren.eitvcloudapi.network.requests.gets.TvOdsUserRequest;
import com.telraren.eitvcloudapi.network.requests.gets.UpdateRequest;
import com.telraren.eitvcloudapi.network.requests.gets.UserGroupListRequest;
import com.telraren.eitvcloudapi.network.requests.gets.UserGroupRequest;
import com.telraren.eitvcloudapi.network.requests.gets.UserRequest;
import com.telraren.eitvcloudapi.network.requests.gets.UserSubscriptionsRequest;
import com.telraren.eitvcloudapi.network.requests.gets.VerifySocialUserRequest;
import com.telraren.eitvcloudapi.network.requests.gets.VideoListRequest;
import com.telraren.eitvcloudapi.network.requests.gets.YoutubeLinkRequest;
import com.telraren.eitvcloudapi.network.requests.posts.AccessCodeData;
import com.telraren.eitvcloudapi.network.requests.posts.NotificationConfirmation;
import com.telraren.eitvcloudapi.network.requests.posts.ParentalControlPin;
import com.telraren.eitvcloudapi.network.requests.posts.PostQuizRequest;
import com.telraren.eitvcloudapi.network.requests.posts.PropertiesAttributes;
import com.telraren.eitvcloudapi.network.requests.posts.SubscribeChannelRequest;
import com.telraren.eitvcloudapi.network.requests.posts.UserDeviceRequest;
import com.telraren.eitvcloudapi.network.requests.posts.ValidateAccessCodeRequest;
import com.telraren.eitvcloudapi.network.requests.posts.ValidateParentalControl;
import com.telraren.eitvcloudapi.network.requests.posts.comments.CommentData;
import com.telraren.eitvcloudapi.network.requests.posts.comments.CommentDataReply;
import com.telraren.eitvcloudapi.network.requests.posts.comments.CommentMediaRequest;
import com.telraren.eitvcloudapi.network.requests.posts.login.ActivationCodeLoginData;
import com.telraren.eitvcloudapi.network.requests.posts.login.ActivationCodeLoginRequest;
import com.telraren.eitvcloudapi.network.requests.posts.login.ActivationCodePostData;
import com.telraren.eitvcloudapi.network.requests.posts.login.DeviceStatusData;
import com.telraren.eitvcloudapi.network.requests.posts.login.DeviceStatusRequest;
import com.telraren.eitvcloudapi.network.requests.posts.login.FormSocialUser;
import com.telraren.eitvcloudapi.network.requests.posts.login.FormUser;
import com.telraren.eitvcloudapi.network.requests.posts.login.FormUserData;
import com.telraren.eitvcloudapi.network.requests.posts.login.LoginData;
import com.telraren.eitvcloudapi.network.requests.posts.login.LoginRequest;
import com.telraren.eitvcloudapi.network.requests.posts.login.LoginSocialUserRequest;
import com.telraren.eitvcloudapi.network.requests.posts.login.LogoutRequest;
import com.telraren.eitvcloudapi.network.requests.posts.login.NewSocialUserRequest;
import com.telraren.eitvcloudapi.network.requests.posts.login.ProfileData;
import com.telraren.eitvcloudapi.network.requests.posts.login.RemoveUserData;
import com.telraren.eitvcloudapi.network.requests.posts.login.RemoveUserRequest;
import com.telraren.eitvcloudapi.network.requests.posts.login.ResetPasswordData;
import com.telraren.eitvcloudapi.network.requests.posts.login.ResetPasswordRequest;
import com.telraren.eitvcloudapi.network.requests.posts.login.SocialUserData;
import com.telraren.eitvcloudapi.network.requests.posts.login.SubmitNewUserRequest;
import com.telraren.eitvcloudapi.network.requests.posts.ratings.RatingCommentRequest;
import com.telraren.eitvcloudapi.network.requests.posts.ratings.RatingContentRequest;
import com.telraren.eitvcloudapi.network.requests.posts.ratings.RatingData;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.PayTVODRequest;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.SubscribeUserGroupRequest;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.SubscriptionUserData;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.iugu.IuguTokenRequest;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.iugu.IuguTokenRequestData;
import com.telraren.eitvcloudapi.network.requests.posts.views.MediaViewsBooleanData;
import com.telraren.eitvcloudapi.network.requests.posts.views.MediaViewsImpressionAndStart;
import com.telraren.eitvcloudapi.network.requests.posts.views.MediaViewsRequest;
import com.telraren.eitvcloudapi.network.requests.posts.views.MediaViewsStringData;
import com.telraren.eitvcloudapi.network.requests.posts.views.NewMediaViewsBooleanData;
import com.telraren.eitvcloudapi.network.requests.posts.views.NewMediaViewsStringData;
import com.telraren.eitvcloudapi.network.requests.puts.ChangeCreditCardData;
import com.telraren.eitvcloudapi.network.requests.puts.ChangeCreditCardRequest;
import com.telraren.eitvcloudapi.network.requests.puts.EmailVerificationData;
import com.telraren.eitvcloudapi.network.requests.puts.EmailVerificationRequest;
import com.telraren.eitvcloudapi.network.requests.puts.ReactivateSubscriptionRequest;
import com.telraren.eitvcloudapi.network.requests.puts.SubmitFormEditUserRequest;
import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;
import com.telraren.eitvcloudapi.network.responses.FormUserResponse;
import com.telraren.eitvcloudapi.network.security.EiTVHostNameVerifier;
import com.telraren.eitvcloudapi.network.security.EiTVSSLSocketFactory;
import com.telraren.eitvcloudapi.network.utils.CookiesCleanupListener;
import com.telraren.eitvcloudapi.network.utils.EmptyCallback;
import com.telraren.eitvplay.hdhomerun.HomeRunGuideRequest;
import com.telraren.eitvplay.hdhomerun.HomeRunRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import hdhomerun.HomeRunChannel;
import hdhomerun.HomeRunGuideItem;

import java.io.File;
import java.io.IOException;
import java.net.HttpCookie;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;


/**
 * Holds only static state and methods, so every address, token and flag set through the setters is
 * process-wide and shared by all callers and threads.
 */
public class HttpRequester {

    private static final String TAG = "HttpRequester";
    /**
     * Empty until setFirebaseDeviceToken runs. It is read at send time by
     * sendNotificationConfirmation, registerUserDevice and unregisterUserDevice, so any of those
     * calls made earlier carries an empty token.
     */
    private static String FIREBASE_DEVICE_TOKEN = "";

    /**
     * Scheme-less host with a trailing slash once setCustomDomain runs.
     * getDefaultMediaTvodPaymentUrl prefixes it as it stands, so its results carry no scheme
     * either.
     */
    public static String CUSTOM_DOMAIN = "";
    /**
     * Sent with device status, device sign-out and activation-code posts. It keeps this default
     * until setAppType replaces it with one of that method's two values, and nothing here restores
     * the default afterwards.
     */
    public static String APP_TYPE = "androidtv";
    public static String APP_VERSION = "";

    /**
     * Bare server name kept by setServerName with any scheme stripped, or set to "local" by
     * setServerAddress. serverNameInitialized tests only this field.
     */
    public static String SERVER = "";
    /**
     * Both stay empty until setServerName, setInstanceDomain or setServerAddress fills them, and
     * the first two always end them with a slash. The HTTPS one is the default Retrofit base URL
     * and also the URL that cookies are stored and read under, so a request built while it is
     * empty throws from buildRetrofit, because Retrofit rejects an empty base URL.
     */
    public static String SERVER_ADDR_HTTP = "";
    public static String SERVER_ADDR_HTTPS = "";

    /**
     * Prefix for the HLS, web-view play and subtitle URL builders. Each of the three server
     * setters copies the new HTTPS address into it, so it follows the server unless changed by
     * hand.
     */
    private static String PLAY_ROUTE_SERVER_ADDR = "";
    public static String domainKey = "";
    public static String USER_PROFILE_ID = "";
    /**
     * Base URL for HomeRunChannel[] requests. Retrofit parses it as a full base URL, so it must
     * carry an http or https scheme and not be a bare address.
     */
    public static String hdHomeRunIpAddress = "";
    /**
     * Base URL for HomeRunGuideItem[] requests, chosen by class identity in buildRetrofit.
     */
    public static String EPG_HDHOMERUN_URL = "https://cdn.videoplatform.example";
    /**
     * Base URL used only when the model class is AppMembers. setServerAddress overwrites it along
     * with the server addresses.
     */
    public static String APP_MEMBERS_ADDR = "https://www.videoplatform.example/";
    /**
     * Prefix that requestYouTubeLiveLink joins directly to its search path, so it must end with a
     * slash.
     */
    public static String YOUTUBE_API_ADDR = "https://www.googleapis.com/";
    /**
     * Both keep the values from the most recent searchExternal call until the next one overwrites
     * them.
     */
    public static String SEARCH_EXTERNAL_URL = "";
    public static String SEARCH_EXTERNAL_HEADER = "";

    /**
     * Suffix that setServerName joins after the server name. It must be set before setServerName,
     * otherwise names come out followed by a dot and an empty domain.
     */
    public static String DEFAULT_DOMAIN = "";

    /**
     * Replaced on every buildClient call. A Retrofit built earlier keeps the client it was given,
     * so a call that is already in flight finishes with the cookie string captured when its client
     * was built.
     */
    private static OkHttpClient okHttpClient;
    /**
     * Context for isOnline and for the cookie sync managers. It stays null until setApplication
     * runs.
     */
    private static Application application;
    /**
     * Optional hook that checkCookiesReset notifies when the server sends an empty remember
     * cookie. When it is null, nobody is notified.
     */
    private static CookiesCleanupListener cookiesCleanupListener;

    /**
     * When true, cancelAllRequests returns at once, leaving every tracked call running and the
     * list untouched.
     */
    private static boolean keep_running_calls = false;
    /**
     * Calls passed through enqueue. Both enqueue and cancelAllRequests synchronize on this list
     * itself, so iteration and modification never overlap.
     */
    private static final ArrayList<Call> runningCalls = new ArrayList<>();

    /**
     * Monitor taken by buildClient and by the cookie read and write methods. Java monitors are
     * reentrant, so parseCookies can call checkCookiesReset, and haveCookies can call
     * cleanCookies, while already holding it.
     */
    private static final Object cookies_lock = new Object();

    /**
     * Private, so the class is only ever used through its static members.
     */
    private HttpRequester() {
    }

    /**
     * Rebuilds the OkHttp client first, then chooses a base URL and Gson setup by branch. Both
     * arguments null use the default server with plain Gson. The token-request data class with no
     * deserializer uses a fixed external host. AppMembers uses APP_MEMBERS_ADDR with the
     * deserializer. The two HomeRun array types use their own hosts with plain Gson and ignore any
     * deserializer passed. Everything else uses the default server with the deserializer bound to
     * modelClass. A new Retrofit is returned on every call.
     */
    private static Retrofit buildRetrofit(Class modelClass, JsonDeserializer modelDeserializer) {
        buildClient();
        if (modelClass == null && modelDeserializer == null) {
            final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(SERVER_ADDR_HTTPS);
            Gson gson = new Gson();
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
            retrofitBuilder.client(okHttpClient);
            return retrofitBuilder.build();
        } else if (modelClass == IuguTokenRequestData.class && modelDeserializer == null) {
            final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl("https://api.iugu.com/");
            Gson gson = new Gson();
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
            retrofitBuilder.client(okHttpClient);
            return retrofitBuilder.build();
        } else if (modelClass != null && modelClass == AppMembers.class) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(modelClass, modelDeserializer);
            Gson gson = gsonBuilder.create();

            final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(APP_MEMBERS_ADDR);
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
            retrofitBuilder.client(okHttpClient);
            return retrofitBuilder.build();
        } else if (modelClass == HomeRunChannel[].class) {
            final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(hdHomeRunIpAddress);
            Gson gson = new Gson();
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
            retrofitBuilder.client(okHttpClient);
            return retrofitBuilder.build();
        } else if (modelClass == HomeRunGuideItem[].class) {
            final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(EPG_HDHOMERUN_URL);
            Gson gson = new Gson();
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
            retrofitBuilder.client(okHttpClient);
            return retrofitBuilder.build();
        } else {
            // registerTypeAdapter binds the deserializer to exactly modelClass. For example,
            // requestMedia always registers VideoMedia whatever media_type it passes, and other
            // types in a response use Gson's reflection.
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(modelClass, modelDeserializer);
            Gson gson = gsonBuilder.create();

            final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(SERVER_ADDR_HTTPS);
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
            retrofitBuilder.client(okHttpClient);
            return retrofitBuilder.build();
        }
    }

    /**
     * Builds a fresh client under cookies_lock, so the cookie string read through getCookies is
     * never taken while setCookies or cleanCookies is midway through a write. The cookie string is
     * captured once here and does not follow later cookie changes until the next build.
     */
    private static void buildClient() {
        synchronized (cookies_lock) {
            final AppInterceptor headerInterceptor  = new AppInterceptor();
            final CookieInterceptor cookieInterceptor = new CookieInterceptor(getCookies());
            final UserAgentInterceptor userAgentInterceptor = new UserAgentInterceptor();
            final ConnectivityInterceptor connectivityInterceptor = new ConnectivityInterceptor(3);
            final ErrorInterceptor errorInterceptor = new ErrorInterceptor(3);
            // Keeps up to 10 idle connections and closes each after 2 seconds idle. Every build
            // makes a new pool, so connections are reused only by calls made through the same
            // client.
            final ConnectionPool connectionPool = new ConnectionPool(10, 2, TimeUnit.SECONDS);

            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectionPool(connectionPool);

            final EiTVSSLSocketFactory sslSocketFactory = new EiTVSSLSocketFactory();
            final X509TrustManager trustManager = EiTVSSLSocketFactory.getTrustManager();
            // Throws before okHttpClient is replaced, so the previous client stays in place and
            // the exception propagates through buildRetrofit to whichever request method was
            // called.
            if (trustManager == null) {
                throw new NullPointerException("trustManager == null");
            }
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            builder.hostnameVerifier(new EiTVHostNameVerifier());

            // Each limit is 60 seconds for its own phase: establishing the connection, waiting on
            // a socket read, and waiting on a socket write. None of them caps the whole call.
            builder.connectTimeout(60, TimeUnit.SECONDS);
            builder.readTimeout(60, TimeUnit.SECONDS);
            builder.writeTimeout(60, TimeUnit.SECONDS);

            // OkHttp does not retry a failed connection on its own, so a connect failure reaches
            // the interceptors and then the callback without a silent second attempt.
            builder.retryOnConnectionFailure(false);
            // Application interceptors run in the order they are added. The cookie interceptor
            // therefore sees each request first and each response last, and the connectivity
            // interceptor is innermost.
            builder.addInterceptor(cookieInterceptor);
            builder.addInterceptor(headerInterceptor);
            builder.addInterceptor(errorInterceptor);
            builder.addInterceptor(userAgentInterceptor);
            builder.addInterceptor(connectivityInterceptor);
            okHttpClient = builder.build();
        }
    }

    /**
     * Asks the connectivity service for the active network. No service or no active network means
     * offline, and a network still connecting counts as online. Any Exception, including the one
     * raised while application is still null, is caught and reported as online, so callers never
     * get an exception from this method.
     */
    public static boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                return (netInfo != null && netInfo.isConnectedOrConnecting());
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Does nothing while keep_running_calls is set. Otherwise it cancels each tracked call that is
     * not already cancelled, except calls whose URL contains views.json, which keep running so
     * view reports still reach the server. The whole list is cleared afterwards, so those view
     * calls are no longer tracked either. A failure reading one call is printed and the loop goes
     * on to the next.
     */
    public static void cancelAllRequests() {
        synchronized (runningCalls) {
            if (!HttpRequester.keep_running_calls) {
                for (Call call : runningCalls){
                    try{
                        if (!call.isCanceled()) {
                            String url = call.request().url().url().toString();
                            if(!url.contains("views.json")) {
                                call.cancel();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                HttpRequester.runningCalls.clear();
                // Only a request to the runtime; the collection may or may not run.
                System.gc();
            }
        }
    }

    /**
     * Starts the call asynchronously and records it for cancelAllRequests. Retrofit requires a
     * non-null callback for enqueue, so a missing one is replaced by EmptyCallback. A null call is
     * neither started nor tracked and comes back as null. The call itself is returned so the
     * caller can cancel it directly.
     */
    private static Call enqueue(Call<?> call, Callback callback) {
        synchronized (runningCalls) {
            if (call != null) {
                //noinspection unchecked
                call.enqueue((callback != null) ? callback : new EmptyCallback());
                HttpRequester.runningCalls.add(call);
            }
            // Clear used calls list occasionally
            try {
                // The sweep runs only when more than 10 calls are tracked, e.g. on the eleventh.
                // Retrofit reports a call as executed as soon as it has been enqueued, so every
                // call added here passes the test and the sweep empties the list, in-flight calls
                // included; after that, cancelAllRequests no longer reaches them.
                if (HttpRequester.runningCalls.size() > 10) {
                    Log.d(TAG, "Performing check for cleanup old calls (" + HttpRequester.runningCalls.size() + ")");
                    int removedCount = 0;
                    Iterator<Call> calls = HttpRequester.runningCalls.iterator();
                    while (calls.hasNext()) {
                        Call trackedCall = calls.next();
                        if (trackedCall.isCanceled() || trackedCall.isExecuted()) {
                            calls.remove();
                            removedCount++;
                        }
                    }
                    Log.d(TAG, "Removed " + removedCount + " calls from running calls pool.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return call;
    }

    /**
     * Posts the code as ActivationCodeLoginData. The interface class is passed as the model, so
     * buildRetrofit takes its default branch: the default server, with the deserializer bound to
     * that interface type.
     */
    public static Call activationCodeCheck(Callback responseCallback, String activation_code) {
        Retrofit retrofit = HttpRequester.buildRetrofit(ActivationCodeLoginRequest.class, new EitvJsonDeserializer(""));
        ActivationCodeLoginRequest activationCodeLogin = retrofit.create(ActivationCodeLoginRequest.class);
        return HttpRequester.enqueue(activationCodeLogin.login(new ActivationCodeLoginData(activation_code)), responseCallback);
    }

    /**
     * Clears persistent and session cookies from the WebView store and flushes the store to disk,
     * all under cookies_lock. The sync manager is created from application, so setApplication must
     * have run first. haveCookies calls this method whenever it finds the store empty.
     */
    public static void cleanCookies() {
        synchronized (cookies_lock) {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(HttpRequester.application);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }

    /**
     * Reports an impression-and-start for a channel program, with a body built from
     * MediaViewsImpressionAndStart's no-argument constructor. Only channel_id is written to the
     * viewsStatistic log.
     */
    public static Call channelViews(Callback responseCallback, String channel_id, String program_id, String action, long played,
                                    boolean payment) {

        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        MediaViewsRequest mediaViewsRequest = retrofit.create(MediaViewsRequest.class);

        Call<ResponseBody> mediaViewsCall = mediaViewsRequest.channelViewsImpressionAndStart(channel_id,
                program_id, new MediaViewsImpressionAndStart());

        String paramsLog = "newMediaViewsImpressionAndStart ==  channel_id: " + channel_id;
        Log.d("viewsStatistic", paramsLog);
        return HttpRequester.enqueue(mediaViewsCall, responseCallback);
    }

    /**
     * Reports a channel view whose body carries action, played, time and payment. The log line
     * under the viewsStatistic tag is the trace for these calls, and its URL contains views.json
     * only if the endpoint path does.
     */
    public static Call newChannelViews(Callback responseCallback, String channel_id, String program_id, String action, long played,
                                       long time, boolean payment) {

        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        MediaViewsRequest mediaViewsRequest = retrofit.create(MediaViewsRequest.class);
        Call<ResponseBody> mediaViewsCall = mediaViewsRequest.channelViews(channel_id,
                program_id, new NewMediaViewsBooleanData(action, played, time, payment));

        Log.d("viewsStatistic", "newChannelViews ===  channel_id: " + channel_id + " - action: " + action + " - played: " + played + " - time: " + time);
        return HttpRequester.enqueue(mediaViewsCall, responseCallback);
    }

    /**
     * Confirms a notification with the action name "received". A null or empty id returns null
     * without sending anything.
     */
    public static Call confirmReceiveNotification(Callback responseCallback, String notification_id) {
        return sendNotificationConfirmation(responseCallback, notification_id, "received");
    }

    /**
     * Same as confirmReceiveNotification with the action name "opened".
     */
    public static Call confirmOpenNotification(Callback responseCallback, String notification_id) {
        return sendNotificationConfirmation(responseCallback, notification_id, "opened");
    }

    /**
     * The body is a linked map, so its keys go out in the order name, token, platform. The token
     * is whatever setFirebaseDeviceToken last stored. A null or empty id yields null, and callers
     * must handle null in place of a Call.
     */
    private static Call sendNotificationConfirmation(Callback responseCallback, String notification_id,
                                                     String action) {
        if (notification_id != null && !notification_id.isEmpty()) {
            Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
            NotificationConfirmation notificationConfirmation = retrofit.create(NotificationConfirmation.class);
            Map<String, String> action_data = new LinkedHashMap<>();
            action_data.put("name", action);
            action_data.put("token", HttpRequester.FIREBASE_DEVICE_TOKEN);
            action_data.put("platform", "android");
            return HttpRequester.enqueue(notificationConfirmation.confirm(notification_id, action_data), responseCallback);
        } else {
            return null;
        }
    }

    /**
     * Wraps a string as the body of a multipart text part. OkHttp encodes it as UTF-8, because the
     * form media type names no charset.
     */
    private static RequestBody createPartFromString(String value) {
        return RequestBody.create(MultipartBody.FORM, value);
    }

    /**
     * Chooses the body by playlist_id. Null or empty sends action, played, time and payment as a
     * boolean. Any other value sends action, played, time and the playlist id in place of payment,
     * e.g. playlist_id "12" drops the payment flag entirely.
     */
    public static Call newMediaViews(Callback responseCallback, String media_type, String media_id, String action,
                                     long played, long time, boolean payment, String playlist_id) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        MediaViewsRequest mediaViewsRequest = retrofit.create(MediaViewsRequest.class);
        Call<ResponseBody> mediaViewsCall;
        String paramsLog;
        if (playlist_id == null || playlist_id.isEmpty()) {
            mediaViewsCall = mediaViewsRequest.mediaViews(media_type, media_id, new NewMediaViewsBooleanData(action, played, time, payment));
            paramsLog = "newMediaViews == playlist null ===  media_id: " + media_id + " - action: " + action + " - played: " + played + " - time: " + time;
        } else {
            mediaViewsCall = mediaViewsRequest.mediaViews(media_type, media_id, new NewMediaViewsStringData(action, played, time, playlist_id));
            paramsLog = "newMediaViews == playlistId: " + playlist_id + " - media_id: " + media_id + " - action: " + action + " - played: " + played + " - time: " + time;
        }
        Log.d("viewsStatistic", paramsLog);
        return HttpRequester.enqueue(mediaViewsCall, responseCallback);
    }

    /**
     * Makes the same playlist choice as newMediaViews, but the bodies carry no time value and
     * nothing is logged.
     */
    public static Call mediaViews(Callback responseCallback, String media_type, String media_id, String action,
                                  long played, boolean payment, String playlist_id) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        MediaViewsRequest mediaViewsRequest = retrofit.create(MediaViewsRequest.class);
        Call<ResponseBody> mediaViewsCall;
        if (playlist_id == null || playlist_id.isEmpty()) {
            mediaViewsCall = mediaViewsRequest.mediaViews(media_type, media_id, new MediaViewsBooleanData(action, played, payment));
        } else {
            mediaViewsCall = mediaViewsRequest.mediaViews(media_type, media_id, new MediaViewsStringData(action, played, playlist_id));
        }
        return HttpRequester.enqueue(mediaViewsCall, responseCallback);
    }

    /**
     * Posts a rating for a media item. The value is sent as the string given, inside RatingData,
     * on the default server with plain Gson.
     */
    public static Call ratingContentMedia(Callback responseCallback, String media_type, String media_id, String value) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        RatingContentRequest ratingRequest = retrofit.create(RatingContentRequest.class);
        return HttpRequester.enqueue(ratingRequest.ratingContentMedia(media_type, media_id, new RatingData(value)), responseCallback);
    }

    /**
     * Rates a comment on a media item, with the comment id in the path and the same RatingData
     * body as ratingContentMedia.
     */
    public static Call ratingCommentMedia(Callback responseCallback, String media_type, String media_id, String comment_id, String value) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        RatingCommentRequest ratingRequest = retrofit.create(RatingCommentRequest.class);
        return HttpRequester.enqueue(ratingRequest.ratingCommentMedia(media_type, media_id, comment_id, new RatingData(value)), responseCallback);
    }

    /**
     * Channel counterpart of ratingContentMedia, addressed by channel and program ids.
     */
    public static Call ratingContentChannels(Callback responseCallback, String channel_id, String program_id, String value) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        RatingContentRequest ratingRequest = retrofit.create(RatingContentRequest.class);
        return HttpRequester.enqueue(ratingRequest.ratingContentChannels(channel_id, program_id, new RatingData(value)), responseCallback);
    }

    /**
     * Channel counterpart of ratingCommentMedia, addressed by channel, program and comment ids.
     */
    public static Call ratingCommentChannels(Callback responseCallback, String channel_id, String program_id, String comment_id, String value) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        RatingCommentRequest ratingRequest = retrofit.create(RatingCommentRequest.class);
        return HttpRequester.enqueue(ratingRequest.ratingCommentChannels(channel_id, program_id, comment_id, new RatingData(value)), responseCallback);
    }

    /**
     * Posts the code as AccessCodeData and parses the reply with plain Gson.
     */
    public static Call validateAccessCode(Callback responseCallback, String code) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        ValidateAccessCodeRequest accessCodeRequest = retrofit.create(ValidateAccessCodeRequest.class);
        return HttpRequester.enqueue(accessCodeRequest.validateCode(new AccessCodeData(code)), responseCallback);
    }

    /**
     * Sends device_id together with the current APP_TYPE, so setAppType must run beforehand for
     * the right platform to be reported. The reply is parsed as ActivationCode.
     */
    public static Call deviceSignout(Callback responseCallback, String device_id) {
        Retrofit retrofit = HttpRequester.buildRetrofit(ActivationCode.class, new EitvJsonDeserializer(""));
        LogoutRequest logoutRequest = retrofit.create(LogoutRequest.class);
        return HttpRequester.enqueue(logoutRequest.deviceSignout(new DeviceStatusData(device_id, APP_TYPE)), responseCallback);
    }

    /**
     * Posts the same DeviceStatusData body as deviceSignout, to the status endpoint, with the same
     * parsing.
     */
    public static Call deviceStatus(Callback responseCallback, String device_id) {
        Retrofit retrofit = HttpRequester.buildRetrofit(ActivationCode.class, new EitvJsonDeserializer(""));
        DeviceStatusRequest deviceStatusRequest = retrofit.create(DeviceStatusRequest.class);
        return HttpRequester.enqueue(deviceStatusRequest.post(new DeviceStatusData(device_id, APP_TYPE)), responseCallback);
    }

    /**
     * Posts the caller's SubscriptionUserData unchanged for the given media item.
     */
    public static Call payTVODVideos(Callback responseCallback, String media_type, String media_id, SubscriptionUserData subscriptionUserData) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        PayTVODRequest payTVOD = retrofit.create(PayTVODRequest.class);
        return HttpRequester.enqueue(payTVOD.payTVODMedia(media_type, media_id, subscriptionUserData), responseCallback);
    }

    /**
     * Reuses the purchase endpoint of payTVODVideos with a body holding only coupon, duration,
     * payment method and reload set to "true". All other fields keep SubscriptionUserData's
     * defaults.
     */
    public static Call tvodAddCoupon(Callback responseCallback, String media_type, String media_id, String coupon, String payment_method, String duration) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        PayTVODRequest payTVOD = retrofit.create(PayTVODRequest.class);
        SubscriptionUserData request_coupon = new SubscriptionUserData();
        request_coupon.coupon = coupon;
        request_coupon.reload = "true";
        request_coupon.duration = duration;
        request_coupon.payment_method = payment_method;
        return HttpRequester.enqueue(payTVOD.payTVODMedia(media_type, media_id, request_coupon), responseCallback);
    }

    /**
     * Deletes the subscription, with the reason carried in a DeleteSubscriptionData body.
     */
    public static Call cancelSubscription(Callback responseCallback, String userId,
                                          String subscriptionId, String reason) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        DeleteSubscriptionRequest cancelSubscription = retrofit.create(DeleteSubscriptionRequest.class);
        return HttpRequester.enqueue(cancelSubscription.deleteSubscription(userId, subscriptionId,
                new DeleteSubscriptionData(reason)), responseCallback);
    }

    /**
     * Sends the reactivation for the subscription with no body of its own.
     */
    public static Call reactivateSubscription(Callback responseCallback, String userId,
                                              String subscriptionId) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        ReactivateSubscriptionRequest reactivateSubscription = retrofit.create(ReactivateSubscriptionRequest.class);
        return HttpRequester.enqueue(reactivateSubscription.reactivateSubscription(userId, subscriptionId),
                responseCallback);
    }

    /**
     * Deletes one comment addressed by media type, media id and comment id.
     */
    public static Call deleteMediaComment(Callback responseCallback, String mediaType,
                                          String mediaId, String commentId) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        DeleteCommentRequest deleteMediaComment = retrofit.create(DeleteCommentRequest.class);
        return HttpRequester.enqueue(deleteMediaComment.deleteMediaComment(mediaType,
                mediaId, commentId), responseCallback);
    }

    /**
     * Sends the address in EmailVerificationData for the given user.
     */
    public static Call emailVerification(Callback responseCallback, String userId,
                                         String email) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        EmailVerificationRequest emailVerification = retrofit.create(EmailVerificationRequest.class);
        return HttpRequester.enqueue(emailVerification.emailVerification(userId,
                new EmailVerificationData(email)), responseCallback);
    }

    /**
     * Posts the caller's subscription data unchanged for the user group.
     */
    public static Call subscribeUserGroup(Callback responseCallback, String group_id, SubscriptionUserData subUser) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        SubscribeUserGroupRequest subscribeUserGroupRequest = retrofit.create(SubscribeUserGroupRequest.class);
        return HttpRequester.enqueue(subscribeUserGroupRequest.subscribeUserGroup(group_id, subUser), responseCallback);
    }

    /**
     * Same coupon shape as tvodAddCoupon, sent for a user group and without a duration.
     */
    public static Call userGroupAddCoupon(Callback responseCallback, String group_id, String coupon, String payment_method) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        SubscribeUserGroupRequest subscribeUserGroupRequest = retrofit.create(SubscribeUserGroupRequest.class);
        SubscriptionUserData data = new SubscriptionUserData();
        data.coupon = coupon;
        data.reload = "true";
        data.payment_method = payment_method;
        return HttpRequester.enqueue(subscribeUserGroupRequest.subscribeUserGroup(group_id, data), responseCallback);
    }

    /**
     * Pairs a device id with a code, adding the current APP_TYPE, and parses the reply as
     * ActivationCode.
     */
    public static Call postActivationCode(Callback responseCallback, String deviceId, String activationCode) {
        Retrofit retrofit = HttpRequester.buildRetrofit(ActivationCode.class, new EitvJsonDeserializer(""));
        ActivationCodeRequest activationCodeRequest = retrofit.create(ActivationCodeRequest.class);
        return HttpRequester.enqueue(activationCodeRequest.post(new ActivationCodePostData(deviceId, activationCode, APP_TYPE)), responseCallback);
    }

    /**
     * Issues the endpoint's GET with no parameters and parses the reply as ActivationCode, like
     * postActivationCode.
     */
    public static Call requestActivationCode(Callback responseCallback) {
        Retrofit retrofit = HttpRequester.buildRetrofit(ActivationCode.class, new EitvJsonDeserializer(""));
        ActivationCodeRequest activationCodeRequest = retrofit.create(ActivationCodeRequest.class);
        return HttpRequester.enqueue(activationCodeRequest.get(), responseCallback);
    }

    /**
     * Sends the page number as a string query option, e.g. 2 becomes "2". The shared paged-request
     * pattern is the same here: build, create the interface, fill the options, enqueue.
     */
    public static Call requestHome(Callback responseCallback, int media_page) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Home.class, new EitvJsonDeserializer("home"));
        HomeRequest homeRequest = retrofit.create(HomeRequest.class);
        HashMap<String, String> options = new HashMap<>();
        options.put("media_page", media_page + "");
        return HttpRequester.enqueue(homeRequest.get(options), responseCallback);
    }

    /**
     * Puts the page id in the path and the media page as an option.
     */
    public static Call requestPage(Callback responseCallback, String page_id, int media_page) {
        Retrofit retrofit = HttpRequester.buildRetrofit(PageInfo.class, new EitvJsonDeserializer("page"));
        PageRequest pageRequest = retrofit.create(PageRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("media_page", media_page + "");
        return HttpRequester.enqueue(pageRequest.get(page_id, options), responseCallback);
    }

    /**
     * page_item + "" turns a null id into the text "null" instead of throwing. The options map is
     * linked, so page_item is always sent before media_page.
     */
    public static Call requestPageMedias(Callback responseCallback, String page_item, int media_page) {
        Retrofit retrofit = HttpRequester.buildRetrofit(PageMedia.class, new EitvJsonDeserializer("carousel"));
        PageItemRequest pageRequest = retrofit.create(PageItemRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("page_item", page_item + "");
        options.put("media_page", media_page + "");
        return HttpRequester.enqueue(pageRequest.get(options), responseCallback);
    }

    /**
     * Same paged shape as requestHome, parsed as Playlist under the playlists key.
     */
    public static Call requestPlaylistList(Callback responseCallback, int media_page) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Playlist.class, new EitvJsonDeserializer("playlists"));
        PlaylistRequest playlistRequest = retrofit.create(PlaylistRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("media_page", media_page + "");
        return HttpRequester.enqueue(playlistRequest.get(options), responseCallback);
    }

    /**
     * Sends comment_page then media_page as separate options, in that order, for one playlist.
     */
    public static Call requestPlaylist(Callback responseCallback, String playlist_id, int comment_page, int media_page) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Playlist.class, new EitvJsonDeserializer("playlist"));
        IDPlaylistRequest playlistRequest = retrofit.create(IDPlaylistRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("comment_page", comment_page + "");
        options.put("media_page", media_page + "");
        return HttpRequester.enqueue(playlistRequest.get(playlist_id, options), responseCallback);
    }

    /**
     * Addresses a single item within a playlist by playlist id, media type and media id, and
     * parses it as Playlist.
     */
    public static Call requestPlaylistMedia(Callback responseCallback, String playlist_id, String media_type, String media_id) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Playlist.class, new EitvJsonDeserializer("playlist"));
        PlaylistMediaRequest playlistRequest = retrofit.create(PlaylistMediaRequest.class);
        return HttpRequester.enqueue(playlistRequest.get(playlist_id, media_type, media_id), responseCallback);
    }

    /**
     * media_type does double duty: it picks the path and is the key given to the deserializer,
     * while the model class is always VideoMedia. The three options go out as text, e.g. payment
     * false becomes "false" and comment_page 1 becomes "1".
     */
    public static Call requestMedia(Callback responseCallback, String media_type, String media_id, int comment_page,
                                    boolean payment, boolean donation) {
        Retrofit retrofit = HttpRequester.buildRetrofit(VideoMedia.class, new EitvJsonDeserializer(media_type));
        GeneralMediaRequest videoRequest = retrofit.create(GeneralMediaRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("comment_page", comment_page + "");
        options.put("payment", payment + "");
        options.put("donation", donation + "");
        return HttpRequester.enqueue(videoRequest.get(media_type, media_id, options), responseCallback);
    }

    /**
     * Same paged shape, parsed as VideoMedia under the videos key.
     */
    public static Call requestVideoList(Callback responseCallback, int media_page) {
        Retrofit retrofit = HttpRequester.buildRetrofit(VideoMedia.class, new EitvJsonDeserializer("videos"));
        VideoListRequest videosListRequest = retrofit.create(VideoListRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("media_page", media_page + "");
        return HttpRequester.enqueue(videosListRequest.get(options), responseCallback);
    }

    /**
     * Same paged shape, parsed as AudioMedia under the audios key.
     */
    public static Call requestAudioList(Callback responseCallback, int media_page) {
        Retrofit retrofit = HttpRequester.buildRetrofit(AudioMedia.class, new EitvJsonDeserializer("audios"));
        AudioListRequest audiosListRequest = retrofit.create(AudioListRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("media_page", media_page + "");
        return HttpRequester.enqueue(audiosListRequest.get(options), responseCallback);
    }

    /**
     * Puts the user id in the path and pages with donation_page. The reply is parsed into
     * Leaderboards.
     */
    public static Call requestUserDonations(Callback responseCallback, String id, int donation_page) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Leaderboards.class, new EitvJsonDeserializer("donations"));
        DonationsListRequest donationsListRequest = retrofit.create(DonationsListRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("donation_page", donation_page + "");
        return HttpRequester.enqueue(donationsListRequest.get(id, options), responseCallback);
    }

    /**
     * Same paged shape, parsed as EventMedia under the events key.
     */
    public static Call requestEventList(Callback responseCallback, int media_page) {
        Retrofit retrofit = HttpRequester.buildRetrofit(EventMedia.class, new EitvJsonDeserializer("events"));
        EventListRequest eventListRequest = retrofit.create(EventListRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("media_page", media_page + "");
        return HttpRequester.enqueue(eventListRequest.get(options), responseCallback);
    }

    /**
     * Same paged shape, parsed as EmbedMedia under the embeds key.
     */
    public static Call requestEmbedMediaList(Callback responseCallback, int media_page) {
        Retrofit retrofit = HttpRequester.buildRetrofit(EmbedMedia.class, new EitvJsonDeserializer("embeds"));
        EmbedListRequest embedListRequest = retrofit.create(EmbedListRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("media_page", media_page + "");
        return HttpRequester.enqueue(embedListRequest.get(options), responseCallback);
    }

    /**
     * Pages a user's TvOdsUser list with tvod_page and sends payment as "true" or "false".
     */
    public static Call requestTvOdsUser(Callback responseCallback, String user_id, int tvod_page, boolean payment) {
        Retrofit retrofit = HttpRequester.buildRetrofit(TvOdsUser.class, new EitvJsonDeserializer("tvods"));
        TvOdsUserRequest tvodListRequest = retrofit.create(TvOdsUserRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("tvod_page", tvod_page + "");
        options.put("payment", payment + "");
        return HttpRequester.enqueue(tvodListRequest.get(user_id, options), responseCallback);
    }

    /**
     * Fetches one TvOdUser for a user, with no options.
     */
    public static Call requestTvOdUser(Callback responseCallback, String user_id, String id) {
        Retrofit retrofit = HttpRequester.buildRetrofit(TvOdUser.class, new EitvJsonDeserializer("tvod"));
        TvOdUserRequest tvodRequest = retrofit.create(TvOdUserRequest.class);
        return HttpRequester.enqueue(tvodRequest.get(user_id, id), responseCallback);
    }

    /**
     * Pages with user_rank_page instead of media_page.
     */
    public static Call requestLeaderboards(Callback responseCallback, int user_rank_page) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Leaderboards.class, new EitvJsonDeserializer("leaderboards"));
        LeaderboardsRequest leaderboardsRequest = retrofit.create(LeaderboardsRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("user_rank_page", user_rank_page + "");
        return HttpRequester.enqueue(leaderboardsRequest.get(options), responseCallback);
    }

    /**
     * Uses a plain HashMap, so the order of comment_page and payment in the query is not fixed,
     * unlike the linked maps used elsewhere.
     */
    public static Call requestArchiveMedia(Callback responseCallback, String id, int comment_page, boolean payment) {
        Retrofit retrofit = HttpRequester.buildRetrofit(ArchiveMedia.class, new EitvJsonDeserializer("archives"));
        ArchiveMediaRequest archiveMediaRequest = retrofit.create(ArchiveMediaRequest.class);
        HashMap<String, String> options = new HashMap<>();
        options.put("comment_page", comment_page + "");
        options.put("payment", payment + "");
        return HttpRequester.enqueue(archiveMediaRequest.get(id, options), responseCallback);
    }

    /**
     * Sends media_page, quiz_page and preview in that order, with preview as "true" or "false".
     */
    public static Call requestChannel(Callback responseCallback, String channel_id, int media_page, int quiz_page, boolean preview) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Channel.class, new EitvJsonDeserializer("channel"));
        ChannelRequest channelRequest = retrofit.create(ChannelRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("media_page", media_page + "");
        options.put("quiz_page", quiz_page + "");
        options.put("preview", preview + "");
        return HttpRequester.enqueue(channelRequest.get(channel_id, options), responseCallback);
    }

    public static Call requestChannelList(Callback responseCallback, int media_page) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Channel.class, new EitvJsonDeserializer("channels"));
        ChannelListRequest channelListRequest = retrofit.create(ChannelListRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("media_page", media_page + "");
        return HttpRequester.enqueue(channelListRequest.get(options), responseCallback);
    }

    /**
     * Addresses a subchannel inside a channel and sends media_page then preview.
     */
    public static Call requestSubChannel(Callback responseCallback, String channel_id,
                                         String subchannel_id, int media_page, boolean preview) {
        Retrofit retrofit = HttpRequester.buildRetrofit(SubChannel.class, new EitvJsonDeserializer("subchannel"));
        SubchannelRequest subchannelRequest = retrofit.create(SubchannelRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("media_page", media_page + "");
        options.put("preview", preview + "");
        return HttpRequester.enqueue(subchannelRequest.get(channel_id, subchannel_id, options), responseCallback);
    }

    /**
     * Sends the same request as requestSubChannel without the preview option.
     */
    public static Call requestSubChannels(Callback responseCallback, String channel_id,
                                          String subchannel_id, int media_page) {
        Retrofit retrofit = HttpRequester.buildRetrofit(SubChannel.class, new EitvJsonDeserializer("subchannel"));
        SubchannelRequest subchannelRequest = retrofit.create(SubchannelRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("media_page", media_page + "");

        return HttpRequester.enqueue(subchannelRequest.get(channel_id, subchannel_id, options), responseCallback);
    }

    /**
     * program must not be null, because equals on null throws. An empty string selects list mode,
     * which sends only comment_page; any other text sends only program, and no page.
     */
    public static Call requestProgram(Callback responseCallback, String channel_id, String program, int comment_page) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Program.class, new EitvJsonDeserializer("program"));
        ProgramDataRequest programDataRequest = retrofit.create(ProgramDataRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        if (!program.equals("")) { //The request using this object is for single program
            options.put("program", program);
        } else { //The request using this object is for list of programs
            options.put("comment_page", comment_page + "");
        }
        return HttpRequester.enqueue(programDataRequest.get(channel_id, options), responseCallback);
    }

    /**
     * Puts the category id in the path and the media page as an option.
     */
    public static Call requestCategory(Callback responseCallback, String id, int media_page) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Category.class, new EitvJsonDeserializer("category"));
        CategoryRequest categoryRequest = retrofit.create(CategoryRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("media_page", media_page + "");
        return HttpRequester.enqueue(categoryRequest.get(id, options), responseCallback);
    }

    /**
     * Sends media as "true" or "false", and no page.
     */
    public static Call requestCategoryList(Callback responseCallback, boolean media) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Category.class, new EitvJsonDeserializer("categories"));
        CategoryListRequest categoriesRequest = retrofit.create(CategoryListRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("media", media + "");
        return HttpRequester.enqueue(categoriesRequest.get(options), responseCallback);
    }

    /**
     * Pages a user's subscriptions with subscription_page and sends payment as text.
     */
    public static Call requestUserSubscriptions(Callback responseCallback, String user_id, int subscription_page, boolean payment) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Subscriptions.class, new EitvJsonDeserializer("subscriptions"));
        UserSubscriptionsRequest subscriptionsRequest = retrofit.create(UserSubscriptionsRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("subscription_page", subscription_page + "");
        options.put("payment", payment + "");
        return HttpRequester.enqueue(subscriptionsRequest.get(user_id, options), responseCallback);
    }

    /**
     * Sends the same request as requestGuide and parses it the same way, with no options.
     */
    public static Call requestChannelEpg(Callback responseCallback, int page) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Guide.class, new EitvJsonDeserializer("guide"));
        GuideRequest epgRequest = retrofit.create(GuideRequest.class);
        return HttpRequester.enqueue(epgRequest.get(), responseCallback);
    }

    /**
     * Parses with GenericUserDeserializer instead of the keyed deserializer.
     */
    public static Call requestEditUser(Callback responseCallback, String user_id) {
        Retrofit retrofit = HttpRequester.buildRetrofit(GenericUser.class, new GenericUserDeserializer());
        EditUserRequest editUserRequest = retrofit.create(EditUserRequest.class);
        return HttpRequester.enqueue(editUserRequest.get(user_id), responseCallback);
    }

    /**
     * buildRetrofit routes this model class to APP_MEMBERS_ADDR. app_id is sent as portal_app_id,
     * followed by instance_page.
     */
    public static Call requestAppMembers(Callback responseCallback, int app_id, int instance_page) {
        Retrofit retrofit = HttpRequester.buildRetrofit(AppMembers.class, new EitvJsonDeserializer("appmembers"));
        AppMembersRequest appMembersRequest = retrofit.create(AppMembersRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("portal_app_id", app_id + "");
        options.put("instance_page", instance_page + "");
        return HttpRequester.enqueue(appMembersRequest.get(options), responseCallback);
    }

    /**
     * Passes a full address to the endpoint, but buildRetrofit still parses SERVER_ADDR_HTTPS
     * first, so the default server must already be set or this throws.
     */
    public static Call requestInstanceDomains(Callback responseCallback) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        InstanceDomainsRequest instanceDomainsRequest = retrofit.create(InstanceDomainsRequest.class);
        return HttpRequester.enqueue(instanceDomainsRequest.get("https://assets.videoplatform.example/instance_domains.json"), responseCallback);
    }

    /**
     * Fetches the Instance description under the info key, with no options.
     */
    public static Call requestInstanceInfo(Callback responseCallback) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Instance.class, new EitvJsonDeserializer("info"));
        InstanceInfoRequest instanceInfoRequest = retrofit.create(InstanceInfoRequest.class);
        return HttpRequester.enqueue(instanceInfoRequest.get(), responseCallback);
    }

    /**
     * Hands the given address to the endpoint, with plain Gson; the default server must still be
     * set for buildRetrofit.
     */
    public static Call requestUpdateUrl(Callback responseCallback, String url) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        UpdateRequest updateRequest = retrofit.create(UpdateRequest.class);
        return HttpRequester.enqueue(updateRequest.get(url), responseCallback);
    }

    /**
     * Fetches the guide with no options and parses it as Guide under the guide key.
     */
    public static Call requestGuide(Callback responseCallback) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Guide.class, new EitvJsonDeserializer("guide"));
        GuideRequest guideRequest = retrofit.create(GuideRequest.class);
        return HttpRequester.enqueue(guideRequest.get(), responseCallback);
    }

    /**
     * Same as requestGuide plus complete set to "false".
     */
    public static Call requestGuideSimple(Callback responseCallback) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Guide.class, new EitvJsonDeserializer("guide"));
        GuideRequest guideRequest = retrofit.create(GuideRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("complete", "false");
        return HttpRequester.enqueue(guideRequest.get(options), responseCallback);
    }

    /**
     * An empty date is replaced by today's date in yyyy-MM-dd form, taken from the device's
     * default time zone and locale. A null date throws on equals.
     */
    public static Call requestGuideCached(Callback responseCallback, String date) {
        Retrofit retrofit = HttpRequester.buildRetrofit(GuideCached.class, new GuideCachedDeserializer());
        GuideCachedRequest guideCachedRequest = retrofit.create(GuideCachedRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        if (!date.equals("")) {
            options.put("date", date);
        } else {
            Date today = new Date();
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(today);
            options.put("date", date);
        }
        return HttpRequester.enqueue(guideCachedRequest.get(options), responseCallback);
    }

    /**
     * Fetches the cached guide from an address taken from instance info, parsed with
     * GuideCachedDeserializer.
     */
    public static Call requestGuideCachedFromInfo(Callback responseCallback, String url) {
        Retrofit retrofit = HttpRequester.buildRetrofit(GuideCached.class, new GuideCachedDeserializer());
        GuideCachedRequest guideCachedRequest = retrofit.create(GuideCachedRequest.class);
        return HttpRequester.enqueue(guideCachedRequest.getFromInfo(url), responseCallback);
    }

    /**
     * Follows the same date rule as requestGuideCached, for one channel, parsed as ChannelGuide
     * under the guide key.
     */
    public static Call requestChannelGuide(Callback responseCallback, String channel_id, String date) {
        Retrofit retrofit = HttpRequester.buildRetrofit(ChannelGuide.class, new EitvJsonDeserializer("guide"));
        ChannelGuideRequest channelGuide = retrofit.create(ChannelGuideRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        if (!date.equals("")) {
            options.put("date", date);
        } else {
            Date today = new Date();
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(today);
            options.put("date", date);
        }
        return HttpRequester.enqueue(channelGuide.get(channel_id, options), responseCallback);
    }

    /**
     * Asynchronous counterpart of requestSubtitlesListSync, with the same model and key.
     */
    public static Call requestSubtitlesList(Callback responseCallback, String media_type, String media_uid) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Subtitles.class, new EitvJsonDeserializer("subtitles"));
        SubtitlesRequest subtitlesRequest = retrofit.create(SubtitlesRequest.class);
        return HttpRequester.enqueue(subtitlesRequest.get(media_type, media_uid), responseCallback);
    }

    /**
     * Fetches the new-user form fields and parses them with GenericUserDeserializer.
     */
    public static Call requestNewUserCustomFields(Callback responseCallback) {
        Retrofit retrofit = HttpRequester.buildRetrofit(GenericUser.class, new GenericUserDeserializer());
        NewUserRequest newUserRequest = retrofit.create(NewUserRequest.class);
        return HttpRequester.enqueue(newUserRequest.get(), responseCallback);
    }

    /**
     * Posts the credentials as LoginData to the default server and parses the reply with plain
     * Gson.
     */
    public static Call login(Callback responseCallback, String email, String password) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        LoginRequest loginRequest = retrofit.create(LoginRequest.class);
        return HttpRequester.enqueue(loginRequest.login(new LoginData(email, password)), responseCallback);
    }

    /**
     * Posts provider and token as SocialUserData.
     */
    public static Call loginSocialUser(Callback responseCallback, String provider, String token) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        LoginSocialUserRequest loginRequest = retrofit.create(LoginSocialUserRequest.class);
        return HttpRequester.enqueue(loginRequest.login(new SocialUserData(provider, token)), responseCallback);
    }

    /**
     * Sends the logout with no body or options.
     */
    public static Call logout(Callback responseCallback) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        LogoutRequest logoutRequest = retrofit.create(LogoutRequest.class);
        return HttpRequester.enqueue(logoutRequest.logout(), responseCallback);
    }

    /**
     * Sends the same logout with revoke_token set to "true".
     */
    public static Call logoutRevokeToken(Callback responseCallback) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        LogoutRequest logoutRequest = retrofit.create(LogoutRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("revoke_token", "true");
        return HttpRequester.enqueue(logoutRequest.logoutRevokeToken(options), responseCallback);
    }

    /**
     * token+"" and provider+"" send a null as the text "null" instead of throwing.
     */
    public static Call verifySocialUser(Callback responseCallback, String provider, String token) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        VerifySocialUserRequest verifyRequest = retrofit.create(VerifySocialUserRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("access_token", token+"");
        options.put("provider", provider+"");
        return HttpRequester.enqueue(verifyRequest.get(options), responseCallback);
    }

    /**
     * Builds FormUser for the JSON path. With an upload, the same data goes out as multipart parts
     * instead, and the FormUser object is not sent.
     */
    public static Call submitNewUser(Callback responseCallback, FormUserData formUserData, UploadData uploadData) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        SubmitNewUserRequest newUser = retrofit.create(SubmitNewUserRequest.class);
        FormUser formUser = new FormUser();
        formUser.user = formUserData;

        Call<FormUserResponse> call;
        // With a file, the form goes multipart: the file under user[user_file] with its own name
        // and the parsed media type, the basic fields as text parts, and three parts for each
        // custom property. Without a file, FormUser goes as a single body.
        if (uploadData != null) {
            // Uri.parse followed by toString gives back the same text, so the stored path is
            // opened as a File exactly as written.
            File file = new File(Uri.parse(uploadData.getFilePath()).toString());
            MediaType mediaType = MediaType.parse(uploadData.getType());
            RequestBody fileRequestBody = RequestBody.create(mediaType, file);
            okhttp3.MultipartBody.Part image = MultipartBody.Part.createFormData("user[user_file]", file.getName(), fileRequestBody);
            HashMap<String, RequestBody> partMap = new HashMap<>();
            // Each map key becomes an index in the part names, e.g. key "3" yields
            // user[properties_attributes][3][id], [custom_field_id] and [value].
            // properties_attributes must not be null on this path. A null id is sent as an empty
            // part, so each property always carries all three parts.
            for (String key : formUserData.properties_attributes.keySet()) {
                PropertiesAttributes propertiesAttributes = formUserData.properties_attributes.get(key);
                partMap.put("user[properties_attributes][" + key + "][id]", createPartFromString(propertiesAttributes.id != null ? propertiesAttributes.id : ""));
                partMap.put("user[properties_attributes][" + key + "][custom_field_id]", createPartFromString(propertiesAttributes.custom_field_id));
                partMap.put("user[properties_attributes][" + key + "][value]", createPartFromString(propertiesAttributes.value));
            }

            call = newUser.submitNewUserWithImage(createPartFromString(formUserData.name),
                    createPartFromString(formUserData.email),
                    createPartFromString(formUserData.email_confirmation),
                    createPartFromString(formUserData.password),
                    createPartFromString(formUserData.password_confirmation),
                    createPartFromString(formUserData.language),
                    partMap, image);
        } else {
            call = newUser.submitNewUser(formUser);
        }
        return HttpRequester.enqueue(call, responseCallback);
    }

    /**
     * Makes the same multipart-or-JSON choice as submitNewUser, with identical part names, sent to
     * the edit endpoint for user_id and parsed as DefaultStatusResponse.
     */
    public static Call submitFormEditUser(Callback responseCallback, String user_id, FormUserData userData, UploadData uploadData) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        SubmitFormEditUserRequest editUser = retrofit.create(SubmitFormEditUserRequest.class);
        FormUser formUser = new FormUser();
        formUser.user = userData;

        Call<DefaultStatusResponse> call;
        if (uploadData != null) {
            File file = new File(Uri.parse(uploadData.getFilePath()).toString());
            MediaType mediaType = MediaType.parse(uploadData.getType());
            RequestBody fileRequestBody = RequestBody.create(mediaType, file);
            okhttp3.MultipartBody.Part image = MultipartBody.Part.createFormData("user[user_file]", file.getName(), fileRequestBody);
            HashMap<String, RequestBody> partMap = new HashMap<>();
            for (String key : userData.properties_attributes.keySet()) {
                PropertiesAttributes propertiesAttributes = userData.properties_attributes.get(key);
                partMap.put("user[properties_attributes][" + key + "][id]", createPartFromString(propertiesAttributes.id != null ? propertiesAttributes.id : ""));
                partMap.put("user[properties_attributes][" + key + "][custom_field_id]", createPartFromString(propertiesAttributes.custom_field_id));
                partMap.put("user[properties_attributes][" + key + "][value]", createPartFromString(propertiesAttributes.value));
            }

            call = editUser.submitEditUserWithImage(user_id,
                    createPartFromString(userData.name),
                    createPartFromString(userData.email),
                    createPartFromString(userData.email_confirmation),
                    createPartFromString(userData.password),
                    createPartFromString(userData.password_confirmation),
                    createPartFromString(userData.language),
                    partMap, image);
        } else {
            call = editUser.submitEditUser(user_id, formUser);
        }
        return HttpRequester.enqueue(call, responseCallback);
    }

    /**
     * Puts the group id in the path and the media page as an option.
     */
    public static Call requestUserGroup(Callback responseCallback, String user_group_id, int media_page) {
        Retrofit retrofit = HttpRequester.buildRetrofit(UserGroup.class, new EitvJsonDeserializer("user_group"));
        UserGroupRequest userGroupRequest = retrofit.create(UserGroupRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("media_page", media_page + "");
        return HttpRequester.enqueue(userGroupRequest.get(user_group_id, options), responseCallback);
    }

    /**
     * Same paged shape, parsed as UserGroup under the user_groups key.
     */
    public static Call requestUserGroupList(Callback responseCallback, int media_page) {
        Retrofit retrofit = HttpRequester.buildRetrofit(UserGroup.class, new EitvJsonDeserializer("user_groups"));
        UserGroupListRequest userGroupListRequest = retrofit.create(UserGroupListRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("media_page", media_page + "");
        return HttpRequester.enqueue(userGroupListRequest.get(options), responseCallback);
    }

    /**
     * Passing the token data class with a null deserializer is what makes buildRetrofit send this
     * call to the fixed external token host instead of the default server.
     */
    public static Call requestIuguCardToken(Callback responseCallback, IuguTokenRequestData iuguTokenRequestData) {
        Retrofit retrofit = HttpRequester.buildRetrofit(IuguTokenRequestData.class, null);
        IuguTokenRequest iuguTokenRequest = retrofit.create(IuguTokenRequest.class);
        return HttpRequester.enqueue(iuguTokenRequest.requestIuguToken(iuguTokenRequestData), responseCallback);
    }

    public static void setCustomDomain(String domain) {
        HttpRequester.CUSTOM_DOMAIN = domain.replace("http://", "");
        HttpRequester.CUSTOM_DOMAIN = HttpRequester.CUSTOM_DOMAIN.replace("https://", "");
        HttpRequester.CUSTOM_DOMAIN = HttpRequester.CUSTOM_DOMAIN + "/";
    }

    public static synchronized void setInstanceDomain( String domain ) {
        domain = domain.replace("http://", "").replace("https://", "");
        HttpRequester.SERVER_ADDR_HTTP = "http://" + domain + "/";
        HttpRequester.SERVER_ADDR_HTTPS = "https://" + domain + "/";
        HttpRequester.PLAY_ROUTE_SERVER_ADDR = HttpRequester.SERVER_ADDR_HTTPS;

        Log.d("setInstanceDomain", HttpRequester.SERVER_ADDR_HTTPS);
    }

    public static void setServerName(String name) {
        HttpRequester.SERVER = name.replace("http://", "");
        HttpRequester.SERVER = HttpRequester.SERVER.replace("https://", "");
        if (HttpRequester.SERVER.equals("urbanplay")) {
            HttpRequester.SERVER_ADDR_HTTP = "http://www." + HttpRequester.SERVER + ".com.br/";
            HttpRequester.SERVER_ADDR_HTTPS = "https://www." + HttpRequester.SERVER + ".com.br/";
        } else {
            HttpRequester.SERVER_ADDR_HTTP = "http://" + HttpRequester.SERVER + "." + HttpRequester.DEFAULT_DOMAIN + "/";
            HttpRequester.SERVER_ADDR_HTTPS = "https://" + HttpRequester.SERVER + "." + HttpRequester.DEFAULT_DOMAIN + "/";
        }
        HttpRequester.PLAY_ROUTE_SERVER_ADDR = HttpRequester.SERVER_ADDR_HTTPS;
    }

    /**
     * Points every address (HTTP, HTTPS, the play route and the portal list) at baseUrl exactly as given, e.g.
     * "http://127.0.0.1:8080/" with its trailing slash. For runs against a server on this machine;
     * nothing in the app calls it, so the default addresses stay as setServerName makes them.
     */
    public static void setServerAddress(String baseUrl) {
        HttpRequester.SERVER = "local";
        HttpRequester.SERVER_ADDR_HTTP = baseUrl;
        HttpRequester.SERVER_ADDR_HTTPS = baseUrl;
        HttpRequester.PLAY_ROUTE_SERVER_ADDR = baseUrl;
        HttpRequester.APP_MEMBERS_ADDR = baseUrl;
    }

    /**
     * Only "firetv" or "androidbox" can be set here; the initial "androidtv" never comes back once
     * this runs.
     */
    public static void setAppType(boolean isFireTV) {
        HttpRequester.APP_TYPE = isFireTV ? "firetv" : "androidbox";
    }

    /**
     * While set, cancelAllRequests skips cancelling and also skips clearing the list.
     */
    public static void setKeepRunningCalls(boolean keep_running_calls) {
        HttpRequester.keep_running_calls = keep_running_calls;
    }

    public static void setAppVersion(String appVersion) {
        HttpRequester.APP_VERSION = appVersion;
    }

    /**
     * Posts the address as ResetPasswordData and parses the reply with plain Gson.
     */
    public static Call resetPassword(Callback responseCallback, String email) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        ResetPasswordRequest resetPasswordRequest = retrofit.create(ResetPasswordRequest.class);
        return HttpRequester.enqueue(resetPasswordRequest.resetPassword(new ResetPasswordData(email)), responseCallback);
    }

    public static void setDefaultDomain(String domain) {
        HttpRequester.DEFAULT_DOMAIN = domain;
    }

    /**
     * True only after setServerName or setServerAddress; setInstanceDomain never touches SERVER.
     */
    public static boolean serverNameInitialized() {
        return HttpRequester.SERVER != null && !HttpRequester.SERVER.isEmpty();
    }

    /**
     * Sends the stored device token under network_name. If setFirebaseDeviceToken has not run, the
     * token goes out empty.
     */
    public static Call registerUserDevice(Callback responseCallback, String network_name) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        UserDeviceRequest userDevice = retrofit.create(UserDeviceRequest.class);
        return HttpRequester.enqueue(userDevice.registerUserDevice(network_name, new UserDevice(HttpRequester.FIREBASE_DEVICE_TOKEN)), responseCallback);
    }

    /**
     * Sends the removal for the same stored token, passed as a plain argument instead of a
     * UserDevice body.
     */
    public static Call unregisterUserDevice(Callback responseCallback, String network_name) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        UserDeviceRequest userDevice = retrofit.create(UserDeviceRequest.class);
        return HttpRequester.enqueue(userDevice.unregisterUserDevice(network_name, HttpRequester.FIREBASE_DEVICE_TOKEN), responseCallback);

    }

    public static void setFirebaseDeviceToken(String token) {
        HttpRequester.FIREBASE_DEVICE_TOKEN = token;
    }

    /**
     * Must run before isOnline can give a real answer and before cleanCookies, setCookies,
     * parseCookies or haveCookies create a CookieSyncManager.
     */
    public static void setApplication(Application application) {
        HttpRequester.application = application;
    }

    /**
     * status true subscribes to the channel and false unsubscribes; both use the same interface
     * and return the call from enqueue.
     */
    public static Call subscribeChannel(Callback responseCallback, String channel_id, boolean status) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        SubscribeChannelRequest subscribeChannel = retrofit.create(SubscribeChannelRequest.class);
        if (status) {
            return HttpRequester.enqueue(subscribeChannel.subscribe(channel_id), responseCallback);
        } else {
            return HttpRequester.enqueue(subscribeChannel.unsubscribe(channel_id), responseCallback);
        }
    }

    /**
     * Fetches the profile list with the empty key and parses it as ProfileList.
     */
    public static Call requestProfiles(Callback responseCallback) {
        Retrofit retrofit = HttpRequester.buildRetrofit(ProfileList.class, new EitvJsonDeserializer(""));
        ProfileRequest profileRequest = retrofit.create(ProfileRequest.class);
        return HttpRequester.enqueue(profileRequest.get(), responseCallback);
    }

    /**
     * Sends the profile id with the pin in ProfileData. It uses the same interface and response
     * model as requestProfiles.
     */
    public static Call switchProfiles(Callback responseCallback, String profile_id, String pin) {
        Retrofit retrofit = HttpRequester.buildRetrofit(ProfileList.class, new EitvJsonDeserializer(""));
        ProfileRequest profileRequest = retrofit.create(ProfileRequest.class);
        return HttpRequester.enqueue(profileRequest.switchProfile(new ProfileData(profile_id, pin)), responseCallback);
    }

    /**
     * Fetches the signed-in user, parsed as User under the user key.
     */
    public static Call requestUser(Callback responseCallback) {
        Retrofit retrofit = HttpRequester.buildRetrofit(User.class, new EitvJsonDeserializer("user"));
        UserRequest userRequest = retrofit.create(UserRequest.class);
        return HttpRequester.enqueue(userRequest.get(), responseCallback);
    }

    /**
     * The type string selects which set of custom fields comes back, parsed with
     * CustomFieldsDeserializer.
     */
    public static Call requestCustomFields(Callback responseCallback, String type) {
        Retrofit retrofit = HttpRequester.buildRetrofit(CustomFieldsList.class, new CustomFieldsDeserializer());
        CustomFieldsRequest customFieldsRequest = retrofit.create(CustomFieldsRequest.class);
        return HttpRequester.enqueue(customFieldsRequest.get(type), responseCallback);
    }

    public static void setUserProfileId(String user_profile_id) {
        HttpRequester.USER_PROFILE_ID = user_profile_id;
    }

    /**
     * Requests a SignedLink for one media item, with the empty key.
     */
    public static Call requestSignedLink(Callback responseCallback, String media_type, String media_id) {
        Retrofit retrofit = HttpRequester.buildRetrofit(SignedLink.class, new EitvJsonDeserializer(""));
        SignedLinkRequest signedLinkRequest = retrofit.create(SignedLinkRequest.class);
        return HttpRequester.enqueue(signedLinkRequest.get(media_type, media_id), responseCallback);
    }

    /**
     * Uses the same interface and model as requestSignedLink, through its QR-code method.
     */
    public static Call requestQrCode(Callback responseCallback) {
        Retrofit retrofit = HttpRequester.buildRetrofit(SignedLink.class, new EitvJsonDeserializer(""));
        SignedLinkRequest signedLinkRequest = retrofit.create(SignedLinkRequest.class);
        return HttpRequester.enqueue(signedLinkRequest.getQrCode(), responseCallback);
    }

    /**
     * Builds the whole search URL by concatenation onto YOUTUBE_API_ADDR, so channel_id and
     * api_key go out unencoded and must already be URL-safe. The query asks for live video results
     * from that channel, and the default server must still be set because buildRetrofit parses it
     * first.
     */
    public static Call requestYouTubeLiveLink(Callback responseCallback, String channel_id, String api_key) {
        Retrofit retrofit = HttpRequester.buildRetrofit(YoutubeChannel.class, new EitvJsonDeserializer(""));
        YoutubeLinkRequest youTubeApiService = retrofit.create(YoutubeLinkRequest.class);
        return HttpRequester.enqueue(youTubeApiService.get(YOUTUBE_API_ADDR + "youtube/v3/search?part=snippet&eventType=live&type=video&channelId=" + channel_id + "&key=" + api_key), responseCallback);
    }

    /**
     * Builds a multipart quiz result. For question index q and answer index a, keys take the form
     * quiz_result[quiz_attributes][questions_attributes][q][answers_attributes][a][field]. Ids are
     * cut at the first hyphen, e.g. "42-x" sends "42", but the path keeps the full quiz_id. The
     * linked map keeps parts in insertion order, and file parts stay null when no answer uploads a
     * file.
     */
    public static Call postQuiz(Callback responseCallback, String user_id, String quiz_id, List<Question> questions) {
        HashMap<String, RequestBody> partMap = new LinkedHashMap<>();
        String userId = user_id.split("-")[0];
        String quizId = quiz_id.split("-")[0];
        List<MultipartBody.Part> parts = null;
        for (int iQuestion = 0; iQuestion < questions.size(); iQuestion++) {
            Question question = questions.get(iQuestion);
            // Every put sits inside the answer loop, so a question with no answers adds no parts
            // at all, not even its own id.
            for (int iAnswer = 0; iAnswer < question.answers.size(); iAnswer++) {
                Answer answer = question.answers.get(iAnswer);
                // The same key is put again for each answer, so the map holds the quiz id only
                // once.
                partMap.put("quiz_result[quiz_attributes][id]", createPartFromString(quizId));
                partMap.put("quiz_result[quiz_attributes][questions_attributes][" + iQuestion + "][id]", createPartFromString(question.id));
                // A null or empty answer id is sent as an empty part, so each answer always
                // carries an id field.
                if (answer.id != null && !answer.id.isEmpty()) {
                    partMap.put("quiz_result[quiz_attributes][questions_attributes][" + iQuestion + "][answers_attributes][" + iAnswer + "][id]", createPartFromString(answer.id));
                } else {
                    partMap.put("quiz_result[quiz_attributes][questions_attributes][" + iQuestion + "][answers_attributes][" + iAnswer + "][id]", createPartFromString(""));
                }
                partMap.put("quiz_result[quiz_attributes][questions_attributes][" + iQuestion + "][answers_attributes][" + iAnswer + "][question_id]", createPartFromString(answer.question_id));
                partMap.put("quiz_result[quiz_attributes][questions_attributes][" + iQuestion + "][answers_attributes][" + iAnswer + "][user_id]", createPartFromString(userId));
                // answer.type must not be null. A file answer sends an empty value and attaches
                // its file under upload_attributes[upload_file]. A file_upload answer without
                // uploadData takes the else branch and sends answer.value as text.
                if (answer.type.equals("file_upload") && answer.uploadData != null) {
                    File file = new File(Uri.parse(answer.uploadData.getFilePath()).toString());
                    MediaType mediaType = MediaType.parse(answer.uploadData.getType());
                    RequestBody fileRequestBody = RequestBody.create(mediaType, file);
                    partMap.put("quiz_result[quiz_attributes][questions_attributes][" + iQuestion + "][answers_attributes][" + iAnswer + "][value]", createPartFromString(""));
                    String uploadFileKey = "quiz_result[quiz_attributes][questions_attributes][" + iQuestion + "][answers_attributes][" + iAnswer + "][upload_attributes][upload_file]";
                    if (answer.id != null && !answer.id.isEmpty()) {
                        // The upload id reuses the answer id, cut at its first hyphen, e.g. "7-a"
                        // gives "7".
                        String id = answer.id.split("-")[0];
                        partMap.put("quiz_result[quiz_attributes][questions_attributes][" + iQuestion + "][answers_attributes][" + iAnswer + "][upload_attributes][id]", createPartFromString(id));
                    } else {
                        partMap.put("quiz_result[quiz_attributes][questions_attributes][" + iQuestion + "][answers_attributes][" + iAnswer + "][upload_attributes][id]", createPartFromString(""));
                    }
                    // Each file keeps its own indexed key, so several uploads can travel in one
                    // request without overwriting each other.
                    MultipartBody.Part image = MultipartBody.Part.createFormData(uploadFileKey, file.getName(), fileRequestBody);
                    if (parts == null) {
                        parts = new LinkedList<>();
                    }
                    parts.add(image);
                } else {
                    partMap.put("quiz_result[quiz_attributes][questions_attributes][" + iQuestion + "][answers_attributes][" + iAnswer + "][value]", createPartFromString(answer.value));
                }
            }
        }
        // Retrofit is built only after all parts are assembled, so a failure while reading answers
        // throws before any client is made.
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        PostQuizRequest postQuizRequest = retrofit.create(PostQuizRequest.class);
        return HttpRequester.enqueue(postQuizRequest.postQuiz(quiz_id, partMap, parts), responseCallback);
    }

    /**
     * Uses a plain HashMap, so the order of media_search, categories_search and media_page in the
     * query is not fixed.
     */
    public static Call searchCategories(Callback responseCallback, String search, String categories_search, int media_page) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Search.class, new EitvJsonDeserializer("search"));
        SearchRequest searchRequest = retrofit.create(SearchRequest.class);
        HashMap<String, String> options = new HashMap<>();
        options.put("media_search", search);
        options.put("categories_search", categories_search);
        options.put("media_page", media_page + "");
        return HttpRequester.enqueue(searchRequest.searchCategories(options), responseCallback);
    }

    /**
     * Fetches one quiz by id, parsed as QuizMedia under the quiz key.
     */
    public static Call requestQuiz(Callback responseCallback, String id) {
        Retrofit retrofit = HttpRequester.buildRetrofit(QuizMedia.class, new EitvJsonDeserializer("quiz"));
        QuizRequest quizRequest = retrofit.create(QuizRequest.class);
        return HttpRequester.enqueue(quizRequest.get(id), responseCallback);
    }

    /**
     * Posts the pin in ParentalControlPin and parses the reply with plain Gson.
     */
    public static Call requestUnblockParentalControl(Callback responseCallback, String parentalControlPin) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        ValidateParentalControl validateParentalControl = retrofit.create(ValidateParentalControl.class);
        return HttpRequester.enqueue(validateParentalControl.sendPin(new ParentalControlPin(parentalControlPin)), responseCallback);
    }

    /**
     * Sends the revoke with no body through the same interface as requestUnblockParentalControl.
     */
    public static Call revokeParentalControlPermission(Callback responseCallback) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        ValidateParentalControl validateParentalControl = retrofit.create(ValidateParentalControl.class);
        return HttpRequester.enqueue(validateParentalControl.revokePin(), responseCallback);
    }

    /**
     * parent "" posts a top-level comment, and any other value posts a reply to that comment id. A
     * null parent throws on equals.
     */
    public static Call commentMedia(Callback responseCallback, String media_type, String media_id, String comment_body, String parent) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        CommentMediaRequest commentMediaRequest = retrofit.create(CommentMediaRequest.class);
        if (parent.equals("")) {
            return HttpRequester.enqueue(commentMediaRequest.commentMedia(media_type, media_id, new CommentData(comment_body)), responseCallback);
        } else {
            return HttpRequester.enqueue(commentMediaRequest.commentMedia(media_type, media_id, new CommentDataReply(parent, comment_body)), responseCallback);
        }
    }

    /**
     * Fetches one comment, parsed as Comment under the comment key.
     */
    public static Call requestComment(Callback responseCallback, String media_type, String media_id, String comment_id) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Comment.class, new EitvJsonDeserializer("comment"));
        CommentRequest commentRequest = retrofit.create(CommentRequest.class);
        return HttpRequester.enqueue(commentRequest.get(media_type, media_id, comment_id), responseCallback);
    }

    /**
     * Uses the same comment key as requestComment, with children_page then children_limit as
     * options.
     */
    public static Call requestCommentReplies(Callback responseCallback, String media_type, String media_id, String comment_id, int children_page, int children_limit) {
        Retrofit retrofit = HttpRequester.buildRetrofit(CommentReplies.class, new EitvJsonDeserializer("comment"));
        CommentRepliesRequest commentRepliesRequest = retrofit.create(CommentRepliesRequest.class);
        Map<String, String> options = new LinkedHashMap<>();
        options.put("children_page", children_page + "");
        options.put("children_limit", children_limit + "");
        return HttpRequester.enqueue(commentRepliesRequest.get(media_type, media_id, comment_id, options), responseCallback);
    }

    /**
     * channel_id goes in the path, and the query and page as options in a plain HashMap.
     */
    public static Call searchChannels(Callback responseCallback, String search_query, String channel_id, int media_page) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Search.class, new EitvJsonDeserializer("search"));
        SearchRequest searchRequest = retrofit.create(SearchRequest.class);
        HashMap<String, String> options = new HashMap<>();
        options.put("media_search", search_query);
        options.put("media_page", media_page + "");
        return HttpRequester.enqueue(searchRequest.searchChannel(channel_id, options), responseCallback);
    }

    /**
     * Fetches one subscription of a user, parsed as Subscription.
     */
    public static Call requestUserSubscription(Callback responseCallback, String user_id, String subscription_id) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Subscription.class, new EitvJsonDeserializer("subscription"));
        SubscriptionRequest subscriptionRequest = retrofit.create(SubscriptionRequest.class);
        return HttpRequester.enqueue(subscriptionRequest.get(user_id, subscription_id), responseCallback);
    }

    /**
     * Like requestMedia, VideoMedia is registered whatever media_type is, and media_type keys the
     * deserializer; the channel and category ids only shape the path.
     */
    public static Call requestSubChannelMedia(Callback responseCallback, String channel_id, String category_id, String media_type, String media_id) {
        Retrofit retrofit = HttpRequester.buildRetrofit(VideoMedia.class, new EitvJsonDeserializer(media_type));
        SubChannelMediaRequest mediaRequest = retrofit.create(SubChannelMediaRequest.class);
        return HttpRequester.enqueue(mediaRequest.get(channel_id, category_id, media_type, media_id), responseCallback);
    }

    /**
     * buildRetrofit sends HomeRunChannel[] to hdHomeRunIpAddress with plain Gson, so the keyed
     * deserializer created here is never registered.
     */
    public static Call requestHomeRun(Callback responseCallback) {
        Retrofit retrofit = HttpRequester.buildRetrofit(HomeRunChannel[].class, new EitvJsonDeserializer("HomeRun"));
        HomeRunRequest homeRunRequest = retrofit.create(HomeRunRequest.class);

        return HttpRequester.enqueue(homeRunRequest.get(), responseCallback);
    }

    /**
     * Same routing as requestHomeRun, for HomeRunGuideItem[] to EPG_HDHOMERUN_URL, with the
     * channel line-up passed to the endpoint.
     */
    public static Call requestHomeRunGuide(Callback responseCallback, String channelLineUp) {
        Retrofit retrofit = HttpRequester.buildRetrofit(HomeRunGuideItem[].class, new EitvJsonDeserializer("HomeRun"));
        HomeRunGuideRequest homeRunGuideRequest = retrofit.create(HomeRunGuideRequest.class);
        return HttpRequester.enqueue(homeRunGuideRequest.get(channelLineUp), responseCallback);
    }

    /**
     * search_channel selects channel_page with channel_search, otherwise media_page with search,
     * so only one pair is ever sent.
     */
    public static Call search(Callback responseCallback, String search_query, int page, boolean search_channel) {
        Retrofit retrofit = HttpRequester.buildRetrofit(Search.class, new EitvJsonDeserializer("search"));
        SearchRequest searchRequest = retrofit.create(SearchRequest.class);
        HashMap<String, String> options = new HashMap<>();
        if (search_channel) {
            options.put("channel_page", page + "");
            options.put("channel_search", search_query);
        } else {
            options.put("media_page", page + "");
            options.put("search", search_query);
        }
        return HttpRequester.enqueue(searchRequest.search(options), responseCallback);
    }

    /**
     * Stores url and header in the static fields before building the client. The query and page
     * are appended unencoded, e.g. query "news" with page 2 gives
     * url?media_search=news&media_page=2.
     */
    public static Call searchExternal(Callback responseCallback, String search_query, int page, String url, String header) {
        HttpRequester.SEARCH_EXTERNAL_URL = url;
        HttpRequester.SEARCH_EXTERNAL_HEADER = header;

        Retrofit retrofit = HttpRequester.buildRetrofit(Search.class, new EitvJsonDeserializer("search"));
        SearchRequest searchRequest = retrofit.create(SearchRequest.class);
        return HttpRequester.enqueue(searchRequest.searchExternal(url + "?media_search=" + search_query + "&media_page=" + page), responseCallback);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public static void setCookiesCleanupListener(CookiesCleanupListener listener) {
        HttpRequester.cookiesCleanupListener = listener;
    }

    /**
     * Runs synchronously: execute blocks the calling thread, and Android forbids network work on
     * the main thread, so call it from a worker. The call never goes through enqueue, so
     * cancelAllRequests cannot stop it, and transport failures propagate as IOException.
     */
    public static Response requestDownloadInfo(String type, String token, String quality) throws IOException {

        Retrofit retrofit = HttpRequester.buildRetrofit(DownloadInfo.class, new EitvJsonDeserializer(""));
        DownloadInfoRequest downloadInfoRequest = retrofit.create(DownloadInfoRequest.class);
        HashMap<String, String> options = new HashMap<>();
        options.put("format", quality);
        options.put("download", "true");
        return downloadInfoRequest.get(type, token, options).execute();
    }

    /**
     * Blocking counterpart of requestSubtitlesList, with the same threading rule as
     * requestDownloadInfo.
     */
    public static Response requestSubtitlesListSync(String media_type, String media_id) throws IOException {
        Retrofit retrofit = HttpRequester.buildRetrofit(Subtitles.class, new EitvJsonDeserializer("subtitles"));
        SubtitlesRequest subtitlesRequest = retrofit.create(SubtitlesRequest.class);
        return subtitlesRequest.get(media_type, media_id).execute();
    }

    /**
     * Blocking download through the default client. The default server must be set even for a full
     * URL, because buildRetrofit parses it first.
     */
    public static Response downloadFileSync(String url) throws IOException {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        DownloadFileRequest downloadFileRequest = retrofit.create(DownloadFileRequest.class);
        return downloadFileRequest.downloadFile(url).execute();
    }

    /**
     * Reads and parses the error body of a failed response into a DefaultStatusResponse. It
     * returns null when the response is null, has no error body, or anything fails while reading
     * or parsing. An OkHttp response body can be read only once. string() closes it, so a
     * second parse of the same response (with this method or
     * parseNewUserError) throws inside the try and returns null.
     */
    public static DefaultStatusResponse parseDefaultError(final Response<?> response) {
        String errorString;
        ResponseBody errorBody;
        Gson parser;
        DefaultStatusResponse defaultStatusResponse = null;
        try {
            if (response != null && (errorBody = response.errorBody()) != null) {
                // string() reads the body once in its declared charset (UTF-8 by default, a
                // byte-order mark overriding it) and closes it.
                errorString = errorBody.string();
                parser = new Gson();
                defaultStatusResponse = parser.fromJson(errorString, DefaultStatusResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultStatusResponse;
    }

    /**
     * Reads the error body the same way as parseDefaultError but parses it into FormUserResponse.
     * Use only one of the two for a given response, since the body can be read once.
     */
    public static FormUserResponse parseNewUserError(final Response<?> response) {
        String errorString;
        ResponseBody errorBody;
        Gson userResponseParser;
        FormUserResponse formUserErrorResponse = null;
        try {
            if (response != null && (errorBody = response.errorBody()) != null) {
                errorString = errorBody.string();
                userResponseParser = new Gson();
                formUserErrorResponse = userResponseParser.fromJson(errorString, FormUserResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formUserErrorResponse;
    }

    /**
     * Acts only when haveCookies finds both tokens; that check also clears an empty store. It
     * looks at each Set-Cookie value that mentions remember_token_cloud, and when the first cookie
     * parsed from it has a null or empty value, the listener is told. The lookup is an exact map
     * key, so "set-cookie" in other casing is not seen. A null map or malformed cookie throws
     * inside the try and is printed.
     */
    private static void checkCookiesReset(Map<String, List<String>> headers) {
        synchronized (cookies_lock) {
            if (HttpRequester.haveCookies()) {
                try {
                    if (!headers.containsKey("Set-Cookie")) {
                        return;
                    }
                    for (String cookie : headers.get("Set-Cookie")) {
                        if (cookie.contains("remember_token_cloud")) {
                            List<HttpCookie> cookieList = HttpCookie.parse(cookie);
                            if (cookieList != null && !cookieList.isEmpty()) {
                                HttpCookie first_cookie = cookieList.get(0);
                                if (first_cookie.getValue() == null || first_cookie.getValue().isEmpty()) {
                                    CookiesCleanupListener cookiesCleanupListener = HttpRequester.cookiesCleanupListener;
                                    if (cookiesCleanupListener != null) {
                                        cookiesCleanupListener.onCookiesCleanup();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs the reset check first, while the old cookies are still stored, so haveCookies judges
     * the previous session. It then stores each value under SERVER_ADDR_HTTPS with the text
     * SameSite=None removed. Returns true whenever the header key exists, even with an empty list,
     * and false for a null map or no header.
     */
    public static boolean parseCookies(Map<String, List<String>> headers) {
        synchronized (cookies_lock) {
            // Verify for cookie invalidation first
            checkCookiesReset(headers);

            if (headers != null && headers.containsKey("Set-Cookie")) {
                for (String cookie : headers.get("Set-Cookie")) {
                    cookie = cookie.replace("SameSite=None", ""); // Strip the SameSite=None attribute before storing
                    HttpRequester.setCookies(cookie);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Returns every WebView cookie for SERVER_ADDR_HTTPS as one header-style string. CookieManager
     * gives null when there are none, and an exception yields "", so callers must handle both.
     * buildClient captures this value for the cookie interceptor.
     */
    public static String getCookies() {
        synchronized (cookies_lock) {
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                return cookieManager.getCookie(HttpRequester.SERVER_ADDR_HTTPS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * True only when both remember_token_cloud and unique_token appear. A null or empty store is
     * cleared outright through cleanCookies, while a store holding other cookies but missing one
     * of the two is left as it is and reported false.
     */
    public static boolean haveCookies() {
        synchronized (cookies_lock) {
            String cookies = getCookies();
            if (cookies != null && !cookies.isEmpty()) {
                if (cookies.contains("remember_token_cloud") && cookies.contains("unique_token")) {
                    return true;
                }
            } else {
                HttpRequester.cleanCookies();
            }
            return false;
        }
    }

    /**
     * Any non-empty cookie string counts as valid unless it contains the literal text
     * remember_token_cloud=null. The cookie does not need to exist at all; a store with only
     * unrelated cookies returns true.
     */
    public static boolean haveValidCookies() {
        String cookies = getCookies();
        if (cookies != null && !cookies.isEmpty()) {
            return !cookies.contains("remember_token_cloud=null");
        }
        return false;
    }

    /**
     * Sends the card value in ChangeCreditCardData for the item addressed by type and id.
     */
    public static Call changeCreditCard(Callback responseCallback, String type, String id, String valid_credit_card) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        ChangeCreditCardRequest changeCreditCard = retrofit.create(ChangeCreditCardRequest.class);
        return HttpRequester.enqueue(changeCreditCard.changeCreditCard(type, id,
                new ChangeCreditCardData(valid_credit_card)), responseCallback);
    }

    /**
     * Sends the password in RemoveUserData for the given user.
     */
    public static Call removeUser(Callback responseCallback, String user_id, String password) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        RemoveUserRequest removeUserRequest = retrofit.create(RemoveUserRequest.class);
        return HttpRequester.enqueue(removeUserRequest.removeUser(user_id, new RemoveUserData(password)), responseCallback);
    }

    /**
     * Wraps the social data in FormSocialUser and posts it to the new-user endpoint, parsed with
     * plain Gson.
     */
    public static Call submitNewSocialUser(Callback responseCallback, SocialUserData socialUserData) {
        Retrofit retrofit = HttpRequester.buildRetrofit(null, null);
        NewSocialUserRequest newUser = retrofit.create(NewSocialUserRequest.class);
        FormSocialUser formUser = new FormSocialUser();
        formUser.user = socialUserData;
        return HttpRequester.enqueue(newUser.submitFormFbUser(formUser), responseCallback);
    }

    // Maps a singular resource type to the path segment of its collection
    public static String requestCollection(String type) {
        switch (type) {
            case "subtitle":
                return "subtitles";
            case "leaderboard":
                return "leaderboards";
            case "answer":
                return "answers";
            case "question":
                return "questions";
            case "upload":
                return "uploads";
            case "archive":
                return "archives";
            case "program":
                return "programs";
            case "url":
                return "urls";
            case "code":
                return "codes";
            case "home":
                return "home";
            case "page":
                return "pages";
            case "quiz":
                return "quizzes";
            case "user":
                return "users";
            case "category":
                return "categories";
            case "audio":
                return "audios";
            case "embed":
                return "embeds";
            case "event":
                return "events";
            case "guide":
                return "guide";
            case "video":
                return "videos";
            case "quiz_result":
                return "quiz_results";
            case "instance":
                return "instances";
            case "channel":
                return "channels";
            case "comment":
                return "comments";
            case "achievement":
                return "achievements";
            case "playlist":
                return "playlists";
            case "subchannel":
                return "subchannels";
            case "user_group":
                return "user_groups";
            case "sign_in":
                return "sign_in";
            case "sign_up":
                return "sign_up";
            default:
                return type;
        }
    }

    public static String getThumbnailUrl(String url) {
        if (!url.startsWith("http")) {
            // Protocol-relative URL
            if (url.startsWith("//")) {
                return "http:".concat(url);
            }
            url = HttpRequester.SERVER_ADDR_HTTPS + url;
        }
        return url;
    }

    /**
     * e.g. mediaType "videos" and hash "ab" give the play route followed by
     * videos/ab/playlist.m3u8. mediaType needs no leading slash, because the route already ends
     * with one.
     */
    public static String getDefaultHlsPlayUrl(String mediaType, String idMediaHash) {
        StringBuilder sb = new StringBuilder();
        sb.append(HttpRequester.PLAY_ROUTE_SERVER_ADDR).append(mediaType).append("/").append(idMediaHash);
        sb.append("/playlist.m3u8");
        return  sb.toString();
    }

    /**
     * CUSTOM_DOMAIN has no scheme, so the result has none either, e.g. "host/videos/7".
     */
    public static String getDefaultMediaTvodPaymentUrl(String media_type, String media_id) {
        return HttpRequester.CUSTOM_DOMAIN + media_type + "/" + media_id;
    }

    /**
     * Built on SERVER_ADDR_HTTPS instead of the play route; the result reads base, quizzes, quiz
     * id, quiz_results, result id, uploads, upload id, then play.
     */
    public static String getDefaultQuizUploadedUrl(String quiz_id, String quizResultId, String uploadId) {
        StringBuilder sb = new StringBuilder();
        sb.append(HttpRequester.SERVER_ADDR_HTTPS).append("/quizzes/").append(quiz_id).append("/quiz_results/");
        sb.append(quizResultId).append("/uploads/").append(uploadId).append("/play");
        return sb.toString();
    }

    /**
     * Prefix is the play route; e.g. ids 5 and 9 give videos/5/subtitles/9/retrieve after it.
     */
    public static String getDefaultVideoSubtitleUrl(String video_id, String subtitle_id) {
        StringBuilder sb = new StringBuilder();
        sb.append(HttpRequester.PLAY_ROUTE_SERVER_ADDR).append("videos/").append(video_id).append("/subtitles/");
        sb.append(subtitle_id).append("/retrieve");
        return sb.toString();
    }

    /**
     * Same shape as getDefaultHlsPlayUrl, ending in /play instead of the playlist file.
     */
    public static String getDefaultWebViewPlayUrl(String mediaType, String idMediaHash) {
        StringBuilder sb = new StringBuilder();
        sb.append(HttpRequester.PLAY_ROUTE_SERVER_ADDR).append(mediaType).append("/").append(idMediaHash);
        sb.append("/play");
        return  sb.toString();
    }

    /**
     * Stores the string under SERVER_ADDR_HTTPS directly. Unlike setCookies, it takes no lock,
     * runs no sync manager and keeps any SameSite text.
     */
    public static void setCookiesActionScreen(String cookies) {
        Log.d(TAG, "setCookies");
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(HttpRequester.SERVER_ADDR_HTTPS, cookies);
    }

    /**
     * Stores one Set-Cookie value under the current SERVER_ADDR_HTTPS while holding cookies_lock,
     * and the sync manager is created from application. If the server address changes later,
     * getCookies reads a different URL and no longer sees these cookies.
     */
    private static void setCookies(String cookies) {
        synchronized (cookies_lock) {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(HttpRequester.application);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(HttpRequester.SERVER_ADDR_HTTPS, cookies);
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }
}
