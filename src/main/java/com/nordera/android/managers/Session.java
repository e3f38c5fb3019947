/*
 * Keeps the app-wide login session: it signs in to the DDP server by username and password, by
 * service token or by a saved session token, holds the current user, player and group, and saves
 * the chosen ids and the token in AppPreferences. It listens on the DDP client's Otto bus, where
 * connect, disconnect and logout drive reset and automatic re-login from saved credentials. After
 * login, SubscriptionsManager is told of user, player and group changes, and its ready events come
 * back in a chain: user-ready picks a player, player-ready picks a group, group-ready starts
 * translations. When those three flags and i18next readiness are all set, AllDataReadyEvent is
 * posted, push tags are sent and the JS context runs its daily regen.
 */
package com.nordera.android.managers;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebStorage;

import com.nordera.android.MainActivity;
import com.nordera.android.activities.MinVersionBlankStateActivity;
import com.nordera.android.models.ChangeObserver;
import com.nordera.android.models.Config;
import com.nordera.android.models.Group;
import com.nordera.android.models.Player;
import com.nordera.android.models.User;
import com.nordera.android.react.modules.JsContextApiModule;
import com.nordera.android.utils.AppPreferences;
import com.nordera.android.utils.CleverCallback;
import com.nordera.android.utils.DDPClient;
import com.nordera.android.utils.Environment;
import com.nordera.android.utils.Helper;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.onesignal.OneSignal;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Class Session. Singleton
 */
public class Session {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static Session             mInstance;

    private Bus                         mEventBus;
    private ObjectMapper                mJsonMapper;
    private CLAMeteorClient             mMeteorClient;
    private AppPreferences              mAppPreferences;

    private SubscriptionsManager        mSubscriptionManager;

    /**
     * Set only by refreshUser when a users-collection document matches the logged-in id, and
     * cleared by reset; isLoggedIn needs it to be non-null.
     */
    private User                        mUser;
    private Player                      mPlayer;
    private Group                       mGroup;
    /**
     * Rebuilt on each player-ready event in collection order, unlike getGroups, which builds a
     * separate sorted list on every call.
     */
    private ArrayList <Group>           mGroups;
    /**
     * Filled only for parent users in subscriptionsForUserReady and sorted by name; for other
     * users it keeps whatever it held before.
     */
    private ArrayList <Player>          mPlayers;

    private String                      mLastPlayerId;

    /**
     * These three flags gate AllDataReadyEvent; mAllDataReadySent stops repeat posts until
     * i18nextReset or subscriptionsReset clears it.
     */
    private boolean                     mI18nextIsReady;
    private boolean                     mAllSubscriptionsAreReady;
    private boolean                     mAllDataReadySent;

    /**
     * True while a login or logout is in flight, so isLoggedIn reports false and produceLoggedOut
     * yields no event during that time.
     */
    private Boolean                     mIsLoadingData;
    /**
     * Set once the "config" subscription is ready; until then hasCompatibleVersion always answers
     * true.
     */
    private boolean                     mConfigReady = false;
    /**
     * Read and cleared by goToActivityAfterLogin to decide whether to stay on the current screen
     * after login.
     */
    private boolean                     mHasPendingIntent;

    public void setAppIsInBackground(boolean appIsInBackground) {
        this.appIsInBackground = appIsInBackground;
    }

    private boolean appIsInBackground;

    // Readiness flags of the user, player and group dependent subscriptions
    private boolean mForUserReady;
    private boolean mForPlayerReady;
    private boolean mForGroupReady;

    /**
     * The order matters: the event bus and JSON mapper come from the DDP client, and
     * SubscriptionsManager must exist before reset, because reset calls its userChanged.
     */
    private Session(){
        mMeteorClient = CLAMeteorClient.getInstance();
        mAppPreferences = new AppPreferences(CLAApplication.getAppContext());
        mMeteorClient.getEventBus().register(this);
        mEventBus = mMeteorClient.getEventBus();
        mJsonMapper = mMeteorClient.getJsonMapper();
        mSubscriptionManager = new SubscriptionsManager(this);
        mI18nextIsReady = false;
        mAllSubscriptionsAreReady = false;
        mAllDataReadySent = false;

        new ChangeObserver(this);
        // Puts every session field into the logged-out state and clears the user and group ids in
        // the JS context if that module already exists.
        reset();
    }

