/*
 * Runs one Robocode battle before any test and keeps what it yields in static fields, which the
 * tests only read, so all of them depend on Fight having run to the end. The listener turns
 * painting on at each round start and replays each turn's paint calls onto an image through the
 * engine's own classes, reached by reflection through Load and Call.
 */
package selsalix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.RoundStartedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.BulletState;
import robocode.control.snapshot.IBulletSnapshot;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.ITurnSnapshot;
import robocode.control.snapshot.RobotState;
import robocode.util.Utils;

// Jobs judged from a battle: SelsaLix (robot 0, painting on) against sample.SpinBot, in the
// Robocode folder that the build lays out.
class SelsaLixBattleTest {
	/**
	 * The tests scale their thresholds by this: with 3 rounds, more than 1 win, at least 15
	 * bullets fired and 9 hits.
	 */
	static final int ROUNDS = 3;
	static BattleResults[] results_;
	static String output_ = "";
	static List<ITurnSnapshot> turns_ = new ArrayList<ITurnSnapshot>();
	static List<IRobotSnapshot> starts_ = new ArrayList<IRobotSnapshot>();
	/**
	 * Counts of turns, not pixels, whose image held my wave, an enemy wave and a danger shade.
	 */
	static int paintedMine_, paintedEnemy_, paintedDanger_;

	@BeforeAll
	static void Fight() {
		RobocodeEngine engine = new RobocodeEngine(new File(System.getProperty("robocode.home")));
		engine.addBattleListener(new BattleAdaptor() {
			public void onRoundStarted(RoundStartedEvent e) {
				// This must come before the Load below, since Load takes its class loader from the
				// first entry; later the list is indexed by round number.
				starts_.add(e.getStartSnapshot().getRobots()[0]);
				Object manager = Call(null, "net.sf.robocode.core.Container.getComponent",
						Load("net.sf.robocode.battle.IBattleManager"));
				Call(manager, "net.sf.robocode.battle.IBattleManager.setPaintEnabled", 0, true);
			}

			public void onTurnEnded(TurnEndedEvent e) {
				turns_.add(e.getTurnSnapshot());
				IRobotSnapshot me = e.getTurnSnapshot().getRobots()[0];
				output_ += me.getOutputStreamSnapshot();
				Paint(Call(me, "net.sf.robocode.battle.snapshot.RobotSnapshot.getGraphicsCalls"));
			}

			public void onBattleCompleted(BattleCompletedEvent e) {
				results_ = e.getIndexedResults();
			}
		});
		// The robot list order makes SelsaLix index 0 and SpinBot index 1, and true waits until
		// the battle is over, so every field is filled before the tests run.
		engine.runBattle(new BattleSpecification(ROUNDS, new BattlefieldSpecification(800, 600),
				engine.getLocalRepository("selsalix.SelsaLix*,sample.SpinBot")), true);
		engine.close();
	}

