/*
 * Models an enemy wave as a circle growing from firePos_ at bulletSpeed_ per tick, limited to the
 * arc that starts at angleBegin_ and spans angleArc_. IsValid and GetPosition place a point
 * against the wave. FoundBulletShadows walks one of my own waves' bullets along its firing line
 * and stores the part of this arc it crosses in bulletShadows_, which IsValuePostionOnShadow then
 * reads, so a position can only be reported as shadowed after that call. Angles follow atan2(dx,
 * dy), with zero along the y axis.
 */
package selsalix;

import selsalix.dataStructures.Pair;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import robocode.Rules;
import robocode.util.Utils;

/**
 * This class makes easy to calculate where a enemy wave could be
 * and calculates the shadows produced by this wave in my wave
 * 
 */
public class BulletFollower
{
    Point2D.Double firePos_;
    Point2D.Double targetPos_;
    double angleBegin_;
    double angleArc_;
    double distance_;
    double bulletSpeed_;
    double bulletPower_;
    double precision_; //This value is about the non-linearity of the speed, it gives the error margin as the robocode simulation is non-real linear
    double alreadyWaveEvadePosition_;
    long turnInitial_;
    double velTarget_;
    double headingTarget_;
    double distanceTarget_;
    double centrePosition_;
    double fireAngle_;
    List<Pair<Double>> bulletShadows_;
    int id_;
    /**
     * Counter shared by every BulletFollower; each constructor increments it, so ids run 1, 2, 3
     * in creation order.
     */
    static int ide_=0;

    public BulletFollower(Point2D.Double firePos, double angleBegin, double angleArc, double distance, double bulletPower, double precision,  long turn
        , double fireAngle, Point2D.Double targetPos, double velTarget, double headingTarget)
    {
        ide_++;
        id_= ide_;
        firePos_ = new Point2D.Double(firePos.getX(),firePos.getY());
        targetPos_ = new Point2D.Double(targetPos.getX(),targetPos.getY());
        angleBegin_ = angleBegin;
        angleArc_ = angleArc;
        distance_ = distance;
        // Robocode gives 20 - 3 * power, so a power 2 bullet travels 14 units per tick.
        bulletSpeed_ = Rules.getBulletSpeed(bulletPower);
        bulletPower_ = bulletPower;
        precision_ = precision;
        turnInitial_ = turn;
        alreadyWaveEvadePosition_ = -1;
        velTarget_ = velTarget;
        headingTarget_ = headingTarget;
        // Holds ticks, not distance: a target 280 away from a power 2 shot gives 280 / 14 = 20
        // ticks.
        distanceTarget_= targetPos.distance(firePos)/bulletSpeed_;
        fireAngle_ = fireAngle; 
        bulletShadows_= new ArrayList<Pair<Double>>();
    }

    //true while the wave has not yet reached the given point (with the precision margin)
    public boolean IsValid(Point2D.Double objetive, long turn)
    {
        // The radius after n ticks is bulletSpeed_ * n, and precision_ delays arrival by that
        // margin. With speed 14, 10 ticks (radius 140) and precision 5, a point 150 away is still
        // valid and one 144 away is not.
        if(firePos_.distance(objetive) - precision_> bulletSpeed_*(turn-turnInitial_))
        {
            return true;
        }
        return false;
    }

    //relative position of the point inside the wave arc, 0.0 at its start and 1.0 at its end
    public double GetPosition(Point2D.Double objetive)
    {
        double angle = Math.atan2(objetive.getX()-firePos_.getX(), objetive.getY()-firePos_.getY());
        // Normalising to -PI..PI before dividing makes points behind the arc start come out
        // negative.
        angle = Utils.normalRelativeAngle(angle-angleBegin_);
        return (angle)/angleArc_;
    }
    