    public static Session getInstance(){
        if (mInstance == null){
            mInstance = new Session();
            Timber.d("New session");
        }
        return mInstance;
    }

    public Bus getEventbus(){
        return this.mEventBus;
    }

    public User getUser(){
        return this.mUser;
    }

    /**
     * Converts each users-collection node with Jackson until one id equals the client's user id,
     * then stores it and passes the id to the JS context; with no match or no collection, mUser
     * keeps its previous value.
     */
    private void refreshUser(){
        if (mMeteorClient.getCollection("users")!=null) {
            for (JsonNode jsonNode : mMeteorClient.getCollection("users")) {
                User user = mJsonMapper.convertValue(jsonNode, User.class);
                if (mMeteorClient.getUserId().equals(user.getId())) {
                    mUser = user;

                    JsContextApiModule jsContextApiModule = (JsContextApiModule) CLAReactModulesManager.getModuleInstance(JsContextApiModule.class);
                    jsContextApiModule.setUserId(user.getId());
                    break;
                }
            }
        }
    }

    /**
     * Refreshes the user and notifies the subscriptions manager that the user changed.
     */

    public void refreshUserAndForceUserChanged(){
        // The user is refreshed first so that the subscription manager's userChanged works with
        // the current user document.
        refreshUser();
        mSubscriptionManager.userChanged();
    }

    /**
     * When refresh is true, or no player is cached and a group is set, it scans the group's
     * players for one whose user id equals the current user's; the last match wins, and no match
     * leaves mPlayer as it was.
     */
    public Player getPlayer(Boolean refresh){
        if (refresh || (mPlayer == null && getGroup() !=null)) {
            for(Player player : getGroup().getPlayers(true)){
                if (player.getUserId() != null && player.getUserId().equals(mUser.getId())) {
                    mPlayer = player;
                }
            }
        }

        return mPlayer;
    }

    public Player getPlayer(){
        return this.getPlayer(false);
    }

    public Group getGroup(){
        return this.mGroup;
    }

    /**
     * Linear search by id; each getGroups call converts and sorts the whole collection again, so
     * this costs one rebuild per index checked. Returns null when no id matches.
     */
    public Group getGroupWithId(String groupId) {
        Group g = null;
        for (int i = 0; i < this.getGroups().size(); i++) {
            if (this.getGroups().get(i).getId().equals(groupId)) {
                g = this.getGroups().get(i);
                break;
            }
        }
        return g;
    }

    /**
     * Returns a new list on each call, empty if the groups collection is missing, sorted by name
     * ignoring case, so "beta", "Alpha" becomes "Alpha", "beta".
     */
    public ArrayList<Group> getGroups() {
        ArrayList<Group> groups = new ArrayList <Group>();

        ArrayList <JsonNode> jsonNodeGroups = CLAMeteorClient.getInstance().getCollection("groups");
        if (jsonNodeGroups!=null) {
            for (JsonNode jsonNode : jsonNodeGroups) {
                Group group = mJsonMapper.convertValue(jsonNode, Group.class);
                groups.add(group);
            }
        }

        // Sort groups alphabetically
        Collections.sort(groups, new Comparator<Group>() {
            public int compare(Group g1, Group g2) {
                return g1.getName().compareToIgnoreCase(g2.getName());
            }
        });

        return groups;
    }

    /**
     * The i18next flags are cleared first so that AllDataReadyEvent waits for translations of the
     * new group; a null group sends null to the JS context and leaves the saved group id as it
     * was.
     */
    public void setGroup(Group group){
        i18nextReset();
        mGroup = group;

        mSubscriptionManager.groupChanged();

        JsContextApiModule jsContextApiModule = (JsContextApiModule) CLAReactModulesManager.getModuleInstance(JsContextApiModule.class);
        jsContextApiModule.setCurrentGroupId( mGroup != null ? mGroup.getId() : null );

        if (mGroup != null) {
            mAppPreferences.saveGroupId(mGroup.getId());
        }
    }

