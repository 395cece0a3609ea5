package selsalix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

import robocode.Rules;
import robocode.util.Utils;

class CirclePatrolTest {
	Point2D.Double centre_ = new Point2D.Double(400, 300);

	// one turn of a tank given {heading, velocity}: it turns as Robocode allows and moves at most 8
	static void Drive(Point2D.Double tank, double[] state, double orderHeading, double orderAhead) {
		double turn = Rules.getTurnRateRadians(state[1]);
		state[0] = Utils.normalAbsoluteAngle(state[0] + Math.max(-turn, Math.min(turn, orderHeading)));
		state[1] = Math.max(-8, Math.min(8, orderAhead));
		tank.setLocation(tank.x + Math.sin(state[0]) * state[1], tank.y + Math.cos(state[0]) * state[1]);
	}

	@Test
	void PatrolsRoundTheCentreOfTheField() {
		// as SelsaLix patrols while the enemy is unseen, starting in a corner facing the wall
		CirclePatrol patrol = new CirclePatrol(centre_, 240, true, 18, 782, 582);
		Point2D.Double tank = new Point2D.Double(60, 60);
		double[] state = { Math.PI, 0 };
		double turned = 0, lastAngle = 0;
		for (int turn = 0; turn < 600; turn++) {
			patrol.AnulateAngularDestiny();
			patrol.SetTankStatus(tank, state[0], state[1]);
			patrol.CalculateMovement();
			if (patrol.IsGoingToHitAWall())
				patrol.SetClockwise(!patrol.clockwise_);
			Drive(tank, state, patrol.orderHeading_, patrol.orderAhead_);
			assertTrue(tank.x >= 18 && tank.x <= 782 && tank.y >= 18 && tank.y <= 582, tank.toString());
			double angle = Math.atan2(tank.x - centre_.x, tank.y - centre_.y);
			if (turn > 0)
				turned += Utils.normalRelativeAngle(angle - lastAngle);
			lastAngle = angle;
		}
		assertTrue(Math.abs(turned) > 4 * Math.PI, "turned " + turned);
		assertEquals(240, tank.distance(centre_), 30);
	}

	@Test
	void StopsBeforeAWall() {
		CirclePatrol patrol = new CirclePatrol(centre_, 240, true, 18, 782, 582);
		// driving south at full speed, 35 from the wall: braking takes 20
		patrol.SetTankStatus(new Point2D.Double(400, 35), Math.PI, 8);
		patrol.CalculateMovement();
		assertTrue(patrol.IsGoingToHitAWall());
		assertEquals(0, patrol.orderAhead_);
		patrol.SetTankStatus(new Point2D.Double(400, 35), 0, 8);
		patrol.CalculateMovement();
		assertFalse(patrol.IsGoingToHitAWall());
	}

	@Test
	void ReversesRatherThanTurningPastAQuarter() {
		// on the circle south of the centre, facing east: clockwise runs west
		CirclePatrol patrol = new CirclePatrol(centre_, 240, true, 18, 782, 582);
		patrol.SetTankStatus(new Point2D.Double(400, 60), Math.PI / 2, 0);
		patrol.CalculateMovement();
		assertTrue(patrol.orderAhead_ < 0);
		assertEquals(0, patrol.orderHeading_, 1e-9);
	}
}
