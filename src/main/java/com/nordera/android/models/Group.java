/*
 * A Jackson-bound group model: its annotated setters take the fields of a group document (ids,
 * name, language, per-class AP/HP caps, preset lists), and its getters build Player, Team, Event,
 * Sentence and Power objects from the raw JSON collections held by CLAMeteorClient. Players,
 * teams, events and sentences are converted once and cached in fields, while powers are converted
 * again on every call and filtered by the group's power ids. Only getPlayers(true), or an empty
 * player cache, forces a reload. That reload may run on the main activity's UI thread while the
 * caller blocks on the result.
 */
package com.nordera.android.models;

import com.nordera.android.managers.CLAApplication;
import com.nordera.android.managers.CLAMeteorClient;
import com.nordera.android.managers.Session;
import com.nordera.android.utils.Helper;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class Group {

    private String mId;
    private String mName;
    private boolean mHideLogDescription = false;

    /**
     * Cache filled by updatePlayers and kept sorted by player name.
     */
    private ArrayList<Player> mPlayers;
    /**
     * Cache filled once by getTeams with this group's non-empty teams, in sorted order.
     */
    private ArrayList<Team> mTeams;
    /**
     * Ids from the "powers" field; getPowers keeps only powers whose id appears here.
     */
    private ArrayList<String> mPowerIds;
    private ArrayList<String> mEventIds = new ArrayList<>();
    private ArrayList<Event> mEvents;
    private ArrayList<String> mSentenceIds;
    private ArrayList<Sentence> mSentences;

    /**
     * XP and coin presets are kept in ascending value order, HP presets in descending order, as
     * sorted by their setters.
     */
    private ArrayList<Preset> mXpPresets;
    private ArrayList<Preset> mHpPresets;
    private ArrayList<Preset> mGpPresets;

    private ArrayList<String> mSelectedEventIds = new ArrayList<>();
    private ArrayList<String> mAbsentPlayerIds = new ArrayList<>();
    private ArrayList<String> mRandomPlayerIdsFound = new ArrayList<>();
    private ArrayList<String> mRandomTeamIdsFound = new ArrayList<>();

    private int mMaxAPHealer;
    private int mMaxAPMage;
    private int mMaxAPWarrior;
    private int mMaxHPHealer;
    private int mMaxHPMage;
    private int mMaxHPWarrior;
    private int mCoopXPRate;
    private int mTeamDeathPenalty;
    private String mLang;
    private boolean mIsFake;
    private User.AccountType mAccountType;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /**
     * Resolution order: the group's own "lang", then the session user's language, then "en-US"
     * when neither is set.
     */
    public String getLanguage() {
        if (mLang != null) {
            return mLang;
        } else if (Session.getInstance().getUser() != null &&
                Session.getInstance().getUser().getLanguage() != null) {
            return Session.getInstance().getUser().getLanguage();
        } else {
            return "en-US";
        }
    }

    public boolean getHideLogDescription() {
        return mHideLogDescription;
    }

    /**
     * Converts every node of the "theEvents" collection once; the list is not filtered by the ids
     * from setEvents. If the collection is absent, the empty list is still cached, so later calls
     * return it without asking the client again.
     */
    public ArrayList<Event> getEvents() {
        if (mEvents == null) {
            ObjectMapper mapper = CLAMeteorClient.getInstance().getJsonMapper();

            mEvents = new ArrayList<>();
            ArrayList<JsonNode> coll = CLAMeteorClient.getInstance().getCollection("theEvents");
            if (coll == null)
                return mEvents;

            for (JsonNode node : coll) {

                Event event = mapper.convertValue(node, Event.class);
                mEvents.add(event);
            }
        }
        return mEvents;
    }

    /**
     * Built and cached like getEvents, from the "theSentences" collection; a missing collection
     * caches an empty list.
     */
    public ArrayList<Sentence> getSentences() {

        if (mSentences == null) {
            ObjectMapper mapper = CLAMeteorClient.getInstance().getJsonMapper();

            mSentences = new ArrayList<>();
            ArrayList<JsonNode> coll = CLAMeteorClient.getInstance().getCollection("theSentences");
            if (coll == null)
                return mSentences;

            for (JsonNode node : coll) {

                Sentence sentence = mapper.convertValue(node, Sentence.class);
                mSentences.add(sentence);
            }
        }
        return mSentences;
    }

    public ArrayList<Player> getPlayers() {
        return getPlayers(false);
    }

    /**
     * An empty cache counts as missing, so a group with no players re-reads the collection on each
     * call. If the collection is absent, a fresh empty list is returned and the cache is left as
     * it was.
     */
    public ArrayList<Player> getPlayers(boolean refresh) {
        if (mPlayers != null && mPlayers.size() > 0 && !refresh) {
            //go ahead
        } else {
            ArrayList coll = CLAMeteorClient.getInstance().getCollection("players");
            if (coll == null) {
                return new ArrayList<>();
            } else if (CLAApplication.mainActivity == null) {
                return updatePlayers();
            } else {
                // Otherwise the rebuild runs on the UI thread and this thread waits on task.get();
                // when already on the UI thread, runOnUiThread runs the task at once, so the wait
                // returns without blocking.
                FutureTask<ArrayList<Player>> task = new FutureTask<ArrayList<Player>>(new Callable<ArrayList<Player>>() {
                    @Override
                    public ArrayList<Player> call() throws Exception {
                        return updatePlayers();
                    }
                });
                CLAApplication.mainActivity.runOnUiThread(task);
                try {
                    return task.get();
                } catch (Exception e) {
                    // An interruption or a failure inside updatePlayers yields an empty list;
                    // mPlayers may already hold a partly built list at that point.
                    e.printStackTrace();
                    return new ArrayList<>();
                }
            }
        }

        return mPlayers;
    }

    /**
     * Replaces the cache with a fresh conversion of "players" and sorts it by name. It reads the
     * collection without a null check, so callers check it first, as getPlayers does.
     */
    private ArrayList<Player> updatePlayers() {
        ObjectMapper mapper = CLAMeteorClient.getInstance().getJsonMapper();
        mPlayers = new ArrayList<>();
        ArrayList<JsonNode> coll = CLAMeteorClient.getInstance().getCollection("players");
        for (JsonNode node : coll) {
            Player player = mapper.convertValue(node, Player.class);
            mPlayers.add(player);
        }

        mPlayers = Helper.sortPlayersByName(mPlayers);
        return mPlayers;
    }

    /**
     * Keys the matches by player id, so a repeated id in the input yields one player. The result
     * follows HashMap order, not the name order of getPlayers.
     */
    public ArrayList<Player> getPlayers(ArrayList<String> mPlayerIds) {
        Map<String, Player> playerMap = new HashMap<>();
        for (Player player : getPlayers()) {
            if (mPlayerIds.contains(player.getId()))
                playerMap.put(player.getId(), player);
        }

        return new ArrayList<>(playerMap.values());
    }

    /**
     * Linear scan of the cached players; returns null when no id matches.
     */
    public Player getPlayer(String pId) {
        for (Player player : getPlayers()) {
            if (player.getId().equals(pId))
                return player;
        }

        return null;
    }

    /**
     * Players without a user id are skipped, so a null userId never matches.
     */
    public Player getPlayerByUserId(String userId) {
        for (Player player : getPlayers()) {
            if (player.getUserId() != null && player.getUserId().equals(userId))
                return player;
        }

        return null;
    }

    /**
     * Only teams whose group id equals this group's id are kept, each is linked back to this
     * group, and teams with no players are dropped. Sorting puts default teams first, then orders
     * by name ignoring case: teams "b", "A" (default) and "a" come out as "A", "a", "b". A missing
     * collection caches an empty list.
     */
    public ArrayList<Team> getTeams() {

        if (mTeams == null) {
            ObjectMapper mapper = CLAMeteorClient.getInstance().getJsonMapper();
            mTeams = new ArrayList<>();

            ArrayList<JsonNode> coll = CLAMeteorClient.getInstance().getCollection("teams");
            if (coll == null)
                return mTeams;

            for (JsonNode node : coll) {
                Team team = mapper.convertValue(node, Team.class);
                if (team.getGroupId().equals(this.getId())) {
                    team.setGroup(this);
                    if (team.getPlayers().size() > 0)
                        mTeams.add(team);
                }
            }

            if (mTeams != null && mTeams.size() > 0) {
                Collections.sort(mTeams, new Comparator<Team>() {
                    public int compare(Team o1, Team o2) {
                        if (o1.isDefault() && !o2.isDefault())
                            return -1;
                        else if (!o1.isDefault() && o2.isDefault())
                            return 1;
                        else
                            return o1.getName().compareToIgnoreCase(o2.getName());
                    }
                });
            }
        }

        return mTeams;
    }

    /**
     * The result keeps the sorted order of getTeams, not the order of the given ids.
     */
    public ArrayList<Team> getTeams(ArrayList<String> mTeamIds) {
        ArrayList<Team> teams = new ArrayList<>();
        for (Team team : getTeams()) {
            if (mTeamIds.contains(team.getId()))
                teams.add(team);
        }

        return teams;
    }

    /**
     * Not cached: each call converts the whole "powers" collection again and keeps the powers
     * listed in mPowerIds, so lookups below pay that cost on every call.
     */
    public ArrayList<Power> getPowers() {

        ObjectMapper mapper = CLAMeteorClient.getInstance().getJsonMapper();
        ArrayList<Power> result = new ArrayList<>();

        ArrayList<JsonNode> coll = CLAMeteorClient.getInstance().getCollection("powers");
        if (coll == null)
            return result;
        for (JsonNode node : coll) {
            Power power = mapper.convertValue(node, Power.class);
            if (this.mPowerIds.contains(power.getId())) {
                result.add(power);
            }
        }

        return result;
    }

    /**
     * Powers of the given class are sorted ascending by display position, e.g. positions 3, 1, 2
     * become 1, 2, 3.
     */
    public ArrayList<Power> getPowersForCharacterClassType(Player.ClassType mType) {
        ArrayList<Power> result = new ArrayList<>();
        if (getPowers() == null) {
            return result;
        }
        for (Power p : getPowers()) {
            if (p.getCharacterClassType() == mType)
                result.add(p);
        }

        Collections.sort(result, new Comparator<Power>() {
            public int compare(Power o1, Power o2) {

                return o1.getDisplayPosition() - o2.getDisplayPosition();
            }
        });

        return result;
    }

    public Power getPower(String pId) {
        for (Power power : getPowers()) {
            if (power.getId().equals(pId))
                return power;
        }

        return null;
    }

    /**
     * Matches on the power's key rather than its id; returns null when nothing matches.
     */
    public Power getPowerByKey(String key) {
        for (Power p : getPowers()) {
            if (p.getKey().equals(key))
                return p;
        }

        return null;
    }

    public Event getEvent(String eId) {
        for (Event event : getEvents()) {
            if (event.getId().equals(eId))
                return event;
        }

        return null;
    }

    public Sentence getSentence(String sId) {
        for (Sentence sentence : getSentences()) {
            if (sentence.getId().equals(sId))
                return sentence;
        }

        return null;
    }

    public int getMaxAPHealer() {
        return mMaxAPHealer;
    }

    public int getMaxAPMage() {
        return mMaxAPMage;
    }

    public int getMaxAPWarrior() {
        return mMaxAPWarrior;
    }

    public int getMaxHPHealer() {
        return mMaxHPHealer;
    }

    public int getMaxHPMage() {
        return mMaxHPMage;
    }

    public int getMaxHPWarrior() {
        return mMaxHPWarrior;
    }

    public int getCoopXPRate() {
        return mCoopXPRate;
    }

    public int getTeamDeathPenalty() {
        return mTeamDeathPenalty;
    }

    /**
     * Healer and Warrior map to their own caps; any other type, null included, falls through to
     * the mage cap.
     */
    public int getMaxAPforCharacterClassType(Player.ClassType mCharacterClassType) {

        if (mCharacterClassType == Player.ClassType.Healer) {
            return getMaxAPHealer();
        } else if (mCharacterClassType == Player.ClassType.Warrior) {
            return getMaxAPWarrior();
        } else {
            return getMaxAPMage();
        }
    }

    /**
     * Same mapping as getMaxAPforCharacterClassType, for HP caps.
     */
    public int getMaxHPforCharacterClassType(Player.ClassType mCharacterClassType) {

        if (mCharacterClassType == Player.ClassType.Healer) {
            return getMaxHPHealer();
        } else if (mCharacterClassType == Player.ClassType.Warrior) {
            return getMaxHPWarrior();
        } else {
            return getMaxHPMage();
        }
    }


    @JsonProperty("_id")
    public void setId(String mId) {
        this.mId = mId;
    }

    /**
     * Only the exact string "premium" gives a premium account; any other value gives a free one.
     */
    @JsonProperty("accountType")
    public void setAccountType(String mAccountTypeString) {
        if (mAccountTypeString.equals("premium")) {
            this.mAccountType = User.AccountType.Premium;
        } else {
            this.mAccountType = User.AccountType.Free;
        }
    }

    @JsonProperty("name")
    public void setName(String mName) {
        this.mName = mName;
    }

    @JsonProperty("lang")
    public void setLang(String mLang) {
        this.mLang = mLang;
    }

    @JsonProperty("hideLogDescription")
    public void setHideLogDescription(boolean mHideLogDescription) {
        this.mHideLogDescription = mHideLogDescription;
    }

    @JsonProperty("isFake")
    public void setIsFake(boolean fake) {
        this.mIsFake = fake;
    }

    /**
     * Each raw element is converted into a Preset through the client's mapper, then sorted
     * ascending by value: 10, 5, 20 becomes 5, 10, 20.
     */
    @JsonProperty("XPPresets")
    public void setXpPresets(ArrayList<Object> presets) {
        ObjectMapper mapper = CLAMeteorClient.getInstance().getJsonMapper();
        this.mXpPresets = new ArrayList<>();
        for (Object o : presets) {
            this.mXpPresets.add(mapper.convertValue(o, Preset.class));
        }

        Collections.sort(this.mXpPresets, new Comparator<Preset>() {
            public int compare(Preset o1, Preset o2) {
                return o1.getValue() < o2.getValue() ? -1 : (o1.getValue() == o2.getValue() ? 0 : 1);
            }
        });
    }

    /**
     * Unlike XP and coins, HP presets are sorted descending: 10, 5, 20 becomes 20, 10, 5.
     */
    @JsonProperty("HPPresets")
    public void setHpPresets(ArrayList<Object> presets) {
        ObjectMapper mapper = CLAMeteorClient.getInstance().getJsonMapper();
        this.mHpPresets = new ArrayList<>();
        for (Object o : presets) {
            this.mHpPresets.add(mapper.convertValue(o, Preset.class));
        }

        Collections.sort(this.mHpPresets, new Comparator<Preset>() {
            public int compare(Preset o1, Preset o2) {
                return o1.getValue() < o2.getValue() ? 1 : (o1.getValue() == o2.getValue() ? 0 : -1);
            }
        });

    }

    /**
     * A null list leaves an empty preset list rather than null; otherwise it is converted and
     * sorted ascending like the XP presets.
     */
    @JsonProperty("CoinsPresets")
    public void setGpPresets(ArrayList<Object> presets) {
        this.mGpPresets = new ArrayList<>();
        if (presets == null)
            return;

        ObjectMapper mapper = CLAMeteorClient.getInstance().getJsonMapper();
        for (Object o : presets) {
            this.mGpPresets.add(mapper.convertValue(o, Preset.class));
        }
        Collections.sort(this.mGpPresets, new Comparator<Preset>() {
            public int compare(Preset o1, Preset o2) {
                return o1.getValue() < o2.getValue() ? -1 : (o1.getValue() == o2.getValue() ? 0 : 1);
            }
        });
    }


    /**
     * Stores only ids; getEvents does not consult them.
     */
    @JsonProperty("events")
    public void setEvents(ArrayList<String> mEventIds) {
        this.mEventIds = mEventIds;
    }

    /**
     * Stores only ids; getSentences does not consult them.
     */
    @JsonProperty("death_sentences")
    public void setSentences(ArrayList<String> mSentenceIds) {
        this.mSentenceIds = mSentenceIds;
    }

    @JsonProperty("selectedEvents")
    public void setSelectedEvents(ArrayList<String> mSelectedEventIds) {
        this.mSelectedEventIds = mSelectedEventIds;
    }

    @JsonProperty("absents")
    public void setAbsentPlayerIds(ArrayList<String> mAbsentPlayerIds) {
        this.mAbsentPlayerIds = mAbsentPlayerIds;
    }

    @JsonProperty("randomPlayerIdsFound")
    public void setRandomPlayerIdsFound(ArrayList<String> mRandomPlayerIdsFound) {
        this.mRandomPlayerIdsFound = mRandomPlayerIdsFound;
    }

    @JsonProperty("randomTeamIdsFound")
    public void setRandomTeamIdsFound(ArrayList<String> mRandomTeamIdsFound) {
        this.mRandomTeamIdsFound = mRandomTeamIdsFound;
    }

    @JsonProperty("max_ap_healer")
    public void setMaxAPHealer(int mMaxAPHealer) {
        this.mMaxAPHealer = mMaxAPHealer;
    }

    @JsonProperty("max_ap_mage")
    public void setMaxAPMage(int mMaxAPMage) {
        this.mMaxAPMage = mMaxAPMage;
    }

    @JsonProperty("max_ap_warrior")
    public void setMaxAPWarrior(int mMaxAPWarrior) {
        this.mMaxAPWarrior = mMaxAPWarrior;
    }

    @JsonProperty("max_hp_healer")
    public void setMaxHPHealer(int mMaxHPHealer) {
        this.mMaxHPHealer = mMaxHPHealer;
    }

    @JsonProperty("max_hp_mage")
    public void setMaxHPMage(int mMaxHPMage) {
        this.mMaxHPMage = mMaxHPMage;
    }

    @JsonProperty("max_hp_warrior")
    public void setMaxHPWarrior(int mMaxHPWarrior) {
        this.mMaxHPWarrior = mMaxHPWarrior;
    }

    /**
     * getPowers uses these ids to filter the powers collection.
     */
    @JsonProperty("powers")
    public void setPowerIds(ArrayList<String> mPowerIds) {
        this.mPowerIds = mPowerIds;
    }

    @JsonProperty("coop_xp_rate")
    public void setCoopXPRate(int mCoopXPRate) {
        this.mCoopXPRate = mCoopXPRate;
    }

    @JsonProperty("team_death_penalty")
    public void setTeamDeathPenalty(int mTeamDeathPenalty) {
        this.mTeamDeathPenalty = mTeamDeathPenalty;
    }

}
