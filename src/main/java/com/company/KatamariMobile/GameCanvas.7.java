package com.company.KatamariMobile;

public class GameCanvas extends BaseCanvas {
	public static GameCanvas instance;

	public int screenWidth, screenHeight;
	public int elapsedTime;
	public int clock;
	public int blinkPhase;
	public int selectedIndex;

	public int optionCount;

	public int backgroundId;

	public int startStage;
	public int phase;
	public int menuAction;
	public int cursor;
	public int menuMode;
	public TextRenderer painter;
	public TextCache strings;
	public IntroScreen config;
	public MenuScreen display;
	public String[] labels;
	public Animator resultAnimation;
	public int mode;
	public int clearedCount;

	public short counter;
	public int gameMode;

	public int count;
	public int elapsedMs;
	public boolean debugMode;
	public int stateFlags2;
	public int goalValue;
	public int timeLimit;
	public int levelIndex;
	public int fadeRadius;
	public int scrollSpeed;
	public Animator hud;
	public int objectCount;
	public boolean hasStarted;
	public boolean showDetail;
	public boolean buttonHeld;
	public int buttonMask;
	public boolean needsMessage;
	public String[] hints;
	public boolean lowDetail;
	public int clearedMask;
	public boolean isCountdown;
	public int slideOffset;
	public int animTime;
	public int highScore;
	public boolean comboChanged;
	public boolean showTime;
	public boolean scoreChanged;
	public boolean isLevelLoaded;
	public int idleTimer;
	public boolean customStats;
	public boolean finished3;
	public String text;
	public int controlMode;
	public int maxTilt;
	public int hudOffset;
	public int labelIndex;
	public byte[][] rawData2 = new byte[27][];
	public String textBuffer = "";
	public Trajectory[] entities = new Trajectory[100];
	public Vector3 position = new Vector3();
	public Vector3 bufferB = new Vector3();
	public Vector3 acceleration = new Vector3();
	public Vector3 ballPos = new Vector3();
	public Quaternion camera = new Quaternion();
	public int[] buffer = new int[16];

	public void resetState2() {
		this.elapsedTime = 0;
		this.phase = 0;
		this.stateFlags2 = 0;
		this.isCountdown = false;
		this.slideOffset = 0;
		this.animTime = 0;
		loadChildObject(470, false);
		loadChildObject(474, false);
		hud.start(1121, true, true);
		this.fadeRadius = 0;
		if (!debugMode) {
			this.scrollSpeed = 2;
		} else {
			this.scrollSpeed = 1;
		}
		finished3 = false;
		this.needsMessage = true;
		loadSubtree(1379, false);
		resultAnimation.start(1379, true, false);
		loadChildObject(460, false);
		clearSelection();
		fadeRadius = 0;
	}

	public void handleInput2(int keys) {
		if (elapsedTime >= 400) {
			if (display.menuState == 1) {
				if (!(display.autoScrolling)) {
					if ((keys & 0x1) == 0x1 || (keys & 0x40000) == 0x40000) {
						clearedCount = 1;
						counter = 101;
					} else if ((keys & 0x2) == 0x2 || (keys & 0x1000000) == 0x1000000) {
						clearedCount = 2;
						counter = 101;
					} else {
						clearedCount = 0;
						counter = 0;
					}
				}

				if ((keys & 0x40) == 0x40 || (keys & 0x200) == 0x200 || (keys & 0x400) == 0x400) {
					display.clearText();
					display.menuState = 0;
				}
			} else if ((keys & 0x40) == 0x40 || (keys & 0x200) == 0x200 || (keys & 0x400) == 0x400) {
				if (menuMode == 3) {
					this.menuMode = 0;
					cursor = 0;
				} else {
					menuAction = 1;
				}
			} else if (menuMode == 1 || menuMode == 2) {
				if ((keys & 0x80) == 0x80) {
					this.menuAction = 2;
				}
			} else if ((keys & 0x80) == 0x80 || (keys & 0x100) == 0x100 || (keys & 0x200000) == 0x200000 || (keys & 0x200) == 0x200 || (keys & 0x400) == 0x400) {
				this.menuAction = 2;
			} else if ((keys & 0x1) == 0x1 || (keys & 0x40000) == 0x40000) {
				cursor--;
				if (menuMode == 3) {
					if (cursor < 9) {
						cursor = 14;
					}
				} else if (cursor < 0) {
					cursor = 8;
				}
			} else if ((keys & 0x2) == 0x2 || (keys & 0x1000000) == 0x1000000) {
				cursor++;
				if (menuMode == 3) {
					if (cursor >= 15) {
						cursor = 9;
					}
				} else if (cursor >= 9) {
					cursor = 0;
				}
			} else if ((keys & 0x4) == 0x4 || (keys & 0x100000) == 0x100000 || (keys & 0x8) == 0x8 || (keys & 0x400000) == 0x400000) {
				if (cursor == 3) {
					toggleFlip();
				} else if (cursor == 4) {
					toggleSound();
				} else if (cursor == 5) {
					this.lowDetail = !this.lowDetail;
				} else if (cursor == 6) {
					this.controlMode = (this.controlMode == 1) ? 2 : 1;
				}
			}

			if (display.currentMenu != null) {
				display.currentMenu.index = cursor;
			}

			if (cursor != 2) {
				showDetail = false;
			}
		}
	}

