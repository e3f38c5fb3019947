/*
 * Holds one player's game state, filled by Jackson from the server's JSON through the annotated
 * setters, and answers game questions about it against the session's current group. Team, group
 * and power lookups all go through Session.getInstance().getGroup(), so they need a group loaded
 * in the session and the matching ids set first. Power checks combine the owned keys in mPowerKeys
 * with the group's Power list and the player's AP. castPower and sentenceWith send actions as
 * remote calls through CLAMeteorClient and write log entries through GameFunctions. Static helpers
 * build CDN URLs for default avatar images from gender, ethnicity and class.
 */
package com.nordera.android.models;

import com.nordera.android.managers.CLAMeteorClient;
import com.nordera.android.managers.Session;
import com.nordera.android.utils.CLACrashlytics;
import com.nordera.android.utils.Environment;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;

public class Player {

    /**
     * The index matches the integer that setClassType reads from the "class" field: 1 is Mage, 2
     * is Warrior, 3 is Healer.
     */
    public enum ClassType {
        Healer(3),
        Warrior(2),
        Mage(1);

        private final int mIndex;
        ClassType(int i) {
            mIndex = i;
        }

        public int getIndex() {
            return mIndex;
        }
    }

    private String mId;
    private String mUserId;
    private ArrayList<String> mTeamIds;
    private String mFirstName;
    private String mLastName;
    private String mGender;
    private String mEthnicity;
    private String mAvatarPath;
    private String mHeadPath;
    /**
     * Damage is handled as a negative amount added to this value; see willDieFromDamage.
     */
    private int mHP;
    private int mAP;
    private int mPP;
    private int mXP;
    private int mCoins;
    private int mLevel;
    private int mXpPerLevel;
    private DateTime mCreatedAt;
    private double mDollarSpent;
    private int mParentGp;
    /**
     * Owned power keys; getPowers, hasPower and getUsableCheatPowers match them against
     * Power.getKey().
     */
    private ArrayList<String> mPowerKeys;
    private ArrayList<PlayerSentence> mSentences;
    private ArrayList<String> mGearEquipped;
    private ArrayList<String> mGearOwned;
    private ArrayList<String> mClaimedRewards;
    /**
     * Stays null until setClassType receives 1, 2 or 3.
     */
    private ClassType mClassType;

    public String getId() { return mId; }
    public String getUserId() { return mUserId; }
    /**
     * Not stored per player: it returns the session's current group, so every Player gives the
     * same answer.
     */
    public Group getGroup() {
        return Session.getInstance().getGroup();
    }
    public ArrayList<String> getTeamIds() { return mTeamIds; }
    public String getFirstName() { return mFirstName; }
    public String getLastName() { return mLastName; }
    public String getGender() { return mGender; }
    public int getHP() { return mHP; }
    public int getAP() { return mAP; }
    public int getLevel() { return mLevel; }
    public int getParentGp() { return mParentGp; }

    public String getFullName() { return mFirstName + " " + mLastName; }

    /**
     * Joins the CDN base and the stored head path as they are, with no separator inserted between
     * them.
     */
    public String getCharacterHeadImageURL() {
        return Environment.getCdnURL() + mHeadPath;
    }

    /**
     * Returns the first team in the session group that matches mTeamIds. The crash-report keys are
     * set before the lookup, so if no team matches and get(0) throws, the report shows the group's
     * teams next to this player's team ids.
     */
    public Team getTeam() {
        CLACrashlytics.setInt("teamsSize", Session.getInstance().getGroup().getTeams().size());
        CLACrashlytics.setString("groupId", Session.getInstance().getGroup().getId());
        CLACrashlytics.setString("teams", Session.getInstance().getGroup().getTeams().toString());
        CLACrashlytics.setString("mTeamIds", mTeamIds.toString());

        return Session.getInstance().getGroup().getTeams(mTeamIds).get(0);
    }

    public ClassType getClassType() { return  mClassType; }

    /**
     * Walks the group's powers and keeps those whose key is in mPowerKeys. The result follows the
     * group's order and drops keys the group does not define.
     */
    public ArrayList<Power> getPowers() {
        ArrayList<Power> ownedPowers = new ArrayList<>();

        for (Power power : Session.getInstance().getGroup().getPowers()) {
            if (mPowerKeys.contains(power.getKey())) {
                ownedPowers.add(power);
            }
        }

        return ownedPowers;
    }

