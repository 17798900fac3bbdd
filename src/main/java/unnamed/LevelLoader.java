package unnamed;

import Worms2007.Worms2007_2;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Runs a match: sets the teams up from the menus' slots, places the worms once the map is built,
 * then plays the turns, the player's commands, the weapons, the computer's turns and the end.
 */
public final class LevelLoader {

	/** Phases: the turn's worm takes commands, charges a shot, watches it fly, waits for rest. */
	private static final int PLAY = 10;
	private static final int CHARGE = 20;
	private static final int FLIGHT = 30;
	private static final int SETTLE = 35;
	/** The turn's time ran out: nothing more is taken, and whatever moves comes to rest. */
	private static final int TIME_UP = 36;
	private static final int OVER = 40;

	/** Pixels a second squared, in fixed point. */
	public static final int GRAVITY = FixedMath.toFixed(350);
	private static final int WALK_SPEED = FixedMath.toFixed(40);
	private static final int MAX_POWER = 500;
	private static final int TRIAL_STEP = FixedMath.parse("0.04");
	private static final int[] TURN_SECONDS = {15, 20, 30, 45, 60, 90};
	private static final int[] ENERGY = {25, 50, 75, 100, 150, 200};
	private static final int[] WIND = {0, 50, 120};
	private static final int CONTEST_MILLIS = 120000;

	/**
	 * One row a weapon, in the order of the weapon editor's rows 2 to 13: the kind it throws, its
	 * subtype (6 bounces), its fuse in milliseconds (0 bursts on contact), blast radius, damage,
	 * 1 if the wind moves it, restitution in thousandths, and its icon's place in weaponIcons.
	 */
	static final int[][] WEAPONS = {
			{32, 0, 0, 24, 45, 1, 0, 32, 2},
			{14, 6, 3000, 24, 45, 0, 500, 32, 17},
			{15, 6, 3000, 32, 65, 0, 700, 77, 47},
			{16, 6, 2000, 40, 80, 0, 300, 17, 92},
			{16, 0, 0, 20, 35, 1, 0, 17, 32},
			{18, 0, 4000, 28, 50, 0, 850, 47, 32},
			{30, 0, 5000, 44, 75, 0, 200, 62, 32},
			{12, 0, 5000, 26, 50, 0, 400, 2, 62},
			{32, 0, 0, 30, 55, 0, 0, 62, 77},
			{14, 0, 2000, 26, 50, 0, 0, 77, 77},
			{15, 0, 0, 14, 30, 1, 0, 2, 47},
			{32, 0, 0, 40, 70, 1, 0, 2, 2}};

	public static int currentTeam;
	/** The command of the key held down, -99 for none. */
	public static int inputCommand = -99;
	/** Seconds the last frame took, in fixed point. */
	public int speed = FixedMath.parse("0.04");
	public int phase;

	private GameCanvas canvas;
	private GameContext context;
	private GameScene scene;
	private ImageButton wormSheet;
	private ImageButton objectSheet;
	public Vector worms = new Vector();
	/** What the last shot threw, while it flies. */
	public Worm shot;
	/** Rounds played: each time the turns come back to the first team. */
	public int round;
	private long turnStart;
	private int turnMillis;
	/** Wind, in pixels a second squared. */
	private int wind;
	/** Aim in degrees above level, and the side the active worm faces (1 right, -1 left). */
	private int aim = 45;
	private int facing = 1;
	private int power;
	/** The computer's chosen shot, once it has thought. */
	private int cpuPower;
	/** The team left with living worms when the match is over, -1 none. */
	public int winner = -1;
	private long matchStart;
	/** A contest round that ran out of its time. */
	private boolean timeUp;
	private int cameraX;
	private int cameraY;

	public LevelLoader(GameCanvas canvas, GameContext context) {
		this.canvas = canvas;
		this.context = context;
		this.scene = context.scene;
	}

