/*
 * Turns a monster's accumulated experience into a rank and the experience left within that rank,
 * and picks drawables for the active monster. mExpArray holds the cost of each successive rank.
 * getRank and getCurrentExp walk that array, subtracting costs until the remainder cannot pay the
 * next one. The current-monster methods read the active monster id and its experience from
 * UserInfoManager, feed the total into that walk, and map the result to a drawable resource id.
 */
package com.tw.drarolio.sugi.model;

import android.content.Context;
import android.content.res.Resources;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

public class MonsterRankExpManager {

    /**
     * Each value is what one rank step costs, not a running total; RANK_1 is 0, so any
     * non-negative total reaches at least rank 1.
     */
    public static final int RANK_1 = 0;
    public static final int RANK_2 = 100;
    public static final int RANK_3 = 500;
    public static final int RANK_4 = 1000;
    public static final int RANK_5 = 2000;
    public static final int RANK_6 = 4000;
    public static final int RANK_7 = 8000;
    public static final int RANK_8 = 16000;
    public static final int RANK_9 = 32000;
    public static final int RANK_10 = 64000;
    public static final int RANK_11 = 87600;
    public static final int RANK_12 = 111200;
    public static final int RANK_13 = 134800;
    public static final int RANK_14 = 158400;
    public static final int RANK_15 = 182000;
    public static final int RANK_16 = 205600;
    public static final int RANK_17 = 229200;
    public static final int RANK_18 = 252800;
    public static final int RANK_19 = 276400;
    public static final int RANK_20 = 300000;
    public static final int RANK_21 = 323600;
    public static final int RANK_22 = 347200;
    public static final int RANK_23 = 370800;
    public static final int RANK_24 = 394400;
    public static final int RANK_25 = 418000;
    public static final int RANK_26 = 441600;
    public static final int RANK_27 = 465200;
    public static final int RANK_28 = 488800;
    public static final int RANK_29 = 512400;
    public static final int RANK_30 = 536000;
    public static final int RANK_31 = 559600;



    /**
     * Index i holds the cost of reaching rank i+1; the order matters because both walks consume
     * entries from the front.
     */
    private static int[] mExpArray = new int[]{
            RANK_1,
            RANK_2,
            RANK_3,
            RANK_4,
            RANK_5,
            RANK_6,
            RANK_7,
            RANK_8,
            RANK_9,
            RANK_10,
            RANK_11,
            RANK_12,
            RANK_13,
            RANK_14,
            RANK_15,
            RANK_16,
            RANK_17,
            RANK_18,
            RANK_19,
            RANK_20,
            RANK_21,
            RANK_22,
            RANK_23,
            RANK_24,
            RANK_25,
            RANK_26,
            RANK_27,
            RANK_28,
            RANK_29,
            RANK_30,
            RANK_31
    };

    /**
     * Returns the cost of the next step, because after rank r the walks have consumed indices 0 to
     * r-1. For example, rank 3 gives mExpArray[3] = 1000. A rank of 0 or below, or of 31 or above,
     * falls back to RANK_30 (536000).
     */
    public static int getCurrentRankExp(int rank) {
        int currentRankExp = (rank > 0 && rank < mExpArray.length) ? mExpArray[rank] : RANK_30;
        return currentRankExp;
    }

    /**
     * Worked example: exp 650 pays 0 (rank 1), then 100 (rank 2, 550 left), then 500 (rank 3, 50
     * left), then stops at 1000 and returns 3. A negative total stops at the first entry and
     * returns 0; a total that pays every entry returns 31.
     */
    public static int getRank(int exp) {
        int tmpRank = 0;
        int tmpExp = exp;
        for (int stepExp : mExpArray) {
            if (tmpExp < stepExp) {
                break;
            }
            tmpRank++;
            tmpExp -= stepExp;
        }
        return tmpRank;
    }

    /**
     * Same walk as getRank, but it returns the remainder, so 650 gives 50; keep both loops in step
     * if the table changes.
     */
    public static int getCurrentExp(int exp) {
        int tmpExp = exp;
        for (int stepExp : mExpArray) {
            if (tmpExp < stepExp) {
                break;
            }
            tmpExp -= stepExp;
        }
        return tmpExp;
    }

