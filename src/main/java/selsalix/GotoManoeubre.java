/*
 * Drives a tank straight to objetive_, reversing rather than turning past 90 degrees. Within 2
 * units it stops and turns perpendicular to the bearing of pointPerpendicular_. SetObjetive,
 * IfPosiblePerpendicularTo and SetTankStatus all feed CalculateMovement, which leaves its result
 * in orderHeading_ and orderAhead_.
 */
package selsalix;

import java.awt.geom.Point2D;

import robocode.Rules;
import robocode.util.Utils;

public class GotoManoeubre
{
	Point2D.Double objetive_;
	
	Point2D.Double tank_;
	Point2D.Double pointPerpendicular_;
	double vel_;
	double heading_;
	double orderAhead_;
	double orderHeading_;
	
	double minLimit_;
    double maxXLimit_;
    double maxYLimit_;
	
	public GotoManoeubre(double minLimit, double maxXLimit, double maxYLimit)
	{
		minLimit_= minLimit;
		maxXLimit_=maxXLimit;
		maxYLimit_=maxYLimit;
	}
	
	public void SetObjetive(Point2D.Double objetive)
	{
		objetive_ = objetive;
	}
	
	public void SetTankStatus(Point2D.Double tank, double heading, double vel)
	{
		tank_ = tank;
		heading_ = heading;
		vel_ = vel;
	}
	//this is based on that the movement will be to the right of the object
	public void IfPosiblePerpendicularTo(Point2D.Double pointPerpendicular)
	{
		pointPerpendicular_ = pointPerpendicular;
	}

	public void CalculateMovement()
	{
		orderHeading_ = Utils.normalRelativeAngle( Math.atan2(objetive_.getX()-tank_.getX(),objetive_.getY()-tank_.getY()) - heading_);
		orderAhead_ = tank_.distance(objetive_);
		if(Math.abs(orderHeading_) > Math.PI/2)
		{	
    		orderHeading_ =  Utils.normalRelativeAngle(orderHeading_+Math.PI);
    		orderAhead_ = -orderAhead_;
    	}
		if(Math.abs(orderAhead_)<2.0)
		{
			orderAhead_=0.0;
			orderHeading_ = Utils.normalRelativeAngle( Math.atan2(pointPerpendicular_.getX()-tank_.getX(),pointPerpendicular_.getY()-tank_.getY()) + Math.PI/2 - heading_);
			if(Math.abs(orderHeading_) > Math.PI/2){
				orderHeading_ =  Utils.normalRelativeAngle(orderHeading_+Math.PI);
			}

		}

		double workHeading = heading_;
    	// Robocode's turn rate falls with speed, 10 - 0.75 * |v| degrees, so at speed 8 only 4
    	// degrees are possible this tick.
    	double variation = Rules.getTurnRateRadians(vel_);
    	double turnRequest = orderHeading_;

    	// the turn is limited to the maximum turn rate
    	if( Math.abs(turnRequest) <= variation)
    	{
    		workHeading+= turnRequest;
    	}
    	else if(turnRequest>0.0){
    		workHeading+=variation;
    	}
    	else{
    		workHeading-=variation;
    	}
    	workHeading = Utils.normalAbsoluteAngle(workHeading);
		
		
    	// The whole remaining distance is projected along the heading reachable this tick; if that
    	// end point falls outside the limits the move is cancelled and only the turn is kept.
    	double x = tank_.getX()+Math.sin(workHeading)*orderAhead_;
    	double y = tank_.getY()+Math.cos(workHeading)*orderAhead_;

    	if(x<minLimit_) orderAhead_=0.0;
    	if(y<minLimit_) orderAhead_=0.0;
    	if(x>maxXLimit_) orderAhead_=0.0;
    	if(y>maxYLimit_) orderAhead_=0.0;
	}
}