	/**
	 * The teams from the four slots: type 9 is empty, 0-3 a player's team, 4-8 the computer at
	 * strength 1-5.
	 */
	public final void init() {
		if(GameContext.contestMode) {
			// A contest round: the round's team against the computer of the level's strength.
			GameContext.teamTypes[0] = GameContext.contestTeam;
			GameContext.teamTypes[1] = 3 + GameContext.contestLevel;
			GameContext.wormCounts[0] = 2;
			GameContext.wormCounts[1] = 2;
			for(int slot = 2; slot < 4; ++slot) {
				GameContext.teamTypes[slot] = 9;
				GameContext.wormCounts[slot] = 0;
			}

			if(GameContext.contestRound % GameContext.contestTimes.length == 0) {
				for(int team = 0; team < GameContext.contestTimes.length; ++team) {
					GameContext.contestTimes[team] = -1;
				}
			}
		}

		this.wormSheet = new ImageButton(this.canvas, this.context, "worm_sheet.png");
		this.wormSheet.setup(4, 1, false);
		this.objectSheet = new ImageButton(this.canvas, this.context, "objects.png");
		this.objectSheet.setup(12, 1, false);
		Vector teams = new Vector();
		for(int slot = 0; slot < 4; ++slot) {
			int type = GameContext.teamTypes[slot];
			if(type == 9 || GameContext.wormCounts[slot] == 0) {
				continue;
			}

			Team team = new Team();
			team.name = this.context.teamNames[type * 5];
			team.colour = GameContext.palette[GameContext.teamColors[slot]];
			team.cpuControlled = type >= 4;
			team.strength = type - 3;
			for(int weapon = 0; weapon < 12; ++weapon) {
				team.ammo[weapon] = GameContext.weaponSettings[weapon + 2][0];
			}

			for(int i = 0; i < GameContext.wormCounts[slot]; ++i) {
				Worm worm = new Worm(this.canvas, this.context, new Sprite(this.wormSheet, 4), 0, 0);
				worm.name = this.context.teamNames[type * 5 + 1 + i];
				worm.energy = ENERGY[GameContext.energyIndex];
				worm.team = team;
				worm.restitution = FixedMath.parse("0.3");
				team.worms.addElement(worm);
				this.worms.addElement(worm);
			}

			team.activeWorm = (Worm)team.worms.elementAt(team.worms.size() - 1);
			teams.addElement(team);
		}

		GameContext.teams = new Team[teams.size()];
		teams.copyInto(GameContext.teams);
		currentTeam = 0;
		inputCommand = -99;
		this.phase = 0;
	}

	/**
	 * Builds the map a step a call, then sets the worms on it and starts the first turn.
	 */
	public final boolean isLoaded() {
		if(!this.scene.build()) {
			return false;
		}

		this.placeWorms();
		this.matchStart = clock();
		this.startTurn();
		return true;
	}

	/**
	 * Each worm on the surface, at least 40 pixels from the others where there is room.
	 */
	private void placeWorms() {
		int span = this.scene.right - this.scene.left - 16;
		for(int i = 0; i < this.worms.size(); ++i) {
			Worm worm = (Worm)this.worms.elementAt(i);
			int column = 0;
			for(int attempt = 0; attempt < 300; ++attempt) {
				column = this.scene.left + 8 + this.scene.random.nextInt(span);
				if(this.scene.surface[column] < 180 && (attempt > 200 || this.isClear(column * 2, i))) {
					break;
				}
			}

			worm.trajectory.position.x = FixedMath.toFixed(column * 2 + 1);
			worm.trajectory.position.y = FixedMath.toFixed(this.scene.surface[column] * 2 - 1);
			worm.flags |= 2;
			worm.sync();
		}

	}

	private boolean isClear(int x, int placed) {
		for(int i = 0; i < placed; ++i) {
			if(Math.abs(((Worm)this.worms.elementAt(i)).x - x) < 40) {
				return false;
			}
		}

		return true;
	}

