/*
 * Simulates, turn by turn under Robocode movement rules, where a moving robot can still be before
 * a bullet fired from a given point at a given power catches it, and sums up that reachable spread
 * as an angular arc seen from the fire point. Both Calculate methods reset the shared arc state,
 * store the fire point and bullet speed, then step a working position forward, calling CheckFinal
 * once per simulated turn as the loop condition. CheckFinal widens the arc extremes and distance_,
 * and can record each position with its turn. CheckBorder keeps the orbit simulation inside the
 * field. After a call, angleBegin_ and angleArc_ hold the result.
 */
package selsalix;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import robocode.Rules;
import robocode.util.Utils;

public class PredictFireablePositions {
	/**
	 * Fire point of the latest call, held by reference to the caller's object.
	 */
	Point2D.Double firePos_;
	double bulletSpeed_;	
	/**
	 * Used both as the lower x and y field bound and as the extra clearance the bullet must close
	 * in CheckFinal.
	 */
	double minLimit_ ;
	double maxXLimit_;
	double maxYLimit_;
	/**
	 * Absolute bearing from the fire point to the start position; angleLeft_ and angleRight_ are
	 * offsets from it, the most negative and most positive seen on positions still ahead of the
	 * bullet. Both start at zero, so the start bearing is always inside the arc.
	 */
	double angle_;
	double angleRight_;
	double angleLeft_ ;
	/**
	 * Result: absolute bearing of the arc's left edge and the arc width, e.g. angle_ 1.0,
	 * angleLeft_ -0.2 and angleRight_ 0.3 give begin 0.8 and arc 0.5.
	 */
	double angleBegin_;
	double angleArc_;
	double distance_ ;	
	/**
	 * Turns the bullet has already flown, added to the simulated turn when computing how far it
	 * has travelled.
	 */
	long turnBulletOnFly_;
	int 	numPowers_;
	/**
	 * Parallel lists: entry i is a copied position and the simulated turn it was reached in, which
	 * restarts at 0 for each run.
	 */
	List <Point2D.Double> posiblePositions_;
	List <Integer> positionsTurns_;
	
	public PredictFireablePositions( double minLimit, double maxXLimit, double maxYLimit )
	{
		minLimit_ 	= minLimit;
		maxXLimit_	= maxXLimit;
		maxYLimit_  = maxYLimit;
		posiblePositions_ = new ArrayList<Point2D.Double>();
		positionsTurns_ = new ArrayList<Integer>();
		
	}

