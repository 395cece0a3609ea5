package selsalix;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import robocode.AdvancedRobot;
import robocode.BattleEndedEvent;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitWallEvent;
import robocode.RoundEndedEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;
import robocode.WinEvent;
import robocode.util.Utils;

public class SelsaLix extends AdvancedRobot {
	static String burrada_ = new String();
	// various information of the battlefield
	static long bulletFired_ = 0;
	static long bulletHits_ = 0;
	// fields to compute the viibility of the battle field
	double fieldWidth_;
	double fieldHeight_;
	double minLimit_; // smallest border
	double maxYLimit_;
	double maxXLimit_;
	// Information related to myself
	Point2D.Double myPosition_; // position of my tank
	Point2D.Double myPrevPosition_;
	double myHeading_;
	double myVelocity_;
	double myPrevHeading_;
	double myPrevVelocity_;
	// values related to my radar
	double myRadarHeading_;
	// values related to my enemy estimated position
	Point2D.Double enemyPosition_; // known/approximated position of my enemy
	Point2D.Double enemyPrevPosition_;
	double enemyEnergy_;
	double enemyHeading_;
	double enemyVelocity_;
	double enemyGlobalHeading_;
	// manoeubre objects
	CirclePatrol circlePatrol_;
	GotoManoeubre gotoManoeubre_;
	Point2D.Double estimatePoint_;
	// predict enemy posible enemy position
	boolean found_; //whether the enemy currently visible
	PredictFireablePositions enemyPredictions_;
	// enemy positions predicted for the maximum useful power
	PredictFireablePositions maxEnemyPredictions_;
	// predict my fired shoots
	PredictFireablePositions myPredictions_;
	// predict enemy bullet shoots
	PredictFireablePositions avoidancePredictions_;
	// implementation of my fired bullet follower
	List<BulletFollower> myBulletsFired_;
	// basic implementation of enemy fired bullet follower
	List<BulletFollower> enemyBulletsFired_;
	static PredictorHistory myFiredPredictorHistory_ = new PredictorHistory();
	static PredictorHistory enemyFiredPredictorHistory_ = new PredictorHistory();
	// strategic position
	ChooseStrategicPosition strategigposition_;
	Point2D.Double strategicPoint_;
	Point2D.Double centerPoint_;
	// to conform the avoidance position
	boolean avoidClockwiseOnrunAway_;
	boolean avoidCounterClockwiseOnrunAway_;
	// movement direction and range formule should be possible to estimate it
	// fire power
	double angleTarget_;
	double firePower_;
	double angleChoose_;

	long turn_;
	PowerSelector powerSelector_;
	boolean endedRound_;

