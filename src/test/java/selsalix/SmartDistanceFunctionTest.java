package selsalix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SmartDistanceFunctionTest {
	@Test
	void ScalesEachDimensionBySpreadWithinTheMaximum() {
		SmartDistanceFunction distance = new SmartDistanceFunction(2);
		distance.AddSample(new double[] { 10, 0 }); // ticks, radians
		distance.AddSample(new double[] { 60, 1 });
		double[] status = { 30, 0.5 };
		// 5 ticks of a 50 tick spread are nearer than 0.4 radians of a 1 radian spread
		assertTrue(distance.distance(status, new double[] { 35, 0.5 }) < distance.distance(status, new double[] { 30, 0.9 }));
		assertEquals(SmartDistanceFunction.GetMaxDistance(), distance.distance(status, new double[] { 500, -9 }), 1e-9);
		assertEquals(0, distance.distance(status, status));
	}
}
