package selsalix;

import selsalix.dataStructures.trees.DistanceFunction;

/**
 * Distance between two statuses where each dimension is scaled by how far it spreads over the
 * samples seen, so that no one unit outweighs the others. Each dimension adds at most 1 and the
 * root of their mean is given, so a distance lies between 0 and GetMaxDistance().
 */
public class SmartDistanceFunction implements DistanceFunction {
	double min_[];
	double max_[];

	public SmartDistanceFunction( int dimensions )
	{
		min_ = new double[dimensions];
		max_ = new double[dimensions];
		for( int i = 0; i < dimensions; i++ )
		{
			min_[i] = Double.MAX_VALUE;
			max_[i] = -Double.MAX_VALUE;
		}
	}

	public void AddSample( double[] status )
	{
		for( int i = 0; i < min_.length; i++ )
		{
			min_[i] = Math.min( min_[i], status[i] );
			max_[i] = Math.max( max_[i], status[i] );
		}
	}

	public static double GetMaxDistance()
	{
		return 1.0;
	}

	// squared share of the spread between two values of a dimension, at most 1
	double Part( int dimension, double value1, double value2 )
	{
		double spread = max_[dimension] - min_[dimension];
		if( value1 == value2 )
			return 0;
		if( spread <= 0 )
			return 1;
		double part = Math.min( 1.0, Math.abs( value1 - value2 ) / spread );
		return part * part;
	}

	public double distance( double[] p1, double[] p2 )
	{
		double sum = 0;
		for( int i = 0; i < min_.length; i++ )
			sum += Part( i, p1[i], p2[i] );
		return Math.sqrt( sum / min_.length );
	}

	public double distanceOnDimension( int dimension, double value1, double value2 )
	{
		return Math.sqrt( Part( dimension, value1, value2 ) / min_.length );
	}
}
