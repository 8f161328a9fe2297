/*
 * Central game hub, reached through the static instance, that wires every subsystem, registers
 * four scenes with the screen manager and shows the title scene first. Each frame, updateAndRender
 * updates and draws into a 128x128 back buffer, and paint copies that buffer to the canvas only
 * while the dirty or forceDraw flag is set. Options and player stats live in record stores, and
 * each record is tagged by a leading id byte. Player progress is measured against per-avatar
 * thresholds copied into targets. Stat IDs are paired with those thresholds through statIndex, and
 * awardBonuses turns match results into stat changes. textTable must exist before any profile is
 * reset, so loadStats only runs lazily from updateAndRender after paint has seen the game screen.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class GameEngine {

	/**
	 * Column i pairs a target index (row 0) with a stat ID (row 1). Stat IDs 1 and 8 appear
	 * nowhere in row 1, so they never have a target.
	 */
	public static final int[][] statIndex = {
			{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 },
			{ 0, 2, 3, 12, 11, 9, 10, 4, 5, 6, 7, 13, 14 } };

	/**
	 * One row per avatar, holding 13 thresholds indexed by target index. loadTargets copies a row,
	 * so an avatar must be 0 to 2.
	 */
	public static final int[][] statLevels = {
			{ 5, 1, 1, 10, 5, 5, 5, 1, 1, 1, 1, 3, 2 },
			{ 6, 2, 2, 11, 6, 6, 6, 2, 2, 2, 2, 4, 3 },
			{ 7, 3, 3, 12, 7, 7, 7, 3, 3, 3, 3, 5, 4 } };
	/**
	 * Back buffer that updateAndRender draws into and paint copies to the canvas.
	 */
	private Image offscreenImage;
	private Graphics offscreenGraphics = null;
	public Sprite[] assetGroups;
	public SpriteBank layouts;
	// Screen state: 0 at start, 1 after showMenu, 2 after showGame, 3 after goBack
	private int screenState;
	public boolean resuming;
	private boolean exitRequested;
	/**
	 * Set when a drawn frame is waiting to be copied, and cleared by paint. While it is set and
	 * forceDraw is off, updateAndRender skips the game screen's update.
	 */
	private boolean dirty;
	public boolean forceDraw;
	/**
	 * Countdown in the same units as updateAndRender's deltaTime. Zero means disarmed.
	 */
	public int idleTicks;
	public boolean needsClear;
	public boolean firstRun;
	private RecordStore recordStore;
	private String recordStoreName;
	public Random random;
	public ScreenManager screenManager;
	public MenuList sounds;
	public MenuPanel input;
	public int totalRounds;
	public TextRenderer textRenderer;
	public TableScene table;
	private int resumeStateId;
	private int idleStateId;
	public int titleStateId;
	public int gameStateId;
	public int matchStateId;
	public static int menuStateId;
	public StringTable textTable;
	private boolean statsLoaded;
	public int selectedIndex;
	public int menuMode;
	public boolean sfxEnabled;
	public static GameEngine instance;
	public boolean optionsFound;
	public PlayerStats[] players;
	public int[] rankOrder;
	/**
	 * Record id under which stats are saved. It stays -1 until loadStats sets it to 0, and
	 * saveStats does nothing while it is -1.
	 */
	private int currentSlot;
	/**
	 * Eight counters that resetBonuses zeroes and awardBonuses reads. Slots 1 to 5 and 7 feed
	 * stats, and slot 6 gates stat 3.
	 */
	public int[] bonusCounts;
	public int[] targets;
	public int activePlayer;
	public int difficulty;
	public int serveSide;
	public boolean soundEnabled;
	public int gameMode;
	public boolean tutorialShown;
	public boolean powerUpsEnabled;
	public boolean vibrationEnabled;
	public boolean tutorialEnabled;
	public boolean twoPlayerPowerUps;
	public int reactionDelay;
	public int reactionDelayMax;
	public int speedLimit;
	public int aimOffset;
	private int lastScorer;
	private int serveState;
	public int tickCounter;
	/**
	 * nextBonusRoll only reads slots 1 to 4, each giving how many extra times a drawn value
	 * repeats. All slots are zero until setDifficulty runs.
	 */
	private int[] rollWeights;
	private int rollsLeft;
	private int randomRoll;
	private SplashScreen titleScene;
	private GameScene gameScene;
	private GameScreen menuScene;
	private GameState matchScene;
	private SideStats[] sideStats;
	/**
	 * When true, updateAndRender still updates but returns before drawing.
	 */
	public static boolean skipFrame = false;
	/**
	 * Menu stage that the menu screen enters each time it is shown.
	 */
	public int stage;
	public boolean started;
	/**
	 * Set by a pause menu's resume, so that the table screen keeps its match.
	 */
	public boolean restartPending;
	/**
	 * Difficulty picked for a new profile.
	 */
	public int selectedSlot;
	/**
	 * Sound last played through the sound list, -1 for none.
	 */
	public int currentSound = -1;

	public GameEngine() {
		// Published first because loadOptions and saveOptions reach this object through
		// getInstance.
		instance = this;
		resuming = false;
		exitRequested = false;
		dirty = false;
		forceDraw = false;
		idleTicks = 0;
		needsClear = false;
		firstRun = false;
		optionsFound = false;
		recordStoreName = null;
		recordStore = null;
		offscreenImage = Image.createImage(128, 128);
		this.textTable = null;
		statsLoaded = false;
		layouts = new SpriteBank();
		screenManager = new ScreenManager();
		screenState = 0;
		random = new Random();
		assetGroups = new Sprite[4];
		for (int i = 0; i < 4; ++i) {
			assetGroups[i] = new Sprite(i);
		}
		sounds = new MenuList();
		input = new MenuPanel();
		textRenderer = new TextRenderer();
		textRenderer.initFonts();
		this.initPlayers();
		this.initSideStats();
		rollWeights = new int[5];
		this.resetOptions();
		// loadOptions has already written default options when it returns false, so firstRun marks
		// a store that had no valid options record.
		this.firstRun = !this.loadOptions();
		selectedIndex = 0;
		menuMode = 1;
		sfxEnabled = false;
		titleScene = new SplashScreen();
		gameScene = new GameScene();
		menuScene = new GameScreen();
		matchScene = new GameState();
		resumeStateId = -1;
		idleStateId = -1;
		// The ids returned here are what screenManager.currentScreen is compared against
		// elsewhere.
		titleStateId = screenManager.addScreen(titleScene);
		gameStateId = screenManager.addScreen(gameScene);
		menuStateId = screenManager.addScreen(menuScene);
		matchStateId = screenManager.addScreen(matchScene);
		screenManager.showScreen(titleStateId);
	}

	public static final GameEngine getInstance() {
		return instance;
	}

	/**
	 * Acts only while the menu screen is shown: it keeps the countdown disarmed, stops every
	 * sound and vibrates regardless of the vibration option.
	 */
	public final void onIdleTimeout() {
		if (screenManager.currentScreen != menuStateId) {
			// do nothing
		} else {
			idleTicks = 0;
			sounds.stopAll();
			sounds.vibrate(20, true);
		}
	}

	/**
	 * Any input disarms the idle countdown and gives a short vibration.
	 */
	public final void onUserInput() {
		idleTicks = 0;
		GameEngine.getInstance().sounds.vibrate(20, vibrationEnabled);
	}

	/**
	 * Values outside 0 to 3 are ignored and leave the state unchanged.
	 */
	private void setScreen(int screen) {
		if (screen >= 0 && screen <= 3) {
			screenState = screen;
		}
	}

	/**
	 * Example: after resetIdle sets 10000, steps of 50 reach zero on the 200th call, and
	 * onIdleTimeout fires once. An overshoot such as 30 - 50 is clamped to 0, which keeps the
	 * countdown from firing again until resetIdle rearms it.
	 */
	public final void tickIdle(int elapsed) {
		if (idleTicks != 0) {
			idleTicks -= elapsed;
			if (idleTicks > 0) {
				return;
			}

			idleTicks = 0;
			this.onIdleTimeout();
		}
	}

	public final void resetIdle() {
		idleTicks = 10000;
	}

	public final boolean updateAndRender(int deltaTime, Canvas canvas, boolean isViewVisible) {
		boolean isUpdated = false;
		// Runs once: statsLoaded only becomes true in paint while the game screen is current. The
		// table is created before loadStats because resetPlayer reads its text.
		if (this.textTable == null && statsLoaded) {
			this.textTable = new StringTable();
			this.loadStats();
		}
		if (screenState != 1
				&& (isViewVisible)) {
			// Only state 2 updates and draws. States 0 and 3 fall through and still report true,
			// and state 1 or a hidden view returns false.
			if (screenState != 2) {
				// do nothing
			} else if (dirty && !forceDraw) {
				// do nothing
			} else {
				screenManager.update(deltaTime);
				sounds.update(deltaTime);
				this.tickIdle(deltaTime);
				// Reports an update even though nothing was drawn, so the previous back buffer
				// stays in place.
				if (skipFrame)
					return true;
				offscreenGraphics = offscreenImage.getGraphics();
				screenManager.draw(offscreenGraphics);

				screenManager.render();
				if (this.needsClear) {
					// After a screen switch the clip is widened to the whole 128x128 buffer so the
					// full frame is redrawn.
					screenManager.clip.addBounds(0, 0, 128, 128);
				}

				// Only marks the frame for copying; paint performs the copy and clears the flag.
				if (screenManager.repaintNeeded) {
					dirty = true;
				}
			}
			isUpdated = true;
		}
		return isUpdated;
	}

	/**
	 * State 1 makes updateAndRender do nothing, and clearing dirty stops paint from copying a
	 * stale frame.
	 */
	public final void showMenu() {
		this.setScreen(1);
		resuming = false;
		needsClear = true;
		dirty = false;
	}

	/**
	 * Marking dirty makes the next paint copy the buffer and reset the clip before any new frame
	 * is drawn.
	 */
	public final void showGame() {
		resuming = false;
		this.setScreen(2);
		needsClear = true;
		dirty = true;
	}

	/**
	 * Returns to resumeStateId when resuming, otherwise to idleStateId, and switches only if that
	 * screen isn't already current. State 3 is set only on the non-resume path, and any pending
	 * exit request is dropped.
	 */
	public final void goBack() {
		if (resuming) {
			if (screenManager.currentScreen != resumeStateId) {
				screenManager.showScreen(resumeStateId);
			}
		} else if (screenManager.currentScreen != idleStateId) {
			screenManager.showScreen(idleStateId);
		}

		if (!resuming) {
			this.setScreen(3);
		}
		resuming = false;
		exitRequested = false;
	}

	public final void requestExit() {
		exitRequested = true;
	}

	/**
	 * Read-and-clear, so each requestExit yields true exactly once.
	 */
	public final boolean consumeExitRequest() {
		boolean exit;
		if (exit = exitRequested) {
			exitRequested = false;
		}
		return exit;
	}

	/**
	 * The clip is reset only on the first copy after a screen switch. Copying while the game
	 * screen is current is what arms the lazy stats load.
	 */
	public final void paint(Graphics canvasGraphics) {
		if (dirty || forceDraw) {
			if (needsClear) {
				needsClear = false;
				Gfx.resetClip(canvasGraphics);
			}
			canvasGraphics.drawImage(offscreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			dirty = false;
			if (screenManager.currentScreen == gameStateId) {
				statsLoaded = true;
			}
		}
	}

	public final boolean isKeyPressed(int keyCode) {
		boolean pressed = false;
		pressed = screenManager.isPressed(keyCode);
		return pressed;
	}

	public final boolean isKeyReleased(int keyCode) {
		boolean released = false;
		released = screenManager.isReleased(keyCode);
		return released;
	}

	/**
	 * Masking clears the sign bit so the remainder is in 0 to bound-1. Example: nextInt() gives
	 * -7, masked this is 2147483641, and % 4 gives 1. A bound of 0 or less returns 0.
	 */
	public final int nextRandom(int bound) {
		int runner;
		if (bound > 0) {
			runner = (random.nextInt() & 0x7FFFFFFF) % bound;
		} else {
			runner = 0;
		}

		return runner;
	}

	/**
	 * Closes the cached handle, so the next open uses the new name.
	 */
	public final void setRecordName(String name) {
		this.closeStore();
		recordStoreName = name;
		recordStore = null;
	}

	public final boolean saveRecord(int id, DataReader reader) {
		return this.writeRecord(id, reader.bytes);
	}

	/**
	 * Returns null when no record carries this id.
	 */
	public final DataReader loadRecord(int id) {
		byte[] recordData = this.readRecord(id);
		DataReader reader = null;
		if (recordData != null) {
			reader = new DataReader();
			reader.setBytes(recordData);
		}
		return reader;
	}

	/**
	 * A record matches when its first byte equals the id cast to a byte.
	 */
	public final boolean hasRecord(int id) {
		if (this.canOpenStore()) {
			this.openStore();
			int index;
			if ((index = this.findRecordIndex((byte) id)) != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reuses the first record whose leading byte matches, otherwise appends a new one. Storage
	 * exceptions are swallowed, so the result does not report whether the write happened.
	 */
	public final boolean writeRecord(int id, byte[] data) {
		if (!this.canOpenStore()) {
			this.openStore();
		}
		if (!this.canOpenStore())
			return false;
		// Layout: the id byte followed by the payload. For example, id 1 with payload {a, b} is
		// stored as {1, a, b}.
		byte[] recordData = new byte[data.length + 1];
		recordData[0] = (byte) id;
		for (int i = 0; i < data.length; ++i) {
			recordData[i + 1] = data[i];
		}
		int index;
		if ((index = this.findRecordIndex((byte) id)) != -1) {
			try {
				recordStore.setRecord(index, recordData, 0, recordData.length);
			} catch (RecordStoreNotOpenException e) {
			} catch (RecordStoreException e) {
			}
		} else {
			try {
				recordStore.addRecord(recordData, 0, recordData.length);
			} catch (RecordStoreNotOpenException e) {
			} catch (RecordStoreException e) {
			}
		}
		return true;
	}

	/**
	 * Walks record IDs 1 through getNumRecords() and returns the first match without its id byte.
	 * Records that fail to read are skipped by the inner catch.
	 */
	private byte[] readRecord(int id) {
		if (this.hasRecord(id)) {
			try {
				int recordNum = recordStore.getNumRecords();
				for (int i = 0; i < recordNum; ++i) {
					try {
						int recordSize;
						if ((recordSize = recordStore.getRecordSize(i + 1)) > 0) {
							byte[] fullRecord = new byte[recordSize];
							recordStore.getRecord(i + 1, fullRecord, 0);
							if (fullRecord[0] == id) {
								// found the record
								byte[] data = new byte[fullRecord.length - 1];
								for (int j = 0; j < data.length; ++j) {
									data[j] = fullRecord[j + 1];
								}
								return data;
							}
						}
					} catch (RecordStoreNotOpenException e) {
					} catch (InvalidRecordIDException e) {
					} catch (RecordStoreException e) {
					}
				}

				return null;
			} catch (RecordStoreNotOpenException e) {
			}
		}
		return null;
	}

	/**
	 * Opens with create set to true, and only when there is no cached handle.
	 */
	private void openStore() {
		if (recordStore == null) {
			try {
				recordStore = RecordStore.openRecordStore(recordStoreName, true);
			} catch (RecordStoreException e) {
			}
		}
	}

	/**
	 * Also forgets the store name, which is why loadStats and saveStats call setRecordName before
	 * every access.
	 */
	public final void closeStore() {
		if (recordStore != null) {
			try {
				recordStore.closeRecordStore();
				recordStore = null;
				recordStoreName = null;
			} catch (RecordStoreException e) {
			}
		}
	}

	/**
	 * Opens without creating, so it returns false when the store does not exist yet. A cached
	 * handle is reused.
	 */
	private boolean canOpenStore() {
		if (recordStore != null)
			return true;
		try {
			recordStore = RecordStore.openRecordStore(recordStoreName, false);
			if (recordStore == null)
				return false;
		} catch (RecordStoreException e) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the record ID (starting at 1) of the first record whose leading byte equals id, or
	 * -1.
	 */
	private int findRecordIndex(byte id) {
		int recordNum;
		try {
			recordNum = recordStore.getNumRecords();
			for (int i = 0; i < recordNum; ++i) {
				try {
					int recordSize;
					if ((recordSize = recordStore.getRecordSize(i + 1)) > 0) {
						byte[] fullRecord = new byte[recordSize];
						recordStore.getRecord(i + 1, fullRecord, 0);
						if (fullRecord[0] == id) {
							return i + 1;
						}
					}
				} catch (RecordStoreNotOpenException e) {
				} catch (InvalidRecordIDException e) {
				} catch (RecordStoreException e) {
				}
			}

			return -1;
		} catch (RecordStoreNotOpenException e) {
		}
		return -1;
	}

	/**
	 * Only levels 0 to 2 change the tuning fields; any other level keeps the previous values.
	 * rollsLeft is cleared so the next bonus roll draws fresh.
	 */
	public final void setDifficulty(int level) {
		difficulty = level;
		rollsLeft = 0;

		switch (difficulty) {
			case 0:
				rollWeights[1] = 1;
				rollWeights[2] = 1;
				rollWeights[3] = 1;
				rollWeights[4] = 1;
				reactionDelay = 8;
				reactionDelayMax = 8;
				speedLimit = 49152;
				aimOffset = 40960;
				break;
			case 1:
				rollWeights[1] = 32;
				rollWeights[2] = 8;
				rollWeights[3] = 4;
				rollWeights[4] = 2;
				reactionDelay = 3;
				reactionDelayMax = 3;
				speedLimit = 49152;
				aimOffset = 49152;
				break;
			case 2:
				rollWeights[1] = 16;
				rollWeights[2] = 8;
				rollWeights[3] = 8;
				rollWeights[4] = 8;
				reactionDelay = 1;
				reactionDelayMax = 3;
				speedLimit = 49152;
				aimOffset = 51200;
				break;
			default:
				break;
		}

		rollsLeft = 0;
	}

	/**
	 * Draws a value from 1 to 4, then returns it rollWeights[value] more times before drawing
	 * again. Example: at difficulty 1, drawing 1 (weight 32) returns 1 on 33 consecutive calls. At
	 * difficulty 0 each value comes out twice in a row.
	 */
	public final int nextBonusRoll() {
		if (rollsLeft != 0) {
			--rollsLeft;
		} else {

			randomRoll = getInstance().nextRandom(4) + 1;
			rollsLeft = rollWeights[randomRoll];
		}

		return randomRoll;
	}

	/**
	 * Options use record id 1. A missing record or a wrong format tag resets the options and
	 * writes the defaults back.
	 */
	public final boolean loadOptions() {
		GameEngine.getInstance().setRecordName("LanredexAirHockeyOptions");
		boolean found = false;
		DataReader recordData;
		if ((recordData = GameEngine.getInstance().loadRecord(1)) != null) {
			found = this.readOptions(recordData);
		}

		if (!found) {
			this.resetOptions();
			this.saveOptions();
		}

		return found;
	}

	/**
	 * Sets difficulty directly without calling setDifficulty, so rollWeights and the reaction
	 * fields are left untouched.
	 */
	public final void resetOptions() {
		this.serveSide = 0;
		this.soundEnabled = true;
		this.gameMode = 0;
		this.tutorialShown = false;
		this.powerUpsEnabled = false;
		this.vibrationEnabled = true;
		this.tutorialEnabled = true;
		this.twoPlayerPowerUps = false;
		this.activePlayer = 0;
		this.difficulty = 1;
	}

	public final void saveOptions() {
		GameEngine.getInstance().setRecordName("LanredexAirHockeyOptions");
		DataReader writer = new DataReader();
		this.writeOptions(writer);
		GameEngine.getInstance().saveRecord(1, writer);
	}

	/**
	 * The leading 16 is the format tag that readOptions checks. The fields must stay in the same
	 * order as in readOptions.
	 */
	private void writeOptions(DataReader writer) {
		writer.writeInt(16);
		writer.writeInt(this.activePlayer);
		writer.writeInt(this.difficulty);
		writer.writeInt(this.serveSide);
		writer.writeBoolean(this.soundEnabled);
		writer.writeInt(this.gameMode);
		writer.writeBoolean(this.tutorialShown);
		writer.writeBoolean(this.powerUpsEnabled);
		writer.writeBoolean(this.vibrationEnabled);
		writer.writeBoolean(this.tutorialEnabled);
		writer.writeBoolean(this.twoPlayerPowerUps);
	}

	/**
	 * Returns false without touching any field when the tag is not 16.
	 */
	private boolean readOptions(DataReader reader) {
		StringEntry entry = new StringEntry();
		if ((entry = reader.readEntry()).value != 16) {
			return false;
		} else {
			this.activePlayer = reader.readEntry().value;
			this.difficulty = reader.readEntry().value;
			this.serveSide = reader.readEntry().value;
			this.soundEnabled = reader.readEntry().flag;
			this.gameMode = reader.readEntry().value;
			this.tutorialShown = reader.readEntry().flag;
			this.powerUpsEnabled = reader.readEntry().flag;
			this.vibrationEnabled = reader.readEntry().flag;
			this.tutorialEnabled = reader.readEntry().flag;
			this.twoPlayerPowerUps = reader.readEntry().flag;
			reader.readEntry();
			return true;
		}
	}

	/**
	 * currentSlot -1 blocks saveStats until loadStats has run. rankOrder holds zeros until
	 * sortPlayersByRank fills it.
	 */
	public final void initPlayers() {
		players = new PlayerStats[8];
		for (int i = 0; i < 8; ++i) {
			players[i] = new PlayerStats();
		}
		rankOrder = new int[8];
		currentSlot = -1;
	}

	/**
	 * Needs textTable because resetAllStats sets default names from it. Stats use record id 0, and
	 * an unreadable record is replaced by freshly reset profiles.
	 */
	public final void loadStats() {
		this.resetAllStats();
		currentSlot = 0;
		this.setRecordName("LanredexAirHockeyStats");
		boolean success = false;
		DataReader recordData = this.loadRecord(0);
		this.closeStore();
		if (recordData != null) {
			success = this.readStats(recordData);
		}

		if (!success) {
			this.resetAllStats();
			this.saveStats();
		}

	}

	public final void resetAllStats() {
		for (int i = 0; i < 8; ++i) {
			this.resetPlayer(i);
		}

	}

	/**
	 * Requires textTable to be non-null, otherwise this throws.
	 */
	public final void resetPlayer(int playerIndex) {
		players[playerIndex].setName(GameEngine.getInstance().textTable.getGlyphs('õ')[0]);
	}

	public final void resetPlayerName(int playerIndex) {
		players[playerIndex].setName(players[playerIndex].name);
	}

	public final boolean hasLockedPlayer() {
		for (int i = 0; i < 8; ++i) {
			if (!players[i].empty) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Closes the store afterwards, which also clears its name.
	 */
	public final void saveStats() {
		if (currentSlot == -1) {
			return;
		}
		this.setRecordName("LanredexAirHockeyStats");
		DataReader writer = new DataReader();
		this.writeStats(writer);
		this.saveRecord(currentSlot, writer);
		this.closeStore();
	}

	/**
	 * Writes items[0], items[indexSummary] and 15 stat lines from statsStartIndex, so items needs
	 * at least statsStartIndex + 15 entries. The avatar text is entry avatar + 29, for example
	 * entry 31 for avatar 2.
	 */
	public final void fillPlayerMenu(ItemState[] items, int playerIndex, int indexSummary, int statsStartIndex) {
		String name = this.players[playerIndex].name;
		items[0].text = name + GameEngine.getInstance().textTable.getGlyphs('Ù')[0];

		// write avatar description
		int avatar = players[playerIndex].avatar + 29;
		items[indexSummary].text = GameEngine.getInstance().textTable.getGlyphs('ü')[0] +
				GameEngine.getInstance().textTable.getGlyphs((char) avatar)[0];

		for (int statIdx = 0; statIdx < 15; ++statIdx) {
			items[statIdx + statsStartIndex].text = PlayerStats.statLabel(statIdx) + players[playerIndex].getStat(statIdx);
			items[statIdx + statsStartIndex].refresh();
		}

	}

	/**
	 * Empty profiles get the default name before being listed. Eight items are written, from
	 * startIndex on.
	 */
	public final void fillPlayerNames(ItemState[] items, int startIndex) {
		for (int i = 0; i < 8; ++i) {
			if (players[i].empty) {
				this.resetPlayer(i);
			}
			items[i + startIndex].text = players[i].name;
		}

	}

	/**
	 * Reads rankOrder, so sortPlayersByRank should run first; otherwise every row shows player 0.
	 * Row i is numbered i + 1.
	 */
	public final void fillRankings(ItemState[] items, int statsStartIndex, int startIndex) {
		for (int i = 0; i < 8; ++i) {

			int playerIdx = this.rankOrder[i];

			items[i + startIndex].text = i + 1 + ". " +
					players[playerIdx].name + ":" +
					Gfx.padZeros(players[playerIdx].points, 6);

			items[i + startIndex].refresh();
		}

	}

	/**
	 * Empty profiles show a fixed text instead of an avatar. The summary places the 1-based slot
	 * number between the two text parts, for example 3 for playerIndex 2.
	 */
	public final void fillPlayerInfo(ItemState[] items, int playerIndex, int playerSummaryIndex, int playerStatsStartIndex, int playerNamesStartIndex, int playerNamesCount, int avatarIndex) {
		items[playerNamesStartIndex].text = this.players[playerIndex].name;

		// write avatar description
		if (this.players[playerIndex].empty) {
			items[avatarIndex].text = GameEngine.getInstance().textTable.getGlyphs('ô')[0];
		} else {
			int iconIdx = this.players[playerIndex].avatar + 29;
			items[avatarIndex].text = GameEngine.getInstance().textTable.getGlyphs((char) iconIdx)[0];
		}

		String[] summaryParts = GameEngine.getInstance().textTable.getGlyphs('\u0096');
		items[playerSummaryIndex].text = summaryParts[0] + (playerIndex + 1) + summaryParts[1];
	}

	/**
	 * A negative statID means keep the maximum: the stat is stored only if value exceeds it. A
	 * positive ID adds value to the stat. Returns true only when the change crosses the stat's
	 * target from below. Example: old 4, add 2 and target 5 gives true, while an old value of 5
	 * gives false. Stats without a target always give false.
	 */
	public final boolean applyStatChange(int playerIndex, int statID, int value) {
		int oldValue;
		int newValue;
		if (statID < 0) {
			statID = -statID;
			oldValue = players[playerIndex].getStat(statID);
			newValue = value;
			if (value > oldValue) {
				players[playerIndex].setStat(statID, value);
			}
		} else {
			oldValue = players[playerIndex].getStat(statID);
			newValue = players[playerIndex].setStat(statID, oldValue + value);
		}

		int targetIndex;
		if ((targetIndex = this.findTargetIndex(statID)) < 0) {
			return false;
		} else {
			int target = this.targets[targetIndex];
			if (oldValue < target && newValue >= target) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Exchange sort, descending by points, after calling resetStats on every profile. Example:
	 * points {5, 9, 7} give rankOrder {1, 2, 0}.
	 */
	public final void sortPlayersByRank() {
		for (PlayerStats player : players) {
			player.resetStats();
		}

		for (int i = 0; i < 8; ++i) {
			rankOrder[i] = i;
		}

		for (int i = 0; i < 7; ++i) {
			for (int j = i + 1; j < 8; ++j) {
				if (this.players[this.rankOrder[i]].points < this.players[this.rankOrder[j]].points) {
					int swap = rankOrder[i];
					rankOrder[i] = rankOrder[j];
					rankOrder[j] = swap;
				}
			}
		}

	}

	/**
	 * Tag 6 is checked by readStats. Each profile writes its own fields in turn.
	 */
	private void writeStats(DataReader writer) {
		writer.writeInt(6);

		for (int i = 0; i < 8; ++i) {
			this.players[i].writeTo(writer);
		}

	}

	private boolean readStats(DataReader reader) {
		StringEntry entry = new StringEntry();
		if ((entry = reader.readEntry()).value != 6) {
			return false;
		} else {
			for (int i = 0; i < 8; ++i) {
				this.players[i].readFrom(reader);
			}
			return true;
		}
	}

	/**
	 * Two sides, eight bonus counters and 13 target slots.
	 */
	public final void initSideStats() {
		sideStats = new SideStats[2];

		for (int i = 0; i < 2; ++i) {
			sideStats[i] = new SideStats();
		}

		bonusCounts = new int[8];
		targets = new int[13];
	}

	/**
	 * Maps a stat ID to a target index through statIndex. For example, stat ID 12 sits in column 3
	 * and gives 3, while IDs 1 and 8 give -1.
	 */
	public final int findTargetIndex(int statID) {
		for (int i = 0; i < 13; ++i) {
			if (statIndex[1][i] == statID) {
				return statIndex[0][i];
			}
		}
		return -1;
	}

	/**
	 * Also reloads the targets for the active player's avatar, so activePlayer must be set first.
	 */
	public final void resetBonuses() {
		int i = 0;

		for (i = 0; i < 8; ++i) {
			bonusCounts[i] = 0;
		}
		this.loadTargets(this.players[this.activePlayer].avatar);
	}

	/**
	 * side records each entry's index so onGoal can compare it with lastScorer.
	 */
	public final void resetRound() {
		totalRounds = 0;
		lastScorer = 0;
		serveState = 0;

		for (int i = 0; i < 2; ++i) {
			sideStats[i].streak = 0;
			sideStats[i].bestStreak = 0;
			sideStats[i].currentRun = 0;
			sideStats[i].bestRun = 0;
			sideStats[i].goals = 0;
			sideStats[i].scored = 0;
			sideStats[i].side = i;
		}
	}

	/**
	 * The side whose result is 7 scores; any other combination credits side 1. Example: results 7
	 * and 0 make side 0 score against a zero, which raises streak from 0 to 1 (bestStreak 1) and
	 * sets serveState to 2. A second 7 and 0 then raises the streak to 2.
	 */
	public final void onGoal(int side0Result, int side1Result) {
		boolean goal = false;
		sideStats[0].scored = side0Result;
		sideStats[1].scored = side1Result;

		SideStats scorer = null;
		SideStats opponent = null;

		if (side0Result == 7) {
			scorer = sideStats[0];
			opponent = sideStats[1];
		} else {
			scorer = sideStats[1];
			opponent = sideStats[0];
		}
		// the other side's run and streak end with this result
		opponent.currentRun = 0;
		opponent.streak = 0;

		if (opponent.scored == 0) {
			goal = true;
			// && binds tighter than ||, so the streak grows either after a shutout by this same
			// side or when it is starting from zero.
			if (serveState == 2 && lastScorer == scorer.side || scorer.streak == 0) {
				scorer.streak++;

				if (scorer.streak > scorer.bestStreak) {
					// Increment rather than assignment works because streak only ever exceeds
					// bestStreak by one.
					scorer.bestStreak++;
				}
			}
		} else {
			scorer.streak = 0;
		}

		scorer.goals++;
		if (scorer.side == lastScorer || scorer.currentRun == 0) {
			scorer.currentRun++;

			if (scorer.currentRun > scorer.bestRun) {
				scorer.bestRun = scorer.currentRun;
			}
		}

		lastScorer = scorer.side;
		totalRounds++;

		if (goal) {
			serveState = 2;
		} else {
			serveState = 1;
		}
	}

	/**
	 * avatar must be 0 to 2 to index statLevels.
	 */
	public final void loadTargets(int avatar) {
		for (int statIdx = 0; statIdx < 13; ++statIdx) {
			targets[statIdx] = GameEngine.statLevels[avatar][statIdx];
		}
	}

	/**
	 * Labels use text entries 204 + statIdx, for example entry 207 for statIdx 3. The first two
	 * targets place the number between two text parts, and the rest put it in front. A different
	 * suffix is used when the target is exactly 1. met compares the mapped stat with its target.
	 */
	public final void fillPlayerStats(ItemState[] items, int playerIdx, int summaryIndex, int startIdx) {
		String name = players[playerIdx].name;
		items[0].text = name + textTable.getGlyphs('È')[0];

		// write avatar description
		int avatarIndex = players[playerIdx].avatar + 29;
		items[summaryIndex].text = textTable.getGlyphs('û')[0] + textTable.getGlyphs((char) avatarIndex)[0];

		for (int statIdx = 0; statIdx < 13; ++statIdx) {
			String[] descriptionParts = textTable.getGlyphs((char) (204 + statIdx));
			String description;
			String itemLabel;
			if (statIdx < 2) {
				itemLabel = descriptionParts[0] + this.targets[statIdx] + descriptionParts[1];
			} else {
				itemLabel = this.targets[statIdx] + descriptionParts[0];
			}

			if (targets[statIdx] == 1) {
				if ((description = textTable.getGlyphs('ý')[0]) != null) {
					itemLabel = itemLabel + description;
				}
			} else if ((description = textTable.getGlyphs('þ')[0]) != null) {
				itemLabel = itemLabel + description;
			}

			items[statIdx + startIdx].text = itemLabel;
			items[statIdx + startIdx].checked = players[playerIdx].getStat(statIndex[1][statIdx]) >= targets[statIndex[0][statIdx]];
			items[statIdx + startIdx].refresh();
		}

	}

	/**
	 * A non-empty profile shows the count of met targets, for example 5/13.
	 */
	public final void fillPlayerSummary(ItemState[] items, int playerIdx, int index) {
		String itemLabel = null;
		if (this.players[playerIdx].empty) {
			itemLabel = this.textTable.getGlyphs('ô')[0];
		} else {
			itemLabel = this.countMetTargets(playerIdx) + "/" + 13;
		}

		items[index].text = itemLabel;
	}

	/**
	 * Compares against the current targets array, which holds the thresholds for the last avatar
	 * passed to loadTargets, not necessarily this player's.
	 */
	public final int countMetTargets(int playerIdx) {
		int count = 0;

		for (int statIdx = 0; statIdx < 13; ++statIdx) {
			if (this.players[playerIdx].getStat(statIndex[1][statIdx]) >= this.targets[statIndex[0][statIdx]]) {
				++count;
			}
		}

		return count;
	}

	/**
	 * True only when every one of the active player's 13 mapped stats meets its target.
	 */
	public final boolean isLevelComplete() {
		for (int i = 0; i < 13; ++i) {
			if (this.players[this.activePlayer].getStat(statIndex[1][i]) < this.targets[statIndex[0][i]]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Applied to activePlayer with side 1's results. |= evaluates every change, so all stats
	 * update even after an earlier crossing. Returns true if any change crossed a target.
	 */
	public final boolean awardBonuses(int side0score, int side1score) {
		int bonusCount = 0;

		int playerIdx = activePlayer;
		boolean statChanged = false | applyStatChange(playerIdx, 8, side1score);
		// && short-circuits, so stat 3 is changed only when bonusCounts[6] is 0.
		if (bonusCounts[6] == 0 && applyStatChange(playerIdx, 3, 1)) {
			statChanged = true;
		}

		// A result of 7 is a win; a shutout win can also earn stats 7 and 5 or stats 6 and 4,
		// depending on the bonus counters.
		if (side1score == 7) {
			statChanged |= applyStatChange(playerIdx, 0, 1);
			if (side0score == 0) {
				statChanged |= applyStatChange(playerIdx, 2, 1);
				if (this.bonusCounts[5] == 7) {
					statChanged |= applyStatChange(playerIdx, 7, 1);
					statChanged |= applyStatChange(playerIdx, 5, 1);
				} else if (this.bonusCounts[1] + this.bonusCounts[2] + this.bonusCounts[3] + this.bonusCounts[4] == 7) {
					statChanged |= applyStatChange(playerIdx, 6, 1);
					statChanged |= applyStatChange(playerIdx, 4, 1);
				}
			} else if (this.bonusCounts[5] == 7) {
				statChanged |= applyStatChange(playerIdx, 5, 1);
			} else if (this.bonusCounts[1] + this.bonusCounts[2] + this.bonusCounts[3] + this.bonusCounts[4] == 7) {
				statChanged |= applyStatChange(playerIdx, 4, 1);
			}
		} else {
			statChanged |= applyStatChange(playerIdx, 1, 1);
		}

		// This check alone decides whether the stat is raised, since the maximum mode would also
		// skip smaller values.
		if (this.players[playerIdx].getStat(12) < this.bonusCounts[7]) {
			statChanged |= applyStatChange(playerIdx, -12, this.bonusCounts[7]);
		}

		statChanged |= applyStatChange(playerIdx, 9, this.bonusCounts[1]);
		statChanged |= applyStatChange(playerIdx, 10, this.bonusCounts[2]);
		statChanged |= applyStatChange(playerIdx, 11, this.bonusCounts[5]);
		statChanged |= applyStatChange(playerIdx, -13, this.sideStats[1].bestRun);
		statChanged |= applyStatChange(playerIdx, -14, this.sideStats[1].bestStreak);

		return statChanged;
	}

	/**
	 * Starts the looping title music, which plays only while sound is on.
	 */
	public final void enableSound() {
		sounds.play(0, true);
	}

	public final void toggleAudio() {
		if (soundEnabled) {
			enableSound();
		} else {
			sounds.stopAll();
		}
	}

	public final void stopCurrentSound() {
		sounds.stop(currentSound);
	}

}