    /**
     * Keeps owned powers marked usable on death that the current AP can pay for. With AP 4, a
     * power costing 4 is kept and one costing 5 is dropped.
     */
    public ArrayList<Power> getUsableCheatPowers() {
        ArrayList<Power> usableCheatPowers = new ArrayList<>();

        for (Power power : getPowers()) {
            if (power.isUsableOnDeath() && getAP() >= power.getApCost()) {
                usableCheatPowers.add(power);
            }
        }

        return usableCheatPowers;
    }

    @JsonProperty("_id")
    public void setId(String id) { mId = id; }

    @JsonProperty("userID")
    public void setUserId(String userId) { mUserId = userId; }

    @JsonProperty("teams")
    public void setTeamIds(ArrayList<String> teamIds) { mTeamIds = teamIds; }

    @JsonProperty("fname")
    public void setFirstName(String firstName) { mFirstName = firstName; }

    @JsonProperty("lname")
    public void setLastName(String lastName) { mLastName = lastName; }

    /**
     * Lower-cases the gender as it is stored; a null value throws NullPointerException.
     */
    @JsonProperty("gender")
    public void setGender(String value) { mGender = value.toLowerCase(); }

    @JsonProperty("ethnicity")
    public void setEthnicity(String value) { mEthnicity = value; }

    @JsonProperty("avatarPath")
    public void setAvatarPath(String value) { mAvatarPath = value; }

    @JsonProperty("headPath")
    public void setHeadPath(String headPath) { mHeadPath = headPath; }

    @JsonProperty("hp")
    public void setHp(int hp) { mHP = hp; }
    @JsonProperty("ap")
    public void setAp(int ap) { mAP = ap; }
    @JsonProperty("pp")
    public void setPp(int pp) { mPP = pp; }
    @JsonProperty("xp")
    public void setXp(int xp) { mXP = xp; }
    @JsonProperty("coins")
    public void setCoins(int coins) { mCoins = coins; }

    @JsonProperty("level")
    public void setLevel(int level) { mLevel = level; }

    @JsonProperty("dollarSpent")
    public void setDollarSpent(double value) { mDollarSpent = value; }

    @JsonProperty("xp_per_level")
    public void setXpPerLevel(int xpPerLevel) { mXpPerLevel = xpPerLevel; }

    @JsonProperty("dailyParentGp")
    public void setParentGp(int parentGp) { mParentGp = parentGp; }

    @JsonProperty("powers")
    public void setPowerKeys(ArrayList<String> keys) { mPowerKeys = keys; }

    /**
     * Copies the entries into a new list and sets each sentence's back-reference to this player,
     * so every PlayerSentence can reach its owner.
     */
    @JsonProperty("sentences")
    public void setSentences(ArrayList<PlayerSentence> sentences) {
        mSentences = new ArrayList<>();
        for (PlayerSentence sentence : sentences) {
            sentence.setPlayer(this);
            mSentences.add(sentence);
        }
    }

    @JsonProperty("gearEquipped")
    public void setGearEquippedIds(ArrayList<String> gearIds) {
        mGearEquipped = gearIds;
    }

    @JsonProperty("gear")
    public void setGearOwnedIds(ArrayList<String> gearIds) {
        mGearOwned = gearIds;
    }

    @JsonProperty("claimedRewards")
    public void setClaimedRewards(ArrayList<String> claimedRewards) { mClaimedRewards = claimedRewards; }

    /**
     * Maps 1, 2 and 3 to Mage, Warrior and Healer. Any other value leaves the previous class
     * unchanged, which is null if none was set.
     */
    @JsonProperty("class")
    public void setClassType(int classIndex) {
        switch (classIndex) {
            case 1:
                mClassType = ClassType.Mage;
                break;
            case 2:
                mClassType = ClassType.Warrior;
                break;
            case 3:
                mClassType = ClassType.Healer;
                break;
        }
    }

    /**
     * Expects a JSON object shaped like {"$date": millis}. A missing "$date" key unboxes null and
     * throws.
     */
    @JsonProperty("createdAt")
    public void setCreatedAt ( HashMap<String,Long> value ){
        long millis = value.get("$date");
        mCreatedAt = new DateTime(millis);
    }

