/*
 * Steers a tank around a circle of radius rad_ about center_ and leaves a relative turn in
 * orderHeading_ and a signed move in orderAhead_. Call SetTankStatus, then CalculateMovement, then
 * IsGoingToHitAWall, which reads orderAhead_ and may set it to zero. An optional target angle
 * around the centre chooses the direction and sets the move to the arc length left.
 */
package selsalix;

import java.awt.geom.Point2D;

import robocode.Rules;
import robocode.util.Utils;

public class CirclePatrol {

    Point2D.Double center_;
    double rad_;
    Point2D.Double tank_;
    double vel_;
    double heading_;
    double orderAhead_;
    double orderHeading_;
    boolean clockwise_;

    double minLimit_;
    double maxXLimit_;
    double maxYLimit_;
    double angTargeted_;


    public CirclePatrol(Point2D.Double center, double rad, boolean clockwise, double minLimit, double maxXLimit, double maxYLimit) {
        center_ = new Point2D.Double(center.getX(), center.getY());
        rad_ = rad;
        clockwise_ = clockwise;
        minLimit_ = minLimit;
        maxXLimit_ = maxXLimit;
        maxYLimit_ = maxYLimit;
        // -1 marks no angular destination; CalculateMovement treats any value of zero or more as
        // active.
        angTargeted_ = -1.0;
    }

    public void ChangeCenter(Point2D.Double center){
        center_ = new Point2D.Double(center.getX(), center.getY());
    }
    public void ChangeRadius(double rad){
        rad_ = rad;
    }

    public void SetClockwise(boolean clockwise){
        clockwise_ = clockwise;
    }

    // this will move clockwise or anticlockwise to get the minimun disptance
    public void SetAngularDestiny(double angle){
        angTargeted_ = angle;
    }
    public void AnulateAngularDestiny(){
        angTargeted_ = -1.0;
    }

    public void SetTankStatus(Point2D.Double tank, double heading, double vel){
        tank_ = tank;
        heading_ = heading;
        vel_ = vel;
    }

    public void CalculateMovement(){
        double distance = center_.distance(tank_);

        orderAhead_ = 20.0;
        double workAngle;

        if(angTargeted_ >= 0.0){
            workAngle = Math.atan2(tank_.getX()-center_.getX(), tank_.getY()-center_.getY());
            workAngle = Utils.normalRelativeAngle(angTargeted_ - workAngle);
            if(workAngle > 0.0){
                clockwise_ = true;
            }else{
                clockwise_ = false;
            }
            // Arc length to the target: half a radian left at distance 200 gives a move of 100.
            orderAhead_ = Math.abs(workAngle * distance);
        }
        double angleToCenter = Math.atan2(center_.getX()-tank_.getX(),center_.getY()-tank_.getY());
        double modifier;
        if(distance <= rad_){
            // Inside the circle the offset from the centre bearing grows from PI/2 on the rim to
            // PI at the centre, steering outward; at half the radius it is 3*PI/4.
            modifier = Math.PI/2.0 + ((rad_-distance)/rad_)*(Math.PI/2.0);
        }else{
            // Outside, asin(rad/distance) is the angle of the tangent line; at twice the radius it
            // is PI/6.
            modifier = Math.asin(rad_/distance);
        }
        if(clockwise_){
            orderHeading_ = Utils.normalAbsoluteAngle(angleToCenter-modifier);
        }else{
            orderHeading_ = Utils.normalAbsoluteAngle(angleToCenter+modifier);
        }
        orderHeading_ -= heading_;
        orderHeading_ = Utils.normalRelativeAngle(orderHeading_);
        // A turn over 90 degrees is replaced by the opposite heading driven in reverse, so the
        // tank never turns more than a quarter circle.
        if(Math.abs(orderHeading_) > Math.PI/2){
            orderHeading_ =  Utils.normalRelativeAngle(orderHeading_+Math.PI);
            orderAhead_ = -orderAhead_;
        }
    }

    public boolean IsGoingToHitAWall()
    {
        double myVelImpulse = 0.0;
        double myWorkVel = vel_;
        //this gets the distance corresponding to the applied velocity
        if(myWorkVel>0.0){
            // Sums the speeds while braking by 2 per tick: at velocity 8 that is 8+6+4+2 = 20,
            // plus 8 more if still ordered forward.
            while(myWorkVel>0){
                myVelImpulse+=myWorkVel;
                myWorkVel-=Rules.DECELERATION;
            }
            if(orderAhead_>0.0){
                myVelImpulse+=Rules.MAX_VELOCITY;
            }
        }
        else{
            while(myWorkVel<0){
                myVelImpulse+=myWorkVel;
                myWorkVel+=Rules.DECELERATION;
            }
            if(orderAhead_<0.0){
                myVelImpulse-=Rules.MAX_VELOCITY;
            }
        }
        //End this gets the distance corresponding to the applied velocity

        //this strips the minLimits to the moving of our tank
        double x = tank_.getX()+Math.sin(heading_)*myVelImpulse;
        double y = tank_.getY()+Math.cos(heading_)*myVelImpulse;
        if(x<minLimit_ || y<minLimit_ || x>maxXLimit_ || y>maxYLimit_){
            orderAhead_ = 0.0;
            return true;
        }
        return false;
    }
}