	/**
	 * Runs two simulations, full ahead and full reverse, each steering toward a heading
	 * perpendicular to the bearing to avoidPos. Both runs feed the same arc extremes, so the
	 * result covers both. With composeList true the lists get every checked position of both runs;
	 * appendList true keeps earlier entries instead of clearing them, and with composeList false
	 * the lists are left untouched.
	 */
	public void CalculatePosiblePositions( Point2D.Double posMovil, double vel, double heading, double bulletPower, Point2D.Double firePos, Point2D.Double avoidPos, long turnBulletOnFly,  boolean composeList, boolean appendList )
	{
		if(composeList == true && appendList == false)
		{
			posiblePositions_.clear();
			positionsTurns_.clear();
			
		}
		Point2D.Double workPos = new Point2D.Double();
		int turn = 0;

		firePos_ = firePos;
		// Robocode gives 20 - 3 * power, e.g. power 3 gives 11. For powers from 0.1 to 3 the
		// bullet gains 11 to 19.7 per turn while the robot moves at most 8, which is what lets the
		// loops end.
		bulletSpeed_ = Rules.getBulletSpeed( bulletPower );

		angle_ = Math.atan2(posMovil.getX() - firePos.getX(), posMovil.getY() - firePos.getY());
		angleRight_ = 0;
		angleLeft_ = 0;		
		distance_ = 0;
		turnBulletOnFly_ = turnBulletOnFly;
		
		// The sign of the heading relative to the fire-point bearing picks the orbit side: rel >=
		// 0 uses the avoidPos bearing minus a quarter turn and CheckBorder direction 1; rel < 0
		// uses plus a quarter turn and direction -1.
		double rel = Utils.normalRelativeAngle( heading - angle_ );
		if( rel >= 0 )
		{			
			// Moving ahead
			workPos.setLocation( posMovil ); 
			double workVel = vel;
			double workHeading = heading;
			boolean reach = false;

			// CheckFinal runs before every step, including turn 0 at the start position.
			for ( turn = 0; ! CheckFinal( workPos, turn, composeList ); turn++)
			{
				// Turns at most the speed-dependent rate of 10 - 0.75*|v| degrees toward the
				// desired heading. Once within one turn's rate it snaps there and stops steering,
				// so later heading changes come only from CheckBorder.
				if( reach == false )
				{
					double variation = Rules.getTurnRateRadians( workVel);
					double angleDesired = Utils.normalAbsoluteAngle( Math.atan2( avoidPos.getX() - workPos.getX(), avoidPos.getY() - workPos.getY() ) - Math.PI /2 );
					double var = Utils.normalRelativeAngle( angleDesired - workHeading  );
					if( Math.abs(var) <= variation ) 
					{
						workHeading = angleDesired;
						reach = true;
					}
					else
					{
						if( var > 0 )
							workHeading = workHeading + variation;
						else
							workHeading = workHeading - variation;
					}
				}
				//Worse case rectangle, check border limits
				workHeading = CheckBorder(workPos, workHeading, 1);
				
				// While going backward faster than 1 it brakes by DECELERATION (2), otherwise it
				// gains ACCELERATION (1), capped at MAX_VELOCITY; e.g. starting at -3 the speeds
				// run -1, 0, 1, 2.
				if( workVel < -1 )
					workVel = workVel + Rules.DECELERATION;
				else
					workVel = workVel + Rules.ACCELERATION;
				
				if ( workVel > Rules.MAX_VELOCITY )
					workVel = Rules.MAX_VELOCITY;	
				
				// x moves by sine and y by cosine, matching Robocode's clockwise-from-north
				// headings.
				workPos.setLocation( workPos.getX() + Math.sin( workHeading )*workVel, workPos.getY() + Math.cos( workHeading )*workVel );
			}

			// Moving back
			workPos.setLocation( posMovil ); 
			// The second run starts again from the original state but keeps the arc extremes.
			workVel = vel;
			workHeading = heading;
			reach = false;
			for ( turn = 0; ! CheckFinal( workPos, turn, composeList ); turn++)
			{
				if( reach == false )
				{
					double variation = Rules.getTurnRateRadians( workVel);
					double angleDesired = Utils.normalAbsoluteAngle( Math.atan2( avoidPos.getX() - workPos.getX(), avoidPos.getY() - workPos.getY() ) - Math.PI /2 );
					double var = Utils.normalRelativeAngle( angleDesired - workHeading  ); 
					if( Math.abs(var) <= variation ) 
					{
						workHeading = angleDesired;
						reach = true;
					}
					else
					{
						if( var > 0 )
							workHeading = workHeading + variation;
						else
							workHeading = workHeading - variation;
					}
				}
				//Worse case rectangle, check border limits
				workHeading = CheckBorder(workPos, workHeading, 1);
				
				// Mirror of the forward rule: brakes by 2 while going forward faster than 1,
				// otherwise loses 1, with a floor of -MAX_VELOCITY.
				if( workVel > 1 )
					workVel = workVel - Rules.DECELERATION;
				else
					workVel = workVel - Rules.ACCELERATION;
				
				if ( workVel < -Rules.MAX_VELOCITY )
					workVel = -Rules.MAX_VELOCITY;	
				
				workPos.setLocation( workPos.getX() + Math.sin( workHeading )*workVel, workPos.getY() + Math.cos( workHeading )*workVel );
			}
		}
		
		// Same two runs as above, with the orbit side flipped.
		if( rel < 0 )
		{
			workPos.setLocation( posMovil ); 
			double workVel = vel;
			double workHeading = heading;
			boolean reach = false;

			for ( turn = 0; ! CheckFinal( workPos, turn, composeList ); turn++)
			{
				if( reach == false )
				{
					double variation = Rules.getTurnRateRadians( workVel);
					double angleDesired = Utils.normalAbsoluteAngle( Math.atan2( avoidPos.getX() - workPos.getX(), avoidPos.getY() - workPos.getY() ) + Math.PI /2 );
					double var = Utils.normalRelativeAngle( angleDesired - workHeading  );
					if( Math.abs(var) <= variation ) 
					{
						workHeading = angleDesired;
						reach = true;
					}
					else
					{
						if( var > 0 )
							workHeading = workHeading + variation;
						else
							workHeading = workHeading - variation;
					}
				}
				//Worse case rectangle, check border limits
				workHeading = CheckBorder(workPos, workHeading, -1);
				
				if( workVel < -1 )
					workVel = workVel + Rules.DECELERATION;
				else
					workVel = workVel + Rules.ACCELERATION;
				
				if ( workVel > Rules.MAX_VELOCITY )
					workVel = Rules.MAX_VELOCITY;	
				
				workPos.setLocation( workPos.getX() + Math.sin( workHeading )*workVel, workPos.getY() + Math.cos( workHeading )*workVel );
			}

			// Moving back
			workPos.setLocation( posMovil ); 
			workVel = vel;
			workHeading = heading;
			reach = false;
			for ( turn = 0; ! CheckFinal( workPos, turn, composeList ); turn++)
			{
				if( reach == false )
				{
					double variation = Rules.getTurnRateRadians( workVel);
					double angleDesired = Utils.normalAbsoluteAngle( Math.atan2( avoidPos.getX() - workPos.getX(), avoidPos.getY() - workPos.getY() ) + Math.PI/2 );
					double var = Utils.normalRelativeAngle( angleDesired - workHeading  ); 
					if( Math.abs(var) <= variation ) 
					{
						workHeading = angleDesired;
						reach = true;
					}
					else
					{
						if( var > 0 )
							workHeading = workHeading + variation;
						else
							workHeading = workHeading - variation;
					}
				}
				//Worse case rectangle, check border limits
				workHeading = CheckBorder(workPos, workHeading, -1);

				if( workVel > 1 )
					workVel = workVel - Rules.DECELERATION;
				else
					workVel = workVel - Rules.ACCELERATION;
				
				if ( workVel < -Rules.MAX_VELOCITY )
					workVel = -Rules.MAX_VELOCITY;	
				
				workPos.setLocation( workPos.getX() + Math.sin( workHeading )*workVel, workPos.getY() + Math.cos( workHeading )*workVel );
			}
		}

		angleBegin_ = Utils.normalAbsoluteAngle(angle_ + angleLeft_);
		angleArc_ = Utils.normalAbsoluteAngle(angleRight_ - angleLeft_);
	      	
	}
	
