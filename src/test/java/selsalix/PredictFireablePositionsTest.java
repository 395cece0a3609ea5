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
}
