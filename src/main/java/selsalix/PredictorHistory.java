/*
 * Keeps a history of observed values in three k-d trees keyed by status vectors of StatusBuilder's
 * dimension, and uses nearest-neighbor lookups in them to pick a firing angle and a movement
 * destination. Each Add method stores a value under its status and also passes the status to
 * distFunc_, which serves as the distance function for every lookup. ChooseAngleToFire samples a
 * bearing from a weighted histogram over a wave's arc. ChooseSavePlace scores candidate positions
 * and keeps the scores for onPaint. SetLimit must run first, because both choosers divide by its
 * values.
 */
package selsalix;

import selsalix.dataStructures.trees.KdTree;
import selsalix.dataStructures.trees.NearestNeighborIterator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.List;

import robocode.util.Utils;

public class PredictorHistory {

	/**
	 * Used in both choosers as the width scale for bins and ranges.
	 */
	double minLimit_;	
	KdTree<Double> lastFiredPosition_ = new KdTree<Double> (StatusBuilder.GetDimension());
	KdTree<Double> lastMovePosition_ = new KdTree<Double> (StatusBuilder.GetDimension());
	KdTree<Double> lastEnemyPosition_ = new KdTree<Double> (StatusBuilder.GetDimension());
	SmartDistanceFunction distFunc_ = new SmartDistanceFunction( StatusBuilder.GetDimension() );
	/**
	 * Score per candidate from the latest ChooseSavePlace, in step with posiblePositions_; lower
	 * is safer. minDanger_ and maxDanger_ are its extremes, used to scale the paint colors.
	 */
	double danger_[];
	double minDanger_;
	double maxDanger_;
	List <Point2D.Double> 	posiblePositions_;
	double fieldWidth_;
	double fieldHeight_;

	/**
	 * Number of equal slots the second wave's arc is split into; nextwave_ holds their weights and
	 * is reused between calls.
	 */
	int nextWaveSlots_ = 10;
	double nextwave_[] = new double[nextWaveSlots_];
	
	public void SetLimit( double fieldWidth, double fieldHeight, double minLimit ){ fieldWidth_ = fieldWidth; fieldHeight_ = fieldHeight; minLimit_ = minLimit; }
	
	public void AddMoveAvoidResult( double val, double[] status )
	{
		distFunc_.AddSample( status );
		lastMovePosition_.addPoint( status, val );		
	}
	
	public void AddEnemyMoveResult( double val, double[] status )
	{
		distFunc_.AddSample( status );
		lastEnemyPosition_.addPoint( status, val );		
	}
	
	public void AddResult( double val, double[] status )
	{
		distFunc_.AddSample( status );
		lastFiredPosition_.addPoint( status, val );
	}
	
	/**
	 * Builds a histogram over the follower's arc from the 10 nearest fired records, then picks a
	 * bin with probability proportional to its weight and returns the matching absolute bearing.
	 */
	public double ChooseAngleToFire( BulletFollower bulletFollower, double[] status )
	{
		double angleBegin = bulletFollower.angleBegin_;
		double angleArc = bulletFollower.angleArc_;		
		double distance = bulletFollower.distance_;
		
		// Bin count grows with arc length over robot width, e.g. arc 0.5, distance 400 and
		// minLimit_ 18 give ceil(5.56) = 6, then (6+1)*10 = 70 bins, so stats has 71 entries.
		int unitsCeil = ((int)Math.round(Math.ceil( angleArc * distance / ( minLimit_ * 2 ) )) + 1)*10;
		double res = 1.0 / ( unitsCeil * 2) ; //Resolution of matrix
		
		double stats [] = new double[unitsCeil+1];
		NearestNeighborIterator<Double> iterator = lastFiredPosition_.getNearestNeighborIterator(status, 10, distFunc_);
		while( iterator.hasNext() )
		{    
			Double doubleVal = iterator.next(); 
			double val = StatusBuilder.GetAbsoluteValueRelativeToAngle(bulletFollower, doubleVal);
			
			// Bin i is centred at i/unitsCeil with half-width res. Values below res or above 1 -
			// res, including any outside 0..1, go to the end bins with weight 1.
			if( val < res )
			{
				stats[0] += 1; // Around 0
			}
			else
			{
				if( val > 1.0 - res )
					stats[unitsCeil] += 1; // Around 1
				else
				{
					// With 70 bins, val 0.5 gives (0.5 - 1/140)/(1/70) + 1 = 35.5, so it goes to
					// the middle bin, 35.
					double indD = (val-res)/(res*2);
					int ind = (int) Math.round(Math.floor(indD+1));
					// Closer neighbors weigh more, by the margin below the distance function's
					// maximum.
					double factor = SmartDistanceFunction.GetMaxDistance() - iterator.distance();
					stats[ind] += factor;				

				}
			}
		}//while
		
		double total = 0;
		for( int i = 0 ; i < unitsCeil+1; i++)
		{
			total += stats[i];
		}
		// With no weight at all, a uniform random bearing within the arc is used.
		if( total == 0 )
			return Utils.normalAbsoluteAngle( angleBegin + angleArc * Utils.getRandom().nextDouble() );
		
		
		// Roulette pick: the first bin whose running total reaches ran wins.
		double ran = Utils.getRandom().nextDouble() * total;
		total = 0;
		for( int i = 0 ; i < unitsCeil+1; i++)
		{
			total += stats[i];
			if( ran <= total )
				return Utils.normalAbsoluteAngle( angleBegin + angleArc / unitsCeil * i );
		}

		
		// Only reached if rounding leaves ran above the final running total.
		return Utils.normalAbsoluteAngle( angleBegin + angleArc * Utils.getRandom().nextDouble() );
	}
	
