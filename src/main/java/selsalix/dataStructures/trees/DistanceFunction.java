package selsalix.dataStructures.trees;

/**
 * How KdTree measures: the distance between two points, and the least distance that a point can
 * have from the points lying across a split, given by one coordinate alone.
 */
public interface DistanceFunction
{
    double distance(double[] p1, double[] p2);

    double distanceOnDimension(int dimension, double value1, double value2);
}