	public void run() {
		firePower_ = 3;
		angleChoose_ = -1;
		fieldWidth_ = getBattleFieldWidth();
		fieldHeight_ = getBattleFieldHeight();
		minLimit_ = (getHeight() < getWidth() ? getHeight() : getWidth()) / 2;
		maxXLimit_ = fieldWidth_ - minLimit_;
		maxYLimit_ = fieldHeight_ - minLimit_;
		found_ = false;
		avoidClockwiseOnrunAway_ = false;
		avoidCounterClockwiseOnrunAway_ = false;
		myFiredPredictorHistory_.SetLimit(fieldWidth_, fieldHeight_,
				0.8 * minLimit_);
		enemyFiredPredictorHistory_.SetLimit(fieldWidth_, fieldHeight_,
				minLimit_);
		StatusBuilder.SetDimesions(fieldWidth_, fieldHeight_);
		strategigposition_ = new ChooseStrategicPosition(fieldWidth_,
				fieldHeight_, 10);
		strategicPoint_ = new Point2D.Double(fieldWidth_ / 2, fieldHeight_ / 2);
		centerPoint_ = new Point2D.Double(fieldWidth_ / 2, fieldHeight_ / 2);
		setAdjustRadarForGunTurn(true); // in this way the gun turn is free
		setAdjustGunForRobotTurn(true);
		myPosition_ = new Point2D.Double(0, 0);
		enemyPosition_ = new Point2D.Double(0, 0);
		estimatePoint_ = new Point2D.Double(0, 0);
		enemyPredictions_ = new PredictFireablePositions(minLimit_, maxXLimit_,
				maxYLimit_);
		maxEnemyPredictions_ = new PredictFireablePositions(minLimit_,
				maxXLimit_, maxYLimit_);
		myPredictions_ = new PredictFireablePositions(minLimit_, maxXLimit_,
				maxYLimit_);
		avoidancePredictions_ = new PredictFireablePositions(minLimit_,
				maxXLimit_, maxYLimit_);
		myPrevPosition_ = new Point2D.Double(0, 0);
		enemyPrevPosition_ = new Point2D.Double(0, 0);
		enemyEnergy_ = 0;
		myBulletsFired_ = new ArrayList<BulletFollower>();
		enemyBulletsFired_ = new ArrayList<BulletFollower>();

		double rad = fieldWidth_;
		if (rad > fieldHeight_)
			rad = fieldHeight_;
		rad = rad * .4;
		circlePatrol_ = new CirclePatrol(centerPoint_, rad, true, minLimit_,
				maxXLimit_, maxYLimit_);
		gotoManoeubre_ = new GotoManoeubre(minLimit_, maxXLimit_, maxYLimit_);
		powerSelector_ = new PowerSelector(getGunCoolingRate());
		endedRound_ = false;
		while (true) { // see turn 0 as the initialization if needed
			// run the new information
			// Information related to me at the begining of the turn
			if (!endedRound_ && (getEnergy() >= 0.1)) {
				turn_ = getTime();
				myPosition_.setLocation(getX(), getY());
				// I know at this point my speed and my heading

				myVelocity_ = getVelocity();
				myHeading_ = getHeadingRadians();
				// radar information
				myRadarHeading_ = getRadarHeadingRadians();
				// Enemy information
				double tanksDistances = myPosition_.distance(enemyPosition_);

				if (!enemyBulletsFired_.isEmpty()) {
					
					BulletFollower follower = enemyBulletsFired_.get(0);
					// calculate bullet level vibility
					avoidancePredictions_.CalculatePosiblePositions(myPosition_,
							myVelocity_, myHeading_, follower.bulletPower_,
							follower.firePos_, follower.firePos_, turn_
									- follower.turnInitial_, true, false);

					// calculate degradation point to avoid surface
					avoidancePredictions_.CalculatePosiblePositions(myPosition_,
							myVelocity_, myHeading_, follower.bulletPower_,
							follower.firePos_, enemyPosition_, turn_
									- follower.turnInitial_, true, true);

					strategigposition_.CalculateStartagicPoint(enemyPosition_,
							strategicPoint_, tanksDistances);
					// using array of post calculate point

					Point2D.Double pointSave;
					if (enemyBulletsFired_.size() > 1) {
						pointSave = enemyFiredPredictorHistory_
								.ChooseSavePlace(
										avoidancePredictions_.posiblePositions_,
										avoidancePredictions_.positionsTurns_,
										follower, enemyBulletsFired_.get(1),
										strategicPoint_, turn_);
					} else
						pointSave = enemyFiredPredictorHistory_
								.ChooseSavePlace(
										avoidancePredictions_.posiblePositions_,
										avoidancePredictions_.positionsTurns_,
										follower, null, strategicPoint_, turn_);

					gotoManoeubre_.SetObjetive(pointSave);
					gotoManoeubre_.SetTankStatus(myPosition_, myHeading_,
							myVelocity_);
					if (enemyBulletsFired_.size() > 1)
						gotoManoeubre_
								.IfPosiblePerpendicularTo(enemyBulletsFired_
										.get(1).firePos_);
					else
						gotoManoeubre_.IfPosiblePerpendicularTo(enemyPosition_);

					gotoManoeubre_.CalculateMovement();

					setAhead(gotoManoeubre_.orderAhead_);
					setTurnRightRadians(gotoManoeubre_.orderHeading_);
				} else

				if (found_) {
					strategigposition_.CalculateStartagicPoint(enemyPosition_,
							strategicPoint_, tanksDistances);
					gotoManoeubre_.SetObjetive(strategicPoint_);
					gotoManoeubre_.SetTankStatus(myPosition_, myHeading_,
							myVelocity_);
					gotoManoeubre_.IfPosiblePerpendicularTo(enemyPosition_);

					gotoManoeubre_.CalculateMovement();

					setAhead(gotoManoeubre_.orderAhead_);
					setTurnRightRadians(gotoManoeubre_.orderHeading_);
				} else {
					circlePatrol_.AnulateAngularDestiny();
					circlePatrol_.SetTankStatus(myPosition_, myHeading_,
							myVelocity_);

					circlePatrol_.CalculateMovement();

					avoidClockwiseOnrunAway_ = false;
					avoidCounterClockwiseOnrunAway_ = false;
					if (circlePatrol_.IsGoingToHitAWall()) {
						// update the rotary angle to avoid the wall
						if (circlePatrol_.clockwise_)
							avoidClockwiseOnrunAway_ = true;
						else
							avoidCounterClockwiseOnrunAway_ = true;
						circlePatrol_.SetClockwise(!circlePatrol_.clockwise_);
					}
					setAhead(circlePatrol_.orderAhead_);
					setTurnRightRadians(circlePatrol_.orderHeading_);
				}
				Iterator<BulletFollower> it = myBulletsFired_.iterator();

				long turn = getTime();
				while (it.hasNext()) {
					BulletFollower follower = it.next();
					if (!follower.IsValid(enemyPosition_, turn)) {
						double val = StatusBuilder
								.GetValueOfPositionOnBulletFollower(follower,
										enemyPosition_);
						double[] status = StatusBuilder
								.GetStatusArrayFromBulletFollower(follower);
						myFiredPredictorHistory_.AddResult(val, status);

						// remove the follower
						it.remove();
					}
				}
				it = enemyBulletsFired_.iterator();
				while (it.hasNext()) {
					BulletFollower follower = it.next();
					if (!follower.IsValid(myPosition_, turn)) {
						double val = StatusBuilder
								.GetValueOfPositionOnBulletFollower(follower,
										myPosition_);
						double[] status = StatusBuilder
								.GetStatusArrayFromBulletFollower(follower);
						enemyFiredPredictorHistory_.AddMoveAvoidResult(val,
								status);
						// remove the follower
						it.remove();
					}
				}

				if ((getEnergy() >= 0.1) && found_
						&& (enemyPredictions_.distance_ > 0)) {

					double angGun = getGunHeadingRadians();
					// precalculate relative the enemy heading
					double ang = Math.atan2(myPosition_.getX()
							- enemyPosition_.getX(), myPosition_.getY()
							- enemyPosition_.getY());
					ang = Utils.normalRelativeAngle(enemyHeading_ - ang);

					if (getGunHeat() == 0 && angleChoose_ > -1
							&& Math.abs(angGun - angleChoose_) < 0.001) {
						BulletFollower nW = new BulletFollower(myPosition_,
								enemyPredictions_.angleBegin_,
								enemyPredictions_.angleArc_,
								enemyPredictions_.distance_, firePower_, minLimit_, turn,
								angGun, enemyPosition_, enemyVelocity_, ang);
						it = enemyBulletsFired_.iterator();
						while (it.hasNext()) {
							BulletFollower follower = it.next();
							follower.FoundBulletShadows(nW);
						}
						
						myBulletsFired_.add(nW);

						setFire(firePower_);

						angleChoose_ = -1;
					}
					int turnsToFire = (int) Math.round(Math.ceil(getGunHeat()/getGunCoolingRate()));
					
					double angleToPoint;

					if (angleChoose_ < 0 && (turnsToFire == (int) Math.round(Math.ceil(((enemyPredictions_.angleArc_/2)/20)))) )
					{
						// calculate the actual status and the choose angle
						
						BulletFollower auxFollowerForStatus = new BulletFollower(
								myPosition_, enemyPredictions_.angleBegin_,
								enemyPredictions_.angleArc_,
								enemyPredictions_.distance_, firePower_, 0, 0, 0,
								enemyPosition_, enemyVelocity_, ang);
						double[] status = StatusBuilder
								.GetStatusArrayFromBulletFollower(auxFollowerForStatus);
						angleChoose_ = myFiredPredictorHistory_.ChooseAngleToFire(auxFollowerForStatus,
								status);
						angleToPoint = angleChoose_;
					}
					else if (angleChoose_ >= 0)
					{
						angleToPoint = angleChoose_;
						
					} else {
						angleToPoint = Utils.normalAbsoluteAngle(enemyPredictions_.angleBegin_
								+ (enemyPredictions_.angleArc_ / 2));
					}
					setTurnGunRightRadians(Utils
							.normalRelativeAngle(angleToPoint - angGun));
				}
				if (!found_) {
					// scan previously unscaned areas
					setTurnRadarRightRadians(Math.PI / 4);
				} else {
					// Todo adjust to the rigth direction
					double turnRadar = Utils.normalRelativeAngle(enemyGlobalHeading_
							- myRadarHeading_);
					turnRadar += (turnRadar > 0) ? (Math.PI / 8)
							: (-1 * (Math.PI / 8));
					setTurnRadarRightRadians(turnRadar);
					found_ = false;
				}
				execute();
			} else
				execute();

		}
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		// calculate estimated enemy possition
		double myEnergy = getEnergy();
		if (myEnergy < 0.1)
			return;
		found_ = true;
		myPosition_.setLocation(getX(), getY());
		// estimate the position of the targec
		enemyGlobalHeading_ = getHeadingRadians() + e.getBearingRadians();
		enemyPosition_.setLocation(
				myPosition_.getX() + Math.sin(enemyGlobalHeading_)
						* e.getDistance(),
				myPosition_.getY() + Math.cos(enemyGlobalHeading_)
						* e.getDistance());
		enemyHeading_ = e.getHeadingRadians();
		enemyVelocity_ = e.getVelocity();
		// calculate the energy used by the enemy

		double ener = e.getEnergy();

		// calculate the power I should use according to my statistics

		firePower_ = powerSelector_.GetBestPower();

		double maxPower = powerSelector_.GetMaxUseful(ener, myEnergy);
		// get the max power useful

		if (maxPower <= firePower_) {
			firePower_ = maxPower;
		}

		enemyPredictions_
				.CalculatePosiblePositions(enemyPosition_, e.getVelocity(),
						enemyHeading_, firePower_, myPosition_, myPosition_, 0,
						true, false);

		if (maxPower > firePower_) {
			maxEnemyPredictions_
					.CalculatePosiblePositions(enemyPosition_, e.getVelocity(),
							enemyHeading_, maxPower, myPosition_,
							myPosition_, 0, true, false);
			double dist = myPosition_.distance(enemyPosition_)*maxEnemyPredictions_.angleArc_;
			if ( dist <= 3*minLimit_ )							
			{
				firePower_ = maxPower;
				enemyPredictions_
				.CalculatePosiblePositions(enemyPosition_, e.getVelocity(),
						enemyHeading_, firePower_, myPosition_, myPosition_, 0,
						true, false);
			}
		}

		if (ener < enemyEnergy_) // enemy energy dropped, assume it fired
		{
			double r = enemyEnergy_ - ener;
			// angle to fire of the enemy

			double ang = Math.atan2(enemyPrevPosition_.getX()
					- myPrevPosition_.getX(), enemyPrevPosition_.getY()
					- myPrevPosition_.getY());
			// the enemy heading according to my fire position using my prev status
			ang = Utils.normalRelativeAngle(myPrevHeading_ - ang);

			if ((r >= Rules.MIN_BULLET_POWER) && (r <= Rules.MAX_BULLET_POWER)) { // we will ignore shoots with power out of min/max
							// range
				myPredictions_.CalculatePosiblePositions(myPrevPosition_,
						myPrevVelocity_, myPrevHeading_, r, enemyPrevPosition_,
						enemyPrevPosition_, 0, false, false);
				BulletFollower nBW = new BulletFollower(enemyPrevPosition_,
						myPredictions_.angleBegin_, myPredictions_.angleArc_,
						myPredictions_.distance_, r, -minLimit_,
						getTime() - 1, 0, myPrevPosition_, myPrevVelocity_, ang);
				// check if that follower is near any fired shoot
				Iterator<BulletFollower> it = myBulletsFired_.iterator();
				while (it.hasNext()) {
					BulletFollower follower = it.next();
					nBW.FoundBulletShadows(follower);
				}
				enemyBulletsFired_.add(nBW);
			}

		}

		// save the energy value of the enemy, used to detect enemy shots
		enemyEnergy_ = e.getEnergy();
		// save status
		myPrevPosition_.setLocation(myPosition_);
		myPrevVelocity_ = getVelocity();
		myPrevHeading_ = getHeadingRadians();
		enemyPrevPosition_.setLocation(enemyPosition_);
	}