    /**
     * Returns a new DateTime built from the stored one, not the field itself. The same "createdAt"
     * name is used when serializing.
     */
    @JsonProperty("createdAt")
    public DateTime getCreatedAt() {
        return new DateTime(mCreatedAt);
    }




    /**
     * Damage is a negative number added to HP. HP 10 with damage -10 gives 0, which counts as
     * death; damage -9 leaves 1, which does not.
     */
    public boolean willDieFromDamage(int damage) {

        return mHP + damage <= 0;
    }

    public boolean hasPower(Power power) {
        return mPowerKeys.contains(power.getKey());
    }

    /**
     * healing_circle is usable only when a teammate's HP differs from the maximum for their class.
     * mana_transfer is usable only when a non-Mage teammate's AP differs from their maximum. In
     * both cases the first qualifying teammate ends the loop, and the result is whether the
     * caster's AP covers the cost. Every other power depends only on AP.
     */
    public boolean canUsePower(final Power power) {
        if (power.getKey().equals("healing_circle")) {
            for (Player player : getTeam().getPlayers()) {
                int maxHP = player.getGroup().getMaxHPforCharacterClassType(player.getClassType());
                if (player.getHP() != maxHP) {
                    return getAP() >= power.getApCost();
                }
            }
        } else if (power.getKey().equals("mana_transfer")) {
            for (Player player : getTeam().getPlayers()) {
                int maxAP = player.getGroup().getMaxAPforCharacterClassType(player.getClassType());
                if (!(player.getClassType() == ClassType.Mage) && player.getAP() != maxAP) {
                    return getAP() >= power.getApCost();
                }
            }

            return false;
        } else {
            return getAP() >= power.getApCost();
        }

        // Reached only when healing_circle finds every teammate at their maximum HP.
        return false;
    }

    /**
     * Casts with no target and no protect amount, so neither appears in the request options.
     */
    public void castPower(Power power) {
        castPower(power, null, 0);
    }

    public void castPower(Power power, Player target, int protectAmount) {
        castPower(power, target, protectAmount, null);
    }

    /**
     * Builds {powerId, playerId, groupId, options} and sends it as the single argument of the
     * "powers.activate" call. An option is added only when it is set: a non-null target, a protect
     * amount of at least 1, or a non-null damage id. If none is set, options is sent as an empty
     * map.
     */
    public void castPower(Power power, Player target, int protectAmount, String damageId) {
        HashMap dataMap = new HashMap();
        HashMap optionsMap = new HashMap();

        dataMap.put("powerId", power.getId());
        dataMap.put("playerId", getId());
        dataMap.put("groupId", Session.getInstance().getGroup().getId());
        // The options map is inserted before it is filled. The later puts still reach the request
        // because dataMap holds the same map instance.
        dataMap.put("options", optionsMap);

        if (target != null) {
            optionsMap.put("targetPlayerId", target.getId());
        }

        if (protectAmount >= 1) {
            optionsMap.put("protectAmount", protectAmount);
        }

        if (damageId != null) {
            optionsMap.put("damageId", damageId);
        }

        CLAMeteorClient.getInstance().call("powers.activate", new Object[]{dataMap});
    }

    /**
     * Records a death for this player and the sentence given for it.
     */
    public void sentenceWith(Sentence sentence, String reason) {
        // A sentence whose text is exactly "Nothing!" or "Rien!" is not sent to the server, but
        // both log entries below are still written.
        if (!sentence.getText().equals("Nothing!") && !sentence.getText().equals("Rien!")) {
            CLAMeteorClient.getInstance().call("addSentenceToPlayer", new Object[] { sentence.getId(), this.mId, Session.getInstance().getGroup().getId() });
        }


        // The first log entry marks this player's death, with the optional reason as extra
        // description. The second records which sentence was given.
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("actionType", "death");
        dataMap.put("actionValue", "death");
        dataMap.put("targetPlayerID", getId());
        if (reason != null) dataMap.put("extraDescription", reason);
        GameFunctions.addToLog(dataMap);

        HashMap<String, Object> sentenceLogMap = new HashMap<>();
        sentenceLogMap.put("actionType", "sentence");
        sentenceLogMap.put("actionValue", sentence.getId());
        sentenceLogMap.put("targetPlayerID", getId());
        GameFunctions.addToLog(sentenceLogMap);
    }