	/**
	 * Clamps posMovil in place to the field limits. If any clamp happened, it returns the compass
	 * axis at one end of the quarter the heading lies in: the upper end for positive direction and
	 * the lower end otherwise. For example, heading 1.0 gives π/2 for direction 1 and 0 for -1.
	 * Headings of 3π/2 or more fall through to the last case. An unclamped position keeps its
	 * heading.
	 */
	public double CheckBorder(Point2D.Double posMovil, double heading, double direction)
	{
		boolean doTurn=false;
		if(posMovil.getX() <minLimit_)
		{
			doTurn = true;
			posMovil.setLocation( minLimit_ , posMovil.getY() );
		}

		if(posMovil.getX() > maxXLimit_)
		{
			doTurn = true;
			posMovil.setLocation( maxXLimit_ , posMovil.getY() );
		}

		if(posMovil.getY() < minLimit_)
		{
			doTurn = true;
			posMovil.setLocation( posMovil.getX(), minLimit_);
		}

		if(posMovil.getY() > maxYLimit_)
		{
			doTurn = true;
			posMovil.setLocation( posMovil.getX(), maxYLimit_);
		}

		if( !doTurn )
			return heading;
        
		if( heading < Math.PI/2 )
        {
            if( direction > 0 )
                return Math.PI/2;
            else
                return 0;
        }
        
        if( heading < Math.PI )
        {
            if( direction > 0 )
                return Math.PI;
            else
                return Math.PI/2;
        }
        
        if( heading < Math.PI*1.5 )
        {
            if( direction > 0 )
                return Math.PI*1.5;
            else
                return Math.PI;
        }
        
        if( direction > 0 )
            return 0;
        else
            return Math.PI*1.5;

	}

