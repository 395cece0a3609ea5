/*
 * Checks where ChooseStrategicPosition puts its point beside an enemy on an 800 by 600 field: once
 * by steering a GotoManoeubre to it for 200 simulated turns, and once by reading the point as the
 * enemy moves.
 */
package selsalix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

class ChooseStrategicPositionTest {
	/**
	 * 140 times sin(π/4) is about 98.99, so a point SIDE off the enemy on both axes lies 140 from
	 * it.
	 */
	static final double SIDE = 140 * Math.sin(Math.PI / 4); // 10 turns of a power 2 bullet, diagonally

	@Test
	void DrivesBesideTheEnemyThenTurnsSideOn() {
		// as SelsaLix does while the enemy is seen and no enemy wave is followed
		ChooseStrategicPosition strategic = new ChooseStrategicPosition(800, 600, 10);
		GotoManoeubre gotoManoeubre = new GotoManoeubre(18, 782, 582);
		Point2D.Double enemy = new Point2D.Double(250, 200), point = new Point2D.Double();
		Point2D.Double tank = new Point2D.Double(650, 500);
		double[] state = { 0, 0 };
		for (int turn = 0; turn < 200; turn++) {
			strategic.CalculateStartagicPoint(enemy, point, tank.distance(enemy));
			gotoManoeubre.SetObjetive(point);
			gotoManoeubre.SetTankStatus(tank, state[0], state[1]);
			gotoManoeubre.IfPosiblePerpendicularTo(enemy);
			gotoManoeubre.CalculateMovement();
			CirclePatrolTest.Drive(tank, state, gotoManoeubre.orderHeading_, gotoManoeubre.orderAhead_);
		}
		// The tank ends within 2 of the north-east point, and a cosine within 0.02 of 0 puts its
		// heading within about 1.2 degrees of square to the enemy.
		assertEquals(250 + SIDE, tank.x, 2);
		assertEquals(200 + SIDE, tank.y, 2);
		assertEquals(0, Math.cos(state[0] - Math.atan2(enemy.x - tank.x, enemy.y - tank.y)), 0.02);
	}

	@Test
	void KeepsItsSideUntilTheEnemyIsWellPastTheMiddle() {
		// One instance serves all four calls, so each point depends on those before it: the enemy
		// at (350, 250), south-west of the centre, still gets the south-west point, and only (300,
		// 200) brings back the north-east one.
		ChooseStrategicPosition strategic = new ChooseStrategicPosition(800, 600, 10);
		Point2D.Double point = new Point2D.Double();
		strategic.CalculateStartagicPoint(new Point2D.Double(450, 340), point, 0);
		assertEquals(new Point2D.Double(450 + SIDE, 340 + SIDE), point);
		strategic.CalculateStartagicPoint(new Point2D.Double(500, 400), point, 0);
		assertEquals(new Point2D.Double(500 - SIDE, 400 - SIDE), point);
		strategic.CalculateStartagicPoint(new Point2D.Double(350, 250), point, 0);
		assertEquals(new Point2D.Double(350 - SIDE, 250 - SIDE), point);
		strategic.CalculateStartagicPoint(new Point2D.Double(300, 200), point, 0);
		assertEquals(new Point2D.Double(300 + SIDE, 200 + SIDE), point);
	}
}
