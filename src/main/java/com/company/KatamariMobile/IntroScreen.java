/*
 * Drives the startup sequence: a numbered state moves from a loading splash through a language
 * choice, an option prompt, an image splash, and animated logo and title scenes, then hands over
 * to view 4096. update adds elapsed time to frameTicks and advances state whenever stepDone is
 * set. stepDone is set by a 4500 ms timeout, by handleKey, or by render itself. render draws the
 * current state, and in states 0, 2 and 4 it also moves state on. start must run before update,
 * render or handleKey, because it creates the logo sequencer and loads the resources that unload
 * later releases.
 */
package com.company.KatamariMobile;

import java.io.IOException;
import game.ui.Image;

public class IntroScreen {
	public GameCanvas game;
	/**
	 * Current step, 0 to 8; reaching 8 makes update switch to view 4096 and makes handleKey ignore
	 * all input.
	 */
	public int state;
	public final int stateCount = 7;
	/**
	 * Sequencer playing tree 1027; start creates it if needed and unload drops it, so update fails
	 * on null unless start ran.
	 */
	public Sequencer logo;
	/**
	 * Milliseconds spent in the current state, cleared on each advance; render draws nothing while
	 * it is 0, and handleKey ignores keys below 400.
	 */
	public int frameTicks;
	/**
	 * While set, update freezes all timing and render shows only the help text.
	 */
	public boolean showingHelp;
	/**
	 * Highlighted language row, kept between 0 and languageNames.length - 1 and mirrored into the
	 * shared menu's selection.
	 */
	public int languageIndex;
	/**
	 * One-shot advance request; update consumes it, increments state, clears frameTicks and may
	 * cue music.
	 */
	public boolean stepDone;

	/**
	 * Seven touch targets shared by the language and option menus; render parks all of them at 0,0
	 * each frame before placing the visible rows.
	 */
	public MenuItem[] buttons = null;
	public ObjectGroup menuList = null;
	/**
	 * Highlighted option row; the arrow keys keep it at 0 or 1.
	 */
	public int optionIndex;
	/**
	 * Splash for state 4, loaded on first use and dropped when that state ends.
	 */
	public Image loadingImage;
	public static String savedText;
	static {
		savedText = "";
	}
	/**
	 * Language index chosen in state 2, stored before the config is saved and the strings
	 * reloaded.
	 */
	public static int savedLanguage;
	public String gameName;
	public static String[] languageNames;
	public static String[] languageCodes;

	/**
	 * Leaves frameTicks at 0, so render draws nothing until start sets it to 1.
	 */
	public IntroScreen(GameCanvas game) {
		loadingImage = null;
		this.game = game;
		state = 0;
		buttons = new MenuItem[7];

		for (int i = 0; i < 7; i++) {
			buttons[i] = new MenuItem(0, 0, 0, null);
		}

		// This group becomes the current menu in states 2 and 3, so its selection and the button
		// positions drive both menus.
		menuList = new ObjectGroup(0, buttons, 7, 0);
	}

	/**
	 * Clears the static language tables and saved choices; start rebuilds the tables, so until
	 * then they are null.
	 */
	public static void reset() {
		languageNames = null;
		savedText = "";
		languageCodes = null;
		savedLanguage = 0;
	}