    public ArrayList<Player> getPlayers() { return mPlayers; }

    /**
     * Searches mPlayers, which only parent sessions fill; returns null when no id matches.
     */
    public Player getPlayerWithId(String playerId) {
        Player p = null;
        for (int i = 0; i < this.getPlayers().size(); i++) {
            if (this.getPlayers().get(i).getId().equals(playerId)) {
                p = this.getPlayers().get(i);
                break;
            }
        }
        return p;
    }

    /**
     * A null player is stored and still triggers playerChanged, but the previously saved player id
     * stays in preferences.
     */
    public void setPlayer(Player player){
        if (player!=null) {
            Timber.d("Session - Player : " + player.getFullName());
            mAppPreferences.savePlayerId(player.getId());
        }
        mPlayer = player;

        mSubscriptionManager.playerChanged();
    }

    /**
     * On failure, logout(false) clears the saved credentials and resets state without posting
     * LoggedOutEvent, so listeners see only LoginFailedEvent.
     */
    public void login(String username, String password) {
        Timber.d("Session.login()");
        mIsLoadingData = true;
        mMeteorClient.loginWithUsernameOrEmail(username, password, new DDPClient.Callback() {
            @Override
            public void onSuccess(Object data) {
                handleSuccessfulAuth(data);
            }

            @Override
            public void onError(DDPClient.Error error) {
                Timber.d("Login failed");
                Session.this.logout(false);
                Session.this.mEventBus.post(new LoginFailedEvent());
            }
        });
    }

    /**
     * Builds {loginWithServiceToken: {token, serviceName, studentCode?, tokenSecret?}}; the
     * optional keys are left out when their arguments are null. On error the auth cache and
     * cookies are always cleared, and a supplied callback takes the place of the logout-and-event
     * path.
     */
    public void loginWithService(String serviceName, String serviceToken, String serviceTokenSecret, String studentCode, final ServiceLoginFailureCallback failureCallback) {
        mIsLoadingData = true;
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> options = new HashMap<>();
        params.put("token", serviceToken);
        params.put("serviceName", serviceName);

        if (studentCode != null) {
            params.put("studentCode", studentCode);
        }

        if (serviceTokenSecret != null) {
            params.put("tokenSecret", serviceTokenSecret);
        }

        options.put("loginWithServiceToken", params);

        mMeteorClient.loginWithParameters(options, new DDPClient.Callback() {
            @Override
            public void onSuccess(Object data) {
                handleSuccessfulAuth(data);
            }

            @Override
            public void onError(DDPClient.Error error) {
                CLAServicesAuth.clearCacheAndCookies();
                if (failureCallback != null) {
                    failureCallback.failure();
                } else {
                    Timber.d("Login failed");
                    logout(false);
                    mEventBus.post(new LoginFailedEvent());
                }
            }
        });
    }

    /**
     * Same as the five-argument form with no token secret.
     */
    public void loginWithService(String serviceName, String serviceToken, String studentCode, final ServiceLoginFailureCallback failureCallback) {
        loginWithService(serviceName, serviceToken, null, studentCode, failureCallback);
    }

    /**
     * Resumes a session with {resume: token}. On success, an already loaded user means a silent
     * re-auth, which skips the subscription restart and LoggedInEvent that a full auth triggers.
     */
    public void loginWithSessionToken(String sessionToken) {
        Timber.d("Session.loginWithSessionToken()");
        mIsLoadingData = true;
        HashMap<String, Object> options = new HashMap<>();
        options.put("resume", sessionToken);
        mMeteorClient.loginWithParameters(options, new DDPClient.Callback() {
            @Override
            public void onSuccess(Object data) {
                if (mUser != null) { // Silent login (already logged in)
                    handleSuccessfulSilentAuth(data);
                } else {
                    handleSuccessfulAuth(data);
                }
            }

            @Override
            public void onError(DDPClient.Error error) {
                Timber.d("Login failed");
                Session.this.logout(false);
                Session.this.mEventBus.post(new LoginFailedEvent());
            }
        });
    }