	private static long clock() {
		return System.currentTimeMillis() - GameContext.pausedMillis;
	}

	private void startTurn() {
		Team team = GameContext.teams[currentTeam];
		team.nextWorm();
		this.turnStart = clock();
		this.turnMillis = TURN_SECONDS[GameContext.turnTimeIndex] * 1000;
		int strength = WIND[GameContext.windIndex];
		this.wind = this.context.randomInt(-strength, strength);
		this.power = 0;
		this.cpuPower = 0;
		this.facing = team.activeWorm.x < GameScene.WIDTH / 2 ? 1 : -1;
		if(!this.canUse(team, team.weapon)) {
			this.changeWeapon(team, 1);
		}

		this.phase = PLAY;
	}

	/**
	 * The next team with a living worm, or the end once at most one team has one.
	 */
	private void nextTurn() {
		int living = 0;
		for(int i = 0; i < GameContext.teams.length; ++i) {
			if(GameContext.teams[i].hasLiving()) {
				this.winner = i;
				++living;
			}
		}

		if(living <= 1) {
			this.end(living == 0 ? -1 : this.winner);
			return;
		}

		do {
			currentTeam = (currentTeam + 1) % GameContext.teams.length;
			if(currentTeam == 0) {
				++this.round;
			}
		} while(!GameContext.teams[currentTeam].hasLiving());

		this.startTurn();
	}

	/**
	 * Names the winner (-1 none) and records what the mode keeps: a player's win opens a mode's
	 * next level; a contest round keeps its time, or -2 when lost or out of time.
	 */
	public final void end(int winner) {
		this.winner = winner;
		this.phase = OVER;
		boolean won = winner >= 0 && !GameContext.teams[winner].cpuControlled;
		if(won && GameContext.missionMode && GameContext.missionLevel < 12) {
			GameContext.missionUnlockMask |= 1 << GameContext.missionLevel;
		}

		if(won && GameContext.challengeMode && GameContext.challengeLevel < 12) {
			GameContext.challengeUnlockMask |= 1 << GameContext.challengeLevel;
		}

		if(won && GameContext.campaignMode && GameContext.campaignLevel < 20) {
			GameContext.campaignUnlockMask |= 1 << GameContext.campaignLevel;
		}

		if(GameContext.contestMode) {
			this.context.recordContestRound(won && !this.timeUp ? (int)((clock() - this.matchStart + 999) / 1000) : -2);
		}

		try {
			this.context.saveData();
		} catch (Exception e) {
		}

	}

	/**
	 * A weapon can be chosen when the team has ammunition for it and its rounds to wait are over.
	 */
	public final boolean canUse(Team team, int weapon) {
		return team.ammo[weapon] != 0 && this.round >= GameContext.weaponSettings[weapon + 2][1];
	}

	/**
	 * Steps to the next weapon the team can use, forwards or backwards; stays put if none.
	 */
	public final void changeWeapon(Team team, int step) {
		for(int i = 1; i <= 12; ++i) {
			int weapon = (team.weapon + step * i + 24) % 12;
			if(this.canUse(team, weapon)) {
				team.weapon = weapon;
				return;
			}
		}

	}

	public final void updatePlayerTurn() {
		Worm worm = GameContext.teams[currentTeam].activeWorm;
		boolean free = worm.mode == 0 || worm.mode == 1;
		boolean walking = false;
		if(this.phase == PLAY && free) {
			if(inputCommand == 4 || inputCommand == 6) {
				this.facing = inputCommand == 4 ? -1 : 1;
				worm.trajectory.velocity.x = this.facing * WALK_SPEED;
				if(worm.mode != 1) {
					worm.setState(1);
				}

				worm.sprite.animation.step((this.speed * 1000) >> 12, 80);
				walking = true;
			}

			if(inputCommand == 2 && this.aim < 85) {
				this.aim += 2;
			}

			if(inputCommand == 8 && this.aim > -80) {
				this.aim -= 2;
			}
		}

		if(worm.mode == 1 && !walking) {
			worm.setState(0);
			worm.sprite.animation.frame = 0;
		}

		if(this.phase == CHARGE) {
			if(inputCommand == 5 && this.power < MAX_POWER) {
				this.power += (this.speed * 330) >> 12;
			} else {
				this.fire();
			}
		}

		this.update();
	}

