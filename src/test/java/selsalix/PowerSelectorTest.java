/*
 * Checks the power PowerSelector allows for the enemy's energy and mine, and how recorded hits and
 * misses move its best power.
 */
package selsalix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PowerSelectorTest {
	PowerSelector selector_ = new PowerSelector(0.1);

	@Test
	void MaxUsefulKillsTheEnemyWithinMyEnergy() {
		// Power 3 deals 4 × 3 + 2 × (3 − 1) = 16, exactly the enemy's 16 energy.
		assertEquals(3.0, selector_.GetMaxUseful(16, 100));
		assertEquals(2.0, selector_.GetMaxUseful(10, 100), 1e-9); // 6 * 2 - 2 = 10 damage
		assertEquals(0.5, selector_.GetMaxUseful(2, 100), 1e-9); // 4 * 0.5 = 2 damage
		assertEquals(0.1, selector_.GetMaxUseful(0.2, 100), 1e-9);
		assertEquals(1.0, selector_.GetMaxUseful(100, 5), 1e-9);
		assertEquals(0.1, selector_.GetMaxUseful(100, 0.2), 1e-9);
	}

	@Test
	void PowerFollowsTheHitsUnderTheCap() {
		// as SelsaLix does: the best power by the statistics, capped by the useful one
		for (int i = 0; i < 10000; i++)
			selector_.IncrementStats(3.0, false);
		// After 10000 misses at 3.0 the best power drops to 0.5, below the cap of 3.
		assertEquals(0.5, Math.min(selector_.GetBestPower(), selector_.GetMaxUseful(100, 100)));
		for (int i = 0; i < 20000; i++)
			selector_.IncrementStats(2.9, true);
		// Hits at 2.9 lift the best power to 3.0; an enemy with 10 energy then caps it to 2.0, as
		// in the test above.
		assertEquals(3.0, Math.min(selector_.GetBestPower(), selector_.GetMaxUseful(100, 100)));
		assertEquals(2.0, Math.min(selector_.GetBestPower(), selector_.GetMaxUseful(10, 100)), 1e-9);
	}
}