	/**
	 * Scores each candidate and returns a copy of the lowest-scoring one; ties keep the earliest.
	 * Candidates are placed as fractions of the main wave's arc. Shadow gives bonuses, and without
	 * shadow the score is 0 to 16 by normalized distance to the strategic point. Nearby fired
	 * records add 3 and move records add 1 when they fall in a candidate's range. A second wave
	 * adds the smallest slot weight the candidate can still reach. The list must not be empty,
	 * since get(0) runs at the end.
	 */
	public Point2D.Double ChooseSavePlace( List<Point2D.Double> posiblePositions, List<Integer> positionsTurns, BulletFollower bulletFollower, BulletFollower secondayBulletFollower, Point2D.Double statregicPoint, long turnNow )
	{
		int size = posiblePositions.size();
		double angleBegin = bulletFollower.angleBegin_;
		double angleArc = bulletFollower.angleArc_;
		double rangeMin[] = new double[size];
		double rangeMax[] = new double[size];
		posiblePositions_ = posiblePositions;
		danger_ = new double[size];
		maxDanger_ = -Double.MAX_VALUE;
		minDanger_ = Double.MAX_VALUE;
		int savestPos = 0;

		// Half a candidate's width as a fraction of the arc, e.g. 18 / (0.5 * 400) = 0.09.
		double modifier = minLimit_ / ( angleArc *bulletFollower.distance_); // A tangent factor
		
		for ( int i = 0; i < size; i++ )
		{
			Point2D.Double point = posiblePositions.get( i );
			double angle = Math.atan2( point.getX() - bulletFollower.firePos_.getX(), point.getY() - bulletFollower.firePos_.getY() );
			angle = Utils.normalAbsoluteAngle(angle - angleBegin) / angleArc;
			rangeMin[i] = angle - modifier;
			rangeMax[i] = angle + modifier;
			danger_[i] = 0;
			
			// Each of the centre and the two edges in shadow counts -30, then two become -100 and
			// three become -500, so fuller cover is strongly preferred.
			if( bulletFollower.IsValuePostionOnShadow( angle ) )
				danger_[i] -= 30;
			if( bulletFollower.IsValuePostionOnShadow( rangeMin[i] ) )
				danger_[i] -= 30;
			if( bulletFollower.IsValuePostionOnShadow( rangeMax[i] ) )
				danger_[i] -= 30;

			//Stronger bonus when more of the range is in shadow
			if( danger_[i] == -60 )
				danger_[i] = -100;
			else
				if( danger_[i] == -90 )
					danger_[i] = -500;
			
			//If no shadow, prefer positions near the strategic point
			if( danger_[i] == 0 )
				danger_[i] = 8 * ( Math.abs( point.getX() - statregicPoint.getX() ) / fieldWidth_ + Math.abs( point.getY() - statregicPoint.getY() ) / fieldHeight_ );
			
		}
		
		
		//Get data from last enemy fire
		double[] status = StatusBuilder.GetStatusArrayFromBulletFollower( bulletFollower );
		// Three times as many neighbors as there are candidates are taken.
		NearestNeighborIterator<Double> iterator = lastFiredPosition_.getNearestNeighborIterator(status, size*3, distFunc_);
		while( iterator.hasNext() )
		{    
			Double doubleVal = iterator.next();
			double val = StatusBuilder.GetAbsoluteValueRelativeToAngle(bulletFollower, doubleVal);
			if( !bulletFollower.IsValuePostionOnShadow( val ) ) //Avoid process inside shadow
			{
				for ( int i = 0; i < size; i++ ) //Find valid values for every position
					if( val >= rangeMin[i] && val <= rangeMax[i] )
					{
						danger_[i] += 3;
					}
			}
		}
	 
		//Get data from last enemy move
		iterator = lastMovePosition_.getNearestNeighborIterator(status, size*3, distFunc_);
		while( iterator.hasNext() )
		{    
			Double doubleVal = iterator.next();
			double val = StatusBuilder.GetAbsoluteValueRelativeToAngle(bulletFollower, doubleVal);
			if( !bulletFollower.IsValuePostionOnShadow( val ) ) //Avoid process inside shadow
			{
				for ( int i = 0; i < size; i++ ) //Find valid values for every position
					if( val >= rangeMin[i] && val <= rangeMax[i] )
						danger_[i] += 1;
			}
		}
		
		// Each non-shadow record from the 20 nearest adds 5 to its slot of the second wave, with
		// out-of-range values clamped to the end slots.
		if( secondayBulletFollower != null)
		{
			//Now consider enemy postsitions on next wave
			for ( int i = 0; i < nextWaveSlots_ ; i++ )
				nextwave_[i] = 0;
			
			double[] status2 = StatusBuilder.GetStatusArrayFromBulletFollower( secondayBulletFollower );
			iterator = lastFiredPosition_.getNearestNeighborIterator(status2, nextWaveSlots_*2, distFunc_);
			while( iterator.hasNext() )
			{    
				Double doubleVal = iterator.next();				
				double val = StatusBuilder.GetAbsoluteValueRelativeToAngle(secondayBulletFollower, doubleVal);
				if( !secondayBulletFollower.IsValuePostionOnShadow( val ) ) //Avoid process inside shadow
				{
					int index = (int)Math.round(Math.floor(val * nextWaveSlots_)) ;
					if( index < 0  )
						nextwave_[0] += 5;
					else
						if( index > nextWaveSlots_ - 1 )
							nextwave_[nextWaveSlots_ - 1] += 5;
						else
							nextwave_[index] += 5;
					
				}
			}
	 
			double dist = posiblePositions.get( 0 ).distance( secondayBulletFollower.firePos_ );
			// Arc length of one slot at the first candidate's distance, divided by 4, used below
			// as turns per slot.
			double elementTurns = ( dist * secondayBulletFollower.angleArc_ / nextWaveSlots_  )  / 4 ;
			
			// Turns left before the second wave covers that distance, less the turns since it was
			// fired.
			double turnToReach = dist / secondayBulletFollower.bulletSpeed_;
			turnToReach = turnToReach - ( turnNow - secondayBulletFollower.turnInitial_ );

			for ( int i = 0; i < size; i++ )
			{
				Point2D.Double point = posiblePositions.get( i );

				//Now ad danger
				double turnToReachThis = turnToReach - positionsTurns.get(i);
				// Spare turns buy slots on each side, e.g. 12 spare turns at 5 per slot give
				// round(2.4) = 2, so index 4 takes the minimum over slots 2 to 6.
				int nums = 0; //Number of adjacent slots reachable on each side
				if( turnToReachThis > 0 )
					nums = (int) Math.round( turnToReachThis / elementTurns );
				double angle = Math.atan2( point.getX() - secondayBulletFollower.firePos_.getX() ,
						point.getY() - secondayBulletFollower.firePos_.getY() );

				angle = Utils.normalAbsoluteAngle(angle - secondayBulletFollower.angleBegin_);
				double valPos = angle / secondayBulletFollower.angleArc_; 
				int index = (int) Math.round(Math.floor( valPos * nextWaveSlots_ )) ;
				if( index > nextWaveSlots_ - 1 )
					index = nextWaveSlots_ - 1;
				// The window always contains index, so the minimum below is always set.
				int from = index - nums;
				int to = index + 1 + nums;
				if( from <= 0 )
					from = 0;
				if( to > nextWaveSlots_ )
					to = nextWaveSlots_;
				double minValInc = Double.MAX_VALUE;
				for( int j = from; j < to; j++ ) // Min val among adjacent values
					if( nextwave_[j] < minValInc )
						minValInc = nextwave_[j];
				danger_[i] += minValInc;
			}
		}
		
		for ( int i = 0; i < size; i++ )
		{
			if( danger_[i] > maxDanger_ )
				maxDanger_ = danger_[i];
			if( danger_[i] < minDanger_ )
			{
				minDanger_ = danger_[i];
				savestPos = i;
			}
		}

		Point2D.Double point = posiblePositions.get( savestPos );

		return new Point2D.Double( point.getX(), point.getY() );

	}	

	/**
	 * Draws each candidate as a small square shaded from green at minimum danger to red at
	 * maximum; when all scores are equal, every square is green.
	 */
	public void onPaint( Graphics2D g )
	{
		if( posiblePositions_ == null )
			return;
		
		int size = posiblePositions_.size();
		for( int i = 0; i < size; i++ )
		{
			float dang = 0;
			if( maxDanger_ > minDanger_ )
				dang = (float)( ( danger_[i] - minDanger_ ) / ( maxDanger_ - minDanger_ ) );
			g.setColor( new Color( dang, 1-dang, 0.0f ) );

			g.drawRect( (int)( posiblePositions_.get( i ).getX() - 1 ), 
					(int)( posiblePositions_.get( i ).getY() - 1 ), 2, 2 );

		}
				
	}
	
	/**
	 * Writes each status component to standard output on one line.
	 */
	public void PrintStatus( double[] status )
	{
		for(int i = 0 ; i < StatusBuilder.GetDimension(); i++ )
		{
			System.out.printf( "%f ", status[i] );
		}
		System.out.printf("\n");		

	}


}