	public void onHitWall(HitWallEvent e) {
		System.out.printf("Me comi la pared!!!\n");
		// mark the current rotation side when hitting the wall
		avoidClockwiseOnrunAway_ = false;
		avoidCounterClockwiseOnrunAway_ = false;
		if (circlePatrol_.clockwise_)
			avoidClockwiseOnrunAway_ = true;
		else
			avoidCounterClockwiseOnrunAway_ = true;
	}

	public void onBulletHitBullet(BulletHitBulletEvent event) {
		double myEnergy = getEnergy();
		if (myEnergy < 0.1)
			return;
		double bx = event.getHitBullet().getX();
		double by = event.getHitBullet().getY();
		double radBullet = event.getHitBullet().getHeadingRadians();
		// check if that follower is near any fired shoot
		Iterator<BulletFollower> it = enemyBulletsFired_.iterator();
		while (it.hasNext()) {
			BulletFollower follower = it.next();
			double dist = follower.firePos_.distance(bx, by);
			double distBullet = follower.bulletSpeed_
					* (getTime() - follower.turnInitial_);
			// calculate the relative angle of the shot with respect to its fire position
			double rad = Utils.normalAbsoluteAngle(Math.atan2(bx
					- follower.firePos_.getX(), by - follower.firePos_.getY()));

			double latDist = Math.abs(Utils.normalRelativeAngle(rad - radBullet)) * distBullet;
			if ((Math.abs(dist - distBullet) <= minLimit_ * 2)
					&& (latDist <= (minLimit_ * 2))) {
				// if the bullet is found remove it form the collection
				double val;
				Point2D.Double auxiliarPoint = new Point2D.Double(bx, by);
				val = StatusBuilder.GetValueOfPositionOnBulletFollower(
						follower, auxiliarPoint);
				double[] status = StatusBuilder
						.GetStatusArrayFromBulletFollower(follower);
				enemyFiredPredictorHistory_.AddResult(val, status);

				// remove the follower
				it.remove();
			}
		}
		// increment stat for the bullet
		powerSelector_.IncrementStats(event.getBullet().getPower(), false);
	}