	/**
	 * The computer thinks for a moment, then fires the shot its trial flights found, or lets its
	 * turn go when it has nothing to fire.
	 */
	public final void updateCpuTurn() {
		if(this.phase == PLAY && clock() - this.turnStart > 1000) {
			if(this.plan()) {
				this.phase = CHARGE;
			} else {
				this.phase = TIME_UP;
			}
		}

		if(this.phase == CHARGE) {
			this.power += (this.speed * 330) >> 12;
			if(this.power >= this.cpuPower) {
				this.power = this.cpuPower;
				this.fire();
			}
		}

		this.update();
	}

	/**
	 * Aims at a living worm of another team, off by up to 12 pixels for each point of strength
	 * below 5, with the weapon it has and the angle and power whose trial flight lands nearest.
	 */
	public final boolean plan() {
		Team team = GameContext.teams[currentTeam];
		Worm me = team.activeWorm;
		Worm target = null;
		for(int i = 0; i < this.worms.size(); ++i) {
			Worm worm = (Worm)this.worms.elementAt(i);
			if(worm.team != team && worm.energy > 0 && (target == null || Math.abs(worm.x - me.x) < Math.abs(target.x - me.x))) {
				target = worm;
			}
		}

		if(target == null || !this.canUse(team, team.weapon)) {
			return false;
		}

		int miss = (5 - team.strength) * 12;
		int aimX = target.x + this.context.randomInt(-miss, miss);
		this.facing = aimX < me.x ? -1 : 1;
		int best = Integer.MAX_VALUE;
		boolean achievements = GameContext.achievementsEnabled;
		GameContext.achievementsEnabled = false;
		// A coarse search, then a fine one around the best shot found.
		for(int pass = 0; pass < 2; ++pass) {
			int angleFrom = pass == 0 ? -10 : this.aim - 4;
			int angleTo = pass == 0 ? 80 : this.aim + 4;
			int powerFrom = pass == 0 ? 60 : this.cpuPower - 18;
			int powerTo = pass == 0 ? MAX_POWER : Math.min(MAX_POWER, this.cpuPower + 18);
			int angleStep = pass == 0 ? 5 : 1;
			int powerStep = pass == 0 ? 20 : 3;
			for(int angle = angleFrom; angle <= angleTo; angle += angleStep) {
				for(int power = powerFrom; power <= powerTo; power += powerStep) {
					Worm trial = this.launch(me, team.weapon, angle, power);
					for(int step = 0; step < 150 && (trial.flags & 4) == 0 && trial.mode != 10 && trial.y < GameScene.WATER_Y; ++step) {
						trial.trajectory.stepCollide(trial, TRIAL_STEP);
						trial.sync();
					}

					int distance = Math.abs(trial.x - aimX) + Math.abs(trial.y - target.y);
					if(distance < best) {
						best = distance;
						this.aim = angle;
						this.cpuPower = power;
					}
				}
			}
		}

		GameContext.achievementsEnabled = achievements;
		return true;
	}

	/**
	 * What a weapon throws from a worm, at an angle and power, before it has moved.
	 */
	private Worm launch(Worm from, int weapon, int angle, int power) {
		int[] row = WEAPONS[weapon];
		int cos = (int)(Math.cos(Math.toRadians(angle)) * 4096);
		int sin = (int)(Math.sin(Math.toRadians(angle)) * 4096);
		Worm thrown = new Worm(this.canvas, this.context, new Sprite(this.objectSheet, 12), from.x + this.facing * 8, from.y - 8);
		thrown.kind = row[0];
		thrown.subtype = row[1];
		thrown.restitution = (row[6] << 12) / 1000;
		thrown.weapon = weapon;
		thrown.sprite.animation.frame = weapon;
		thrown.trajectory.velocity.x = this.facing * cos * power;
		thrown.trajectory.velocity.y = -sin * power;
		if(row[5] == 1) {
			thrown.trajectory.addForce(FixedMath.toFixed(this.wind), 0);
		}

		return thrown;
	}