	/**
	 * Returns true once the bullet has come within minLimit_ of posMovil. Otherwise the position
	 * still counts as reachable and widens the arc extremes and distance_. With composeList every
	 * checked position is copied into the lists, including the final one the bullet catches, which
	 * does not widen the arc.
	 */
	public boolean CheckFinal( Point2D.Double posMovil, int turn, boolean composeList )
	{
		double wang = Math.atan2(posMovil.getX() - firePos_.getX(), posMovil.getY() - firePos_.getY()) ;

		wang = wang - angle_ ;
		wang = Utils.normalRelativeAngle( wang );
		
		
		double distance = posMovil.distance( firePos_ );
		// E.g. power 3 (11 per turn), 2 turns already flown and turn 3 give 55, so with minLimit_
		// 18 the robot must be at least 73 away to continue.
		double bulletDist = bulletSpeed_*(turn+turnBulletOnFly_);
		
		if( composeList )
		{
			posiblePositions_.add( new Point2D.Double( posMovil.getX(), posMovil.getY() ) );
			positionsTurns_.add(turn);
		
		}
		
		if( distance >= bulletDist + minLimit_ )
		{
			if( wang < angleLeft_ )
						angleLeft_ =  wang;
			if( wang > angleRight_ )
						angleRight_ = wang;

			if( distance > distance_ )
				distance_ = distance;	
			
			return false;
		}
		return true;
	}
	
	/**
	 * A single run driving toward targetPos. It shares the reset, the CheckFinal bookkeeping and
	 * the arc result with the orbit version, but applies no border clamp.
	 */
	public void CalculatePosiblePositionsToPoint( Point2D.Double posMovil, double vel, double heading, double bulletPower, Point2D.Double firePos, Point2D.Double targetPos, long turnBulletOnFly,  boolean composeList, boolean appendList )
	{
		if(composeList == true && appendList == false)
		{
			posiblePositions_.clear();
			positionsTurns_.clear();
			
		}
		Point2D.Double workPos = new Point2D.Double();
		int turn = 0;
		
		firePos_ = firePos;

		bulletSpeed_ = Rules.getBulletSpeed( bulletPower );

		angle_ = Math.atan2(posMovil.getX() - firePos.getX(), posMovil.getY() - firePos.getY());
		angleRight_ = 0;
		angleLeft_ = 0;		
		distance_ = 0;
		turnBulletOnFly_ = turnBulletOnFly;
		
		// Move towards the target point until the bullet reaches
		workPos.setLocation( posMovil ); 
		double workVel = vel;
		double workHeading = heading;
		for ( turn = 0; ! CheckFinal( workPos, turn, composeList ); turn++)
		{
			double angleDesired = Utils.normalRelativeAngle( Math.atan2( targetPos.getX() - workPos.getX(), targetPos.getY() - workPos.getY() ) - workHeading  );
			double orderAhead = 1;
			// A target more than a quarter turn off is approached in reverse, so the robot never
			// turns more than a quarter turn; e.g. 2.5 rad to the right becomes about -0.64 rad
			// with reverse drive.
			if( Math.abs(angleDesired) > Math.PI/2 )
			{
				angleDesired = Utils.normalRelativeAngle( angleDesired + Math.PI );
				orderAhead = - orderAhead;
			}
			double variation = Rules.getTurnRateRadians( workVel);
			// Steering is recomputed every turn, because the bearing to the target shifts as the
			// robot moves.
			if( Math.abs(angleDesired) <= variation) 
				workHeading = workHeading + angleDesired;
			else
			{
				if( angleDesired > 0 )
					workHeading = workHeading + variation;
				else
					workHeading = workHeading - variation;
			}
			if ( orderAhead > 0 ) 
			{	
				if( workVel < -1 )
					workVel = workVel + Rules.DECELERATION;
				else
					workVel = workVel + Rules.ACCELERATION;
				
				if ( workVel > Rules.MAX_VELOCITY )
					workVel = Rules.MAX_VELOCITY;	
			}
			else
			{
				if( workVel > 1 )
					workVel = workVel - Rules.DECELERATION;
				else
					workVel = workVel - Rules.ACCELERATION;
				
				if ( workVel < -Rules.MAX_VELOCITY )
					workVel = -Rules.MAX_VELOCITY;	
			}
			workPos.setLocation( workPos.getX() + Math.sin( workHeading )*workVel, workPos.getY() + Math.cos( workHeading )*workVel );

		}
		
		angleBegin_ = Utils.normalAbsoluteAngle( angle_ + angleLeft_ );
		angleArc_ = Utils.normalAbsoluteAngle( angleRight_ - angleLeft_ );
	      	
	}	
}