    /**
     * Unlike the full path, this does not call userChanged, set crash-report identity or post
     * LoggedInEvent; it clears web storage, runs the version check, saves the token and refreshes
     * the user.
     */
    private void handleSuccessfulSilentAuth(Object data) {
        //Clear the session in the webview after login
        WebStorage.getInstance().deleteAllData();

        if (hasCompatibleVersion()) {
            updateLoginCount();
        } else {
            popMinVersionMessageIfNeeded();
        }

        // Save session token
        saveSessionToken();

        refreshUser();
        mIsLoadingData = false;
    }

    /**
     * The user is refreshed before anything else because a missing user document is what turns a
     * server success into LoginFailedEvent.
     */
    private void handleSuccessfulAuth(Object data) {
        refreshUser();

        //Clear the session in the webview after login
        WebStorage.getInstance().deleteAllData();

        if (mUser==null){
            mEventBus.post(new LoginFailedEvent());
            return;
        }

        // Save session token
        saveSessionToken();

        Timber.d("Session - Successfully authenticated : " + mUser.getFullName() + " (" + mUser.getId() + ")");

        // Min android version check
        if ( hasCompatibleVersion() ){
            refreshUser();
            Timber.d("Logged in as : %s", mUser.getFirstName() + " " + mUser.getLastName());

            updateLoginCount();

            // Starts the user-dependent subscriptions; their ready event drives
            // subscriptionsForUserReady and the rest of the readiness chain.
            mSubscriptionManager.userChanged();

            String emailAddress = mUser.getEmail();
            Crashlytics.setUserIdentifier(mUser.getId());

            // Email is set on the crash reporter only when present; id and name are always set.
            if(emailAddress != null){
                Crashlytics.setUserEmail(mUser.getEmail());
            }
            Crashlytics.setUserName(mUser.getFirstName() + " " + mUser.getLastName());

            mEventBus.post(new LoggedInEvent());
        } else {
            popMinVersionMessageIfNeeded();
        }

        mIsLoadingData = false;
    }

    /**
     * The JS context is told to log out first, then the native logout posts LoggedOutEvent.
     */
    public void logout() {
        // Ask the JS context to logout and then log out.
        JsContextApiModule jsContextApiModule = (JsContextApiModule) CLAReactModulesManager.getModuleInstance(JsContextApiModule.class);
        jsContextApiModule.logout();
        logout(true);
    }

    /**
     * Saved credentials are cleared and the push opt-out tag is sent before the server call, so a
     * restart can't auto-login even if the call never returns. reset runs at once and again in
     * both callbacks; the push user and player tags are deleted only on success.
     */
    public void logout(final boolean postEvent) {
        mIsLoadingData = true;

        // Clear login credentials immediately
        clearSavedCredentials();

        unsubscribeFromAppNotifications();

        reset();
        mMeteorClient.logout(new DDPClient.Callback() {
            @Override
            public void onSuccess(Object data) {
                reset();
                CLAServicesAuth.clearCacheAndCookies();
                if (postEvent ) {
                    mEventBus.post(new LoggedOutEvent());
                }

                OneSignal.deleteTag("userId");
                OneSignal.deleteTag("playerId");
            }

            @Override
            public void onError(DDPClient.Error error) {
                reset();
                CLAServicesAuth.clearCacheAndCookies();
                if (postEvent) {
                    mEventBus.post(new LoggedOutEvent());
                }
            }
        });
    }

    /**
     * All three must hold: a live DDP connection, a loaded user and no login or logout in flight.
     */
    public boolean isLoggedIn() {
        return mMeteorClient.isConnectedAndReady() && mUser != null && !mIsLoadingData;
    }

