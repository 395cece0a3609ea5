/*
 * Checks the orders GotoManoeubre gives a tank at rest at (400, 300) with heading 0, for a target
 * behind it and for targets towards the 582 edge.
 */
package selsalix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

class GotoManoeubreTest {
	GotoManoeubre Towards(double x, double y) {
		GotoManoeubre gotoManoeubre = new GotoManoeubre(18, 782, 582);
		gotoManoeubre.SetObjetive(new Point2D.Double(x, y));
		gotoManoeubre.SetTankStatus(new Point2D.Double(400, 300), 0, 0);
		gotoManoeubre.IfPosiblePerpendicularTo(new Point2D.Double(0, 0));
		gotoManoeubre.CalculateMovement();
		return gotoManoeubre;
	}

	@Test
	void ReversesRatherThanTurningPastAQuarter() {
		GotoManoeubre behind = Towards(390, 200);
		// (390, 200) lies 100 behind and 10 aside, so the tank backs hypot(10, 100), about 100.5,
		// turning atan2(10, 100), about 0.1 radians.
		assertEquals(-Math.hypot(10, 100), behind.orderAhead_, 1e-9);
		assertEquals(Math.atan2(10, 100), behind.orderHeading_, 1e-9);
	}

	@Test
	void CancelsAMoveThatWouldLeaveTheField() {
		assertEquals(250, Towards(400, 550).orderAhead_, 1e-9);
		// y 550 stays inside 582 and keeps the full 250; y 590 does not, so the order is 0.
		assertEquals(0, Towards(400, 590).orderAhead_);
	}
}