	public void update(int elapsed) throws IOException {
		// A gap above 10 seconds counts as only 100 ms, so one long stall cannot skip timed steps;
		// 15000 becomes 100.
		if (elapsed > 10000) {
			elapsed = 100;
		}

		if (!showingHelp) {
			logo.advance(elapsed, false);
			game.menuScreen.animator.advance(elapsed, false);

			// State 0 waits here until render moves it to 1.
			if (state != 0) {
				if (state == 1) {
					// State 1 calls loadStrings on each update until entry 435 exists; it returns
					// early, so no time accrues. Once the entry exists, it requests the next step.
					if ((game.strings.strings == null)
							|| (game.strings.strings[435] == null)) {
						game.strings.loadStrings(0);

						return;
					}

					stepDone = true;
				}

				frameTicks += elapsed;

				// States 2, 3 and 6 wait for input; every other state advances on its own after
				// more than 4500 ms.
				if ((frameTicks > 4500) && (state != 3) && (state != 2)
						&& (state != 6)) {
					stepDone = true;
				}

				if (stepDone) {
					stepDone = false;
					state += 1;
					frameTicks = 0;

					// Entering state 6 or 7 triggers music cue 6.
					if ((state != 2) && ((state == 6) || (state == 7))) {
						game.updateMusic(6);
					}
				}

				// After state 7 ends, every update switches to view 4096 and keeps frameTicks at
				// 0.
				if (state >= 8) {
					frameTicks = 0;
					game.setView(4096);
				}
			}
		}
	}

	/**
	 * Resets the sequence to state 0 and sets frameTicks to 1 so that the first render draws.
	 */
	public void start() {
		state = 0;
		frameTicks = 1;
		stepDone = false;
		optionIndex = 0;
		languageIndex = 0;
		// Parallel arrays: index i gives a language's display name and its code.
		languageNames = (new String[] { "English", "Portugu\u00eas", "Deutsch",
				"Fran\u00e7ais", "Italiano", "Espa\u00f1ol" });
		languageCodes = (new String[] { "EN", "PT", "DE", "FR", "IT", "SP" });
		game.loadObject(560, false);
		game.loadObject(242, false);
		game.loadObject(246, false);
		showingHelp = false;
		game.loadObject(236, false);
		game.loadObject(250, false);
		game.loadObject(444, false);
		game.loadObject(440, false);
		game.loadObject(452, false);
		game.loadObject(448, false);
		game.loadObject(480, false);
		game.loadObject(556, false);
		game.loadObject(400, false);
		game.loadObject(436, false);
		game.loadTree(1027, false);

		// Reuses the sequencer unless unload has cleared it.
		if (logo == null) {
			logo = new Sequencer();
		}

		logo.world = game;
		logo.stop();
		logo.play(1027, true, false);
		game.loadTree(992, false);
		game.menuScreen.animator.play(992, true, false);
		game.loadConfig();
		game.currentLevel = 7;
		// Loads the config, then fixes the level at 7.
		game.setLevel(game.currentLevel);
		// Used in the state 3 title; render replaces a null or empty result with a default name.
		gameName = game.host.getAppProperty("MIDlet-Name");
	}