	private void fire() {
		Team team = GameContext.teams[currentTeam];
		if(!this.canUse(team, team.weapon)) {
			this.phase = PLAY;
			return;
		}

		this.shot = this.launch(team.activeWorm, team.weapon, this.aim, Math.max(40, this.power));
		if(team.ammo[team.weapon] > 0) {
			--team.ammo[team.weapon];
		}

		this.phase = FLIGHT;
	}

	public final void handleInput(int command) {
		if(command == -99) {
			return;
		}

		if(GameCanvas.paused) {
			if(command == 5 || command == 11) {
				this.canvas.resumeGame();
			} else if(command == 10) {
				// Leaves the match for the menus.
				this.canvas.resumeGame();
				this.canvas.state = 15;
			}
			return;
		}

		if(this.phase == OVER) {
			if(GameContext.contestMode) {
				this.canvas.mainMenu.chooseNextScreen();
			}

			this.canvas.state = 14;
			return;
		}

		if(command == 10) {
			this.canvas.pauseGame();
			return;
		}

		Team team = GameContext.teams[currentTeam];
		Worm worm = team.activeWorm;
		if(team.cpuControlled || this.phase != PLAY) {
			return;
		}

		switch(command) {
		case 1:
		case 3:
			if(worm.mode == 0 || worm.mode == 1) {
				this.facing = command == 1 ? -1 : 1;
				worm.trajectory.velocity.x = FixedMath.toFixed(this.facing * 70);
				worm.trajectory.velocity.y = FixedMath.toFixed(-150);
				worm.flags &= ~2;
				worm.setState(3);
			}
			break;
		case 5:
			if(this.canUse(team, team.weapon)) {
				this.power = 0;
				this.phase = CHARGE;
			}
			break;
		case 0:
		case 13:
			this.changeWeapon(team, 1);
			break;
		case 12:
			this.changeWeapon(team, -1);
		}

	}

	/**
	 * Moves the worms and the shot, and runs the turn's clock and phases.
	 */
	private void update() {
		int millis = (this.speed * 1000) >> 12;
		for(int i = 0; i < this.worms.size(); ++i) {
			Worm worm = (Worm)this.worms.elementAt(i);
			if(worm.energy <= 0) {
				continue;
			}

			worm.trajectory.step(worm, this.speed);
			worm.sync();
			worm.time += millis;
			if((worm.flags & 2) != 0 && (worm.mode == 3 || worm.mode == 6 || worm.mode == 7 || worm.mode == 8 && worm.time > 600)) {
				worm.setState(0);
			}

			if(worm.mode == 0) {
				worm.flags &= ~512;
			}

			if(worm.y > GameScene.WATER_Y) {
				worm.energy = 0;
			}

			if(worm.energy <= 0 && worm.team.activeWorm == worm && worm.team.hasLiving()) {
				worm.team.nextWorm();
			}
		}

		if(this.shot != null) {
			this.updateShot(millis);
		}

		Worm active = GameContext.teams[currentTeam].activeWorm;
		if(GameContext.contestMode && this.phase != OVER && clock() - this.matchStart >= CONTEST_MILLIS) {
			this.timeUp = true;
			this.end(-1);
		}

		switch(this.phase) {
		case PLAY:
		case CHARGE:
			if(clock() - this.turnStart > this.turnMillis) {
				this.phase = TIME_UP;
			} else if(active.energy <= 0) {
				this.phase = SETTLE;
			}
			break;
		case FLIGHT:
			if(this.shot == null) {
				this.phase = SETTLE;
			}
			break;
		case SETTLE:
		case TIME_UP:
			if(this.atRest()) {
				this.nextTurn();
			}
		}

		Worm followed = this.shot != null ? this.shot : active;
		this.cameraX += (Math.max(0, Math.min(GameScene.WIDTH - this.canvas.screenWidth, followed.x - (this.canvas.screenWidth >> 1))) - this.cameraX) >> 2;
		this.cameraY += (Math.max(0, Math.min(GameScene.HEIGHT - this.canvas.screenHeight, followed.y - (this.canvas.screenHeight >> 1))) - this.cameraY) >> 2;
	}

