/*
 * Keeps the app's Meteor subscriptions in three tiers (user, player and group), choosing
 * subscription names from the current session's user role, player and group, and posts a readiness
 * event on the bus once every expected name in a tier has reported ready. userChanged,
 * playerChanged and groupChanged clear the ready sets and sent-flags of their tier and subscribe
 * again; subscriptionReady, fed by DDPClient ready events, files each name into its tier and then
 * calls sendNotifications. The events are chained: the player event is posted only after the user
 * event, and the group event only after the player event. Expected sets are rebuilt from session
 * state on every call, so they follow role and group changes at once.
 */
package com.nordera.android.managers;

import com.nordera.android.utils.DDPClient;
import com.fasterxml.jackson.databind.JsonNode;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import timber.log.Timber;

public class SubscriptionsManager {
    protected Session mSession;
    protected CLAMeteorClient mMeteorClient;
    protected Bus mEventBus;

    // keep track of user-dependent subscriptions ready for session
    protected HashSet<String> mUserDependentSubscriptionsReady = new HashSet<String>();
    // keep track of player-dependent subscriptions ready for session
    protected HashSet<String> mPlayerDependentSubscriptionsReady = new HashSet<String>();
    // keep track of group-dependent subscriptions ready for session
    protected HashSet<String> mGroupDependentSubscriptionsReady = new HashSet<String>();

    /**
     * Each flag stops its tier's readiness event from being posted twice; it stays true until one
     * of the change methods clears it.
     */
    protected boolean mUserDependentSubscriptionsReadyNotificationSent = false;
    protected boolean mPlayerDependentSubscriptionsReadyNotificationSent = false;
    protected boolean mGroupDependentSubscriptionsReadyNotificationSent = false;

    public SubscriptionsManager(Session session) {
        mSession = session;
        mMeteorClient = CLAMeteorClient.getInstance();
        // Registering makes subscriptionReady receive DDPClient.SubscriptionReadyEvent from the
        // client's bus, which is also the bus this class posts its own events to.
        mMeteorClient.getEventBus().register(this);
        mEventBus = mMeteorClient.getEventBus();
    }

    @SuppressWarnings("unused")
    public void userChanged() {
        Timber.d("SubscriptionsManager - userChanged");
        mUserDependentSubscriptionsReadyNotificationSent = false;
        mSession.subscriptionsReset();
        if (mSession.getUser() != null) {
            // unsubscribe previous player- and group-dependent subscriptions
            unsubscribeFromSubscriptions(mPlayerDependentSubscriptionsReady);
            unsubscribeFromSubscriptions(mGroupDependentSubscriptionsReady);

            mUserDependentSubscriptionsReady = new HashSet<String>();
            mPlayerDependentSubscriptionsReady = new HashSet<String>();
            mGroupDependentSubscriptionsReady = new HashSet<String>();

            mUserDependentSubscriptionsReadyNotificationSent = false;
            mPlayerDependentSubscriptionsReadyNotificationSent = false;
            mGroupDependentSubscriptionsReadyNotificationSent = false;

            // User-tier subscriptions take no parameters; player and group tiers are subscribed
            // later through playerChanged and groupChanged.
            subscribeToSubscriptions(userDependentSubscriptions());
        }
        else {
            // unsubscribe from all subscriptions
            unsubscribeFromSubscriptions(mUserDependentSubscriptionsReady);
            unsubscribeFromSubscriptions(mPlayerDependentSubscriptionsReady);
            unsubscribeFromSubscriptions(mGroupDependentSubscriptionsReady);
            mUserDependentSubscriptionsReady = new HashSet<String>();
            mPlayerDependentSubscriptionsReady = new HashSet<String>();
            mGroupDependentSubscriptionsReady = new HashSet<String>();

            mUserDependentSubscriptionsReadyNotificationSent = false;
            mPlayerDependentSubscriptionsReadyNotificationSent = false;
            mGroupDependentSubscriptionsReadyNotificationSent = false;

            // empty all collections
            HashMap<String, ArrayList<JsonNode>> collections = CLAMeteorClient.getInstance().getCollections();
            ArrayList<String> collectionNames = new ArrayList<String>();
            for (Map.Entry<String, ArrayList<JsonNode>> entry : collections.entrySet()) {
                // keep the settings
                if (!entry.getKey().equals("config")) {
                    collectionNames.add(entry.getKey());
                }
            }

            // removing the collections outside the loop because it messes up the iterator
            for (String key : collectionNames) {
                collections.remove(key);
            }
        }
    }