	/**
	 * keys is a bit mask, and each action accepts either of two bits, such as 0x2 or 0x1000000 for
	 * next.
	 */
	public void handleKey(int keys) throws IOException {
		// Input is ignored during the first 400 ms of each state and once state reaches 8.
		if ((frameTicks < 400) || (state >= 8)) {
			return;
		}

		if (showingHelp) {
			// 0x80 closes help and sets game.active; 0x40 only closes it. In either case no other
			// handling runs.
			if ((keys & 0x80) == 128) {
				game.active = true;
				showingHelp = false;
			} else if ((keys & 0x40) == 64) {
				showingHelp = false;
			}

			return;
		} else if ((frameTicks < 4000)
				&& ((state == 5) || (state == 6) || (state == 7))) {
			return;
		}

		if (state == 2) {
			// Confirming clears game.initialized, so the next render of state 2 moves to state 3;
			// the shared selection resets to 0 for the option menu.
			if ((((keys & 0x100) == 256) || ((keys & 0x200000) == 2097152))) {
				savedLanguage = languageIndex;
				game.initialized = false;
				game.saveConfig();
				game.strings.loadStrings(0);
				game.menuScreen.currentMenu.selected = 0;
			} else if ((((keys & 0x2) == 2) || ((keys & 0x1000000) == 16777216))) {
				languageIndex += 1;

				// With six languages, 5 + 1 wraps to 0 and 0 - 1 wraps to 5.
				if (languageIndex > (languageNames.length - 1)) {
					languageIndex = 0;
				}

				game.menuScreen.currentMenu.selected = languageIndex;
			} else if ((((keys & 0x1) == 1) || ((keys & 0x40000) == 262144))) {
				languageIndex -= 1;

				if (languageIndex < 0) {
					languageIndex = (languageNames.length - 1);
				}

				game.menuScreen.currentMenu.selected = languageIndex;
			}
		} else if (state == 3) {
			if (((((keys & 0x80) == 128) || ((keys & 0x100) == 256) || ((keys & 0x200000) == 2097152)))) {
				// Maps optionIndex to the two flags: 1 gives music only, 2 gives optionEnabled
				// only, 3 gives both, and any other value gives neither.
				if (optionIndex == 1) {
					game.optionEnabled = false;
					game.musicEnabled = true;
				} else if (optionIndex == 2) {
					game.optionEnabled = true;
					game.musicEnabled = false;
				} else if (optionIndex == 3) {
					game.optionEnabled = true;
					game.musicEnabled = true;
				} else {
					game.optionEnabled = false;
					game.musicEnabled = false;
				}

				// update then advances to state 4.
				stepDone = true;
			} else if ((((keys & 0x2) == 2) || ((keys & 0x1000000) == 16777216))) {
				optionIndex += 1;

				if (optionIndex > 1) {
					optionIndex = 0;
				}
			} else if ((((keys & 0x1) == 1) || ((keys & 0x40000) == 262144))) {
				optionIndex -= 1;

				if (optionIndex < 0) {
					optionIndex = 1;
				}
			}

			// Written back on each call so the menu highlight follows keyboard changes.
			game.menuScreen.currentMenu.selected = optionIndex;
		} else if ((keys & 0x3FF07FF) != 0) {
			stepDone = true;
		}
	}

	/**
	 * Releases each object and tree that start loaded and drops the sequencer, so start must run
	 * again before this screen is reused.
	 */
	public void unload() {
		game.unloadTree(560);
		game.unloadTree(242);
		game.unloadTree(246);
		game.unloadTree(556);
		game.unloadTree(480);
		game.unloadTree(444);
		game.unloadTree(440);
		game.unloadTree(452);
		game.unloadTree(448);
		game.unloadTree(250);
		game.unloadTree(236);
		game.unloadTree(400);
		game.unloadTree(436);
		game.unloadTree(1027);
		logo = null;
		game.unloadTree(992);
	}