	private void updateShot(int millis) {
		Worm shot = this.shot;
		int[] row = WEAPONS[shot.weapon];
		shot.trajectory.stepCollide(shot, this.speed);
		shot.sync();
		shot.time += millis;
		if(shot.mode == 10 || shot.x < -100 || shot.x > GameScene.WIDTH + 100 || shot.y > GameScene.WATER_Y) {
			this.shot = null;
			return;
		}

		boolean burst = shot.mode == 1 || row[2] > 0 && shot.time >= row[2] || row[2] == 0 && (shot.flags & 4) != 0;
		for(int i = 0; i < this.worms.size() && row[2] == 0 && shot.time > 150; ++i) {
			Worm worm = (Worm)this.worms.elementAt(i);
			burst |= worm.energy > 0 && Math.abs(worm.x - shot.x) < 6 && Math.abs(worm.y - 5 - shot.y) < 8;
		}

		if(burst) {
			int strength = GameContext.weaponSettings[shot.weapon + 2][2] + 1;
			this.explode(shot.x, shot.y, row[3] * strength / 4, row[4] * strength / 4);
			this.shot = null;
		}

	}

	/**
	 * Clears a disc of ground; each worm within reach loses energy by its distance and is thrown
	 * away from the burst.
	 */
	public final void explode(int x, int y, int radius, int damage) {
		this.scene.burst(x, y, radius);
		int reach = radius + 16;
		for(int i = 0; i < this.worms.size(); ++i) {
			Worm worm = (Worm)this.worms.elementAt(i);
			int dx = worm.x - x;
			int dy = worm.y - 4 - y;
			int distance = (int)Math.sqrt(dx * dx + dy * dy);
			if(worm.energy <= 0 || distance >= reach) {
				continue;
			}

			worm.energy -= damage * (reach - distance) / reach;
			int push = 60 + 240 * (reach - distance) / reach;
			worm.trajectory.velocity.x += distance == 0 ? 0 : FixedMath.toFixed(push * dx / distance);
			worm.trajectory.velocity.y += FixedMath.toFixed(-push / 2 + (distance == 0 ? -push / 2 : push * dy / distance / 2));
			worm.flags |= 512;
			worm.flags &= ~2;
			worm.setState(6);
		}

	}

	/**
	 * Nothing flies and every living worm stands on the ground.
	 */
	private boolean atRest() {
		if(this.shot != null) {
			return false;
		}

		for(int i = 0; i < this.worms.size(); ++i) {
			Worm worm = (Worm)this.worms.elementAt(i);
			if(worm.energy > 0 && ((worm.flags & 2) == 0 || worm.mode != 0 && worm.mode != 1 || worm.trajectory.velocity.x != 0)) {
				return false;
			}
		}

		return true;
	}

