/*
 * Merges server document changes into the session's in-memory objects while a user is logged in,
 * listening for DDPClient document updates on the session's bus. A "players" update refreshes the
 * matching player inside the current group. "users" and "groups" updates refresh the current user
 * or group when the ids match. Each refresh uses Jackson readerForUpdating, which writes the
 * document's fields onto the existing object in place. A "parents" document that belongs to the
 * current parent user makes that user reset its parent, and parse errors are swallowed, so a bad
 * document leaves the update unapplied without any signal.
 */
package com.nordera.android.models;

import com.nordera.android.managers.CLAMeteorClient;
import com.nordera.android.managers.Session;
import com.nordera.android.utils.DDPClient;
import com.fasterxml.jackson.databind.ObjectReader;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.IOException;

public class ChangeObserver {
    private Session mSession;
    private Bus mEventBus;

    public ChangeObserver(Session session) {
        mSession = session;
        mEventBus = mSession.getEventbus();
        mEventBus.register(this);
    }

    // Subscribe to "DDPClient.DocumentUpdateEvent" events
    @Subscribe
    public void documentUpdated(DDPClient.DocumentUpdateEvent event) {
        if (mSession.isLoggedIn()) {
            if (event.getCollectionName().equals("players")) {
                Group group = mSession.getGroup();
                // Only players already in the current group are refreshed; a document for any
                // other player is ignored.
                Player aPlayer = group.getPlayer(event.getDocumentId());
                if (aPlayer != null) {
                    // Update player in group with data from player document
                    ObjectReader reader = CLAMeteorClient.getInstance().getJsonMapper().readerForUpdating(aPlayer);
                    try {
                        reader.readValue(event.getObject());

                        // When the session's selected player has this document's id, only parentGp
                        // is copied from the refreshed group entry; the selected player's other
                        // fields are not touched here.
                        if (Session.getInstance().getPlayer() != null && Session.getInstance().getPlayer().getId().equals(event.getDocumentId()))
                            Session.getInstance().getPlayer().setParentGp(aPlayer.getParentGp());
                    }
                    catch (IOException e) {
                    }
                }
            }
            else if (event.getCollectionName().equals("users") && mSession.getUser() != null && mSession.getUser().getId().equals(event.getDocumentId())) {
                // Update current user with data from user document
                User aUser = Session.getInstance().getUser();
                ObjectReader reader = CLAMeteorClient.getInstance().getJsonMapper().readerForUpdating(aUser);
                try {
                    reader.readValue(event.getObject());
                }
                catch (IOException e) {
                }
            }
            else if (event.getCollectionName().equals("groups") && mSession.getGroup() != null && mSession.getGroup().getId().equals(event.getDocumentId())) {
                // Update current group with data from group document
                Group aGroup = mSession.getGroup();
                if (aGroup != null) {
                    ObjectReader reader = CLAMeteorClient.getInstance().getJsonMapper().readerForUpdating(aGroup);
                    try {
                        reader.readValue(event.getObject());
                    }
                    catch (IOException e) {
                    }
                }
            }
            else if (event.getCollectionName().equals("parents")) {
                // Parent changed, resetting the user's parent
                User aUser = Session.getInstance().getUser();

                // The whole document is converted to Parent just to read its userId, so any change
                // to this user's parent document triggers the reset.
                if (aUser != null && aUser.isParent() && CLAMeteorClient.getInstance().getJsonMapper().convertValue(event.getObject(), Parent.class).getUserId().equals(aUser.getId())) {
                    // Reset user's parent
                    aUser.resetParent();
                }
            }
        }
    }
}
