/*
 * Builds waves the way the robot does and checks that targets moving east and west give the same
 * status, and that an arc value carries from one to the other.
 */
package selsalix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

import robocode.util.Utils;

class StatusBuilderTest {
	// a wave fired at a target, built the way SelsaLix builds its own on an 800x600 field
	static BulletFollower Wave(Point2D.Double shooter, Point2D.Double target, double vel, double heading, long turn) {
		// The field size is kept in static fields, which the wall term of each status reads.
		StatusBuilder.SetDimesions(800, 600);
		PredictFireablePositions arc = new PredictFireablePositions(18, 782, 582);
		arc.CalculatePosiblePositions(target, vel, heading, 3, shooter, shooter, 0, true, false);
		// For target (400, 400) and shooter (400, 100) the bearing is π, so heading π/2 gives -π/2
		// and 3π/2 gives π/2.
		double ang = Utils.normalRelativeAngle(heading - Math.atan2(shooter.x - target.x, shooter.y - target.y));
		return new BulletFollower(shooter, arc.angleBegin_, arc.angleArc_, arc.distance_, 3, 0, turn, 0, target, vel, ang);
	}

	static double AngleOnWave(BulletFollower wave, double value) {
		return Utils.normalRelativeAngle(wave.angleBegin_ + wave.angleArc_ * value);
	}

	@Test
	void AValueCarriesBetweenTargetsMovingOppositeWays() {
		Point2D.Double shooter = new Point2D.Double(400, 100), target = new Point2D.Double(400, 400);
		BulletFollower east = Wave(shooter, target, 8, Math.PI / 2, 0);
		BulletFollower west = Wave(shooter, target, 8, 3 * Math.PI / 2, 0);
		assertArrayEquals(StatusBuilder.GetStatusArrayFromBulletFollower(east),
				StatusBuilder.GetStatusArrayFromBulletFollower(west), 1e-9);
		// 40 ahead of a target going east is 40 ahead of one going west
		double value = StatusBuilder.GetValueOfPositionOnBulletFollower(east, new Point2D.Double(440, 400));
		// Going west, LateralVelocity is -8 sin(π/2) = -8, so the value turns to 1 - value; going
		// east it is 8 and the value stands.
		double onWest = StatusBuilder.GetAbsoluteValueRelativeToAngle(west, value);
		assertEquals(Math.atan2(-40, 300), AngleOnWave(west, onWest), 1e-9);
		assertEquals(Math.atan2(40, 300), AngleOnWave(east, StatusBuilder.GetAbsoluteValueRelativeToAngle(east, value)), 1e-9);
	}
}