	public void render() {
		switch (phase) {
			case 0:
				setBounds(0, 0, screenWidth, screenHeight);
				if (!debugMode) {
					int _centerX = screenWidth >> 1;
					int _centerY = this.screenHeight >> 2;
					if (this.fadeRadius > 0) {
						int height = this.screenHeight;
						int r0 = this.fadeRadius;
						if (r0 < height) {
							drawDisc(_centerX, _centerY, r0, 180, 180, 180);
						}

						int r5 = this.fadeRadius * 5 / 6;
						if (r5 < height) {
							drawDisc(_centerX, _centerY, r5, 150, 150, 150);
						}

						int r4 = this.fadeRadius * 4 / 6;
						if (r4 < height) {
							drawDisc(_centerX, _centerY, r4, 120, 120, 120);
						}

						int r3 = this.fadeRadius * 3 / 6;
						if (r3 < height) {
							drawDisc(_centerX, _centerY, r3, 90, 90, 90);
						}

						int r2 = this.fadeRadius * 2 / 6;
						if (r2 < height) {
							drawDisc(_centerX, _centerY, r2, 60, 60, 60);
						}

						int r1 = this.fadeRadius / 6;
						if (r1 < height) {
							drawDisc(_centerX, _centerY, r1, 30, 30, 30);
							getHighHalf(502);
							getLowHalf(502);
						}

						this.isCountdown = false;
						if (needsMessage && !debugMode) {
							if (levelIndex == 21 && (this.clearedMask & 0xF0000000) == 0) {
								text = strings.strings[414];
							} else {
								instance.formatMessage(text, hints[6], "" + strings.strings[levelData[levelIndex][8]], "" + strings.strings[levelData[levelIndex][8]], "-1", "-1");
							}

							prepareMessage("", 5, (this.screenHeight >> 2) + _centerY, screenWidth - 10);
							needsMessage = false;
						}
					}

					int imageWidth = getHighHalf(502);
					int imageHeight = getLowHalf(502);
					drawObject(502, screenWidth - imageWidth >> 1, (this.screenHeight >> 2) - (imageHeight >> 1));
					if (finished3) {
						drawStatus(false);
					}
					hud.drawFrame(screenWidth - 30, this.screenHeight - 35, true);
				} else {
					renderWorld(false);
					if (finished3) {
						drawStatus(true);
					}
				}

				if (!isCountdown) {
					drawHud();
					if (!debugMode && !finished3) {
						drawText(24, 1);
						drawText(22, 0);
					} else {
						tickHook(1);
						drawText(50, 0);
					}
				}
				break;

			case 1:
				painter.setColor(255, 255, 255);
				setBounds(0, 0, screenWidth, screenHeight);
				renderWorld(false);

				int _h1 = getLowHalf(502);
				int _h2 = _h1 >> 1;

				int _centerX = screenWidth >> 1;
				int _centerY = (this.screenHeight >> 3) + _h2;

				if (this.fadeRadius > 0 && debugMode) {
					drawDisc(_centerX, _centerY, this.fadeRadius, 255, 0, 0);
					drawDisc(_centerX, _centerY, this.fadeRadius * 5 / 6, 255, 128, 64);
					drawDisc(_centerX, _centerY, this.fadeRadius * 4 / 6, 255, 255, 0);
					drawDisc(_centerX, _centerY, this.fadeRadius * 3 / 6, 0, 255, 64);
					drawDisc(_centerX, _centerY, this.fadeRadius * 2 / 6, 0, 128, 92);
					drawDisc(_centerX, _centerY, this.fadeRadius * 1 / 6, 0, 0, 255);
				}

				drawObject(502, _centerX - (getHighHalf(502) >> 1), _centerY - _h2);
				painter.drawString(strings.strings[356] + "!", 0,
										(strings.strings[356] + "!").length(),
								screenWidth >> 1,
								(int) (this.screenHeight >> 1),
								1);

				drawHud();
				tickHook(1);
				drawText(50, 0);
				break;

			case 2:
				setBounds(0, 0, screenWidth, screenHeight);
				drawCircle(0, 0, screenWidth, screenHeight, 0);

				int _dy = this.screenHeight - 19 - getLowHalf(474);
				drawObject(474, screenWidth - getHighHalf(474), _dy);
				drawObject(470, 0, this.screenHeight - getLowHalf(470) - 19);
				drawScene((screenWidth << 1) / 3, this.screenHeight / 3);

				if (finished3) {
					drawStatus(false);
					drawHud();
					tickHook(1);
					drawText(50, 0);
				} else if (!needsMessage) {
					int _doneX = screenWidth >> 3;
					int _doneY = (screenWidth * 3) >> 2;

					int _result = (this.screenHeight - 234 - 19) >> 1;
					if (_result < this.screenHeight) {
						drawFrame(_doneX, _result, _doneY, 234);
						int _rank = 0;

						instance.textBuffer = "";
						switch (gameMode) {
							case 0: // gameMode = 0
							case 4:
								instance.textBuffer = instance.textBuffer + strings.strings[209] + ": ";
								painter.drawString(textBuffer, 0, textBuffer.length(), (int) (screenWidth >> 1), _result + 6 + (_rank * 33), 1);
								_rank++;
								if (comboChanged) drawObject(460, (screenWidth >> 1) - (painter.measureWidth(textBuffer, 0, textBuffer.length()) >> 1) - 30, _result + 6 + (_rank - 1) * 33);
								drawDistance((int) (screenWidth >> 1), _result + 6 + (_rank * 33), 1, false, 0);
								_rank++;
								break;

							case 1:
							case 2:
								instance.textBuffer = instance.textBuffer + strings.strings[299] + ": ";
								painter.drawString(textBuffer, 0, textBuffer.length(), (int) (screenWidth >> 1), _result + 6 + (_rank * 33), 1);
								_rank++;
								if (comboChanged) {
									int _val5 = painter.measureWidth(textBuffer, 0, textBuffer.length());
									drawObject(460, (screenWidth >> 1) - (_val5 >> 1) - 30, _result + 6 + (_rank - 1) * 33);
								}

								instance.textBuffer = "";
								if (goalValue < 1) {
									instance.textBuffer = instance.textBuffer + labels[labelIndex];
									painter.drawString(textBuffer, 0, textBuffer.length(), (int) (screenWidth >> 1), _result + 6 + (_rank * 33), 1);
									_rank++;
								} else {
									instance.textBuffer = instance.textBuffer + count;
									instance.textBuffer = instance.textBuffer + " ";
									instance.textBuffer = instance.textBuffer + strings.strings[levelData[levelIndex][8]];
									painter.drawString(textBuffer, 0, textBuffer.length(), (int) (screenWidth >> 1), _result + 6 + (_rank * 33), 1);
									_rank++;
								}
								break;

							case 3: // gameMode = 3
								instance.textBuffer = instance.textBuffer + strings.strings[434] + ": ";
								painter.drawString(textBuffer, 0, textBuffer.length(), (int) (screenWidth >> 1), _result + 6 + (_rank * 33), 1);
								_rank++;
								if (comboChanged) drawObject(460, (screenWidth >> 1) - (painter.measureWidth(textBuffer, 0, textBuffer.length()) >> 1) - 30, _result + 6 + (_rank - 1) * 33);
								instance.textBuffer = "";
								instance.textBuffer = instance.textBuffer + goalValue;
								instance.textBuffer = instance.textBuffer + (" " + strings.strings[434]);
								painter.drawString(textBuffer, 0, textBuffer.length(), (int) (screenWidth >> 1), _result + 6 + (_rank * 33), 1);
								_rank++;
								break;
						
							default:
						}

						instance.textBuffer = "";
						instance.textBuffer = instance.textBuffer + (strings.strings[212] + ": ");
						painter.drawString(textBuffer, 0, textBuffer.length(), (int) (screenWidth >> 1), _result + 6 + 12 + (_rank * 33), 1);
						_rank++;
						if (showTime) drawObject(460, (screenWidth >> 1) - (painter.measureWidth(textBuffer, 0, textBuffer.length()) >> 1) - 30, _result + 6 + 12 + (_rank - 1) * 33);
						instance.textBuffer = "";
						instance.textBuffer = instance.textBuffer + (elapsedMs / 1000);
						instance.textBuffer = instance.textBuffer + (" " + strings.strings[363]);
						painter.drawString(textBuffer, 0, textBuffer.length(), (int) (screenWidth >> 1), _result + 6 + 12 + (_rank * 33), 1);
						_rank++;
						instance.textBuffer = "";
						instance.textBuffer = instance.textBuffer + (strings.strings[211] + ": ");
						painter.drawString(textBuffer, 0, textBuffer.length(), (int) (screenWidth >> 1), _result + 6 + 24 + (_rank * 33), 1);
						_rank++;
						if (scoreChanged) {
							int _val58 = painter.measureWidth(textBuffer, 0, textBuffer.length());
							drawObject(460, (screenWidth >> 1) - (_val58 >> 1) - 30, _result + 6 + 24 + (_rank - 1) * 33);
						}
						instance.textBuffer = "";
						instance.textBuffer = instance.textBuffer + highScore;
						painter.drawString(textBuffer, 0, textBuffer.length(), (int) (screenWidth >> 1), _result + 6 + 24 + (_rank * 33), 1);
						_rank++;
						drawHud();
						tickHook(1);
						drawText(50, 0);
					}
				}
				break;

			case 3:
				setBounds(0, 0, screenWidth, screenHeight);
				drawCircle(0, 0, screenWidth, screenHeight, 0);
				int _dx = this.screenHeight - 19 - getLowHalf(474);
				drawObject(474, screenWidth - getHighHalf(474), _dx + slideOffset);
				drawObject(470, 0, this.screenHeight - getLowHalf(470) - 19 + slideOffset);

				_centerX = (screenWidth << 1) / 3;
				_centerY = (this.screenHeight / 3);
				if (animTime < 5250) {
					drawScene(_centerX, _centerY);
				} else {
					resultAnimation.drawFrame(_centerX, _centerY, false);
					instance.textBuffer = "";
					if (comboChanged) {
						instance.textBuffer = instance.textBuffer + strings.strings[levelIndex + 102];
						instance.textBuffer = instance.textBuffer + (" " + strings.strings[210] + "!");
					} else {
						instance.textBuffer = instance.textBuffer + (strings.strings[378] + ".");
					}

					int _doneX = (screenWidth * 3) >> 2;
					int _doneY = (this.screenHeight * 9) >> 4;
					int _result = painter.wrapLineCount(textBuffer, 0, textBuffer.length(), _doneX, screenWidth >> 1, _doneY, 1, 2) + 1;
					drawFrame(5, _doneY - 6, screenWidth - 10, (_result + 1) * (painter.getLineHeight() + 2) + 12);
					painter.drawWrapped(textBuffer, 0, textBuffer.length(), _doneX, screenWidth >> 1, _doneY, 1, 2, -1, -1);
					drawDistance((int) (screenWidth >> 1), _doneY + _result * (painter.getLineHeight() + 2), 1, false, 0);
				}

				if (this.animTime > 5000 && this.animTime < 5250) {
					drawCircle(0, 0, screenWidth, screenHeight, 16777215);
				}

				drawHud();
				tickHook(1);
				drawText(50, 0);
				break;
		}

	}