    /**
     * mGroups, mPlayers and the i18next and subscription flags are not cleared here; userChanged
     * tells the subscription manager that the user is gone.
     */
    private void reset(){
        JsContextApiModule jsContextApiModule = (JsContextApiModule) CLAReactModulesManager.getModuleInstance(JsContextApiModule.class);
        Timber.d("Session.reset()");
        mUser = null;
        mPlayer = null;
        mGroup = null;
        mLastPlayerId = null;
        mIsLoadingData = false;
        mForUserReady = false;
        mForPlayerReady = false;
        mForGroupReady = false;
        if ( jsContextApiModule != null) {
            jsContextApiModule.setUserId(null);
            jsContextApiModule.setCurrentGroupId(null);
        }
        mSubscriptionManager.userChanged();

        mConfigReady = false;
    }

    /**
     * If logged in with a pending intent, the flag is consumed and the current screen stays;
     * otherwise MainActivity opens with CLEAR_TOP and NEW_TASK, and NEW_TASK is needed because it
     * starts from the application context.
     */
    public void goToActivityAfterLogin(){
        // This methods handles cases where user is logged in but there was a pending intent
        if (isLoggedIn() && mHasPendingIntent ){
            mHasPendingIntent = false;
        }else {
            // Return to the main activity in a cleared stack
            Intent intent = new Intent(CLAApplication.getAppContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            CLAApplication.getAppContext().startActivity(intent);
        }
    }

    /**
     * Runs its body only on the first config-ready event after a reset, and checks the minimum
     * version right away.
     */
    private void configReady() {
        if (!mConfigReady) {
            mConfigReady = true;
            popMinVersionMessageIfNeeded();
        }
    }

    /**
     * Compares the version literal "4.2.6" with the config's minimum Android version and treats a
     * result of zero or more as compatible; with config not ready or no minimum set, it returns
     * true.
     */
    public boolean hasCompatibleVersion() {
        boolean hasCompatibleVersion = true;

        if (mConfigReady && Config.getInstance().getMinAndroidVersion() != null) {
            Integer iHasCompatibleVersion = Helper.versionCompare("4.2.6", Config.getInstance().getMinAndroidVersion());
            hasCompatibleVersion =  (iHasCompatibleVersion >= 0) ? true : false;
        }
        return hasCompatibleVersion;
    }

    /**
     * When the version is too old it logs out any logged-in session, then opens the blank-state
     * screen on a cleared stack.
     */
    private void popMinVersionMessageIfNeeded() {
        if (!hasCompatibleVersion()) {
            if (isLoggedIn()) {
                logout();
            }
            Intent intent = new Intent(CLAApplication.getAppContext(), MinVersionBlankStateActivity.class);
            // Clear current activity stack
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            CLAApplication.getAppContext().startActivity(intent);
        }
    }
    /**
     * Also clears mAllDataReadySent, so AllDataReadyEvent can be posted again once translations
     * are ready.
     */
    public void i18nextReset() {
        mI18nextIsReady = false;
        mAllDataReadySent = false;
    }

    /**
     * Re-checks the four readiness flags, since translations may be the last piece to arrive.
     */
    public void i18nextReady() {
        mI18nextIsReady = true;
        afterFlagChangeValidation();
    }

    public void subscriptionsReset() {
        Timber.d("Session - SubscriptionsReset");
        mAllSubscriptionsAreReady = false;
        mAllDataReadySent = false;
    }

    /**
     * Reached from afterFlagChangeValidation once all four flags are set. Push tags go only to
     * students, teachers and parents, and the daily regen runs only for students and teachers who
     * have a group.
     */
    public void subscriptionsReady() {
        Timber.d("Session - SubscriptionsReady");
        mAllSubscriptionsAreReady = true;
        mIsLoadingData = false;

        if (getUser().isStudent() || getUser().isTeacher() || getUser().isParent()) {
            subscribeToAppNotifications();
        }

        postAllDataReady();

        if (getInstance().getGroup() != null && (getUser().isStudent() || getUser().isTeacher())) {
            JsContextApiModule jsContextApiModule = (JsContextApiModule) CLAReactModulesManager.getModuleInstance(JsContextApiModule.class);
            jsContextApiModule.runDailyRegen(getInstance().getGroup().getId());
        }
    }

    /**
     * subscriptionsReady sets mAllSubscriptionsAreReady just before calling this, so in practice
     * the post depends on i18next readiness and on not having sent it yet.
     */
    private void postAllDataReady() {
        if (mI18nextIsReady && mAllSubscriptionsAreReady && !mAllDataReadySent) {
            mEventBus.post(new AllDataReadyEvent());
            mAllDataReadySent = true;
        }
    }

    public interface ServiceLoginFailureCallback {
        void failure();
    }

    /**
     * Exchanges an OAuth authorization code for an access token on a new thread, so the callback
     * runs off the main thread.
     */
    public void loginWithClever(final Uri uri, CleverCallback<String> callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();

                    // Create the body of the request to get the token
                    RequestBody formBody = new FormBody.Builder()
                            .add("code", uri.getQueryParameter("code"))
                            .add("grant_type", "authorization_code")
                            .add("redirect_uri", uri.getScheme() + "://" + uri.getHost())
                            .build();
                    Request request = new Request.Builder()
                            .url(Environment.getCleverTokenURL())
                            .addHeader("Content-Type", "application/x-www-form-urlencoded")
                            .addHeader ("Authorization", "Basic " + Base64.encodeToString((Environment.getCleverClientId() + ":").getBytes(), Base64.NO_WRAP))
                            .post(formBody)
                            .build();

                    Response response = client.newCall(request).execute();
                    String body = response.body().string();

                    JSONObject json = new JSONObject(body);

                    // A missing access_token key throws JSONException, which the catch turns into
                    // onError, as it does any network or parse failure.
                    String token = (String) json.get("access_token");

                    callback.onSuccess(token);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        };

        new Thread(task).start();
    }