    @SuppressWarnings("unused")
    public void playerChanged() {
        Timber.d("SubscriptionsManager - playerChanged");
        mPlayerDependentSubscriptionsReady = new HashSet<String>();
        mSession.subscriptionsReset();
        mGroupDependentSubscriptionsReadyNotificationSent = false;
        // For non-parent users the player tier is empty, so its flag keeps its old value and an
        // already-posted player event is not posted again.
        if (playerDependentSubscriptions().size() > 0)
            mPlayerDependentSubscriptionsReadyNotificationSent = false;
        // The selected player's id is passed as the single subscription parameter, or null when no
        // player is selected; readiness then comes through subscriptionReady.
        subscribeToSubscriptions(playerDependentSubscriptions(), mSession.getPlayer() != null ? mSession.getPlayer().getId() : null);
    }

    @SuppressWarnings("unused")
    public void groupChanged() {
        Timber.d("SubscriptionsManager - groupChanged");
        mGroupDependentSubscriptionsReadyNotificationSent = false;
        mSession.subscriptionsReset();
        mGroupDependentSubscriptionsReady = new HashSet<String>();
        subscribeToSubscriptions(groupDependentSubscriptions(), mSession.getGroup() != null ? mSession.getGroup().getId() : null);
        // The group tier is empty only for parent users; with no group no ready message will
        // arrive, so notifications are checked here directly and, because containsAll of an empty
        // set is true, the group event is posted if the player event already was.
        if (mSession.getGroup() == null && groupDependentSubscriptions().size() == 0) {
            sendNotifications();
        }
    }

    /**
     * Example: a parent gets "students.childrenAndTeachers" and "parents.self"; a student gets
     * "myGroupsMobile" and "trainings"; a teacher, or no user at all, gets only "myGroupsMobile".
     */
    public HashSet<String> userDependentSubscriptions() {
        HashSet<String> subscriptions = new HashSet<String>();
        if (mSession.getUser() != null && mSession.getUser().isParent()) {
            subscriptions.add("students.childrenAndTeachers");
            subscriptions.add("parents.self");
        }
        else {
            subscriptions.add("myGroupsMobile");
            // Students only
            if (mSession.getUser() != null && mSession.getUser().isStudent())
                subscriptions.add("trainings");
        }

        return subscriptions;
    }

    /**
     * Empty for anyone but a parent, so for other users this tier is satisfied at once.
     */
    public HashSet<String> playerDependentSubscriptions() {
        HashSet<String> subscriptions = new HashSet<String>();
        if (mSession.getUser() != null && mSession.getUser().isParent()) {
            subscriptions.add("groups.forChild");
            subscriptions.add("teams.forChild");
        }

        return subscriptions;
    }

    /**
     * Parents get an empty set; everyone else, even with no user or group, gets "teams", plus
     * "players.forTeacherGroup" for a teacher, or "players.forStudentGroup" and "myTeacher" for a
     * student, once both a user and a group are set.
     */
    public HashSet<String> groupDependentSubscriptions() {
        HashSet<String> subscriptions = new HashSet<String>();
        if (mSession.getUser() == null || !mSession.getUser().isParent()) {
            if (mSession.getUser() != null && mSession.getGroup() != null) {
                if (mSession.getUser().isTeacher()) {
                    subscriptions.add("players.forTeacherGroup");
                }
                else if (mSession.getUser().isStudent()) {
                    subscriptions.add("players.forStudentGroup");
                    subscriptions.add("myTeacher");
                }
            }
            subscriptions.add("teams");
        }

        return subscriptions;
    }

