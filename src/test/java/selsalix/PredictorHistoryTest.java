/*
 * Checks how PredictorHistory aims at a wave's target and picks a place to dodge an enemy wave.
 * Aiming follows the arc values given to AddResult in statuses like the wave's. Dodging lands in
 * the shadow of my bullet, shuns values where a hit was recorded, and takes the next wave into
 * account.
 */
package selsalix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Point2D;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import robocode.util.Utils;

class PredictorHistoryTest {
	Point2D.Double me_ = new Point2D.Double(400, 100);
	Point2D.Double enemy_ = new Point2D.Double(400, 400);

	/**
	 * Each test gets a fresh history, so results recorded in one never reach another.
	 */
	PredictorHistory History() {
		PredictorHistory history = new PredictorHistory();
		history.SetLimit(800, 600, 18);
		return history;
	}

	@Test
	void AimsWhereTheEnemyWentInLikeSituations() {
		PredictorHistory history = History();
		BulletFollower wave = StatusBuilderTest.Wave(me_, enemy_, 8, Math.PI / 2, 0);
		double[] status = StatusBuilder.GetStatusArrayFromBulletFollower(wave);
		// with nothing learned, anywhere on the arc
		double angle = Utils.normalRelativeAngle(history.ChooseAngleToFire(wave, status) - wave.angleBegin_);
		// Measured from angleBegin_, any aim on the arc gives a value from 0 to angleArc_.
		assertTrue(angle >= 0 && angle <= wave.angleArc_);

		// A target at rest near the west wall, a status far from that of the target going east.
		double[] unlike = StatusBuilder.GetStatusArrayFromBulletFollower(StatusBuilderTest.Wave(me_, new Point2D.Double(100, 550), 0, 0, 0));
		// Ten results at 0.2 for the unlike status and ten at 0.8 for the wave's own: the aim must
		// follow the latter, within a fortieth of the arc.
		for (int i = 0; i < 10; i++) {
			history.AddResult(0.2, unlike);
			history.AddResult(0.8, status);
		}
		assertEquals(StatusBuilderTest.AngleOnWave(wave, 0.8), Utils.normalRelativeAngle(history.ChooseAngleToFire(wave, status)),
				wave.angleArc_ / 40);
	}

	// an enemy wave at me, and my bullet fired 5 turns later, a little to the right of the enemy
	BulletFollower EnemyWave() {
		BulletFollower wave = StatusBuilderTest.Wave(enemy_, me_, 0, 0, 0);
		wave.precision_ = -18;
		wave.FoundBulletShadows(new BulletFollower(me_, 0, 0, 0, 3, 18, 5, 0.15, enemy_, 0, 0));
		return wave;
	}

	double ValueOnWave(BulletFollower wave, Point2D.Double place) {
		// Share of the arc from angleBegin_, seen from the enemy; normalAbsoluteAngle brings the
		// angle into [0, 2π) first, so a place just past the start gives a small positive value.
		return Utils.normalAbsoluteAngle(Math.atan2(place.x - enemy_.x, place.y - enemy_.y) - wave.angleBegin_) / wave.angleArc_;
	}

	@Test
	void DodgesIntoTheShadowOfMyBullet() {
		BulletFollower wave = EnemyWave();
		PredictFireablePositions places = new PredictFireablePositions(18, 782, 582);
		places.CalculatePosiblePositions(me_, 0, 0, 3, enemy_, enemy_, 10, true, false);
		Point2D.Double place = History().ChooseSavePlace(places.posiblePositions_, places.positionsTurns_, wave, null, me_, 10);
		// margin is 18 as a share of the arc's length at the wave's distance, so the chosen place
		// may lie up to 18 outside the shadow either way.
		double value = ValueOnWave(wave, place), margin = 18 / (wave.angleArc_ * wave.distance_);
		assertTrue(wave.IsValuePostionOnShadow(value) || wave.IsValuePostionOnShadow(value - margin)
				|| wave.IsValuePostionOnShadow(value + margin));
		// Neither end of the arc is shadowed, so landing in the shadow shows a choice rather than
		// an edge.
		assertFalse(wave.IsValuePostionOnShadow(0) || wave.IsValuePostionOnShadow(1));
	}

	@Test
	void ShunsWhereEnemyBulletsWent() {
		BulletFollower wave = EnemyWave();
		// With the shadows cleared, only the history and the next wave decide between the two
		// places.
		wave.bulletShadows_.clear();
		Point2D.Double left = new Point2D.Double(340, 110), right = new Point2D.Double(460, 110);
		PredictorHistory history = History();
		double[] status = StatusBuilder.GetStatusArrayFromBulletFollower(wave);
		// With nothing recorded, the left place comes back.
		assertEquals(left.x, history.ChooseSavePlace(Arrays.asList(left, right), Arrays.asList(0, 0), wave, null, me_, 10).x);
		// I was hit at the left place: that is where its bullets go
		history.AddResult(StatusBuilder.GetValueOfPositionOnBulletFollower(wave, left), status);
		assertEquals(right.x, history.ChooseSavePlace(Arrays.asList(left, right), Arrays.asList(0, 0), wave, null, me_, 10).x);
	}

	@Test
	void APlaceOutsideTheNextWaveIsNotTheMostDangerous() {
		BulletFollower wave = EnemyWave();
		wave.bulletShadows_.clear();
		Point2D.Double left = new Point2D.Double(340, 110), right = new Point2D.Double(460, 110);
		// the next wave, fired 30 turns ago, covers the right place only
		BulletFollower next = new BulletFollower(enemy_, 2.8, 0.2, 300, 3, 0, 0, 0, me_, 0, 0);
		// With me at the left place and 30 as the turn, the left place, outside the next wave, is
		// still chosen over the right one.
		assertEquals(left.x, History().ChooseSavePlace(Arrays.asList(left, right), Arrays.asList(0, 0), wave, next, left, 30).x);
	}
}
