/*
 * Checks a three-dimensional tree's nearest-neighbor iterator: it is empty for an empty tree,
 * yields the nearest values in ascending distance up to the requested count, and stops at the
 * tree's size when more are asked.
 */
package selsalix.dataStructures.trees;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

import selsalix.SmartDistanceFunction;

class KdTreeTest {
	@Test
	void GivesTheNearestFirstAndAtMostAsManyAsAsked() {
		SmartDistanceFunction distance = new SmartDistanceFunction(3);
		KdTree<Double> tree = new KdTree<Double>(3);
		double[] query = { 0.5, 0.5, 0.5 };
		assertFalse(tree.getNearestNeighborIterator(query, 5, distance).hasNext());

		// A fixed seed keeps the 300 points the same on every run.
		Random random = new Random(7);
		double[][] points = new double[300][];
		for (int i = 0; i < 300; i++) {
			points[i] = new double[] { random.nextDouble(), random.nextDouble(), random.nextDouble() };
			distance.AddSample(points[i]);
		}
		List<Double> all = new ArrayList<Double>();
		for (double[] point : points) {
			tree.addPoint(point, distance.distance(query, point));
			all.add(distance.distance(query, point));
		}
		// A null comparator sorts by natural Double order, so all.get(i) is the i-th smallest
		// distance.
		all.sort(null);
		// each value is its point's distance from the query
		NearestNeighborIterator<Double> found = tree.getNearestNeighborIterator(query, 20, distance);
		for (int i = 0; i < 20; i++) {
			assertEquals(all.get(i), found.next());
			// distance() reports the distance of the element just returned by next().
			assertEquals(all.get(i), found.distance());
		}
		assertFalse(found.hasNext());

		int count = 0;
		for (found = tree.getNearestNeighborIterator(query, 500, distance); found.hasNext(); found.next())
			count++;
		// Asking for 500 from 300 points yields all 300 and no more.
		assertEquals(300, count);
	}
}