    /**
     * The same parameter array goes to every name; called with no extra arguments, it is an empty
     * array.
     */
    protected void subscribeToSubscriptions(HashSet<String> subscriptions, Object... params) {
        for (String subscription : subscriptions) {
            mMeteorClient.subscribe(subscription, params);
        }
    }

    protected void unsubscribeFromSubscriptions(HashSet<String> subscriptions) {
        for (String subscription : subscriptions) {
            mMeteorClient.unsubscribe(subscription);
            // The cached collection keyed by the subscription's name is also removed, which only
            // has an effect where a collection shares that name.
            mMeteorClient.getCollections().remove(subscription);
        }
    }

    @Subscribe
    public void subscriptionReady(DDPClient.SubscriptionReadyEvent event) {
        String subscriptionName = event.getSubscriptionName();
        Timber.d("SubscriptionsManager - Subscription ready : " + subscriptionName);
        // Tiers are checked in order user, player, group, so a name expected in more than one tier
        // counts only in the first; a name in none is not recorded but still triggers a
        // notification check.
        if (userDependentSubscriptions().contains(subscriptionName)) {
            mUserDependentSubscriptionsReady.add(subscriptionName);
        }
        else if (playerDependentSubscriptions().contains(subscriptionName)) {
            mPlayerDependentSubscriptionsReady.add(subscriptionName);
        }
        else if (groupDependentSubscriptions().contains(subscriptionName)) {
            mGroupDependentSubscriptionsReady.add(subscriptionName);
        }
        sendNotifications();
    }

    protected void sendNotifications() {
        // Example: a student with a group gets "teams" ready; it goes in the group set, but the
        // group event waits until the user and player events have both been posted.
        if (!mUserDependentSubscriptionsReadyNotificationSent && mUserDependentSubscriptionsReady.containsAll(userDependentSubscriptions())) {
            Timber.d("SubscriptionManager - Basic stuff ready");
            mUserDependentSubscriptionsReadyNotificationSent = true;
            mEventBus.post(new UserDependentSubscriptionsReadyEvent());
        }
        if (mUserDependentSubscriptionsReadyNotificationSent && !mPlayerDependentSubscriptionsReadyNotificationSent && mPlayerDependentSubscriptionsReady.containsAll(playerDependentSubscriptions())) {
            Timber.d("SubscriptionManager - Player stuff ready");
            mPlayerDependentSubscriptionsReadyNotificationSent = true;
            mEventBus.post(new PlayerDependentSubscriptionsReadyEvent());
        }
        if (mPlayerDependentSubscriptionsReadyNotificationSent && !mGroupDependentSubscriptionsReadyNotificationSent && mGroupDependentSubscriptionsReady.containsAll(groupDependentSubscriptions())) {
            Timber.d("SubscriptionManager - Group stuff ready");
            mGroupDependentSubscriptionsReadyNotificationSent = true;
            mEventBus.post(new GroupDependentSubscriptionsReadyEvent());
        }
    }

    /**
     * The event carries no data; subscribers match on its type. As a non-static inner class, it
     * can only be created with a SubscriptionsManager instance, as sendNotifications does.
     */
    public class UserDependentSubscriptionsReadyEvent {

        @SuppressWarnings("unused")
        public UserDependentSubscriptionsReadyEvent() {
        }
    }

    public class PlayerDependentSubscriptionsReadyEvent {
        @SuppressWarnings("unused")
        public PlayerDependentSubscriptionsReadyEvent() {
        }
    }


    public class GroupDependentSubscriptionsReadyEvent {
        @SuppressWarnings("unused")
        public GroupDependentSubscriptionsReadyEvent() {
        }
    }
}
