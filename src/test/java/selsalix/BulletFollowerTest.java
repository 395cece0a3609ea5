package selsalix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

import selsalix.dataStructures.Pair;

class BulletFollowerTest {
	Point2D.Double enemy_ = new Point2D.Double(400, 500);
	Point2D.Double me_ = new Point2D.Double(400, 100);

	@Test
	void IsValidUntilTheWavePassesWithThePrecision() {
		// power 2 flies 14 a turn: after 10 turns the wave has gone 140, and 5 more with the precision
		BulletFollower wave = new BulletFollower(me_, 0, 1, 0, 2, 5, 10, 0, enemy_, 0, 0);
		assertTrue(wave.IsValid(new Point2D.Double(400, 250), 20));
		assertFalse(wave.IsValid(new Point2D.Double(400, 244), 20));
	}

	@Test
	void GetPositionRunsFromTheStartToTheEndOfTheArc() {
		BulletFollower wave = new BulletFollower(me_, -0.5, 1, 0, 2, 0, 0, 0, enemy_, 0, 0);
		assertEquals(0, wave.GetPosition(new Point2D.Double(400 + 100 * Math.sin(-0.5), 100 + 100 * Math.cos(-0.5))), 1e-9);
		assertEquals(0.5, wave.GetPosition(enemy_), 1e-9);
		assertEquals(1, wave.GetPosition(new Point2D.Double(400 + Math.sin(0.5), 100 + Math.cos(0.5))), 1e-9);
		assertTrue(wave.GetPosition(new Point2D.Double(300, 100)) < 0);
	}

	@Test
	void MyBulletCastsAShadowWhereItCrossesTheWave() {
		// the enemy wave covers 0.6 radians each side of me; my bullet leaves 5 turns later, a
		// little to the east
		BulletFollower wave = new BulletFollower(enemy_, Math.PI - 0.6, 1.2, 400, 3, -18, 0, 0, me_, 0, 0);
		BulletFollower mine = new BulletFollower(me_, 0, 0, 0, 3, 18, 5, 0.15, enemy_, 0, 0);
		// the wave (radius 11 t) meets my bullet (11 (t - 5) along 0.15 radians) at (426.06, 272.45)
		double middle = wave.GetPosition(new Point2D.Double(426.06, 272.45));
		assertFalse(wave.IsValuePostionOnShadow(middle));
		wave.FoundBulletShadows(mine);
		assertEquals(1, wave.bulletShadows_.size());
		assertTrue(wave.IsValuePostionOnShadow(middle));
		// in its 16th turn my bullet goes from 165 to 176 along its line, into the wave's 231: the
		// shadow runs from (426.30, 274.02) back to where that line is 231 from the enemy
		Pair<Double> shadow = wave.bulletShadows_.get(0);
		assertEquals(Math.atan2(26.30, -225.98), shadow.first, 1e-4);
		assertEquals(Math.atan2(25.76, -229.56), shadow.first + shadow.second, 1e-4);
		assertFalse(wave.IsValuePostionOnShadow(0.5) || wave.IsValuePostionOnShadow(0.3));
	}
}
