/*
 * Models one entry of a group's activity log, filled by Jackson through the annotated setters, and
 * turns it into display text and an image URL. The player ids and action value are resolved
 * against the group held by the Session singleton each time getMessage, getImageUrl, getCaster or
 * getTarget runs, so results depend on what that group holds at the moment of the call. The action
 * type string picks both the template used in getMessage and the picture chosen in getImageUrl.
 * setExtraDescription may already translate text or look up a player while the item is being read.
 */
package com.nordera.android.models;

import com.nordera.android.managers.Session;
import com.nordera.android.utils.Environment;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class LogItem {

	private String              mId;
    private String              mGroupId;
    private String              mSourcePlayerId;
	private String              mTargetPlayerId;
	private String              mActionType;
	private String              mExtraDescription;
	private Date                mTimestamp;
    /**
     * Held as whatever type the JSON gave; getMessage reads it as an Integer amount for the
     * numeric types and uses its toString as a lookup key for power, buyPower, event and sentence.
     */
    private Object mActionValue;
	private boolean mScreenDisplay;
	
	public String getSourcePlayerId() {
		return mSourcePlayerId;
	}

    /**
     * Looks the source id up in the current session group on every call; getMessage treats a null
     * result as having no caster.
     */
    public Player getCaster() {
        return Session.getInstance().getGroup().getPlayer(getSourcePlayerId());
    }
	
	public String getTargetPlayerId() {
		return mTargetPlayerId;
	}
	
	/**
	 * Same lookup for the target id, repeated on every call rather than cached.
	 */
	public Player getTarget() {
		return Session.getInstance().getGroup().getPlayer(getTargetPlayerId());
	}
	
	public String getActionType() {
		return mActionType;
	}
	
	public Object getActionValue() {
        return mActionValue;
	}
	
	public String getExtraDescription() {
		return mExtraDescription;
	}
	
	public Date getTimestamp() {
		return mTimestamp;
	}

	/**
	 * Chooses an image by action type: power and buyPower use the power named by the action value,
	 * protected, death and sentence use fixed CDN assets, event has none, and any other type uses
	 * the target player's head.
	 */
	public String getImageUrl() {
        switch (getActionType()) {
			case "power":
            case "buyPower":
                Power power = Session.getInstance().getGroup().getPowerByKey(getActionValue().toString());
                // A power key the group does not know gives no image rather than an error.
                if (power != null)
                    return power.getImageURL();
                else
                    return null;
			case "protected":
				return Environment.getCdnURL() + "/nordera-assets/powers/small/protect_1.jpg";
            case "death":
            case "sentence":
				return Environment.getCdnURL() + "/nordera-assets/images/bookOfLaments.jpg";
            case "event":
				return null;
            default:
				// any other action shows the target player's head
				try {
                    return Session.getInstance().getGroup().getPlayer(getTargetPlayerId()).getCharacterHeadImageURL();
				} catch (NullPointerException e) {
					return null;
				}
        }
	}
	
	/**
	 * Builds the localized log line for the action type, returning null whenever a needed player,
	 * name, gender or referenced item is missing; an action type matched by no branch leaves the
	 * message empty.
	 */
	public String getMessage() {
        String message = "";

        Player caster = getCaster();
		Player target = getTarget();
        // Non-Integer values such as power keys count as 0 here; the sign picks gained or lost and
        // only the magnitude is shown, e.g. -5 gives "5" with logMessage_lost, and 0 also takes
        // the lost branch.
        int actionValue = getActionValue() instanceof Integer ? (Integer) getActionValue() : 0;
        String absoluteValue =  String.valueOf(Math.abs(actionValue));

        // Events need no player; every other type needs at least one of caster or target, and the
        // per-type checks below then require the specific one.
        if ((caster == null && target == null) && !getActionType().equals("event")) return null;

		// get name and value of item
		// display string with the resource put in place
		
		if (getActionType().equals("xp")) {
			if (target == null || target.getFirstName() == null || target.getLastName() == null || absoluteValue.equals("")) return null;

            // Template placeholders: fname and lname name the player, value is the amount and what
            // is the unit; the gained and lost keys share them.
            HashMap<String, String> replacements = new HashMap<>();
			replacements.put("fname",  target.getFirstName());
			replacements.put("lname",  target.getLastName());
			replacements.put("value", absoluteValue);			
			replacements.put("what",  "XP");

            if (actionValue > 0)
            {
				message = I18n.translateKey("logMessage_gained", replacements);
            }
			else
			{
                message = I18n.translateKey("logMessage_lost", replacements);
            }
		}
		else if (getActionType().equals("level")) {
            if (target == null || target.getFirstName() == null || target.getLastName() == null || absoluteValue.equals("")) return null;

            HashMap<String, String> replacements = new HashMap<>();
            replacements.put("fname",  target.getFirstName());
            replacements.put("lname",  target.getLastName());
            replacements.put("value",  absoluteValue);

			// The amount is handed to the "level" translation as its count parameter, and the
			// result becomes the unit text.
			HashMap<String, String> i18nCount = new HashMap<>();
			i18nCount.put("count", absoluteValue);
			replacements.put("what", I18n.translateKey("level", i18nCount));

			if (actionValue > 0) {
                message = I18n.translateKey("logMessage_gained", replacements);
            } else {
                message = I18n.translateKey("logMessage_lost", replacements);
            }
		}
		else if (getActionType().equals("hp")) {
            if (target == null || target.getFirstName() == null || target.getLastName() == null || absoluteValue.equals("")) return null;

            HashMap<String, String> replacements = new HashMap<>();
            replacements.put("fname", target.getFirstName());
            replacements.put("lname", target.getLastName());
            replacements.put("value", absoluteValue);
			replacements.put("what", "HP");

            if (actionValue > 0) {
                message = I18n.translateKey("logMessage_gained", replacements);
            } else {
                message = I18n.translateKey("logMessage_lost", replacements);
            }
		}
		else if (getActionType().equals("ap")) {
            if (target == null || target.getFirstName() == null || target.getLastName() == null || absoluteValue.equals("")) return null;

            HashMap<String, String> replacements = new HashMap<>();
            replacements.put("fname", target.getFirstName());
            replacements.put("lname", target.getLastName());
            replacements.put("value", absoluteValue);
            replacements.put("what", "AP");

            if (actionValue > 0) {
                message = I18n.translateKey("logMessage_gained", replacements);
            } else {
				message = I18n.translateKey("logMessage_lost", replacements);
            }
		}
		else if (getActionType().equals("coins")) {
            if (target == null || target.getFirstName() == null || target.getLastName() == null || absoluteValue.equals("")) return null;

            HashMap<String, String> replacements = new HashMap<>();
            replacements.put("fname", target.getFirstName());
            replacements.put("lname", target.getLastName());
            replacements.put("value",  absoluteValue);

            HashMap<String, String> i18nCount = new HashMap<>();
            i18nCount.put("count", absoluteValue);
            // Same count-based unit lookup as for levels, using the "coin" key.
            replacements.put("what", I18n.translateKey("coin", i18nCount));

            if (actionValue > 0) {
                message = I18n.translateKey("logMessage_gained", replacements);
            } else {
				message = I18n.translateKey("logMessage_lost", replacements);
            }
		}
		else if (getActionType().equals("power")) {
            Power power = Session.getInstance().getGroup().getPowerByKey(getActionValue().toString());
            if (power == null || caster == null || caster.getFirstName() == null || caster.getLastName() == null) return null;

            HashMap<String, String> replacements = new HashMap<>();
            replacements.put("sourceFname", caster.getFirstName());
			replacements.put("sourceLname", caster.getLastName());
            replacements.put("power", power.getName());

			// The two-player template is used only when a distinct target exists and the source is
			// not "teacher"; a null target id, a teacher source or a source equal to the target
			// all fall to the self form.
			if (getTargetPlayerId() != null && !getSourcePlayerId().equals("teacher") && !getTargetPlayerId().equals(getSourcePlayerId())) {
                if (target == null || target.getFirstName() == null || target.getLastName() == null) return null;
                replacements.put("targetFname", target.getFirstName());
                replacements.put("targetLname", target.getLastName());

                message = I18n.translateKey("logMessage_usePower", replacements);
            } else {
                // The caster's gender is the context for "himself", so the reflexive word is
                // chosen from it; without a gender no message is built.
                if (caster.getGender() == null) return null;
				HashMap<String, String> i18nContext = new HashMap<>();
				i18nContext.put("context", caster.getGender());
                replacements.put("self", I18n.translateKey("himself", i18nContext));

                message = I18n.translateKey("logMessage_usePower_self", replacements);
            }
		}
		else if (getActionType().equals("protected")) {
            if (target == null || target.getFirstName() == null || target.getLastName() == null || absoluteValue.equals("")) return null;
            if (caster == null || caster.getFirstName() == null || caster.getLastName() == null || caster.getGender() == null) return null;

            HashMap<String, String> replacements = new HashMap<>();
			replacements.put("sourceFname", caster.getFirstName());
			replacements.put("sourceLname", caster.getLastName());
			replacements.put("targetFname", target.getFirstName());
			replacements.put("targetLname", target.getLastName());
			replacements.put("damage", absoluteValue);

			// Protecting oneself swaps in the reflexive word and the _self template; damage is the
			// absolute action value in both forms.
			if (getTargetPlayerId().equals(getSourcePlayerId())) {
                HashMap<String, String> i18nContext = new HashMap<>();
                i18nContext.put("context", caster.getGender());

				replacements.put("self", I18n.translateKey("himself", i18nContext));
				message = I18n.translateKey("logMessage_protected_self", replacements);
			} else {
				message = I18n.translateKey("logMessage_protected", replacements);
			}
		}
		else if (getActionType().equals("event")) {
            Event event = Session.getInstance().getGroup().getEvent(getActionValue().toString());
            if (event == null || event.getName() == null || event.getEffect() == null) return null;
            // Events skip translation and join their own fields, e.g. name "A" and effect "B" give
            // "A - B".
            message = event.getName() + " - " + event.getEffect();
		}
		else if (getActionType().equals("death")) {
			if (target == null || target.getFirstName() == null || target.getLastName() == null || target.getGender() == null)
                return null;

            HashMap<String, String> replacements = new HashMap<>();
            HashMap<String, String> i18nContext  = new HashMap<>();
            i18nContext.put("context", target.getGender());

			replacements.put("targetFname", target.getFirstName());
			replacements.put("targetLname", target.getLastName());
			// The dead player's gender is the context that selects the form of "died".
			replacements.put("verb", I18n.translateKey("died", i18nContext));

			message = I18n.translateKey("logMessage_died", replacements);
		}
		else if (getActionType().equals("sentence")) {
            Sentence sentence = Session.getInstance().getGroup().getSentence(getActionValue().toString());
            if (sentence == null || sentence.getText() == null) return null;

			if (target == null || target.getFirstName() == null || target.getLastName() == null)
                return null;

            HashMap<String, String> replacements = new HashMap<>();
            replacements.put("targetFname", target.getFirstName());
            replacements.put("targetLname", target.getLastName());
            replacements.put("sentence", sentence.getText());

            message = I18n.translateKey("logMessage_sentence", replacements);
		}
        else if (getActionType().equals("buyPower")) {
            // For a bought power the target player is the one who learns it.
            Power power = Session.getInstance().getGroup().getPowerByKey(getActionValue().toString());
            if (power == null || power.getName() == null) return null;

            if (target == null || target.getFirstName() == null || target.getLastName() == null) return null;

            HashMap<String, String> replacements = new HashMap<>();
            replacements.put("targetFname", target.getFirstName());
            replacements.put("targetLname", target.getLastName());
            replacements.put("power", power.getName());

            message = I18n.translateKey("logMessage_learn", replacements);
        }
		else if (getActionType().equals("flagComment")) {
			if (target == null || target.getFirstName() == null || target.getLastName() == null || target.getGender() == null)
				return null;

			HashMap<String, String> replacements = new HashMap<>();
			replacements.put("targetFname", target.getFirstName());
			replacements.put("targetLname", target.getLastName());

			message = I18n.translateKey("logMessage_flagComment", replacements);
		}

        // A non-empty extra description is appended in parentheses unless the group hides log
        // descriptions; for an unmatched action type the result is just " (text)".
        if (getExtraDescription() != null && !getExtraDescription().equals("") && !Session.getInstance().getGroup().getHideLogDescription())
				message += " (" + getExtraDescription() + ")";

		return message;
	}

    /**
     * These setters carry the field names the server sends, so Jackson fills the item through
     * them, e.g. "_id" into mId.
     */
    @JsonProperty("_id")
    public void setId(String id) {
        mId = id;
    }

    @JsonProperty("groupID")
    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    @JsonProperty("sourcePlayerID")
    public void setSourcePlayerId(String sourcePlayerId) {
        mSourcePlayerId = sourcePlayerId;
    }

    @JsonProperty("targetPlayerID")
    public void setTargetPlayerId(String targetPlayerId) {
        mTargetPlayerId = targetPlayerId;
    }

    @JsonProperty("actionType")
    public void setActionType(String actionType) {
        mActionType = actionType;
    }

    /**
     * Accepts a plain string or a map. In a map, a non-null "key" wins and is translated; failing
     * that, a "type" entry is handled; failing that, a non-null "description" string is used. Any
     * other input keeps the previous value.
     */
    @SuppressWarnings("unchecked")
    @JsonProperty("extraDescription")
    public void setExtraDescription(Object object) {
        if (object instanceof String) {
            mExtraDescription = object.toString();
        } else if (object instanceof HashMap) {
            HashMap<String, Object> map = (HashMap) object;

            if (map.containsKey("key") && map.get("key") != null) {
                mExtraDescription = I18n.translateKey(String.valueOf(map.get("key")));
            } else if (map.containsKey("type")) {
                if (map.get("type").equals("death")) {
                    // Runs while the item is being read, so the dead player is looked up in the
                    // session group at that moment; an unknown player gives an empty description.
                    Player theDeadPlayer = Session.getInstance().getGroup().getPlayer(map.get("theDeadPlayerId").toString());

                    if (theDeadPlayer != null) {
                        HashMap<String, String> replacements = new HashMap<>();
                        HashMap<String, String> i18nContext  = new HashMap<>();
                        i18nContext.put("context", theDeadPlayer.getGender());

                        replacements.put("targetFname", theDeadPlayer.getFirstName());
                        replacements.put("targetLname", theDeadPlayer.getLastName());
                        replacements.put("verb", I18n.translateKey("died", i18nContext));

                        mExtraDescription = I18n.translateKey("logMessage_died", replacements);
                    } else {
                        mExtraDescription = "";
                    }
                }
            } else if (object != null && map.get("description") != null) {
                mExtraDescription = (String) map.get("description");
            }
        }
    }

    /**
     * Expects a map whose "$date" entry holds epoch milliseconds, e.g. {"$date": 1000} becomes one
     * second after the epoch.
     */
    @JsonProperty("timestamp")
    public void setTimestamp(HashMap<String, Long> dateHashMap) {
        Long milliseconds = dateHashMap.get("$date");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        mTimestamp = cal.getTime();
    }

    @JsonProperty("actionValue")
    public void setActionValue(Object actionValue) {
        mActionValue = actionValue;
    }

    @JsonProperty("screenDisplay")
    public void setScreenDisplay(boolean screenDisplay) { mScreenDisplay = screenDisplay; }

}
