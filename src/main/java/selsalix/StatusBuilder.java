package selsalix;

import java.awt.geom.Point2D;

/**
 * Builds the status, the situation in which a wave was fired, that PredictorHistory stores and
 * looks up, and states places on a wave as values that do not depend on which way round the
 * shooter its target was moving, so that waves at targets going either way can be pooled.
 */
public class StatusBuilder {
	static double fieldWidth_;
	static double fieldHeight_;

	public static void SetDimesions( double fieldWidth, double fieldHeight )
	{
		fieldWidth_ = fieldWidth;
		fieldHeight_ = fieldHeight;
	}

	public static int GetDimension()
	{
		return 5;
	}

	// target speed across the line of fire, positive when it goes the way the arc grows
	// (headingTarget_ is measured from the bearing of the shooter seen from the target)
	static double LateralVelocity( BulletFollower follower )
	{
		return -follower.velTarget_ * Math.sin( follower.headingTarget_ );
	}

	// flight time, speed across and along the line of fire, arc width, nearness to a wall
	public static double[] GetStatusArrayFromBulletFollower( BulletFollower follower )
	{
		double advancing = -follower.velTarget_ * Math.cos( follower.headingTarget_ );
		double x = follower.targetPos_.getX();
		double y = follower.targetPos_.getY();
		double wall = Math.min( Math.min( x, fieldWidth_ - x ) / fieldWidth_,
				Math.min( y, fieldHeight_ - y ) / fieldHeight_ );
		return new double[] { follower.distanceTarget_, Math.abs( LateralVelocity( follower ) ),
				advancing, follower.angleArc_, wall };
	}

	public static double GetValueOfPositionOnBulletFollower( BulletFollower follower, Point2D.Double position )
	{
		return GetAbsoluteValueRelativeToAngle( follower, follower.GetPosition( position ) );
	}

	// turning a value round for a target going the other way is its own reverse
	public static double GetAbsoluteValueRelativeToAngle( BulletFollower follower, double value )
	{
		if( LateralVelocity( follower ) < 0 )
			return 1 - value;
		return value;
	}
}
