/*
 * Runs an upgrade shop of six slots, shown three at a time (previous, selected, next), in two
 * modes. Mode 0 sells upgrade levels and mode 1 sells direct stat increases, both paid from the
 * coin total in SaveData.stats[6]. updateBoard and updateInfo build panels and labels one stage
 * per call, and later stages read rectangles from panels built earlier, so basePanel, mainPanel
 * and popupPanel must exist before the labels. Afterwards, update sends input to handleInput, or
 * to handleConfirmInput while a failed purchase has cleared canAfford and shown the popup. All
 * screen state sits in static fields.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class UpgradeMenu extends Screen {
	public static SaveData saveData;
	public static Overlay mainPanel;
	public static Overlay popupPanel;
	public static Overlay prevPanel;
	public static Overlay selPanel;
	public static Overlay nextPanel;
	public static Overlay basePanel;
	public static TextPanel popupLabel;
	public static TextPanel prevLabel;
	public static TextPanel currentLabel;
	public static TextPanel nextLabel;
	public static TextPanel coinLabel;
	/**
	 * The middle slot, kept within 0..5 by wrapIndex whenever input moves it. It starts at 1 so
	 * the unwrapped selected - 1 and + 1 used while building labels stay in range.
	 */
	public static int selected = 1;
	public static int mode = 0;
	public static boolean canAfford = true;

	public UpgradeMenu() {
		this.selected = 1;
		this.mode = 0;
		this.canAfford = true;
		saveData = GameEngine.saveData;
	}

	public void updateBoard() {
		// Each call builds one piece and counts stage down. Running 6 through 1 creates basePanel
		// first, since every later panel takes its positions from basePanel.getRect.
		switch (stage) {
			case 0:
				stage = 6;
				break;

			case 1:
				popupPanel = new Overlay();
				popupPanel.setCapacity(1);
				popupPanel.setPriority(23);
				popupPanel.addSprite(14337, 14336, 5, 150, 120);
				popupPanel.setShown(false);
				addLayer(popupPanel);
				stage--;
				break;

			case 2:
				mainPanel = new Overlay();
				mainPanel.setCapacity(6);
				mainPanel.setPriority(22);
				mainPanel.addSprite(6146, 6144, 2, 150, 120);
				mainPanel.addSprite(6146, 6144, 1, 150, 0);
				mainPanel.addSprite(15361, 15360, 13, 0, 240);
				mainPanel.addSprite(15361, 15360, 3, 300, 240);
				rect = basePanel.getRect(1, 1);
				mainPanel.addSprite(18433, 18432, 16, rect[0], rect[1]);
				rect = basePanel.getRect(1, 2);
				mainPanel.addSprite(18433, 18432, 18, rect[0], rect[1]);
				addLayer(mainPanel);
				stage--;
				break;

			case 3:
				nextPanel = new Overlay();
				nextPanel.setCapacity(1);
				nextPanel.setPriority(21);
				rect = basePanel.getRect(4, 6);
				// Frames 0..5 show the slots in mode 0, and updateScroll adds 6 for mode 1.
				nextPanel.addSprite(6147, 6145, this.wrapIndex(this.selected + 1), rect[0], rect[1]);
				addLayer(nextPanel);
				stage--;
				break;

			case 4:
				selPanel = new Overlay();
				selPanel.setCapacity(1);
				selPanel.setPriority(21);
				rect = basePanel.getRect(3, 6);
				selPanel.addSprite(6147, 6145, this.wrapIndex(this.selected), rect[0], rect[1]);
				addLayer(selPanel);
				stage--;
				break;

			case 5:
				prevPanel = new Overlay();
				prevPanel.setCapacity(1);
				prevPanel.setPriority(21);
				rect = basePanel.getRect(2, 6);
				prevPanel.addSprite(6147, 6145, this.wrapIndex(this.selected - 1), rect[0], rect[1]);
				addLayer(prevPanel);
				stage--;
				break;

			case 6:
				basePanel = new Overlay();
				basePanel.setCapacity(6);
				basePanel.setPriority(20);
				basePanel.setShown(true);
				basePanel.addSprite(6146, 6144, 0, 150, 120);
				basePanel.addSprite(18433, 18432, 2, 150, 120);
				rect = basePanel.getRect(1, 3);
				basePanel.addSprite(18433, 18432, 3, rect[0], rect[1]);
				rect = basePanel.getRect(1, 4);
				basePanel.addSprite(18433, 18432, 3, rect[0], rect[1]);
				rect = basePanel.getRect(1, 5);
				basePanel.addSprite(18433, 18432, 3, rect[0], rect[1]);
				rect = basePanel.getRect(1, 6);
				basePanel.addSprite(18433, 18432, 10, rect[0], rect[1]);
				addLayer(basePanel);
				stage--;
				break;

			default:
				stage--;
		}

	}

	public void onShow() {
	}

	public void updateInfo() {
		// Needs updateBoard's panels already built: stage 6 reads mainPanel, stages 5..3 read
		// basePanel and stage 2 reads popupPanel.
		switch (infoStage) {
			case 0:
				infoStage = 6;
				break;

			case 2:
				popupLabel = new TextPanel();
				popupLabel.setItemCount(1);
				popupLabel.setPriority(24);
				rect = popupPanel.getRect(0, 1);
				popupLabel.addItemSize(GameEngine.messages.getString(65), rect[0], rect[1], rect[2], rect[3]);
				popupLabel.setShown(false);
				addLayer(popupLabel);
				--infoStage;
			// Stage 2 falls through here, so in the same call the popup label is followed by a
			// full refresh that rewrites every label with wrapped indices, and infoStage drops by
			// two.
			case 1:
				this.updateScroll();
				this.updateLabels();
				--infoStage;
				break;

			case 3:
				nextLabel = new TextPanel();
				nextLabel.setItemCount(4);
				nextLabel.setPriority(21);
				rect = basePanel.getRect(4, 5);
				// Items follow the order updateLabels rewrites: 0 cost, 1 bonus, 2 next bonus, 3
				// level.
				nextLabel.addItemSize(" [ " + this.getUpgradeCost(this.selected + 1), rect[0] + rect[2] / 2, rect[1], 0, rect[3]);
				rect = basePanel.getRect(4, 4);
				nextLabel.addItemSize("] " + this.getBonus(this.selected + 1), rect[0], rect[1], 0, rect[3]);
				rect = basePanel.getRect(4, 4);
				nextLabel.addItemSize(" { " + this.getNextBonus(this.selected + 1), rect[0] + rect[2] / 2, rect[1], 0, rect[3]);
				rect = basePanel.getRect(4, 7);
				nextLabel.addItemSize("# " + SaveData.upgradeLevels[this.selected + 1], rect[0], rect[1], 0, rect[3]);
				addLayer(nextLabel);
				--infoStage;
				break;

			case 4:
				currentLabel = new TextPanel();
				currentLabel.setItemCount(4);
				currentLabel.setPriority(21);
				rect = basePanel.getRect(3, 5);
				currentLabel.addItemSize(" [ " + this.getUpgradeCost(this.selected), rect[0] + rect[2] / 2, rect[1], 0, rect[3]);
				rect = basePanel.getRect(3, 4);
				currentLabel.addItemSize("] " + this.getBonus(this.selected), rect[0], rect[1], 0, rect[3]);
				rect = basePanel.getRect(3, 4);
				currentLabel.addItemSize(" { " + this.getNextBonus(this.selected), rect[0] + rect[2] / 2, rect[1], 0, rect[3]);
				rect = basePanel.getRect(3, 7);
				currentLabel.addItemSize("# " + SaveData.upgradeLevels[this.selected], rect[0], rect[1], 0, rect[3]);
				addLayer(currentLabel);
				--infoStage;
				break;

			case 5:
				prevLabel = new TextPanel();
				prevLabel.setItemCount(4);
				prevLabel.setPriority(21);
				rect = basePanel.getRect(2, 5);
				prevLabel.addItemSize(" [ " + this.getUpgradeCost(this.selected - 1), rect[0] + rect[2] / 2, rect[1], 0, rect[3]);
				rect = basePanel.getRect(2, 4);
				prevLabel.addItemSize("] " + this.getBonus(this.selected - 1), rect[0], rect[1], 0, rect[3]);
				rect = basePanel.getRect(2, 4);
				prevLabel.addItemSize(" { " + this.getNextBonus(this.selected - 1), rect[0] + rect[2] / 2, rect[1], 0, rect[3]);
				rect = basePanel.getRect(2, 7);
				prevLabel.addItemSize("# " + SaveData.upgradeLevels[this.selected - 1], rect[0], rect[1], 0, rect[3]);
				addLayer(prevLabel);
				--infoStage;
				break;

			case 6:
				coinLabel = new TextPanel();
				coinLabel.setItemCount(1);
				coinLabel.setPriority(23);
				rect = mainPanel.getRect(1, 0);
				coinLabel.addItemSize("[ " + SaveData.stats[6], rect[0], rect[1], rect[2], rect[3]);
				addLayer(coinLabel);
				--infoStage;
				break;

			default:
				--infoStage;
		}

	}

	/**
	 * The price of a slot's next level. Slots 2..5 cost more at level 0 than later: slot 3 costs
	 * 2000 at level 0 and 650 after. Slots 0, 1 and 6 cost 0 at level 0, as does any slot outside
	 * 0..6.
	 */
	public int getUpgradeCost(int selected) {
		switch (selected) {
			case 0:
				if (SaveData.upgradeLevels[0] != 0) {
					return 200;
				}
				break;

			case 1:
				if (SaveData.upgradeLevels[1] != 0) {
					return 350;
				}
				break;

			case 2:
				if (SaveData.upgradeLevels[2] != 0) {
					return 500;
				}

				return 1000;

			case 3:
				if (SaveData.upgradeLevels[3] != 0) {
					return 650;
				}

				return 2000;

			case 4:
				if (SaveData.upgradeLevels[4] != 0) {
					return 800;
				}

				return 4000;

			case 5:
				if (SaveData.upgradeLevels[5] != 0) {
					return 1000;
				}

				return 8000;

			case 6:
				if (SaveData.upgradeLevels[6] != 0) {
					return 500;
				}
		}

		return 0;
	}

	public int getBonus(int selected) {
		// Grows linearly with level and slot: slot 2 at level 3 gives 3 * 10 * 3 = 90, and
		// getNextBonus gives 120.
		return SaveData.upgradeLevels[selected] * 10 * (selected + 1);
	}

	public int getNextBonus(int selected) {
		return (SaveData.upgradeLevels[selected] + 1) * 10 * (selected + 1);
	}

	/**
	 * Flat mode 1 prices: 500 for slot 0 and 20 for slots 1..5.
	 */
	public int getUnlockCost(int selected) {
		switch (selected) {
			case 0:
				return 500;

			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				return 20;
			default:
				return 0;
		}
	}

	/**
	 * Slot 0 reports upgradeLevels[6] times 100, which purchase raises for slot 0 in mode 1. Slots
	 * 1..5 read the stat directly.
	 */
	public int getStatValue(int selected) {
		switch (selected) {
			case 0:
				return SaveData.upgradeLevels[6] * 100;

			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				return SaveData.stats[selected];
			default:
				return 0;
		}
	}

	public int getStatGain(int selected) {
		switch (selected) {
			case 0:
				return 100;

			case 1:
				return 10;

			case 2:
				return 8;

			case 3:
				return 6;

			case 4:
				return 4;

			case 5:
				return 2;
			default:
				return 0;
		}
	}

	/**
	 * Wraps by one step only, so 6 becomes 0 and -1 becomes 5, which covers the plus or minus one
	 * moves used here.
	 */
	public int wrapIndex(int selected) {
		if (selected > 5) {
			selected = 0;
		} else if (selected < 0) {
			selected = 5;
		}

		return selected;
	}

	/**
	 * Only the coin label changes, using the same text format as updateInfo stage 6.
	 */
	public void refreshCoins() {
		coinLabel.setItemText(0, "[ " + SaveData.stats[6]);
	}

	public void updateScroll() {
		if (this.mode == 0) {
			prevPanel.setFrame(0, this.wrapIndex(this.selected - 1));
			selPanel.setFrame(0, this.wrapIndex(this.selected));
			nextPanel.setFrame(0, this.wrapIndex(this.selected + 1));
		} else {
			prevPanel.setFrame(0, this.wrapIndex(this.selected - 1) + 6);
			selPanel.setFrame(0, this.wrapIndex(this.selected) + 6);
			nextPanel.setFrame(0, this.wrapIndex(this.selected + 1) + 6);
		}

	}

	/**
	 * Items 1 and 2 change meaning by mode: bonus and next bonus in mode 0, current stat and gain
	 * per purchase in mode 1, where the level item is blanked.
	 */
	public void updateLabels() {
		if (this.mode == 0) {
			prevLabel.setItemText(0, " [ " + this.getUpgradeCost(this.wrapIndex(this.selected - 1)));
			prevLabel.setItemText(1, "] " + this.getBonus(this.wrapIndex(this.selected - 1)));
			prevLabel.setItemText(2, " { " + this.getNextBonus(this.wrapIndex(this.selected - 1)));
			prevLabel.setItemText(3, "# " + SaveData.upgradeLevels[this.wrapIndex(this.selected - 1)]);
			currentLabel.setItemText(0, " [ " + this.getUpgradeCost(this.wrapIndex(this.selected)));
			currentLabel.setItemText(1, "] " + this.getBonus(this.wrapIndex(this.selected)));
			currentLabel.setItemText(2, " { " + this.getNextBonus(this.wrapIndex(this.selected)));
			currentLabel.setItemText(3, "# " + SaveData.upgradeLevels[this.wrapIndex(this.selected)]);
			nextLabel.setItemText(0, " [ " + this.getUpgradeCost(this.wrapIndex(this.selected + 1)));
			nextLabel.setItemText(1, "] " + this.getBonus(this.wrapIndex(this.selected + 1)));
			nextLabel.setItemText(2, " { " + this.getNextBonus(this.wrapIndex(this.selected + 1)));
			nextLabel.setItemText(3, "# " + SaveData.upgradeLevels[this.wrapIndex(this.selected + 1)]);
		} else {
			prevLabel.setItemText(0, " [ " + this.getUnlockCost(this.wrapIndex(this.selected - 1)));
			prevLabel.setItemText(1, " " + this.getStatValue(this.wrapIndex(this.selected - 1)));
			prevLabel.setItemText(2, " + " + this.getStatGain(this.wrapIndex(this.selected - 1)));
			prevLabel.setItemText(3, "");
			currentLabel.setItemText(0, " [ " + this.getUnlockCost(this.wrapIndex(this.selected)));
			currentLabel.setItemText(1, " " + this.getStatValue(this.wrapIndex(this.selected)));
			currentLabel.setItemText(2, " + " + this.getStatGain(this.wrapIndex(this.selected)));
			currentLabel.setItemText(3, "");
			nextLabel.setItemText(0, " [ " + this.getUnlockCost(this.wrapIndex(this.selected + 1)));
			nextLabel.setItemText(1, " " + this.getStatValue(this.wrapIndex(this.selected + 1)));
			nextLabel.setItemText(2, " + " + this.getStatGain(this.wrapIndex(this.selected + 1)));
			nextLabel.setItemText(3, "");
		}

	}

	/**
	 * Spends coins and saves only when the total covers the cost. Otherwise it clears canAfford
	 * and shows the popup, which switches update to handleConfirmInput. For example, in mode 1 at
	 * slot 2 with 30 coins, the cost of 20 leaves 10 and stats[2] rises by 8.
	 */
	public void purchase() {
		int cost;
		if (this.mode == 0) {
			cost = this.getUpgradeCost(this.wrapIndex(this.selected));
			if (SaveData.stats[6] >= cost) {
				SaveData.stats[6] -= cost;
				SaveData.upgradeLevels[this.wrapIndex(this.selected)]++;
				saveData.saveScores();
			} else {
				canAfford = false;
				this.updateAffordability();
			}
		} else {
			cost = this.getUnlockCost(this.wrapIndex(this.selected));
			if (SaveData.stats[6] >= cost) {
				SaveData.stats[6] -= cost;
				// Indexes with selected directly, which handleInput keeps within 0..5 so it
				// matches the wrapped index used for the cost.
				if (this.selected == 0) {
					SaveData.upgradeLevels[6]++;
				} else {
					SaveData.stats[this.selected] += this.getStatGain(this.selected);
				}

				saveData.saveScores();
			} else {
				canAfford = false;
				this.updateAffordability();
			}
		}

	}

	/**
	 * Also swaps the arrow, buy and part 3 frames between the normal frames (16, 18, 10, 3) and
	 * frames 20 and 5 used while the popup shows. handleInput restores the first three on each
	 * call.
	 */
	public void updateAffordability() {
		if (!canAfford) {
			popupPanel.setShown(true);
			popupLabel.setShown(true);
			mainPanel.setFrame(4, 20);
			mainPanel.setFrame(5, 20);
			basePanel.setFrame(5, 20);
			mainPanel.setFrame(3, 5);
		} else {
			popupPanel.setShown(false);
			popupLabel.setShown(false);
			mainPanel.setFrame(4, 16);
			mainPanel.setFrame(5, 18);
			basePanel.setFrame(5, 10);
			mainPanel.setFrame(3, 3);
		}

	}

	public void handleInput() {
		int buy = 0;
		int moveLeft = 0;
		int moveRight = 0;
		int toggleMode = 0;
		int goBack = 0;
		// Pressed frames set below are reset at the start of each call, so a highlight lasts only
		// while input keeps setting it.
		if (mainPanel.getFrame(4) != 16) {
			mainPanel.setFrame(4, 16);
		}

		if (mainPanel.getFrame(5) != 18) {
			mainPanel.setFrame(5, 18);
		}

		if (basePanel.getFrame(5) != 10) {
			basePanel.setFrame(5, 10);
		}

		if (GameManager.pointer.released[0]) {
			// The pointer becomes a 1x1 hit rectangle whose first coordinate is getCurY and second
			// is getMirroredX.
			rect[0] = GameManager.pointer.getCurY(0);
			rect[1] = GameManager.pointer.getMirroredX(0);
			rect[2] = 1;
			rect[3] = 1;
			if (mainPanel.hitTest(4, 0, rect)) {
				moveLeft = 1;
			} else if (mainPanel.hitTest(5, 0, rect)) {
				moveRight = 1;
			} else if (mainPanel.hitTest(3, 0, rect)) {
				toggleMode = 1;
			} else if (mainPanel.hitTest(2, 0, rect)) {
				goBack = 1;
			} else if (basePanel.hitTest(5, 0, rect)) {
				buy = 1;
				basePanel.setFrame(5, 11);
			} else if (basePanel.hitTest(3, 0, rect)) {
				buy = 1;
				basePanel.setFrame(5, 11);
			} else if (basePanel.hitTest(2, 0, rect)) {
				moveLeft = 1;
				mainPanel.setFrame(4, 17);
			} else if (basePanel.hitTest(4, 0, rect)) {
				moveRight = 1;
				mainPanel.setFrame(5, 19);
			}
		} else if (GameManager.pointer.pressed[0]) {
			rect[0] = GameManager.pointer.getCurY(0);
			rect[1] = GameManager.pointer.getMirroredX(0);
			rect[2] = 1;
			rect[3] = 1;
			if (mainPanel.hitTest(4, 0, rect)) {
				mainPanel.setFrame(4, 17);
			} else if (mainPanel.hitTest(5, 0, rect)) {
				mainPanel.setFrame(5, 19);
			} else if (basePanel.hitTest(5, 0, rect)) {
				basePanel.setFrame(5, 11);
			}
		} else if (GameManager.instance.isKeyHeld(14)) {
			moveLeft = 1;
			mainPanel.setFrame(4, 17);
		} else if (GameManager.instance.isKeyHeld(17)) {
			moveRight = 1;
			mainPanel.setFrame(5, 19);
		} else if (GameManager.instance.isKeyHeld(18)) {
			buy = 1;
			basePanel.setFrame(5, 11);
		} else if (GameManager.instance.isKeyHeld(13)) {
			toggleMode = 1;
		} else if (GameManager.instance.isKeyHeld(12)) {
			goBack = 1;
		}

		// At most one action runs per call, in the order left, right, buy, toggle, back. Every
		// action except back ends by refreshing the three slots and their labels.
		if (moveLeft != 0) {
			this.selected = this.wrapIndex(this.selected - 1);
			this.updateScroll();
			this.updateLabels();
		} else if (moveRight != 0) {
			this.selected = this.wrapIndex(this.selected + 1);
			this.updateScroll();
			this.updateLabels();
		} else if (buy != 0) {
			this.purchase();
			this.refreshCoins();
			this.updateScroll();
			this.updateLabels();
		} else if (toggleMode != 0) {
			if (this.mode != 1) {
				this.mode = 1;
			} else {
				this.mode = 0;
			}

			this.updateScroll();
			this.updateLabels();
		} else if (goBack != 0) {
			// release drops the static references before switching to the challenge board scene.
			this.release();
			GameManager.instance.setScene(GameManager.CHALLENGE_BOARD);
		}

	}

	/**
	 * While the popup shows, only mainPanel parts 3 and 2 or keys 13 and 12 respond. Confirming
	 * restores canAfford and the normal frames.
	 */
	public void handleConfirmInput() {
		int confirm = 0;
		int goBack = 0;
		if (GameManager.pointer.released[0]) {
			rect[0] = GameManager.pointer.getCurY(0);
			rect[1] = GameManager.pointer.getMirroredX(0);
			rect[2] = 1;
			rect[3] = 1;
			if (mainPanel.hitTest(3, 0, rect)) {
				confirm = 1;
			} else if (mainPanel.hitTest(2, 0, rect)) {
				goBack = 1;
			}
		} else if (GameManager.instance.isKeyHeld(13)) {
			confirm = 1;
		} else if (GameManager.instance.isKeyHeld(12)) {
			goBack = 1;
		}

		if (confirm != 0) {
			canAfford = true;
			this.updateAffordability();
		} else if (goBack != 0) {
			this.release();
			GameManager.instance.setScene(GameManager.CHALLENGE_BOARD);
		}

	}

	/**
	 * super.update runs first on every call, and input is skipped while paused.
	 */
	public void update() {
		super.update();
		if (!this.paused) {
			if (canAfford) {
				this.handleInput();
			} else {
				this.handleConfirmInput();
			}
		}

	}

	public void release() {
		mainPanel = null;
		popupPanel = null;
		prevPanel = null;
		selPanel = null;
		nextPanel = null;
		popupLabel = null;
		prevLabel = null;
		currentLabel = null;
		nextLabel = null;
		super.release();
	}

	public void paint(Graphics graphics) {
	}
}