	public void onHitByBullet(HitByBulletEvent event) {
		// i have been hit, match the bullet against the followed enemy shots
		double myEnergy = getEnergy();
		if (myEnergy < 0.1)
			return;
		myPosition_.setLocation(getX(), getY());
		enemyEnergy_ += Rules.getBulletHitBonus(event.getPower());
		Iterator<BulletFollower> it = enemyBulletsFired_.iterator();
		while (it.hasNext()) {
			BulletFollower follower = it.next();
			double dist = follower.firePos_.distance(myPosition_);
			double distBullet = follower.bulletSpeed_
					* (getTime() - follower.turnInitial_);
			// calculate the relative angle of the shot with respect to my tank
			double rad = Utils.normalAbsoluteAngle(Math.atan2(myPosition_
					.getX()
					- follower.firePos_.getX(), myPosition_.getY()
					- follower.firePos_.getY()));

			double radBullet = event.getHeadingRadians();
			double latDist = Math.abs(Utils.normalRelativeAngle(rad - radBullet)) * distBullet;
			if ((Math.abs(dist - distBullet) <= minLimit_ * 2)
					&& (latDist <= (minLimit_ * 2))) {
				// if the bullet is found remove it form the collection
				double val;
				val = StatusBuilder.GetValueOfPositionOnBulletFollower(
						follower, myPosition_);
				double[] status = StatusBuilder
						.GetStatusArrayFromBulletFollower(follower);
				enemyFiredPredictorHistory_.AddResult(val, status);

				// remove the follower
				it.remove();
			}
		}
	}