	// the engine's classes come from its own class loader
	static Class<?> Load(String name) {
		try {
			return Class.forName(name, true, starts_.get(0).getClass().getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	static Object Call(Object target, String method, Object... args) {
		// Splits at the last dot into class and method name, then invokes the first public method
		// with that name and as many parameters as given; a null target suits a static method.
		int dot = method.lastIndexOf('.');
		for (java.lang.reflect.Method m : Load(method.substring(0, dot)).getMethods())
			if (m.getName().equals(method.substring(dot + 1)) && m.getParameterCount() == args.length)
				try {
					return m.invoke(target, args);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
		throw new IllegalArgumentException(method);
	}

	// replays a turn's paint on an image: red arcs are my waves, yellow ones enemy waves, and
	// the danger squares are shaded between green and red
	static void Paint(Object calls) {
		if (calls == null)
			return;
		// A fresh image each turn starts all black, so marks from earlier turns never count.
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		Object painter;
		try {
			painter = Load("net.sf.robocode.robotpaint.Graphics2DSerialized").getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		Call(painter, "net.sf.robocode.robotpaint.Graphics2DSerialized.setPaintingEnabled", true);
		Call(painter, "net.sf.robocode.robotpaint.Graphics2DSerialized.processTo", (Graphics2D) image.createGraphics(), calls);
		boolean mine = false, enemy = false, danger = false;
		for (int c : image.getRGB(0, 0, 800, 600, null, 0, 800)) {
			int red = c >> 16 & 0xff, green = c >> 8 & 0xff, blue = c & 0xff;
			// Red and yellow must match exactly; any colour without blue whose red and green both
			// lie strictly between 0 and 255, such as (128, 128, 0), counts as a danger shade.
			mine |= red == 255 && green == 0 && blue == 0;
			enemy |= red == 255 && green == 255 && blue == 0;
			danger |= blue == 0 && red > 0 && red < 255 && green > 0 && green < 255;
		}
		paintedMine_ += mine ? 1 : 0;
		paintedEnemy_ += enemy ? 1 : 0;
		paintedDanger_ += danger ? 1 : 0;
	}

	@Test
	void FightsAndWinsRounds() {
		assertFalse(output_.contains("Exception"), output_);
		// ROUNDS / 2 is integer division, 1 for 3 rounds, so at least 2 wins are needed.
		assertTrue(results_[0].getFirsts() > ROUNDS / 2, "rounds won: " + results_[0].getFirsts());
		assertTrue(results_[0].getScore() > results_[1].getScore());
	}

	@Test
	void RadarSweepsThenLocksOnTheEnemy() {
		// On turn 1 the radar must have turned π/4, the most it may turn in one Robocode turn,
		// from its heading at the round start.
		for (ITurnSnapshot t : turns_)
			if (t.getTurn() == 1) // before the enemy can be seen
				assertEquals(Math.PI / 4, Utils.normalRelativeAngle(t.getRobots()[0].getRadarHeading()
						- starts_.get(t.getRound()).getRadarHeading()), 1e-6);
		int locked = 0, fought = 0;
		for (ITurnSnapshot t : turns_) {
			IRobotSnapshot me = t.getRobots()[0], enemy = t.getRobots()[1];
			// The first 29 turns and any turn with a dead robot are left out of both counts.
			if (t.getTurn() < 30 || enemy.getState() == RobotState.DEAD || me.getState() == RobotState.DEAD)
				continue;
			fought++;
			double bearing = Math.atan2(enemy.getX() - me.getX(), enemy.getY() - me.getY());
			// Locked means the radar points within π/4 of the bearing to the enemy, and this must
			// hold on over 90% of the counted turns.
			if (Math.abs(Utils.normalRelativeAngle(me.getRadarHeading() - bearing)) < Math.PI / 4)
				locked++;
		}
		assertTrue(locked > 0.9 * fought, locked + " of " + fought);
	}

	@Test
	void FiresAndHits() {
		// Sets, because one bullet shows in many snapshots; it counts as a hit if any snapshot
		// shows it in HIT_VICTIM.
		Set<Integer> fired = new HashSet<Integer>(), hits = new HashSet<Integer>();
		for (ITurnSnapshot t : turns_)
			for (IBulletSnapshot b : t.getBullets())
				if (b.getOwnerIndex() == 0) {
					fired.add(b.getBulletId());
					if (b.getState() == BulletState.HIT_VICTIM)
						hits.add(b.getBulletId());
				}
		assertTrue(fired.size() >= 5 * ROUNDS && hits.size() >= 3 * ROUNDS, hits.size() + " hits of " + fired.size());
		assertTrue(results_[0].getBulletDamage() > 0);
	}

	@Test
	void PrintsThePowerTableAtEachRoundEnd() {
		// A limit of -1 keeps trailing empty parts, so length minus 1 counts the matches: 6 per
		// round, 18 in all, and one line of the form a/b - c pOne per round.
		assertEquals(6 * ROUNDS, output_.split("power - ", -1).length - 1);
		assertEquals(ROUNDS, output_.split("\n[0-9.]+/[0-9.]+ - [0-9.]+ pOne\n", -1).length - 1, output_);
	}

	@Test
	void PaintsWavesAndDanger() {
		assertTrue(paintedMine_ > 0 && paintedEnemy_ > 0 && paintedDanger_ > 0,
				paintedMine_ + " " + paintedEnemy_ + " " + paintedDanger_);
	}
}