    //Calculates the segment of my bullet that lies inside this enemy wave and stores the angular shadow it produces.
    public void FoundBulletShadows(BulletFollower myBulletWave)
    {
        // turn counts ticks of my bullet's flight; p1 is its position after turn ticks and p2
        // after turn - 1, so each pass looks at one tick's segment.
        int turn=1;
        Point2D.Double p1 = new Point2D.Double(0.0, 0.0);
        Point2D.Double p2 = new Point2D.Double(0.0, 0.0);
        double distanceBetweenFires = myBulletWave.firePos_.distance(firePos_);

        while(true){
            double x = Math.sin(myBulletWave.fireAngle_) * myBulletWave.bulletSpeed_;
            double y = Math.cos(myBulletWave.fireAngle_) * myBulletWave.bulletSpeed_;
            p1.setLocation(myBulletWave.firePos_.getX() + x*turn, myBulletWave.firePos_.getY() + y*turn);
            p2.setLocation(myBulletWave.firePos_.getX() + x*(turn-1), myBulletWave.firePos_.getY() + y*(turn-1));
            // Turns my bullet's tick into ticks since this enemy wave was fired; before that the
            // wave has not started and the segment is skipped.
            int enemyTurn = (int)(myBulletWave.turnInitial_ + turn - turnInitial_);
            if(enemyTurn>0){
                double distanceToMe = myBulletWave.firePos_.distance(p2);
                double distanceP1ToEnemyWave = firePos_.distance(p1);
                double distanceP2ToEnemyWave = firePos_.distance(p2);
                double distanceEnmyBullet = enemyTurn*bulletSpeed_;
                //stop once my bullet is farther from its origin than the enemy fire position
                if(distanceToMe > distanceBetweenFires)
                {
                    return;
                }
                // The first segment whose end p1 lies inside the enemy wave radius is taken as the
                // crossing.
                if(distanceP1ToEnemyWave <= distanceEnmyBullet)
                {
                    double ang1, ang2;
                    ang1=Math.atan2(p1.getX()-firePos_.getX(), p1.getY()-firePos_.getY());
                    if(distanceP2ToEnemyWave <= distanceEnmyBullet){
                        ang2=Math.atan2(p2.getX()-firePos_.getX(), p2.getY()-firePos_.getY());
                    }
                    else{
                        // When p2 is still outside, p2 is moved back from p1 to the wave edge, by the
                        // ratio of the distance differences, and its angle is used instead.
                        double part =(distanceEnmyBullet-distanceP1ToEnemyWave)/(distanceP2ToEnemyWave-distanceP1ToEnemyWave);
                        p2.setLocation(myBulletWave.firePos_.getX() + x*(turn-part), myBulletWave.firePos_.getY() + y*(turn-part));
                        ang2=Math.atan2(p2.getX()-firePos_.getX(), p2.getY()-firePos_.getY());
                    }
                    // Orders the two angles so that ang2 lies positively from ang1, letting the
                    // shadow be stored as a start angle plus a non-negative width.
                    if(Utils.normalRelativeAngle(ang2-ang1) < 0){
                        double aux=ang2;
                        ang2=ang1;
                        ang1=aux;
                    }
                    ang1=Utils.normalAbsoluteAngle(ang1);
                    ang2=Utils.normalAbsoluteAngle(ang2-ang1);
                    bulletShadows_.add(new Pair<Double>(ang1,ang2));
                    // Each call adds at most one shadow and returns without one if the bullet
                    // first passes distanceBetweenFires.
                    return;
                }
            }
            turn++;
        }
    }

    public boolean IsValuePostionOnShadow(double val)
    {
        for(Pair<Double> angShadow: bulletShadows_){
            // Shadow edges go onto the same 0-to-1 scale as GetPosition, measured from angleBegin_
            // and divided by angleArc_, so val compares directly.
            double min = Utils.normalAbsoluteAngle(angShadow.first-angleBegin_)/angleArc_;
            double max = Utils.normalAbsoluteAngle(angShadow.first+angShadow.second-angleBegin_)/angleArc_;
            if(min <= val && val <= max){
                return true;
            }
        }
        return false;
    }

    public void onPaint(Graphics2D g, Color c, int turn)
    {
        g.setColor(c);
        // The first pie shows the wave at its current radius; the second marks distance_, where
        // the shadows are also drawn.
        double aux = bulletSpeed_ * (turn -turnInitial_);
        g.draw(new Arc2D.Double(firePos_.getX()-aux, 
                                firePos_.getY()-aux, 
                                aux*2,aux*2,Math.toDegrees(angleBegin_)-90.0,Math.toDegrees(angleArc_),Arc2D.PIE));
        g.draw(new Arc2D.Double(firePos_.getX()-distance_, 
                                firePos_.getY()-distance_, 
                                distance_*2, distance_*2,Math.toDegrees(angleBegin_)-90.0,Math.toDegrees(angleArc_), Arc2D.PIE));
        for(Pair<Double> angShadow : bulletShadows_){
            g.setColor(Color.GREEN);
            g.draw(new Arc2D.Double(firePos_.getX()-distance_, 
                                    firePos_.getY()-distance_, 
                                    distance_*2,distance_*2,Math.toDegrees(angShadow.first)-90.0,Math.toDegrees(angShadow.second), Arc2D.PIE));
        }
    }
}