	public final void paint(Graphics graphics) {
		int width = this.canvas.screenWidth;
		int height = this.canvas.screenHeight;
		this.scene.paint(graphics, this.cameraX, this.cameraY, width, height);
		Team team = GameContext.teams[currentTeam];
		for(int i = 0; i < this.worms.size(); ++i) {
			Worm worm = (Worm)this.worms.elementAt(i);
			if(worm.energy <= 0) {
				continue;
			}

			int x = worm.x - this.cameraX;
			int y = worm.y - this.cameraY;
			worm.sprite.paint(graphics, x, y);
			String label = worm.name + " " + worm.energy;
			this.context.drawText(graphics, x - (Worms2007_2.font.stringWidth(label) >> 1), y - 14 - Worms2007_2.fontHeight, label, worm.team.colour, true);
		}

		if(this.shot != null) {
			this.shot.sprite.paint(graphics, this.shot.x - this.cameraX, this.shot.y - this.cameraY + 3);
		}

		if(this.phase == PLAY || this.phase == CHARGE) {
			Worm worm = team.activeWorm;
			int x = worm.x - this.cameraX + (int)(Math.cos(Math.toRadians(this.aim)) * 24) * this.facing;
			int y = worm.y - 6 - this.cameraY - (int)(Math.sin(Math.toRadians(this.aim)) * 24);
			graphics.setColor(0xff2020);
			graphics.drawLine(x - 3, y, x + 3, y);
			graphics.drawLine(x, y - 3, x, y + 3);
		}

		if(this.phase == CHARGE) {
			graphics.setColor(0);
			graphics.fillRect(20, height - 52, width - 40, 8);
			graphics.setColor(0xff8000);
			graphics.fillRect(21, height - 51, (width - 42) * this.power / MAX_POWER, 6);
		}

		// The turn's time and the wind at the top.
		int seconds = Math.max(0, (int)(this.turnMillis - (clock() - this.turnStart) + 999) / 1000);
		this.context.drawText(graphics, 4, 2, "" + seconds, team.colour, true);
		if(GameContext.contestMode && this.phase != OVER) {
			this.context.drawText(graphics, 40, 2, GameContext.texts[91] + " " + Math.max(0, (int)(CONTEST_MILLIS - (clock() - this.matchStart)) / 1000), 0xffffff, true);
		}

		this.context.drawText(graphics, width - 110, 2, GameContext.texts[89], 0xffffff, true);
		graphics.setColor(0xffffff);
		graphics.drawRect(width - 84, 5, 80, 6);
		graphics.fillRect(this.wind < 0 ? width - 44 + this.wind * 40 / 120 : width - 44, 6, Math.abs(this.wind) * 40 / 120, 5);
		// The weapon, its ammunition and each team's energy at the bottom.
		graphics.setClip(4, height - 38, 16, 16);
		graphics.drawImage(GameContext.weaponIcons, 4 - WEAPONS[team.weapon][7], height - 38 - WEAPONS[team.weapon][8], Graphics.TOP | Graphics.LEFT);
		graphics.setClip(0, 0, width, height);
		int ammo = team.ammo[team.weapon];
		this.context.drawText(graphics, 24, height - 38, GameContext.texts[75 + team.weapon] + " " + (ammo < 0 ? GameContext.texts[88] : "" + ammo), 0xffffff, true);
		for(int i = 0; i < GameContext.teams.length; ++i) {
			graphics.setColor(GameContext.teams[i].colour);
			graphics.fillRect(4 + i * (width - 8) / GameContext.teams.length, height - 14, Math.min((width - 8) / GameContext.teams.length - 4, GameContext.teams[i].energy() / 4), 8);
		}

		if(this.phase == OVER) {
			String result = this.timeUp ? GameContext.texts[90] : this.winner < 0 ? GameContext.texts[70] : GameContext.teams[this.winner].name + " " + GameContext.texts[87];
			this.context.drawText(graphics, (width - Worms2007_2.font.stringWidth(result)) >> 1, height / 3, result, 0xffffff, true);
			this.context.drawText(graphics, (width - Worms2007_2.font.stringWidth(GameContext.texts[2])) >> 1, height / 3 + 20, GameContext.texts[2], 0xffffff, true);
		}

		if(GameCanvas.paused) {
			this.canvas.mainMenu.drawPauseOverlay(graphics);
		}

	}
}
