package selsalix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

import robocode.util.Utils;

class PredictFireablePositionsTest {
	@Test
	void TheArcHoldsTheReachablePlacesInsideTheField() {
		// a target near the east wall, going east at full speed
		Point2D.Double shooter = new Point2D.Double(200, 300), target = new Point2D.Double(740, 300);
		PredictFireablePositions predictions = new PredictFireablePositions(18, 782, 582);
		predictions.CalculatePosiblePositions(target, 8, Math.PI / 2, 3, shooter, shooter, 0, true, false);
		assertTrue(predictions.angleArc_ > 0.3 && predictions.distance_ > 500, "arc " + predictions.angleArc_);
		double reached = 0;
		for (Point2D.Double place : predictions.posiblePositions_) {
			assertTrue(place.x > 0 && place.x < 800 && place.y > 0 && place.y < 600, place.toString());
			double angle = Utils.normalRelativeAngle(Math.atan2(place.x - shooter.x, place.y - shooter.y) - predictions.angleBegin_);
			// one turn's move past the arc at most: the place the bullet arrives
			assertTrue(angle > -0.02 && angle < predictions.angleArc_ + 0.02, place.toString());
			reached = Math.max(reached, place.x);
		}
		assertTrue(reached >= 782);
	}

	@Test
	void TheWayToAPointTurnsToItAndTheArcIsSeenFromTheShooter() {
		// a target at (200, 300) heading south-east, sent east to (700, 300), shot at from the north-west
		Point2D.Double shooter = new Point2D.Double(100, 500), target = new Point2D.Double(200, 300);
		PredictFireablePositions predictions = new PredictFireablePositions(18, 782, 582);
		predictions.CalculatePosiblePositionsToPoint(target, 0, 2, 3, shooter, new Point2D.Double(700, 300), 0, true, false);
		Point2D.Double last = predictions.posiblePositions_.get(predictions.posiblePositions_.size() - 1);
		assertTrue(Math.abs(last.y - 300) < 10 && last.x > 400, last.toString());
		// the arc spans the places, up to the last turn's move (8 at about 400, 0.02)
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (Point2D.Double place : predictions.posiblePositions_) {
			double angle = Utils.normalRelativeAngle(Math.atan2(place.x - shooter.x, place.y - shooter.y) - predictions.angleBegin_);
			min = Math.min(min, angle);
			max = Math.max(max, angle);
		}
		assertEquals(0, min, 0.02);
		assertEquals(predictions.angleArc_, max, 0.02);
	}
}