	public void onBulletHit(BulletHitEvent event) {
		// my bullet hit the enemy
		enemyEnergy_ -= Rules.getBulletDamage(event.getBullet().getPower());
		powerSelector_.IncrementStats(event.getBullet().getPower(), true);
	}

	public void onBulletMissed(BulletMissedEvent event) {
		powerSelector_.IncrementStats(event.getBullet().getPower(), false);
	}

	public void onDeath(DeathEvent event) {
		System.out.println("Me mataron--\n");
		endedRound_ = true;
	}

	public void onWin(WinEvent event) {

		System.out.println("Gane--\n");
		endedRound_ = true;
	}

	public void onBattleEnded(BattleEndedEvent event) {
	}

	public void onRoundEnded(RoundEndedEvent event) {
		System.out.println("Me ------------------\n");
		powerSelector_.PrintFactor();
		
	}

	public void onPaint(Graphics2D g) 
	{	
		Iterator<BulletFollower> it = myBulletsFired_.iterator();
		  while (it.hasNext())
		  {
			  BulletFollower follower = it.next();
			  follower.onPaint(g, Color.RED, (int)getTime());
		  }
		  // enemy waves hold the shadows of my bullets
		  for (BulletFollower follower : enemyBulletsFired_)
			  follower.onPaint(g, Color.YELLOW, (int)getTime());
		  enemyFiredPredictorHistory_.onPaint(g);
	}
	
	public void onSkippedTurn(SkippedTurnEvent event)
	{
        System.out.println("***************SKIPED TURN*************************\n");
	}

}