	public void clearInputTimer(int arg0) {
		counter = 0;
	}

	public void init() {
		instance = this;
		selectedIndex = -1;
		optionCount = 6;
		strings = new TextCache(this);
		config = new IntroScreen(this);
		ballPos.owner = this;
		camera.model = this;
		position.owner = this;
		acceleration.owner = this;
		bufferB.owner = this;
		backgroundId = 895;
		startStage = 3;
		gameMode = 0;
		gameMode = 0;
		goalValue = 30;
		timeLimit = 50000;
		maxTilt = 4000;
		hudOffset = 35;

		loadChildObject(510, false);
		loadChildObject(506, false);
		loadChildObject(518, false);
		loadChildObject(514, false);
		loadChildObject(268, false);
		loadChildObject(264, false);
		loadChildObject(260, false);
		loadChildObject(272, false);
	}

	public void update2(int deltaTime) {
		if (finished3) {
			updateText();
		}

		switch (phase) {
			case 0:
				if (!debugMode) {
					if (this.fadeRadius > (this.screenHeight * 3)) {
						this.scrollSpeed = -1;
					} else if (this.fadeRadius < (this.screenHeight >> 1)) {
						this.scrollSpeed = 2;
					}

					this.fadeRadius += ((deltaTime >> 2) + 1) * this.scrollSpeed;
				} else {
					if (needsMessage) {
						instance.formatMessage(text, hints[2], "-1", "-1", "-1", "-1");
						prepareMessage("", 5, screenHeight >> 1, screenWidth - 10);
						needsMessage = false;
					}

					if (!finished3) {
						this.phase++;
						this.fadeRadius = 0;
					}
				}

				hud.advance(deltaTime, false);
				break;

			case 1:
				this.fadeRadius += ((deltaTime >> 2) + 1) * this.scrollSpeed;
				if (this.fadeRadius >= this.screenHeight) {
					this.scrollSpeed = -1;
				}

				if (this.elapsedTime > 10000) {
					this.needsMessage = true;
					this.phase++;
					this.elapsedTime = 0;
				}
				break;

			case 2:
				if (needsMessage) {
					if (gameMode == 1 && goalValue < 0) {
						int _temp = (count & 0x0000C000) != 0 ? 5 : ((count & 0x00003000) != 0 ? 4 : 3);
						instance.formatMessage(text, hints[_temp], "" + strings.strings[levelData[levelIndex][8]], "-1", "-1", "-1");
						prepareMessage("", 5, (this.screenHeight * 9) >> 4, screenWidth - 10);
						needsMessage = false;
					} else {
						int _success;
						if (count > (goalValue + (goalValue >> 2))) {
							_success = 5;
						} else if (count > (goalValue + (goalValue / 10))) {
							_success = 4;
						} else {
							_success = 3;
						}

						if (gameMode == 3) {
							this.count = timeLimit - this.count;
							this.count = Math.abs(this.count / 1000);
						}

						if (gameMode == 1 || gameMode == 2) {
							instance.formatMessage(text, hints[_success], "" + this.count, "" + strings.strings[levelData[levelIndex][8]], "-1", "-1");
						} else if (gameMode == 3) {
							String _result = formatTime(timeLimit - this.clock);
							instance.formatMessage(text, hints[_success], "" + _result, "-1", "-1", "-1");
						} else {
							String _result = formatDistance(this.count);
							instance.formatMessage(text, hints[_success], "" + _result, "-1", "-1", "-1");
						}

						prepareMessage("", 5, (this.screenHeight * 9) >> 4, screenWidth - 10);
						needsMessage = false;
					}
				}

				ballPos.rotate2D(868);
				Quaternion _pos = new Quaternion(instance, ballPos, 1024);
				_pos.multiply(camera);
				camera.assign(_pos);
				camera.toMatrix(buffer);

				for (int i = 0; i < objectCount; i++) {
					entities[i].velVec.copyFrom(entities[i].posVec);
					entities[i].velVec.transform(buffer);
				}

				// insertion sort by transformed depth
				for (int i = 1; i < objectCount; i++) {
					Trajectory temp = entities[i];
					int j = i - 1;
					while (j >= 0 && entities[j].velVec.v[2] > temp.velVec.v[2]) {
						entities[j + 1] = entities[j];
						j--;
					}
					entities[j + 1] = temp;
				}
				break;

			case 3:
				this.animTime += deltaTime;
				this.slideOffset = ((this.animTime << 16) / 4000 * getLowHalf(470) >> 16);
				if (this.animTime > 5000) {
					this.slideOffset = getLowHalf(470);
				}

				this.ballPos.rotate2D(868);
				Quaternion _pos = new Quaternion(instance, this.ballPos, 1024);
				_pos.multiply(this.camera);
				this.camera.assign(_pos);
				this.camera.toMatrix(this.buffer);

				for (int k = 0; k < objectCount; k++) {
					entities[k].velVec.copyFrom(entities[k].posVec);
					entities[k].velVec.transform(buffer);
				}

				// insertion sort by transformed depth
				for (int k = 1; k < objectCount; k++) {
					Trajectory temp = entities[k];
					int l = k - 1;
					while (l >= 0 && entities[l].velVec.v[2] > temp.velVec.v[2]) {
						entities[l + 1] = entities[l];
						l--;
					}
					entities[l + 1] = temp;
				}

				resultAnimation.advance(deltaTime, false);
				break;
		}

		updateText();
	}