    public static int getCurrentMonsterTotalExp() {
        int totlaExp;
        // Ids 0 to 2 pick their own stored total; any other id falls back to the first monster's
        // total.
        switch (UserInfoManager.getMonsterId()) {
            case 0:
                totlaExp = UserInfoManager.getMonsterExp01();
                break;
            case 1:
                totlaExp = UserInfoManager.getMonsterExp02();
                break;
            case 2:
                totlaExp = UserInfoManager.getMonsterExp03();
                break;
            default:
                totlaExp = UserInfoManager.getMonsterExp01();
                break;
        }
        return totlaExp;
    }

    public static int getCurrentMonsterExp() {
        int totlaExp = getCurrentMonsterTotalExp();
        return getCurrentExp(totlaExp);
    }

    public static int getCurrentMonsterRank() {
        int totlaExp = getCurrentMonsterTotalExp();
        return getRank(totlaExp);
    }

    /**
     * Writes all four totals to UserInfoManager in one call, with no checks.
     */
    public static void setExp(int userExp, int monsterExp01, int monsterExp02, int monsterExp03) {
        UserInfoManager.setUserExp(userExp);
        UserInfoManager.setMonsterExp01(monsterExp01);
        UserInfoManager.setMonsterExp02(monsterExp02);
        UserInfoManager.setMonsterExp03(monsterExp03);
    }

    /**
     * Builds a name like monster_02_3 for id 1 at rank 3, with ids other than 1 and 2 using 01,
     * then looks it up. getIdentifier returns 0 when no such drawable exists, for example at rank
     * 0.
     */
    public static int getMonsterDrawableAsRank(Context context) {
        int rank = getCurrentMonsterRank();
        String resourcuID = "monster_";
        int monsterId = UserInfoManager.getMonsterId();
        switch (monsterId) {
            case 1:
                resourcuID += "02_" + rank;
                break;
            case 2:
                resourcuID += "03_" + rank;
                break;
            default:
                resourcuID += "01_" + rank;
                break;
        }
        // 抓取Drawable ID
        Resources res = context.getResources();
        String packageName = context.getPackageName();
        int resId = res.getIdentifier(resourcuID, "drawable", packageName);
        return resId;
    }

    /**
     * Each monster has three tiers: rank 21 or more, 11 to 20, and 10 or below. Any id other than
     * 1 or 2, including 0, gets the first monster's icons.
     */
    public static int getActionBarMonsterDrawable() {
        switch (UserInfoManager.getMonsterId()) {
            case 1:
                int rank02 = getRank(UserInfoManager.getMonsterExp02());
                int resourcuID02;
                if (rank02 > 20) {
                    resourcuID02 = R.drawable.icon_actionbar_monster_02_3;
                } else if (rank02 > 10) {
                    resourcuID02 = R.drawable.icon_actionbar_monster_02_2;
                } else {
                    resourcuID02 = R.drawable.icon_actionbar_monster_02_1;
                }
                return resourcuID02;
            case 2:
                int rank03 = getRank(UserInfoManager.getMonsterExp03());
                int resourcuID03;
                if (rank03 > 20) {
                    resourcuID03 = R.drawable.icon_actionbar_monster_03_3;
                } else if (rank03 > 10) {
                    resourcuID03 = R.drawable.icon_actionbar_monster_03_2;
                } else {
                    resourcuID03 = R.drawable.icon_actionbar_monster_03_1;
                }
                return resourcuID03;
            default:
                int rank01 = getRank(UserInfoManager.getMonsterExp01());
                int resourcuID01;
                if (rank01 > 20) {
                    resourcuID01 = R.drawable.icon_actionbar_monster_01_3;
                } else if (rank01 > 10) {
                    resourcuID01 = R.drawable.icon_actionbar_monster_01_2;
                } else {
                    resourcuID01 = R.drawable.icon_actionbar_monster_01_1;
                }
                return resourcuID01;
        }

    }
}