    /*
    ===========================   Bus Subscriptions =========================
     */

    @Subscribe
    public void connectedAndReady(DDPClient.ConnectedAndReadyEvent e) {
        // A saved session token takes priority over username and password; with neither, state is
        // reset and LoggedOutEvent is posted.
        Timber.d("Connected & Ready");

        if ( hasCredentials() ){
            if(!mAppPreferences.getSavedSessionToken().equals("")){
                loginWithSessionToken(mAppPreferences.getSavedSessionToken());
            } else {
                login(mAppPreferences.getSavedUsername(), mAppPreferences.getSavedPassword());
            }
        } else {
            reset();
            mEventBus.post(new LoggedOutEvent());
        }
    }

    @Subscribe
    public void socketError(DDPClient.DisconnectedEvent e){
        Timber.d("SocketError : Disconnected");
        reset();
        if ( CLALifecycleHandler.isApplicationInForeground() ) {
            goToActivityAfterLogin();
        }
    }

    @Subscribe
    public void subscriptionReady(DDPClient.SubscriptionReadyEvent e) {
        String subscriptionName = e.getSubscriptionName();
        if (subscriptionName.equals("config")) {
            configReady();
        }
    }

    @Subscribe
    public void subscriptionsForUserReady(SubscriptionsManager.UserDependentSubscriptionsReadyEvent e) {
        Timber.d("Session - SubscriptionsForUserReady");
        refreshUser();

        Player player = null;

        if ( mUser.isParent() ) {
            String savedPlayerId = mAppPreferences.getSavedPlayerId();
            ObjectMapper jsonMapper = CLAMeteorClient.getInstance().getJsonMapper();
            mPlayers = new ArrayList<>();
            ArrayList<JsonNode> jsonNodePlayers = CLAMeteorClient.getInstance().getCollection("players");

            if (jsonNodePlayers!=null) {
                for (JsonNode jsonNode : jsonNodePlayers) {
                    Player p = jsonMapper.convertValue(jsonNode, Player.class);
                    mPlayers.add(p);
                    if (savedPlayerId != null && p.getId().equals(savedPlayerId)) {
                        player = p;
                    }
                }
            }

            // Sort players by name
            mPlayers = Helper.sortPlayersByName(mPlayers);

            if (player == null && mPlayers.size() > 0)
                player = mPlayers.get(0);
        }

        setPlayer(player);

        mForUserReady = true;
        afterFlagChangeValidation();
    }

