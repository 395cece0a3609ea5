/*
 * Picks a point offset diagonally from the enemy toward the field centre, always at length
 * desiredLen_ whatever distance is passed. wasLeft_ and wasDown_ add hysteresis so the side does
 * not flip while the enemy is near the middle.
 */
package selsalix;

import java.awt.geom.Point2D;

import robocode.Rules;

public class ChooseStrategicPosition {
	
	double midFieldWidth_, midFieldHeight_;
	double modifier_;
	boolean wasLeft_;
	boolean wasDown_;
	double desiredLen_;
	
	public ChooseStrategicPosition(double fieldWidth, double fieldHeight, int turns){
		midFieldWidth_ = fieldWidth / 2.0;
		midFieldHeight_ = fieldHeight / 2.0;
		modifier_ = Math.sin(Math.PI/4.0);
		wasLeft_   = true;
		wasDown_   = true;
		// A power 2 bullet moves 14 units per tick, so 30 turns give 420; sin(PI/4) on both axes
		// makes the diagonal that long.
		desiredLen_ = Rules.getBulletSpeed(2.0) * turns;
	}
	
	public void CalculateStartagicPoint(Point2D.Double enemyPosition, Point2D.Double strategicPosition, double distance)
	{
		distance = desiredLen_;
		double x,y;
		// On an 800 wide field the point stays on the +x side until the enemy reaches x 480, and
		// returns there only once x drops below 320.
		if(wasLeft_  && enemyPosition.getX() <       midFieldWidth_ * 1.2){
			x = enemyPosition.getX() + modifier_ * distance;
			wasLeft_ = true;
		}
		else if(enemyPosition.getX() <               midFieldWidth_  * 0.8){
			x = enemyPosition.getX() + modifier_ * distance;
			wasLeft_ = true;
		}
		else{
			x = enemyPosition.getX() - modifier_ * distance;
			wasLeft_ = false;
		}
		if(wasDown_  && enemyPosition.getY() <      midFieldHeight_ * 1.2){
			y = enemyPosition.getY() + modifier_ * distance;
			wasDown_ = true;
		}
		else if(enemyPosition.getY() <              midFieldHeight_ * 0.8){
			y = enemyPosition.getY() + modifier_ * distance;
			wasDown_ = true;
		}
		else{
			y = enemyPosition.getY() - modifier_ * distance;
			wasDown_ = false;
		}
		strategicPosition.setLocation(x,y);
	}
}