	public void release2() {
		applyHighHalfX(514);
		applyHighHalfX(518);
		applyHighHalfX(506);
		applyHighHalfX(510);
		applyHighHalfX(268);
		applyHighHalfX(264);
		applyHighHalfX(260);
		applyHighHalfX(272);
		strings = null;
		config = null;
	}

	public void handleKey(int key) {
		if (elapsedTime >= 400 && ((key & 0x200) == 0x200 || (key & 0x400) == 0x400)) {
			flushInput();
			restoreState();
			return;
		}

		if (elapsedTime >= 400) {
			switch (phase) {
				case 0:
					if (!finished3) {
						if (debugMode) {
							phase++;
						} else if (!isCountdown && (key & 0x80) == 0x80) {
							phase++;
							blinkPhase = 0;
							clearEffects(2);
							releaseScene();
							hasStarted = true;
							loadLevel(levelIndex);
							flushInput();
							setState(2);
						} else if ((key & 0x40) == 0x40 && !debugMode && !isCountdown) {
							clearEffects(131072);
							releaseScene();
							setView(4096);
							if (customStats) {
								display.setCurrentMenu(display.topMenu);
							} else {
								display.setCurrentMenu(display.optionsMenu);
							}
						}
					}
					break;

				case 1:
					if ((key & 0x40) != 0x40) {
						elapsedTime = 0;
						this.isLevelLoaded = true;
						this.needsMessage = true;
						this.phase++;
					}
					break;

				case 2:
					if (!(finished3) && ((key & 0x40) != 0x40)) {
						phase++;
						idleTimer = 0;
					}
					break;

				case 3:
					if ((key & 0x40) != 0x40) {
						clearEffects(131072);
						releaseScene();
						setView(4096);
						if (customStats) {
							display.setCurrentMenu(display.topMenu);
						} else {
							display.setCurrentMenu(display.optionsMenu);
						}
					}
					break;

				default:
			}

			if (this.buttonMask > 0) {
				if ((this.buttonMask & key) != 0) {
					this.buttonHeld = true;
				} else {
					this.buttonHeld = false;
				}
			}
		}
	}

	public void initStage() {
		if (resultAnimation == null) {
			resultAnimation = new Animator();
		}

		resultAnimation.world = instance;
		resultAnimation.stop();
		mode = 2;
		setState(2);
	}

	public void clearEffects(int arg0) {
		applyHighHalfX(460);
		unloadTree(1379);
		applyHighHalfX(474);
		applyHighHalfX(470);
		this.mode = -1;
	}

}