    /**
     * Called by each ready handler and by i18nextReady; the three subscription flags are cleared
     * only by reset, so a later i18nextReady after a group change re-runs subscriptionsReady.
     */
    private void afterFlagChangeValidation() {
        if (mForUserReady && mForGroupReady && mForPlayerReady && mI18nextIsReady) {
            subscriptionsReady();
        }
    }

    @Subscribe
    public void subscriptionsForPlayerReady(SubscriptionsManager.PlayerDependentSubscriptionsReadyEvent e) {
        Timber.d("Session - SubscriptionsForPlayerReady");
        String savedGroupID = mAppPreferences.getSavedGroupId();

        ObjectMapper jsonMapper = CLAMeteorClient.getInstance().getJsonMapper();

        mGroups = new ArrayList <>();

        Group group = null;
        ArrayList <JsonNode> jsonNodeGroups = CLAMeteorClient.getInstance().getCollection("groups");
        if (jsonNodeGroups!=null) {
            for (JsonNode jsonNode : jsonNodeGroups) {
                Group g = jsonMapper.convertValue(jsonNode, Group.class);
                mGroups.add(g);
                if (savedGroupID != null && g.getId().equals(savedGroupID)) {
                    group = g;
                }
            }
        }

        if (group == null && mGroups.size() > 0) {
            group = mGroups.get(0);
        }

        setGroup(group);

        mForPlayerReady = true;
        afterFlagChangeValidation();
    }

    @Subscribe
    public void subscriptionsForGroupReady(SubscriptionsManager.GroupDependentSubscriptionsReadyEvent e){
        Timber.d("Session - SubscriptionsForGroupReady");
        i18nextReset();

        if(mUser.isStudent() && (mPlayer == null || !mPlayer.getUserId().equals(mUser.getId()))){
            if(getGroup() != null) {
                setPlayer(getGroup().getPlayerByUserId(mUser.getId()));
            }
        }

        initI18n();
        mForGroupReady = true;
        afterFlagChangeValidation();
    }

    /*
    ===========================   Bus Producers/Events =========================
     */

    // Producers
    @Produce
    public LoggedInEvent produceLoggedIn(){
        // Otto calls producers when a subscriber registers, giving it the current state; returning
        // null sends no event.
        if (isLoggedIn()) {
            Timber.d("Session.LoggedInEvent (Produce)");
            return new LoggedInEvent();
        } else {
            return null;
        }
    }

    @Produce
    public LoggedOutEvent produceLoggedOut(){
        // Yields an event only when connected, not logged in and no login or logout is in flight.
        if(mMeteorClient.isConnectedAndReady() && !isLoggedIn() && !mIsLoadingData) {
            Timber.d("Session.LoggedOutEvent (Produce) : %s, %s, %s",
                    String.valueOf(mMeteorClient.isConnectedAndReady()),
                    String.valueOf(!isLoggedIn()),
                    String.valueOf(!mIsLoadingData));
            return new LoggedOutEvent();
        } else {
            return null;
        }
    }

    // Events
    public class LoginFailedEvent {}
    public class LoggedInEvent {}
    public class LoggedOutEvent {}
    public class AllDataReadyEvent {}

    /*
    ===========================   Saved sessions =========================
     */
    private boolean hasCredentials() {
        // True if a session token is saved, or if both username and password are non-empty.
        return !mAppPreferences.getSavedSessionToken().equals("") || (!mAppPreferences.getSavedUsername().equals("") && !mAppPreferences.getSavedPassword().equals(""))  ;
    }

    /**
     *  Saves the current session token and clears the saved username and password
     */

    private void saveSessionToken(){
        // Username and password are cleared so later starts resume by token only.
        mAppPreferences.saveSessionToken(mMeteorClient.getSessionToken());
        mAppPreferences.clearUsername();
        mAppPreferences.clearPassword();
    }

    private void clearSavedCredentials() {
        mAppPreferences.clearSessionToken();
        mAppPreferences.clearUsername();
        mAppPreferences.clearPassword();
    }

