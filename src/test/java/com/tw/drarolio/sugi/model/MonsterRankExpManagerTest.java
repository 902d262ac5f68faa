/*
 * Unit tests of MonsterRankExpManager's static rank arithmetic, with UserInfoManager holding the
 * exp values and the selected monster id that the current-monster methods read.
 */
package com.tw.drarolio.sugi.model;

import static org.junit.Assert.assertEquals;

import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonsterRankExpManagerTest {

    @Test
    public void rankStartsAtEachRunningTotalAndStopsAt31() {
        // Each rank starts at a running total of rank widths: 0 gives rank 1, 100 rank 2 and 600
        // (100 + 500) rank 3. Negative exp is rank 0, and from 6923200 up, including
        // Integer.MAX_VALUE, the rank stays at 31.
        int[][] expToRank = {{-1, 0}, {0, 1}, {99, 1}, {100, 2}, {599, 2}, {600, 3}, {127599, 9}, {127600, 10},
                {215200, 11}, {6923199, 30}, {6923200, 31}, {Integer.MAX_VALUE, 31}};
        for (int[] pair : expToRank) {
            assertEquals("exp " + pair[0], pair[1], MonsterRankExpManager.getRank(pair[0]));
        }
    }

    @Test
    public void progressIsTheSelectedMonstersExpInsideItsRank() {
        UserInfoManager.setMonsterExp01(120);
        UserInfoManager.setMonsterExp02(650);
        UserInfoManager.setMonsterId(1);
        // Monster id 1 reads the exp set through setMonsterExp02: 650 is rank 3, 650 - 600 = 50
        // into it, out of a rank 1000 wide.
        assertEquals(3, MonsterRankExpManager.getCurrentMonsterRank());
        assertEquals(50, MonsterRankExpManager.getCurrentMonsterExp());
        assertEquals(1000, MonsterRankExpManager.getCurrentRankExp(3));
        // An unknown monster id reads the first monster's exp.
        UserInfoManager.setMonsterId(7);
        // Here 120 is read from the first monster: rank 2, 120 - 100 = 20 into a rank 500 wide.
        assertEquals(2, MonsterRankExpManager.getCurrentMonsterRank());
        assertEquals(20, MonsterRankExpManager.getCurrentMonsterExp());
        assertEquals(500, MonsterRankExpManager.getCurrentRankExp(2));
        // Rank 0 (negative exp) and the top rank never give a zero denominator.
        assertEquals(MonsterRankExpManager.RANK_30, MonsterRankExpManager.getCurrentRankExp(0));
        assertEquals(MonsterRankExpManager.RANK_30, MonsterRankExpManager.getCurrentRankExp(31));
    }
}
