/*
 * Chooses bullet power in two ways. GetMaxUseful caps power at what would kill the enemy or what
 * my energy allows, and GetBestPower picks one of six fixed powers by expected gain per tick of
 * gun heat. Hit statistics are static, shared by every instance and set up once by the first
 * constructor, so the gain tables use that instance's cool rate. IncrementStats feeds each shot
 * result back.
 */
package selsalix;

import robocode.Rules;

/**
 * This class select the power of the bullet with a estimated max utility if the bullet could impact
 * that not produces problems for reducing the energy or increasing the gun cool time.
 * In collaboration with this it could select the best power that can be more useful based in actual statistics of the enemy.
 */
public class PowerSelector
{
    double coolRate_;
    static int pos_ = 6;
    static double power_[];
    static double factor_[];
    static double costFactor_[];
    static double hits_[];
    static double fired_[];
    static double totHits_ = 0;
    static double totFired_ = 1;
    static boolean first_= true;

    public PowerSelector(double coolRate)
    {
        coolRate_ = coolRate;
        if(first_)
        {
            power_ = new double[] {0.5, 1.0, 1.5, 2.0, 2.5, 3.0};
            factor_ = new double[pos_];
            costFactor_ = new double[pos_];
            hits_ = new double[pos_];
            fired_= new double[pos_];
            for(int i=0; i<pos_; i++)
            {
                factor_[i] = GetFactor(power_[i]);
                costFactor_[i] = GetCostFactor(power_[i]);
                hits_[i] = 0;
                fired_[i]= 0;
            }
            first_=false;
        }
    }

    public double GetMaxUseful(double enemyEnergy, double myEnergy)
    {
        double power = Rules.MIN_BULLET_POWER;
        // 16 is the damage of a power 3 bullet; above power 1 damage is 6 * power - 2, so (e + 2)
        // / 6 does exactly e damage, e.g. energy 10 gives 2.0.
        if(enemyEnergy >= 16) power = Rules.MAX_BULLET_POWER;
        else if(enemyEnergy>4) power = (enemyEnergy +2)/6;
        else if(enemyEnergy>0.4) power = (enemyEnergy)/4;
        power = Math.min(power, myEnergy/5);

        if(power < Rules.MIN_BULLET_POWER) power = Rules.MIN_BULLET_POWER;
        return power;
    }

    public double GetBestPower()
    {
        double max = Double.NEGATIVE_INFINITY;
        int best=0;
        for(int i=0; i<pos_; i++)
        {
            // Each power's hit rate is blended with twice the overall rate, so untried powers
            // start near the overall rate; totFired_ starts at 1, so the denominator is never
            // zero.
            double percent = (hits_[i]+2*totHits_)/(fired_[i]+2*totFired_);
            double cal = (factor_[i]) * percent - costFactor_[i];
            if(cal > max){
                max=cal;
                best=i;
            }
        }
        return power_[best];
    }

    public void IncrementStats(double power, boolean hit)
    {
        double min = 3.0;
        int best = 0;
        for(int i=0; i<pos_; i++)
        {
            // Maps the fired power to the nearest bucket; strict < sends ties to the lower one, so
            // 1.75 counts as 1.5.
            double cal = Math.abs(power_[i]-power);
            if(cal<min)
            {
                min=cal;
                best=i;
            }
        }
        if(hit)
        {
            hits_[best]++;
            totHits_++;
        }
        fired_[best]++;
        totFired_++;
    }

    public double GetFactor(double power)
    {
        // Reward of a hit, damage plus the energy returned, per tick the gun needs to cool; power
        // 3 gives 16 + 9.
        double factor = (Rules.getBulletDamage(power) + Rules.getBulletHitBonus(power))/Math.ceil(Rules.getGunHeat(power)/coolRate_);
        return factor;
    }

    public double GetCostFactor(double power)
    {
        double factor = power/Math.ceil(Rules.getGunHeat(power)/coolRate_);
        return factor;
    }

    public void PrintFactor()
    {
        for(int i=0; i<pos_; i++)
        {
            System.out.printf("%f power - %f/%f - %f pOne - %f factor - [%f] total Factor\n", 
            power_[i], hits_[i], fired_[i], hits_[i]/fired_[i], factor_[i],
            factor_[i] * (hits_[i]/fired_[i]) - GetCostFactor(power_[i]));            
        }
        System.out.printf("%f/%f - %f pOne\n", totHits_, totFired_, totHits_/totFired_);
    }
}
