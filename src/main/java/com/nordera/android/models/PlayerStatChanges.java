/*
 * Computes the HP, AP, XP and protect changes a power produces: forCastingPower covers the caster
 * and forReceivingPower covers the target, using amounts from Config and the session group.
 * Parceling writes only the player and power ids, plus the four numbers. Reading it back looks
 * both ids up in the session's current group, so that group must hold the same player and power
 * when the object is unparceled.
 */
package com.nordera.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.nordera.android.managers.Session;

public class PlayerStatChanges implements Parcelable {

    /**
     * Caster side: AP drops by the power's cost. When damage comes in (damageHp is negative), a
     * protect power absorbs up to its configured cap and the caster takes the floored share of the
     * absorbed part. For example, damage -8 with cap 5 and percent 0.5 gives protect 5 and hp
     * floor(-2.5) = -3. With no damage, first_aid heals by the caster's level, at least 5.
     */
    public static PlayerStatChanges forCastingPower(Player caster, Power power, int damageHp) {
        Config config = Config.getInstance();
        Group group = Session.getInstance().getGroup();

        int ap = -1 * power.getApCost();
        int hp = 0;
        int protect = 0;

        if (damageHp != 0) {
            int numAbsorbWithProtect = Math.abs(damageHp);

            if (power.getKey().equals("protect_1")) {
                if (numAbsorbWithProtect > config.getProtect1ProtectAmount()) numAbsorbWithProtect = config.getProtect1ProtectAmount();

                hp = (int)Math.floor(numAbsorbWithProtect * -1 * config.getProtect1ProtectPercent());
            } else if (power.getKey().equals("protect_2")) {
                if (numAbsorbWithProtect > config.getProtect2ProtectAmount()) numAbsorbWithProtect = config.getProtect2ProtectAmount();

                hp = (int)Math.floor(numAbsorbWithProtect * -1 * config.getProtect2ProtectPercent());
            } else if (power.getKey().equals("protect_3")) {
                if (numAbsorbWithProtect > config.getProtect3ProtectAmount()) numAbsorbWithProtect = config.getProtect3ProtectAmount();

                hp = (int)Math.floor(numAbsorbWithProtect * -1 * config.getProtect3ProtectPercent());
            } else if (power.getKey().equals("mana_shield")) {
                ap = config.getManaShieldAmount() * -1;
                numAbsorbWithProtect = 1;
                hp = damageHp + 1;
            } else if (power.getKey().equals("revive")) {
            }

            // For revive and any other key that takes damage, hp stays 0 and protect is the full
            // absolute damage.
            protect = numAbsorbWithProtect;
        } else if (power.getKey().equals("first_aid")) {
            hp = caster.getLevel();
            if (hp < 5) hp = 5;
        }

        int xp = 0;
        // Collaborative powers grant cost × group co-op rate × multiplier. The multiplier is
        // truncated by intValue first, so 1.5 counts as 1; cost 10 at rate 2 then gives 20.
        if (power.isCollab()) {
            xp = power.getApCost() * group.getCoopXPRate() * power.getXpGainMultiplier().intValue();
        }

        return new PlayerStatChanges(caster, power, protect, hp, ap, xp);
    }

    /**
     * Target side: hp starts at healAmount and AP at 0, and the power key may override either.
     * Unknown keys pass healAmount through unchanged.
     */
    public static PlayerStatChanges forReceivingPower(Player target, Power power, int healAmount) {
        Config config = Config.getInstance();
        Group group = Session.getInstance().getGroup();
        int ap = 0;
        int hp = healAmount;

        // Protect powers add their cap to the incoming amount and clamp the result at 0. Damage -8
        // with cap 5 leaves -3, and -3 with cap 5 leaves 0, never a gain.
        if (power.getKey().equals("protect_1") || power.getKey().equals("protect_2") || power.getKey().equals("protect_3")) {
            if (power.getKey().equals("protect_1")) {
                hp = healAmount + config.getProtect1ProtectAmount();
            } else if (power.getKey().equals("protect_2")) {
                hp = healAmount + config.getProtect2ProtectAmount();
            } else if (power.getKey().equals("protect_3")) {
                hp = healAmount + config.getProtect3ProtectAmount();
            }

            if (hp > 0) hp = 0;
        } else if (power.getKey().equals("revive")) {
            hp = 0;
        } else if (power.getKey().equals("mana_transfer")) {
            ap = config.getManaTransferAmount();
        } else if (power.getKey().equals("fountain_of_mana")) {
            // Sets the AP change to the class's full maximum, not the gap up to it.
            ap = group.getMaxAPforCharacterClassType(target.getClassType());
        } else if (power.getKey().equals("heal_1")) {
            hp = config.getHeal1Amount();
        } else if (power.getKey().equals("heal_2")) {
            hp = config.getHeal2Amount();
        } else if (power.getKey().equals("heal_3")) {
            hp = config.getHeal3Amount();
        } else if (power.getKey().equals("healing_circle")) {
            hp = config.getHealingCircleAmount();
        }

        return new PlayerStatChanges(target, power, 0, hp, ap, 0);
    }

    private Player mPlayer;
    private Power mPower;
    private int mProtectAmount;
    private int mHp;
    private int mAp;
    private int mXp;

    private PlayerStatChanges(Player player, Power power, int protectAmount, int hp, int ap, int xp) {
        mPlayer = player;
        mPower = power;
        mProtectAmount = protectAmount;
        mHp = hp;
        mAp = ap;
        mXp = xp;
    }

    public Player getPlayer() {
        return mPlayer;
    }
    public int getHpChange() {
        return mHp;
    }
    public int getApChange() {
        return mAp;
    }
    public int getXpChange() {
        return mXp;
    }
    public int getProtectAmount() {
        return mProtectAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the two ids and then four ints; the Parcel constructor must read them back in exactly
     * this order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mPlayer.getId());
        parcel.writeString(mPower.getId());
        parcel.writeInt(mProtectAmount);
        parcel.writeInt(mHp);
        parcel.writeInt(mAp);
        parcel.writeInt(mXp);
    }

    public static final Parcelable.Creator<PlayerStatChanges> CREATOR = new Parcelable.Creator<PlayerStatChanges>() {
        @Override
        public PlayerStatChanges createFromParcel(Parcel in) {
            return new PlayerStatChanges(in);
        }

        @Override
        public PlayerStatChanges[] newArray(int size) {
            return new PlayerStatChanges[size];
        }
    };

    /**
     * Resolves the ids against the session's current group at the time of reading.
     */
    private PlayerStatChanges(Parcel parcel) {
        Group group = Session.getInstance().getGroup();

        mPlayer = group.getPlayer(parcel.readString());
        mPower = group.getPower(parcel.readString());
        mProtectAmount = parcel.readInt();
        mHp = parcel.readInt();
        mAp = parcel.readInt();
        mXp = parcel.readInt();
    }

}