    /**
     * Same as getDefaultCharacterImageUrlOfType with type "avatars".
     */
    public static String getDefaultCharacterImageUrlForGender(String gender, String ethnicity, ClassType classType) {
        return getDefaultCharacterImageUrlOfType("avatars", gender, ethnicity, classType);
    }

    /**
     * Picks a fixed image hash by class, then by lower-cased gender, then by ethnicity matched
     * exactly as given, so ethnicity is case-sensitive. Mage images depend only on gender. Any
     * combination not listed returns an empty string.
     */
    private static String getDefaultCharacterHash(String gender, String ethnicity, ClassType classType) {
        String classTypeName = classType.name().toLowerCase();
        String genderName = gender.toLowerCase();

        switch (classType) {
            case Healer:
                switch (genderName) {
                    case "male":
                        switch (ethnicity) {
                            case "white":
                                return "21ac1177c2e16e9c6f9eecaefa428edb45308981";
                            case "black":
                                return "3d5a32bee3ee2f1666373f68a60a89e73ae90261";
                            case "latino":
                                return "a30127431eab050772db8b7b6915020b3071e12a";
                            case "asian":
                                return "0bcdcac14339db85ec574b2cabfeee22272f0188";
                            case "mediterranean":
                                return "677bb1df37a955567cf035f9a21f1937e97933cf";
                            case "african":
                                return "02e0b5b7633311dc36647da4f1fd24adf39c5ed3";
                        }
                        break;
                    case "female":
                        switch (ethnicity) {
                            case "white":
                                return "d64df46ce446b3eaaee34c815246dfccf92f5dba";
                            case "black":
                                return "b7470503a9960322d1a4e2d0ed74e2816b9fc01e";
                            case "latino":
                                return "3f0253476ebdd6221044e4b84c5ae821086447a5";
                            case "asian":
                                return "a6046f3c4e5c9108fab5195568fbeb99c69a618e";
                            case "mediterranean":
                                return "6ec9f34415083d7c3380220cf5261c661095c420";
                            case "african":
                                return "651ac40f69667d0cd72ed8aa22db385482d3d262";
                        }
                        break;
                }
                break;
            case Warrior:
                switch (genderName) {
                    case "male":
                        switch (ethnicity) {
                            case "white":
                                return "b29a1d424be356c546afd0958ed5a59f2ca4b5c0";
                            case "black":
                                return "e7fafd688559863bcdbf6ae17d8bd51a54fb5169";
                            case "latino":
                                return "b2e68c018d8c57dbd6f5fd7d1923efe95c49100b";
                            case "asian":
                                return "7d695d2e5c63f0053c74d6148f23c915426dc21a";
                            case "mediterranean":
                                return "549b2cb1b6b2f808973459e389836b6104430bb9";
                            case "african":
                                return "09e5d97dee4a6a7e2d087047fd3bd3ead8de30cf";
                        }
                        break;
                    case "female":
                        switch (ethnicity) {
                            case "white":
                                return "edc6efc6f8e3d8a21fb8ad4296351a2ececd0578";
                            case "black":
                                return "9231c2be327ae2194305d3b57a17e04a329f159b";
                            case "latino":
                                return "17240953bbfb6d1a26249a9ebfe3ca62797dcf2b";
                            case "asian":
                                return "2ecafdd105eb043e43e1e6b340bfe7cc0ebbf61e";
                            case "mediterranean":
                                return "85c8ae3159b4cbdf98340091c5b708bec4bfcb87";
                            case "african":
                                return "a95502f0565846bf55c81a38894c74bb7b96b81c";
                        }
                        break;
                }
                break;
            case Mage:
                switch (genderName) {
                    case "male":
                        return "02341e77f60ac94e419aaf3cc95f9a339928f489";
                    case "female":
                        return "e1f32492484a82b1fd5de9d822c97719cc58cb1b";
                }
                break;
        }

        return "";
    }

    /**
     * Formats "<cdn>/composited-avatars/<type>/<hash>.png". For an unlisted combination the hash
     * is empty, so the file name is just ".png".
     */
    public static String getDefaultCharacterImageUrlOfType(String type, String gender, String ethnicity, ClassType classType) {
        String hash = getDefaultCharacterHash(gender, ethnicity, classType);
        return String.format("%s/composited-avatars/%s/%s.png", Environment.getCdnURL(), type, hash);
    }
}