	public void render() {
		// Draws nothing while frameTicks is 0, which is the case before start and right after
		// update advances a state.
		if (frameTicks > 0) {
			TextCache textbundle = game.strings;
			game.setClip(0, 0, game.screenWidth, game.screenHeight);
			game.painter.setColor(0xffffff);

			if (showingHelp) {
				game.fillRect(0, 0, game.screenWidth, game.screenHeight, 0);
				// The help text wraps at the screen width minus 16 and is centred on the screen.
				game.painter.drawWrapped(textbundle.strings[17], 0,
						textbundle.strings[17].length(), game.screenWidth - 16,
						game.screenWidth >> 1, game.screenHeight >> 1, 5, 0,
						-1, -1);

				game.drawSoftKeyBar();
				game.drawSoftKey(1, 0);
				game.drawSoftKey(2, 1);
			} else {
				switch (state) {
				case 0:
				case 1:
					game.fillRect(0, 0, game.screenWidth, game.screenHeight,
							0);
					// Centres object 806 as a 16 by 24 box; on a 240 by 320 screen it sits at 112,
					// 148.
					game
							.drawObject(806, (game.screenWidth - 16) >> 1,
									(game.screenHeight - 24) >> 1);

					// Only render moves state 0 on, so string loading in update begins after the
					// first drawn frame.
					if (state == 0) {
						state += 1;
					}

					game.tickHook(1);
					game.tickHook(0);
					break;

				case 2: {
					game.fillRect(0, 0, game.screenWidth, game.screenHeight,
							0);

					// When game.initialized is false, either from the start or after handleKey
					// confirmed a language, the menu is skipped and state becomes 3 without
					// clearing frameTicks.
					if (!game.initialized) {
						state += 1;
						break;
					}

					// Row height is objectHeight(400) plus 11. With six languages and a height of
					// 22, itemHeight is 33 and menuHeight is (165 >> 1) + 8 * 27 = 82 + 216 = 298.
					int itemHeight = game.objectHeight(400) - -11;
					int menuHeight = ((itemHeight * (languageNames.length - 1)) >> 1) + ((languageNames.length + 2) * 27);
					// The box top is fixed at 135, and the three animator frames sit at fixed y
					// values 165, 231 and 297.
					game.drawTextBox(-30 + 165, menuHeight);
					game.menuScreen.animator.drawFrame(
							(game.screenWidth >> 1) - 60, 165, false);
					game.menuScreen.animator.drawFrame(
							(game.screenWidth >> 1) + 40, 231, false);
					game.menuScreen.animator.drawFrame(
							(game.screenWidth >> 1) - 80, 297, false);
					game.painter.setColor(game.menuScreen.bgColor);
					// Base y is a sixteenth of the height minus 30; after adding 165 on a 320 high
					// screen, rows start at 155, 33 px apart.
					int y = -30 + (game.screenHeight >> 4);

					if (game.menuScreen.currentMenu != menuList) {
						game.menuScreen.currentMenu = menuList;
					}

					// Adopts any selection held by the menu, so changes made through the menu
					// rather than handleKey take effect.
					if (game.menuScreen.currentMenu.selected != languageIndex) {
						languageIndex = game.menuScreen.currentMenu.selected;
					}

					// Parks every button, then places one per language; with six languages the
					// seventh stays at 0,0.
					for (int button = 0; button < 7; button++) {
						buttons[button].setPosition(0, 0);
					}

					y += 165;
					game.drawHighlight(y + languageIndex * 33, false, false);

					for (int lang = 0, slot = 0; lang < languageNames.length; slot++, lang++, y += 33) {
						game.painter.drawWrapped(languageNames[lang], 0,
								languageNames[lang].length(), game.screenWidth,
								game.screenWidth >> 1, y + 1, 1, 0, -1, -1);
						buttons[slot].setPosition(game.screenWidth >> 1, y + 1);
					}

					break;
				}

				case 3: {
					game.fillRect(0, 0, game.screenWidth, game.screenHeight,
							0);
					// Same frames as the language menu, but the box top is 165 and its height
					// allows for three rows.
					int itemHeight = game.objectHeight(400) - -11;
					game.drawTextBox(165, ((itemHeight * 3) >> 1) + 87);
					game.menuScreen.animator.drawFrame(
							(game.screenWidth >> 1) - 60, 165, false);
					game.menuScreen.animator.drawFrame(
							(game.screenWidth >> 1) + 40, 231, false);
					game.menuScreen.animator.drawFrame(
							(game.screenWidth >> 1) - 80, 297, false);
					game.painter.setColor(game.menuScreen.bgColor);
					int y = game.screenHeight >> 4;
					game.objectWidth(400);
					game.objectHeight(400);

					if ((gameName == null) || (gameName.length() == 0)) {
						gameName = "Katamari";
					}

					// The title joins strings 0 and 420 around the application name and sits at
					// the top row y.
					game.painter.drawWrapped(textbundle.strings[0] + gameName
							+ textbundle.strings[420], 0,
							(textbundle.strings[0] + gameName + textbundle.strings[420])
									.length(), game.screenWidth,
							game.screenWidth >> 1, y, 1, 2, -1, -1);

					if (game.menuScreen.currentMenu != menuList) {
						game.menuScreen.currentMenu = menuList;
					}

					if (game.menuScreen.currentMenu.selected != optionIndex) {
						optionIndex = game.menuScreen.currentMenu.selected;
					}

					for (int button = 0; button < 7; button++) {
						buttons[button].setPosition(0, 0);
					}

					// Two option rows at y + 165 and y + 198; each touch target sits 20 px above
					// its row's text.
					y += 165;
					game.drawHighlight(y + optionIndex * 33, false, false);
					game.painter.drawWrapped(textbundle.strings[14], 0,
							textbundle.strings[14].length(), game.screenWidth,
							game.screenWidth >> 1, y + 1, 1, 0, -1, -1);
					buttons[0].setPosition(game.screenWidth >> 1, (y + 1) - 20);
					y += 33;
					game.painter.drawWrapped(textbundle.strings[36], 0,
							textbundle.strings[36].length(), game.screenWidth,
							game.screenWidth >> 1, y + 1, 1, 0, -1, -1);
					buttons[1].setPosition(game.screenWidth >> 1, (y + 1) - 20);
					y += 33;
					game.drawSoftKeyBar();
					game.drawSoftKey(11, 0);
					break;
				}

				case 4:
					// Shows image 50 centred on white for 4000 ms. If loading returns null, the
					// frame is left untouched and the load is retried next frame.
					if (frameTicks < 4000) {
						if (loadingImage == null) {
							loadingImage = PakArchive.loadImage(50);
						}

						if (loadingImage != null) {
							int halfWidth = loadingImage.getWidth() >> 1;
							int halfHeight = loadingImage.getHeight() >> 1;
							game.fillRect(0, 0, game.screenWidth,
									game.screenHeight, 0xffffff);
							game
									.graphics
									.drawImage(
											loadingImage,
											(game.screenWidth >> 1) - halfWidth,
											(game.screenHeight >> 1) - halfHeight, 0);
						}
					} else {
						// This state advances itself: it frees the image, clears frameTicks and
						// moves to state 5 without the music cue applied by update.
						loadingImage = null;
						frameTicks = 0;
						state += 1;
					}

					break;

				case 5: {
					game.fillRect(0, 0, game.screenWidth, game.screenHeight,
							0);
					game.drawObject(560, 0, game.screenHeight >> 1);
					// x moves right 1 px per 8 ms from -250; it reaches 0 at 2000 ms and 312 at
					// the 4500 ms timeout.
					int x = (frameTicks >> 3) - 250;
					int y = (game.screenHeight >> 1) - 50;
					int[] stripeColors = { 0xeb81e9, 0xe57f7f, 0xf5ef0c, 0x82e47b,
							0x8aefed };
					int stripeHeight = game.objectHeight(556);
					// Five 16 px bars span 80 px, so starting at (frameTicks / 8) mod 80 - 80
					// scrolls the pattern without a seam.
					int stripeX = ((frameTicks >> 3) % 80) - 80;

					for (int colorIndex = 0; stripeX < game.screenWidth; stripeX += 16) {
						game.fillRect(stripeX, y + 8, 16, stripeHeight, stripeColors[colorIndex]);
						colorIndex = (colorIndex + 1) % 5;
					}

					// Blacks out the band left of x + 16, so stripes show only ahead of the logo.
					game.fillRect(0, y + 8, x + 16, stripeHeight, 0);
					game.drawObject(556, 0, y + 8);
					logo.drawFrame(x, y, false);
					int[] trailObjects = { 576, 572, 588, 568, 588, 584, 564, 592,
							564, 580 };
					int halfStripe = stripeHeight >> 1;
					// The trail grows with x: at x 100 it holds 108 / 12 + 1 = 10 items, and for x
					// of -20 or less the count is zero or negative, so none are drawn. The break
					// caps it at the ten entries of trailObjects.
					int trailCount = (x + 8) / 12 + 1;

					int next = 0;
					for (int n = 0; n < trailCount; n++) {
						// Each item lags the previous one by 90 ms of phase, and shifting by 10,
						// 11 or 12 bits through n % 3 gives three offset sizes.
						int phase = (frameTicks + 130 - n * 90) * 85;
						int offsetX = game.sampleCurveOffset(phase) >> (n % 3 + 10);
						int offsetY = game.sampleCurve(phase) >> (n % 3 + 10);
						game.drawObject(trailObjects[(next++)], offsetX + (x + 18), offsetY
								+ (y + halfStripe));

						if (next >= 10) {
							break;
						}
					}

					game.tickHook(0);
					game.tickHook(1);
					break;
				}

				case 6:
					// Scene 6 has three phases: 0 to 2000 ms, 2000 to 4000 ms, then a hold until a
					// key is pressed, because update's timeout excludes state 6.
					if (frameTicks < 4000) {
						if (frameTicks < 2000) {
							// Ramps the background from black to 0x067bb8 (6, 123, 184) over 2000
							// ms; at 1000 ms it is 3, 61, 92.
							int red = (frameTicks * 6) / 2000;
							int green = (frameTicks * 123) / 2000;
							int blue = (frameTicks * 184) / 2000;
							game.fillRect(0, 0, game.screenWidth,
									game.screenHeight, (red << 16) | (green << 8)
											| blue);
							int halfWidth = game.objectWidth(560) >> 1;
							// Object 560 starts just above centre and rises 1 px per 2 ms.
							int rise = game.objectHeight(560) + (frameTicks >> 1);
							game
									.drawObject(560,
											(game.screenWidth >> 1) - halfWidth,
											(game.screenHeight >> 1) - rise - 4);
						} else {
							game.fillRect(0, 0, game.screenWidth,
									game.screenHeight, 0x067bb8);
							int elapsed = frameTicks - 2000;
							// Ground 236 rises from below the bottom edge and rests on it at 4000
							// ms. The shift binds more loosely than the minus, so x is (width
							// minus object width) / 2.
							int groundY = game.screenHeight - (game.objectHeight(236) * elapsed)
									/ 2000;
							game.drawObject(236, game.screenWidth
									- game.objectWidth(236) >> 1, groundY);
							// Title 480 moves from 100 px below the screen up to y 0; on a 320
							// high screen at 1000 ms in, its y is 420 - 210 = 210.
							int titleY = game.screenHeight + 100;
							titleY -= (elapsed * titleY) / 2000;
							game.drawObject(480, game.screenWidth
									- game.objectWidth(480) >> 1, titleY);
							int centerX = game.screenWidth
									- game.objectWidth(254) >> 1;
							game.drawObject(254, centerX, groundY);
							// Objects 444 and 452 start up to 500 px below their resting spots and
							// settle at 4000 ms.
							int slide = 2000 - elapsed >> 2;
							game.drawObject(444, game.screenWidth
									- game.objectHeight(444) * 3, game.screenHeight
									- game.objectHeight(444) * 2 + slide);
							game.drawObject(452, game.objectWidth(452) * 2,
									game.screenHeight - game.objectHeight(452)
											- 5 + slide);
						}
					} else {
						game.fillRect(0, 0, game.screenWidth,
								game.screenHeight, 0x067bb8);
						int groundY = game.screenHeight - game.objectHeight(236);
						game.drawObject(236, game.screenWidth
								- game.objectWidth(236) >> 1, groundY);
						// The title scrolls up 1 px per 4 ms; logo 242 and prompt 246 appear once
						// it has moved half its height.
						int scroll = frameTicks - 4000 >> 2;

						if (scroll > (game.objectHeight(480) >> 1)) {
							int logoX = game.screenWidth - game.objectWidth(242) >> 1;
							game.drawObject(242, logoX, 20);
						}

						game.drawObject(480, game.screenWidth
								- game.objectWidth(480) >> 1, -scroll);
						int centerX = game.screenWidth - game.objectWidth(254) >> 1;
						game.drawObject(254, centerX, groundY);
						game.drawObject(444, game.screenWidth
								- game.objectHeight(444) * 3, game.screenHeight
								- game.objectHeight(444) * 2);
						game.drawObject(452, game.objectWidth(452) * 2,
								game.screenHeight - game.objectHeight(452) - 5);

						if (scroll > (game.objectHeight(480) >> 1)) {
							int promptX = game.screenWidth - game.objectWidth(246) >> 1;
							game.drawObject(246, promptX,
									game.screenHeight - 90);
						}

						// blinking "press key" box once the title has scrolled off
						if (((frameTicks & 0x800) != 0) && (scroll > game.screenHeight)) {
							// Bit 0x800 shows the box for 2048 ms, then hides it for 2048 ms.
							if (frameTicks > 3000) {
								int boxX = game.screenWidth >> 1;
								int boxY = game.screenHeight >> 1;
								// Width is three quarters of the screen plus 6, then 18 more while
								// the ends are drawn. On a 240 wide screen that makes 204, and the
								// fill starts at x 14 and is 212 wide.
								int boxWidth = 6 + game.screenWidth
										- (game.screenWidth >> 2);
								int textHeight = game.painter.wrapHeight(textbundle.strings[49],
										0, textbundle.strings[49].length(),
										game.screenWidth - 16, 0);
								boxWidth += 18;
								game.fillRect(
										boxX - (boxWidth >> 1) - 4,
										boxY - 1,
										boxWidth + 8,
										textHeight + 7, 0x198bc0);
								int halfBox = (textHeight + 7) >> 1;
								// Discs in the fill colour 0x198bc0 (25, 139, 192) round off both
								// ends.
								game
										.drawDisc(boxX - (boxWidth >> 1) - 3, boxY
												+ halfBox - 1, halfBox, 25, 139, 192);
								game
										.drawDisc((boxWidth >> 1) + boxX + 3, boxY
												+ halfBox - 1, halfBox, 25, 139, 192);
								boxWidth -= 18;
								game.painter.drawWrapped(textbundle.strings[49],
										0, textbundle.strings[49].length(),
										game.screenWidth - 16, boxX,
										boxY, 1, 0, -1, -1);
							}
						}
					}

					game.tickHook(0);
					game.tickHook(1);
					break;

				case 7: {
					game.fillRect(0, 0, game.screenWidth, game.screenHeight,
							0x067bb8);
					int groundX = game.screenWidth - game.objectWidth(236) >> 1;
					int groundY = game.screenHeight - game.objectHeight(236);
					game.drawObject(236, groundX, groundY);
					// Object 250 is uncovered left to right at 1 px per 4 ms. On a 240 wide
					// screen, reveal passes 240 at 954 ms, which requests state 8.
					int reveal = frameTicks + 10 >> 2;

					if (reveal > game.screenWidth) {
						stepDone = true;
					}

					game.setClip(0, 0, reveal, game.screenHeight);
					game.drawObject(250, groundX, groundY);
					game.setClip(0, 0, game.screenWidth, game.screenHeight);
					game.drawObject(254, groundX, groundY);
					game.drawObject(444, game.screenWidth
							- game.objectHeight(444) * 3, game.screenHeight
							- game.objectHeight(444) * 2);
					game.drawObject(452, game.objectWidth(452) * 2,
							game.screenHeight - game.objectHeight(452) - 5);
					int logoX = game.screenWidth - game.objectWidth(242) >> 1;

					// Logo 242 is pushed right once reveal passes its centred x, and the prompt
					// slides down by reveal.
					if (logoX <= reveal) {
						logoX = reveal;
					}

					game.drawObject(242, logoX, 20);
					int promptX = game.screenWidth - game.objectWidth(246) >> 1;
					game.drawObject(246, promptX, reveal + (game.screenHeight - 90));
					game.tickHook(0);
					game.tickHook(1);
					break;
				}
				}
			}
		}
	}
}