    /**
     * Counts at most one login per 24 hours while the count is at most 10, so it stops at 11.
     * Example: count 3 and the last counted login 30 hours ago gives 4 and a new time; 5 hours ago
     * leaves both unchanged.
     */
    private void updateLoginCount() {
        // Get login count and time
        Calendar cal = Calendar.getInstance();
        int count = mAppPreferences.getLoginCount();
        long time = mAppPreferences.getLoginLastTime();
        long curTime = cal.getTime().getTime();

        // If the last login was sufficiently long ago, add to the logincount.
        if ((time == 0
                || curTime - time >= (86400 * 1000))
                && count <= 10) {
            mAppPreferences.saveLoginCount(count+1);
            mAppPreferences.saveLoginLastTime(curTime);
        }
    }

    public void setHasPendingIntent(Boolean hasPendingIntent){
        mHasPendingIntent = hasPendingIntent;
    }

    private void subscribeToAppNotifications() {
        try {
            Locale current = CLAApplication.getAppContext().getResources().getConfiguration().locale;
            // Locale "en_US" becomes "en-US".
            String language = current.toString().replace("_", "-");

            String groupsString = getGroups().size() == 0 ? "" : "[";

            for (Group g : getGroups()) {
                // "\\" in Java source is one backslash, so ids a and b build "[\a\,\b\," here, the
                // trailing comma is cut below and "]" is added, giving "[\a\,\b\]".
                groupsString = groupsString.concat("\\").concat(g.getId()).concat("\\,");
            }

            StringBuilder stringBuilder = new StringBuilder(groupsString);
            if (stringBuilder.length() != 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }

            String groupsStringWithFormat = stringBuilder.toString();
            groupsString = (getGroups().size() == 0) ? "" : groupsStringWithFormat.concat("]");

            JSONObject tags = new JSONObject();

            Collection<String> tagsToRemove = new ArrayList<>();
            tags.put("deviceType", "mobile");

            if (!groupsString.equals("")) {
                tags.put("groups", groupsString);
            }

            if (getUser().isTeacher()) {
                tags.put("userType", "teacher");
                // Teachers get any stale playerId tag deleted; students get the tag only when a
                // player is set.
                tagsToRemove.add("playerId");
            } else if (getUser().isStudent()) {
                tags.put("userType", "student");
                if (getPlayer() != null) {
                    tags.put("playerId", getPlayer().getId());
                }
            } else {
                tags.put("userType", "parent");
            }

            tags.put("deviceLanguage", (language == null) ? "en-US" : language);
            tags.put("lastGroupLanguage", (getGroup() != null) ? getGroup().getLanguage() : "en-US");
            tags.put("userId", getUser().getId());
            tags.put("isOptedOut", "false");
            tags.put("channels", "general");
            OneSignal.sendTags(tags);

            if (tagsToRemove.size() > 0)
                OneSignal.deleteTags(tagsToRemove);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void unsubscribeFromAppNotifications() {
        // Opting out marks this flag rather than deleting the other tags.
        OneSignal.sendTag("isOptedOut","true");
    }

    /**
     *
     * @return the device language
     */
    public String getDeviceLanguage() {
        // Example: "fr-FR" becomes "fr-CA", while "en-US" is returned unchanged.
        String language = Helper.getDeviceLanguage();
        // Any French variant is mapped to fr-CA
        if (language.startsWith("fr")) {
            language = "fr-CA";
        }
        return language;
    }

    /**
     *
     * @return the group language or device language
     */
    public String getGroupLanguage() {
        // Falls back in order from group language to user language to device language; with no
        // group and a user language of "es", the result is "es".
        String language = null;
        if (getGroup() != null) {
            language = getGroup().getLanguage();
        }
        if (language == null && getUser() != null) {
            language = getUser().getLanguage();
        }
        if (language == null) {
            language = getDeviceLanguage();
        }
        return language;
    }

    /**
     * Hands the resolved language to the JS context; mForGroupReady is set right after this call.
     */
    private void initI18n() {
        String groupLang = getGroupLanguage();
        final JsContextApiModule jsContextApiModule = (JsContextApiModule) CLAReactModulesManager.getModuleInstance(JsContextApiModule.class);
        jsContextApiModule.initOrAddLang(groupLang);
    }

}
