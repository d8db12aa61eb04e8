/*
 * Runs the game's menu screen: a tree of ObjectGroup menus made of MenuItem entries, a current
 * menu with a selected index, and painting for plain lists, three picture layouts, a scrolling
 * text page and a framed message box. create builds the menus and must run before initLayout,
 * which writes into optionItems and sets the layout sizes. After that, update (per frame) and
 * paint (per frame) share the state: menuState is 0 for lists, 1 for text pages, and 3 or 4 for
 * message boxes, and handleKey switches between them. Level packs come from an HttpRequestThread
 * that fills packResponse: update polls its status, parses the list into packs, builds packMenu,
 * and stores a downloaded pack in the "download" record store.
 */
package com.company.KatamariMobile;

import java.io.IOException;
import recordstore.RecordStore;
import recordstore.RecordStoreException;
import recordstore.RecordStoreFullException;
import recordstore.RecordStoreNotFoundException;
import recordstore.RecordStoreNotOpenException;

/**
 * Menu screen: title screen, option menus, scrolling text pages and level pack downloads.
 */
public class MenuScreen {
   public static boolean busy = false;
   public int pressStartTime;
   /**
    * Set to the key mask in handleKey, and cleared by resetHold and initLayout.
    */
   public int holdTicks;
   public boolean pendingClear;
   public int fontHeight;
   public int fontPad;
   public boolean inputLocked;
   public int firstVisible;
   public String message;
   public boolean textDirty;
   public int lineCount;
   /**
    * Index of the first wrapped line shown in the message box. The key handlers keep it between 0
    * and lineCount minus maxVisibleLines.
    */
   public int scrollPos;
   public String currentText;
   public int textColor;
   public int bgColor;
   public int accentColor;
   public int lineSpacing;
   public int marginLeft;
   public int boxWidth;
   public int boxHeight;
   public int listTop;
   public int listLeft;
   /**
    * How many wrapped lines fit inside the message box frame. initLayout computes it from
    * boxHeight minus the top and bottom frame art.
    */
   public int maxVisibleLines;
   public Sequencer animator;
   /**
    * Y position of the title logo. update eases it down from one logo height above the screen.
    */
   public int springX;
   /**
    * Drifting title sprite position, in 1/256 pixel units; paint shifts it right by 8.
    */
   public int playerX;
   public int playerY;
   public int scrollChars;
   public ObjectGroup stageMenu;
   public MenuItem[] rootItems;
   public ObjectGroup rootMenu;
   public MenuItem[] optionItems;
   public ObjectGroup optionsMenu;
   public int musicSlot;
   public int sfxSlot;
   public int slot2Index;
   public int slot3Index;
   public int slot4Index;
   public int slot5Index;
   public MenuItem[] levelItems;
   public ObjectGroup levelMenu;
   public MenuItem[] sizeItems;
   public ObjectGroup sizeMenu;
   public MenuItem[] upgradeItems;
   public ObjectGroup upgradeMenu;
   public MenuItem[] cheatItems;
   public ObjectGroup cheatMenu;
   public MenuItem[] helpItems;
   public ObjectGroup helpMenu;
   public MenuItem[] topItems;
   public ObjectGroup topMenu;
   public MenuItem[] packItems;
   public ObjectGroup packMenu;
   public MenuItem[] downloadItems;
   /**
    * Random push applied to the title sprite. update decays it and feeds it into velocityX and
    * velocityY.
    */
   public int tiltX;
   public int tiltY;
   public int velocityX;
   public int velocityY;
   public int lastTiltTick;
   public Sequencer overlay;
   public boolean spinForward;
   public boolean spinBackward;
   public boolean spinWrapped;
   public int spinStartTime;
   public int prevMenuIndex;
   /**
    * Phase counters for the satellites orbiting the level globe. drawMenu advances each by its own
    * step every frame so that the satellites move at different speeds.
    */
   public int phaseA;
   public int phaseB;
   public int phaseC;
   public int phaseD;
   /**
    * Shared with the network thread, which fills buffer, offset and status. update reads status
    * each frame while downloadMenu is current.
    */
   public DownloadState packResponse;
   /**
    * 1 while the pack list is being fetched, 0 while a single pack is being downloaded. Both
    * update and the layout-4 paint branch dispatch on it.
    */
   public int requestMode;
   /**
    * Set when a pack description is shown while a pack is already stored. handleSelect then shows
    * text 56 once before allowing a new download.
    */
   public boolean levelStarted;
   public boolean needsBackNav;
   /**
    * Index into packs of the stored pack. The code treats a negative value as no pack available to
    * play.
    */
   public int pendingPackIndex;
   public int packCount;
   public PackEntry[] packs;
   public String packUrl;
   public MenuItem[] stageItems;
   public MenuItem[] mainItems;
   public ObjectGroup mainMenu;
   public int scrollTimer;
   public ObjectGroup downloadMenu;
   public ObjectGroup currentMenu;
   /**
    * Lines of the current text page, filled by loadStrings and rewritten by parseLineTags.
    */
   public String[] lineTexts;
   /**
    * Per-line layout word for the text page: the low byte is the wrapped row count, 256 centres
    * the line, and 1024 fills a band behind it.
    */
   public int[] lineFlags;
   public HttpRequestThread networkThread;
   /**
    * 0 is a menu list, 1 is a full-screen text page, 3 is an info box whose confirm key acts on
    * the selected item, and 4 is a result box that any confirm or back key dismisses.
    */
   public byte menuState;
   /**
    * Number of visible rows used by updateScroll. paint sets it to 6 on every frame.
    */
   public short visibleCount;
   public int tickCount;
   public int frameTick;
   public int animTicks;
   public byte prevState;
   public int selectedIndex;
   public int itemCount;
   public int topIndex;
   /**
    * Height of one text row: font line height plus fontPad.
    */
   public int rowHeight;
   public boolean autoScrolling;
   /**
    * Sub-row scroll offset of the text page, in 1/256 pixel units. update decreases it while
    * auto-scrolling.
    */
   public int scrollPixels;
   public int scrollBarTop;
   public int textLineCount;
   /**
    * Total wrapped rows of the text page, plus one. parseLineTags starts the sum at 1.
    */
   public int totalTextHeight;
   public int viewHeight;
   public int textIndent;
   public int savedBgColor;
   public int savedTextColor;
   public int clock;
   /**
    * Index of the menu row whose text is scrolling horizontally, or -1 when no row is scrolling.
    */
   public int scrollingItem = -1;
   public boolean scrollForward = true;
   /**
    * True until initItems has refreshed the option labels once.
    */
   public boolean itemsBuilt = true;
   public GameCanvas game;

   /**
    * Only stores the canvas. create and then initLayout must run before the screen is updated or
    * painted.
    */
   public MenuScreen(GameCanvas game) {
      this.game = game;
   }

   public static void resetBusy() {
      busy = false;
   }

   /**
    * Reads the response as text without its last byte and accepts it only if it does not start
    * with 'E', contains at least one tab, and is at least 5 characters long. A leading 'E' marks
    * an error code, such as the "E011" case that update handles.
    */
   public boolean isValidPackList() {
      String response = new String(this.packResponse.buffer, 0, this.packResponse.length - 1);
      if (response.charAt(0) == 'E') {
         return false;
      } else if (response.indexOf('\t') == -1) {
         return false;
      } else {
         return response.length() >= 5;
      }
   }

   /**
    * Rebuilds packMenu with one entry per parsed pack plus a trailing back entry, then hides packs
    * that would not fit in storage. Any exception while building leaves the method early, before
    * storage is checked.
    */
   public void buildPackMenu() {
      try {
         this.packItems = new MenuItem[this.packCount + 1];

         int index;
         for (index = 0; index < this.packCount; ++index) {
            // Flag 1048576 marks a pack entry. Its value is the index into packs, which paint uses
            // for the name and activateItem uses for the description.
            this.packItems[index] = new MenuItem(-1, 1048576, index, null);
         }

         // Flag 2 makes activateItem call goBack. The entry starts hidden and is shown only when
         // no pack can be selected.
         this.packItems[index] = new MenuItem(13, 2, 0, null);
         this.packItems[index].hidden = true;
         this.packMenu = new ObjectGroup(55, this.packItems, this.packCount + 1, 0);
         this.packMenu.parent = this.topMenu;
         // downloadMenu is rebuilt from packMenu, so backing out of a download returns to the pack
         // list. buildMenus therefore creates downloadMenu and topMenu before calling this method.
         this.downloadMenu.parent = this.packMenu;
         if (this.packCount > 0) {
            this.packMenu.selected = 0;
         } else {
            // With no packs, the selection falls on the back entry at index 0.
            this.packMenu.selected = index;
         }
      } catch (Exception e) {
         return;
      }

      RecordStore store = null;

      try {
         store = RecordStore.open("download", true);
         // A download replaces record 1 in update, so bytes already held by records count as
         // reusable, and 256 bytes are kept in reserve. For example, 3000 bytes of records and
         // 5000 bytes available give 7744, so a 7800-byte pack is hidden.
         int freeSpace = store.getRecordsSize() + store.getSizeAvailable() - 256;

         // Packs too large for the free storage are hidden and the selection skips past them
         for (int index = 0; index < this.packCount; ++index) {
            if (freeSpace < this.packs[index].length) {
               this.packItems[index].hidden = true;
               if (this.packMenu.selected == index) {
                  ++this.packMenu.selected;
                  // Once the selection runs past the last pack, the back entry is revealed and
                  // selected, and text 175 is shown in a result box.
                  if (this.packMenu.selected >= this.packCount) {
                     this.packMenu.selected = this.packCount;
                     this.packItems[this.packCount].hidden = false;
                     this.setResultText(175);
                     break;
                  }
               }
            }
         }
      } catch (Exception e) {
      } finally {
         // The store is closed even when a size query throws, and any close failure is ignored.
         if (store != null) {
            try {
               store.close();
            } catch (Exception e) {
            }
         }

      }

   }

   public void clearPackMenu() {
      this.packItems = null;
      this.packMenu = null;
   }

   /**
    * 0 sets every unlocked and cleared bit and the best first-column stat for all 31 levels, and 4
    * sets every collected bit and the low 28 reward bits. Other values change nothing.
    */
   public void applyCheat(int which) {
      if (which == 0) {
         this.game.unlockedMask = Integer.MAX_VALUE;
         this.game.clearedMask = Integer.MAX_VALUE;

         for (int level = 0; level < 31; ++level) {
            // Each level row is written separately, so a missing or short row is skipped without
            // stopping the loop.
            try {
               this.game.bestStats[level][0] = Integer.MAX_VALUE;
            } catch (Exception e) {
            }
         }
      } else if (which == 4) {
         this.game.collectedMask = Integer.MAX_VALUE;
         this.game.rewardMask = 268435455;
      }

   }

   /**
    * Draws the text page starting at wrapped row firstRow. scroll is the sub-row offset in 1/256
    * pixels, and rows is the number of rows to cover.
    */
   public void drawTextLines(int scroll, int firstRow, int rows) {
      int y = scroll >> 8;
      if (firstRow < 0) {
         firstRow = 0;
      }

      // Clamps the start row into the range 0 to totalTextHeight minus 1.
      if (firstRow >= this.totalTextHeight) {
         firstRow = this.totalTextHeight - 1;
      }

      int rowsBefore = 0;

      int line;
      for (line = 0; line < this.textLineCount; ++line) {
         int lineRows = this.lineFlags[line] & 255;
         if (rowsBefore + lineRows > firstRow) {
            int skipped = firstRow - rowsBefore;
            y -= this.rowHeight * skipped;
            rows = skipped + rows;
            break;
         }

         rowsBefore += lineRows;
      }

      int lastRow = rows + firstRow;
      this.game.painter.setColor(this.savedTextColor);

      int lineRows;
      for (; firstRow < lastRow; firstRow += lineRows) {
         int lineY = y + 4;
         if (line >= this.textLineCount) {
            break;
         }

         lineRows = this.lineFlags[line] & 255;
         // Flag 1024 is set by the \h tag. The band is drawn before the text so the text appears
         // on top.
         if ((this.lineFlags[line] & 1024) == 1024) {
            this.game.fillRect(0, lineY - 6, this.game.screenWidth - 3 - 5, this.rowHeight * lineRows + 6, 424888);
         }

         if (this.lineTexts[line] != null && this.lineTexts[line].length() > 0) {
            // Flag 256, set by \c and \h, centres the line on half of the usable width. Other
            // lines start at textIndent.
            if ((this.lineFlags[line] & 256) == 256) {
               this.game.painter.drawWrapped(this.lineTexts[line], 0, this.lineTexts[line].length(), this.game.screenWidth - 6 - this.textIndent, this.game.screenWidth - 6 >> 1, lineY - 2, 1, 2, -1, -1);
            } else {
               this.game.painter.drawWrapped(this.lineTexts[line], 0, this.lineTexts[line].length(), this.game.screenWidth - 6 - this.textIndent, this.textIndent, lineY - 2, 0, 2, -1, -1);
            }
         }

         // Each wrapped row advances by rowHeight plus 2 pixels, starting from the padded lineY.
         y = (this.rowHeight + 2) * lineRows + lineY;
         ++line;
      }

   }

   /**
    * Loads the string block textId into lineTexts and opens it as a full-screen text page (state
    * 1) scrolled to the top. The current colours are kept as the page colours.
    */
   public void enterMenu(int textId, boolean scroll) throws IOException {
      this.textIndent = 3;
      this.savedBgColor = this.bgColor;
      this.savedTextColor = this.textColor;
      this.loadStrings(textId);
      this.textDirty = false;
      this.menuState = 1;
      this.scrollPixels = 0;
      this.topIndex = 0;
   }

   /**
    * Switches the current menu. It first unloads the graphics owned by the menu being left, then
    * loads those of the new menu and picks its starting selection. endBatch is called before any
    * of this unloading.
    */
   public void setCurrentMenu(ObjectGroup menu) {
      this.game.endBatch();
      // These object and tree ids must match the loads done for the same menu below. Otherwise
      // graphics stay resident or get drawn after being unloaded.
      if (this.currentMenu == this.sizeMenu) {
         this.game.unloadTree(1097);
         this.game.unloadTree(912);
         this.game.unloadTree(968);
         this.game.unloadObject(282);
      } else if (this.currentMenu == this.upgradeMenu) {
         this.game.unloadObject(334);
         this.game.unloadObject(362);
         this.game.unloadObject(354);
         this.game.unloadObject(358);
         this.game.unloadObject(342);
         this.game.unloadObject(350);
         this.game.unloadObject(330);
         this.game.unloadObject(346);
         this.game.unloadObject(366);
         this.game.unloadObject(338);
         this.game.unloadObject(292);
         this.game.unloadObject(320);
         this.game.unloadObject(312);
         this.game.unloadObject(316);
         this.game.unloadObject(300);
         this.game.unloadObject(308);
         this.game.unloadObject(288);
         this.game.unloadObject(304);
         this.game.unloadObject(324);
         this.game.unloadObject(296);
         this.game.unloadObject(282);
      } else if (this.currentMenu == this.levelMenu) {
         this.game.unloadObject(192);
      } else if (this.currentMenu == this.cheatMenu) {
      }

      this.currentMenu = menu;
      this.firstVisible = 0;

      try {
         if (this.currentMenu == this.stageMenu) {
            // With nothing unlocked, the first tutorial entry is selected, or the second once a
            // tutorial is done. Stage entries 0 and 1 are the tutorials, and level n sits at entry
            // n+2 (see buildMenus), which is why 2 is added to the uncleared-level bit.
            if (this.game.unlockedMask == 0) {
               if (this.game.tutorialsDone == 0) {
                  this.currentMenu.selected = 0;
               } else {
                  this.currentMenu.selected = 1;
               }
            } else {
               int bit = this.game.lowestBit(~this.game.clearedMask);
               this.currentMenu.selected = bit + 2;
               if (this.currentMenu.selected >= this.currentMenu.count) {
                  this.currentMenu.selected = 0;
               }
            }
         } else if (this.currentMenu == this.sizeMenu) {
            this.game.loadObject(282, false);
            this.game.loadTree(912, false);
            this.game.loadTree(1097, false);
            this.game.loadTree(968, false);
            this.overlay.play(968, true, false);
            // Size entries use bits 0 to 3 of collectedMask. Entry 3 is the fallback selected when
            // none of those bits is set.
            if ((this.game.collectedMask & 15) == 0) {
               this.currentMenu.selected = 3;
            } else {
               this.currentMenu.selected = this.game.lowestBit(this.game.collectedMask & 15);
            }
         } else if (this.currentMenu == this.upgradeMenu) {
            this.game.loadObject(282, false);
            this.game.loadObject(334, false);
            this.game.loadObject(362, false);
            this.game.loadObject(354, false);
            this.game.loadObject(358, false);
            this.game.loadObject(342, false);
            this.game.loadObject(350, false);
            this.game.loadObject(330, false);
            this.game.loadObject(346, false);
            this.game.loadObject(366, false);
            this.game.loadObject(338, false);
            this.game.loadObject(292, false);
            this.game.loadObject(320, false);
            this.game.loadObject(312, false);
            this.game.loadObject(296, false);
            this.game.loadObject(324, false);
            this.game.loadObject(288, false);
            this.game.loadObject(304, false);
            this.game.loadObject(308, false);
            this.game.loadObject(300, false);
            this.game.loadObject(316, false);
            // Upgrade entries use bits 4 and up, so 4 is subtracted to get the entry index. A
            // negative result selects entry 10, the fallback entry.
            this.currentMenu.selected = this.game.lowestBit(this.game.collectedMask & -16);
            this.currentMenu.selected -= 4;
            if (this.currentMenu.selected < 0) {
               this.currentMenu.selected = 10;
            }
         } else if (this.currentMenu == this.levelMenu) {
            this.game.loadObject(192, false);
            this.currentMenu.selected = this.game.bitIndex(this.game.clearedMask);
         } else if (this.currentMenu == this.cheatMenu) {
            // Cheat entries follow rewardMask. When none of its low 28 bits is set, entry 5 is
            // selected, which is the only cheat entry built with flag 16777216.
            if ((this.game.rewardMask & 268435455) == 0) {
               this.cheatMenu.selected = 5;
            } else {
               this.cheatMenu.selected = 0;
            }
         }
      } catch (Exception e) {
      }

      // Runs even after an exception in the block above, so the list window always follows the new
      // selection.
      this.updateScroll();
   }

   /**
    * Starts a background HttpRequestThread that writes its progress into state. A failure to
    * create or start it is ignored, which leaves state at its initial values.
    */
   public void startRequest(DownloadState state, String url, String query) {
      try {
         this.networkThread = new HttpRequestThread(this.game, state, url, query);
         this.networkThread.start();
      } catch (Exception e) {
      }

   }

   /**
    * Opens a dismissible result box (state 4) with free text. selectedIndex -1 marks text that
    * does not come from the string table, and the wrap arguments match those paint uses, so
    * lineCount agrees with what is drawn.
    */
   public void setMessage(String text) {
      this.prevState = this.menuState;
      this.menuState = 4;
      this.selectedIndex = -1;
      this.currentText = text;
      this.lineCount = this.game.painter.wrapLineCount(this.currentText, 0, this.currentText.length(), this.boxWidth - this.marginLeft - this.marginLeft, this.listLeft, this.game.screenHeight - this.boxHeight, 1, this.lineSpacing);
      this.scrollPos = 0;
   }

   /**
    * Draws one menu row, fitting it into maxWidth. The selected row shows a window that starts at
    * scrollChars, and other rows are cut at the end.
    */
   public void drawItemText(String text, int x, int y, int maxWidth, int item, int selected, int flags) {
      // Flag 4194304 marks rows with left and right arrows, which need 10 pixels of the width.
      if ((4194304 & flags) != 0) {
         maxWidth -= 10;
      }

      if (this.game.painter.measureWidth(text, 0, text.length()) > maxWidth) {
         int start = 0;
         // The padding space separates the end of the text from the edge while it scrolls.
         String padded = text + " ";
         int length = padded.length();
         // The selected entry scrolls horizontally when it does not fit
         if (item == selected) {
            // A newly selected row restarts its horizontal scroll from the first character.
            if (this.scrollingItem != selected) {
               this.scrollingItem = selected;
               this.scrollChars = 0;
               this.scrollTimer = 0;
            }

            if (this.scrollChars < 0) {
               this.scrollChars = 0;
               this.scrollForward = true;
            }

            start = this.scrollChars;
            length -= start;
         }

         // Drops characters from the end until the remaining run fits. For a selected row, the run
         // starts at scrollChars.
         while (this.game.painter.measureWidth(padded, start, length) > maxWidth) {
            --length;
         }

         this.game.painter.drawString(padded, start, length, x, y + 1, 1);
         // When the window reaches the padded end of the text, scrollForward is cleared to mark
         // that the end has been reached.
         if (this.scrollChars > 0 && this.scrollChars + length == padded.length() && item == selected) {
            this.scrollForward = false;
         }
      } else {
         // A row that fits needs no scrolling, so it releases scrollingItem.
         if (item == selected) {
            this.scrollingItem = -1;
         }

         this.game.painter.drawString(text, 0, text.length(), x, y + 1, 1);
      }

   }

   public void onLeave() {
   }

   /**
    * Paints the background and picture of the current menu according to its layout: 1 is the level
    * globe, 2 is the size picker, 3 is the upgrade picker, and 0 or 4 is the animated title
    * backdrop. List rows and boxes are drawn afterwards by paint.
    */
   public void drawMenu(int height) {
      TextCache strings = this.game.strings;
      this.game.setClip(0, 0, this.game.screenWidth, height);
      MenuItem selected = this.currentMenu.items[this.currentMenu.selected];
      if (this.currentMenu.layout != 0 && this.currentMenu.layout != 4) {
         if (this.currentMenu.layout == 1) {
            this.game.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight, 0);
            this.game.drawObject(192, 0, 0);
            int textY = this.game.screenHeight - this.game.painter.getLineHeight() * 3;
            if (this.game.clearedMask != 0) {
               int centerY = this.game.screenHeight >> 1;
               int centerX = this.game.screenWidth >> 1;
               int level = selected.value;
               // 666 is the value of the back entry in levelMenu. It has no globe, so the first
               // entry is shown instead.
               if (level == 666) {
                  this.currentMenu.selected = 0;
                  level = this.currentMenu.items[this.currentMenu.selected].value;
               }

               // Radius pulses between +0 and +3 pixels as clock advances.
               int radius = (this.game.screenWidth >> 2) - 50 + this.clock / 4 % 4;
               if (this.spinForward) {
                  // The offset grows by centerY for every 333 clock units since the spin started,
                  // in 16.16 fixed point. For example, with centerY 160 and 166 units elapsed,
                  // (166<<16)/333 is 32669, and 32669 * 160 >> 16 gives 79 pixels.
                  int offset = (this.clock - this.spinStartTime << 16) / 333 * centerY >> 16;
                  int newY;
                  if (this.spinWrapped) {
                     newY = (centerY << 1) - offset;
                  } else {
                     // In the first half of a downward move, the previous visible level slides up
                     // and out. In the second half (spinWrapped), the newly selected level rises
                     // from below back to the centre.
                     if (--level < 0) {
                        level = 31;
                     }

                     while (level > 0 && this.levelMenu.items[level].hidden) {
                        --level;
                     }

                     newY = centerY - offset;
                  }

                  // Once past a quarter screen above the top, timing restarts for the second half.
                  // The spin stops when the rising globe crosses the centre.
                  if (newY < -this.game.screenHeight >> 2) {
                     this.spinStartTime = this.clock;
                     this.spinWrapped = true;
                     centerY = newY;
                  } else if (this.spinWrapped && newY < centerY) {
                     this.spinWrapped = false;
                     this.spinForward = false;
                  } else {
                     centerY = newY;
                  }
               } else if (this.spinBackward) {
                  // An upward move mirrors the downward one: the next visible level slides down,
                  // wrapping to 0 if it is hidden, and the new level then drops from the top until
                  // it passes the centre.
                  int newY = (this.clock - this.spinStartTime << 16) / 333 * centerY >> 16;
                  if (!this.spinWrapped) {
                     ++level;

                     while (level < 31 && this.levelMenu.items[level].hidden) {
                        ++level;
                     }

                     if (this.levelMenu.items[level].hidden) {
                        level = 0;
                     }

                     newY += centerY;
                  }

                  if (newY > this.game.screenHeight + (this.game.screenHeight >> 2)) {
                     this.spinStartTime = this.clock;
                     this.spinWrapped = true;
                     centerY = newY;
                  } else if (this.spinWrapped && newY > centerY) {
                     this.spinWrapped = false;
                     this.spinBackward = false;
                  } else {
                     centerY = newY;
                  }
               }

               // Keeps level inside the 31 rows of colorTable and the level name strings.
               if (level > 30) {
                  level = 30;
               } else if (level < 0) {
                  level = 0;
               }

               this.phaseA += 777;
               this.phaseB += 333;
               this.phaseC += 1337;
               this.phaseD += 2550;
               // Each satellite's offset is scaled by its orbit with >> 14. Size is (depth + 2 *
               // orbit) * k / orbit, so a depth from -orbit to +orbit gives sizes from k to 3k.
               // Vertical offset also follows depth, which makes near satellites lower and larger.
               int redOrbit = radius + 15;
               int redDepthRaw = this.game.sampleCurveOffset(this.phaseA);
               int redX = this.game.sampleCurve(this.phaseA) * redOrbit >> 14;
               int redDepth = redDepthRaw * redOrbit >> 14;
               int redSize = (redDepth + redOrbit + redOrbit) * 6 / redOrbit;
               int redY = redDepth * 16 / redOrbit;
               int greenOrbit = radius + 20;
               int greenDepthRaw = this.game.sampleCurveOffset(this.phaseB);
               int greenX = this.game.sampleCurve(this.phaseB) * greenOrbit >> 14;
               int greenDepth = greenDepthRaw * greenOrbit >> 14;
               int greenSize = (greenDepth + greenOrbit + greenOrbit) * 4 / greenOrbit;
               int greenY = greenDepth * 20 / greenOrbit;
               int blueOrbit = radius + 5;
               int blueDepthRaw = this.game.sampleCurveOffset(this.phaseC);
               int blueX = this.game.sampleCurve(this.phaseC) * blueOrbit >> 14;
               int blueDepth = blueDepthRaw * blueOrbit >> 14;
               int blueSize = (blueDepth + blueOrbit + blueOrbit) * 2 / blueOrbit;
               int blueY = blueDepth * 8 / blueOrbit;
               // The white moon circles the red satellite on an orbit 9 pixels wider than the red
               // satellite's size, and its size is a third of it.
               int moonOrbit = redSize + 9;
               int moonDepthRaw = this.game.sampleCurveOffset(this.phaseD);
               int moonX = this.game.sampleCurve(this.phaseD) * moonOrbit >> 14;
               int moonDepth = moonOrbit * moonDepthRaw >> 14;
               int moonSize = redSize / 3;
               // Satellites behind the ball are drawn first
               if (greenY <= 0) {
                  this.game.drawDisc(centerX + greenX, centerY + greenY, greenSize, 0, 255, 0);
               }

               if (redY <= 0) {
                  // The moon is drawn under the red satellite when its depth is negative and over
                  // it otherwise.
                  if (moonDepth < 0) {
                     this.game.drawDisc(centerX + redX + moonX, centerY + redY + 0, moonSize, 255, 255, 255);
                     this.game.drawDisc(centerX + redX, centerY + redY, redSize, 255, 0, 0);
                  } else {
                     this.game.drawDisc(centerX + redX, centerY + redY, redSize, 255, 0, 0);
                     this.game.drawDisc(centerX + redX + moonX, centerY + redY + 0, moonSize, 255, 255, 255);
                  }
               }

               if (blueY <= 0) {
                  this.game.drawDisc(centerX + blueX, centerY + blueY, blueSize, 0, 0, 255);
               }

               // Five concentric discs, drawn from largest to smallest, each coloured from a
               // triple in the level's colour row, or from customColorTable while a downloaded
               // pack is being played.
               int ring4 = radius - 28;
               int ring3 = radius - 12;
               int ring2 = radius - 8;
               int ring1 = radius - 2;
               this.game.drawDisc(centerX, centerY, radius, this.game.customLevel ? (int) this.game.customColorTable[6] : this.game.colorTable[level][6],
                     this.game.customLevel ? (int) this.game.customColorTable[7] : this.game.colorTable[level][7],
                     this.game.customLevel ? (int) this.game.customColorTable[8] : this.game.colorTable[level][8]);
               this.game.drawDisc(centerX, centerY, ring1, this.game.customLevel ? (int) this.game.customColorTable[3] : this.game.colorTable[level][3],
                     this.game.customLevel ? (int) this.game.customColorTable[4] : this.game.colorTable[level][4],
                     this.game.customLevel ? (int) this.game.customColorTable[5] : this.game.colorTable[level][5]);
               this.game.drawDisc(centerX, centerY, ring2, this.game.customLevel ? (int) this.game.customColorTable[0] : this.game.colorTable[level][0],
                     this.game.customLevel ? (int) this.game.customColorTable[1] : this.game.colorTable[level][1],
                     this.game.customLevel ? (int) this.game.customColorTable[2] : this.game.colorTable[level][2]);
               this.game.drawDisc(centerX, centerY, ring3, this.game.customLevel ? (int) this.game.customColorTable[6] : this.game.colorTable[level][6],
                     this.game.customLevel ? (int) this.game.customColorTable[7] : this.game.colorTable[level][7],
                     this.game.customLevel ? (int) this.game.customColorTable[8] : this.game.colorTable[level][8]);
               this.game.drawDisc(centerX, centerY, ring4, this.game.customLevel ? (int) this.game.customColorTable[0] : this.game.colorTable[level][0],
                     this.game.customLevel ? (int) this.game.customColorTable[1] : this.game.colorTable[level][1],
                     this.game.customLevel ? (int) this.game.customColorTable[2] : this.game.colorTable[level][2]);
               // Satellites with a positive vertical offset pass in front of the globe, so they
               // are drawn after it.
               if (blueY > 0) {
                  this.game.drawDisc(centerX + blueX, centerY + blueY, blueSize, 0, 0, 255);
               }

               if (redY > 0) {
                  if (moonDepth < 0) {
                     this.game.drawDisc(centerX + redX + moonX, centerY + redY + 0, moonSize, 255, 255, 255);
                     this.game.drawDisc(centerX + redX, centerY + redY, redSize, 255, 0, 0);
                  } else {
                     this.game.drawDisc(centerX + redX, centerY + redY, redSize, 255, 0, 0);
                     this.game.drawDisc(centerX + redX + moonX, centerY + redY + 0, moonSize, 255, 255, 255);
                  }
               }

               if (greenY > 0) {
                  this.game.drawDisc(centerX + greenX, centerY + greenY, greenSize, 0, 255, 0);
               }

               // The level name is string level+102, with the best distance for that level drawn
               // one line below it.
               this.game.painter.wrapLineCount(this.game.strings.strings[level + 102], 0, this.game.strings.strings[level + 102].length(), this.game.screenWidth - 10,
                     this.game.screenWidth >> 1, textY, 9, 2);
               this.game.painter.drawWrapped(this.game.strings.strings[level + 102], 0, this.game.strings.strings[level + 102].length(), this.game.screenWidth - 10,
                     this.game.screenWidth >> 1, textY, 9, 2, -1, -1);
               int distanceY = this.game.painter.getLineHeight() + textY + 2;
               this.game.drawDistance(this.game.screenWidth >> 1, distanceY, 9, false, this.game.bestStats[level][0]);
               // The up and down hint arrows blink with bit 9 of elapsedTime and appear only when
               // clearedMask has a bit above bit 0. Their positions are published to the static
               // button coordinates that paint resets each frame.
               if (this.game.clearedMask > 1 && (this.game.elapsedTime >> 9 & 1) != 0) {
                  this.game.drawObject(400, (this.game.screenWidth >> 1) - 4, textY - this.game.painter.getLineHeight() - this.game.objectHeight(400) - 2 - 15);
                  this.game.drawObject(436, (this.game.screenWidth >> 1) - 4, this.game.painter.getLineHeight() + textY + 5 + 4);
                  GameCanvas.upButtonX = (this.game.screenWidth >> 1) - 4;
                  GameCanvas.upButtonY = textY - this.game.painter.getLineHeight() - this.game.objectHeight(400) - 2 - 15;
                  GameCanvas.downButtonX = (this.game.screenWidth >> 1) - 4;
                  GameCanvas.downButtonY = this.game.painter.getLineHeight() + textY + 5 + 4;
               }
            } else {
               // Nothing is cleared yet, so string 423 is shown instead of a globe.
               this.game.painter.drawWrapped(strings.strings[423], 0, strings.strings[423].length(), this.game.screenWidth - 16, this.game.screenWidth >> 1, textY, 5, 0, -1,
                     -1);
            }
         } else if (this.currentMenu.layout == 2) {
            this.game.drawObject(282, 0, 0);
            this.animator.drawFrame(0, 0, false);
            this.animator.drawFrame(this.game.screenWidth - 30, this.game.screenHeight * 3 >> 2, false);
            MenuItem current = this.currentMenu.items[this.currentMenu.selected];
            int centerX = this.game.screenWidth >> 1;
            int centerY = this.game.screenHeight >> 1;
            int textY = this.game.screenHeight - 19;
            int firstX = centerX - 43;
            int firstY = centerY - 20;
            this.game.drawEllipse(centerX, centerY + 76, 30, 10, 15, 125, 172);
            // The three slots map to size entries 0, 1 and 2, whose values are 1, 4 and 2 as
            // built. The selected slot plays the overlay animation and shows its name, while the
            // others show a still image.
            if (!this.currentMenu.items[0].hidden) {
               if (current.value == 1) {
                  this.overlay.drawFrame(firstX, firstY, false);
                  this.game.painter.drawString(this.game.strings.strings[133], 0, this.game.strings.strings[133].length(), this.game.screenWidth >> 1, textY, 9);
               } else {
                  this.game.drawObject(218, firstX, firstY);
               }
            }

            int thirdX = centerX + 27;
            int thirdY = centerY - 109;
            this.game.drawEllipse(centerX + 68, centerY - 2, 30, 10, 15, 125, 172);
            if (!this.currentMenu.items[2].hidden) {
               if (current.value == 4) {
                  this.overlay.drawFrame(thirdX, thirdY, false);
                  this.game.painter.drawString(this.game.strings.strings[135], 0, this.game.strings.strings[135].length(), this.game.screenWidth >> 1, textY, 9);
               } else {
                  this.game.drawObject(230, thirdX, thirdY);
               }
            }

            int secondX = centerX - 143;
            int secondY = centerY - 119;
            this.game.drawEllipse(centerX - 106, centerY + 50, 30, 10, 15, 125, 172);
            if (!this.currentMenu.items[1].hidden) {
               if (current.value == 2) {
                  this.overlay.drawFrame(secondX, secondY, false);
                  this.game.painter.drawString(this.game.strings.strings[134], 0, this.game.strings.strings[134].length(), this.game.screenWidth >> 1, textY, 9);
               } else {
                  this.game.drawObject(206, secondX, secondY);
               }
            }

            // Arrows appear when any of bits 1 to 3 of collectedMask is set. With no size bits
            // set, string 422 is shown.
            if ((this.game.collectedMask & 15) > 1) {
               if ((this.game.elapsedTime >> 9 & 1) != 0) {
                  this.game.drawObject(400, (this.game.screenWidth >> 1) - 4, textY - this.game.painter.getLineHeight() - this.game.objectHeight(400) - 2);
                  this.game.drawObject(436, (this.game.screenWidth >> 1) - 4, textY + 5);
                  GameCanvas.upButtonX = (this.game.screenWidth >> 1) - 4;
                  GameCanvas.upButtonY = textY - this.game.painter.getLineHeight() - this.game.objectHeight(400) - 2;
                  GameCanvas.downButtonX = (this.game.screenWidth >> 1) - 4;
                  GameCanvas.downButtonY = textY + 5;
               }
            } else if ((this.game.collectedMask & 15) == 0) {
               this.game.painter.drawWrapped(strings.strings[422], 0, strings.strings[422].length(), this.game.screenWidth - 16, centerX, textY - 40, 1, 0, -1, -1);
            }
         } else if (this.currentMenu.layout == 3) {
            this.game.drawObject(282, 0, 0);
            this.animator.drawFrame(0, 0, false);
            this.animator.drawFrame(this.game.screenWidth - 30, this.game.screenHeight * 3 >> 2, false);
            int textY = this.game.screenHeight - 38;

            // Rows 3 to 12 of itemTable describe upgrade entries 0 to 9. Column 0 is the name
            // string, 1 is the image when hidden, 4 is the image when shown, and 2 and 3 are x and
            // y.
            for (int row = 3; row < 10 + 3; ++row) {
               int objectY = this.game.itemTable[row][3];
               int objectId;
               if (!this.currentMenu.items[row - 3].hidden) {
                  objectId = this.game.itemTable[row][4];
                  if (this.currentMenu.selected == row - 3) {
                     textY += 5;
                     // Every third frame, the selected upgrade jitters by frameTick % 4 pixels,
                     // upward on even rows and doubled downward on odd rows, plus a fixed 2-pixel
                     // lift. For example, frameTick 6 on an even row gives -2 - 2 = -4.
                     objectY += (this.frameTick % 3 == 0 ? this.frameTick % 4 * (row % 2 == 0 ? -1 : 2) : 0) - 2;
                     this.game.painter.drawString(this.game.strings.strings[this.game.itemTable[row][0]], 0,
                           this.game.strings.strings[this.game.itemTable[row][0]].length(), this.game.screenWidth >> 1, textY, 9);
                  }
               } else {
                  objectId = this.game.itemTable[row][1];
               }

               this.game.drawObject(objectId, this.game.itemTable[row][2], objectY);
            }

            // Arrows appear when the upgrade bits (4 and up) of collectedMask are above 32. When
            // no upgrade bit is set, string 424 is shown.
            if ((this.game.collectedMask & -16) > 32) {
               if ((this.game.elapsedTime >> 9 & 1) != 0) {
                  this.game.drawObject(400, (this.game.screenWidth >> 1) - 4, textY - this.game.painter.getLineHeight() - this.game.objectHeight(400) - 2);
                  this.game.drawObject(436, (this.game.screenWidth >> 1) - 4, textY + 5);
                  GameCanvas.upButtonX = (this.game.screenWidth >> 1) - 4;
                  GameCanvas.upButtonY = textY - this.game.painter.getLineHeight() - this.game.objectHeight(400) - 2;
                  GameCanvas.downButtonX = (this.game.screenWidth >> 1) - 4;
                  GameCanvas.downButtonY = textY + 5;
               }
            } else if ((this.game.collectedMask & -16) == 0) {
               this.game.painter.drawWrapped(strings.strings[424], 0, strings.strings[424].length(), this.game.screenWidth - 16, this.game.screenWidth >> 1, textY, 1, 0, -1,
                     -1);
            }
         }
      } else {
         this.game.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight, 424888);
         int logoX = (this.game.screenWidth >> 1) - (this.game.objectWidth(236) >> 1);
         int logoY = this.game.screenHeight - this.game.objectHeight(236);
         this.game.drawObject(236, logoX, logoY);
         this.game.drawObject(254, logoX, logoY);
         this.game.drawObject(250, logoX, logoY);
         // Two decorations swap images with bits 11 and 12 of elapsedTime, the first one offset by
         // 500.
         if ((this.game.elapsedTime - 500 & 2048) != 0) {
            this.game.drawObject(444, this.game.screenWidth - this.game.objectHeight(444) * 3, this.game.screenHeight - this.game.objectHeight(444) * 2);
         } else {
            this.game.drawObject(440, this.game.screenWidth - this.game.objectHeight(444) * 3, this.game.screenHeight - this.game.objectHeight(444) * 2);
         }

         if ((this.game.elapsedTime & 4096) != 0) {
            this.game.drawObject(452, this.game.objectWidth(452) * 2, this.game.screenHeight - this.game.objectHeight(452) - 5);
         } else {
            this.game.drawObject(448, this.game.objectWidth(452) * 2, this.game.screenHeight - this.game.objectHeight(452) - 5);
         }

         int titleX = (this.game.screenWidth >> 1) - (this.game.objectWidth(242) >> 1);
         // springX is the logo's Y position and is eased in by update.
         this.game.drawObject(242, titleX, this.springX);
         // Two sprites cross the screen on repeating paths: one moves left every 16 units of
         // elapsedTime and wraps after 850 pixels, the other moves right every 8 units and wraps
         // after 1825 pixels.
         int leftTravel = (this.game.elapsedTime >> 4) % 850;
         int leftX = this.game.screenWidth - leftTravel;
         int leftY = (this.game.screenHeight >> 2) - (leftTravel >> 3);
         this.game.drawObject(432, leftX, leftY);
         int rightTravel = (this.game.elapsedTime - 3500 >> 3) % 1825;
         int rightY = (this.game.screenHeight >> 2) - (rightTravel >> 2);
         this.game.drawObject(428, rightTravel - 50, rightY);
         this.game.drawObject(456, this.playerX >> 8, this.playerY >> 8);
      }

   }

   /**
    * Opens an info box (state 3) with free text. In that state the confirm key can act on the
    * selected item through handleSelect.
    */
   public void setText(String text) {
      this.prevState = this.menuState;
      this.menuState = 3;
      this.selectedIndex = -1;
      this.currentText = text;
      this.lineCount = this.game.painter.wrapLineCount(this.currentText, 0, this.currentText.length(), this.boxWidth - this.marginLeft - this.marginLeft, this.listLeft, this.game.screenHeight - this.boxHeight, 1, this.lineSpacing);
      this.scrollPos = 0;
   }

   public void onClose() {
   }

   /**
    * Opens an info box (state 3) with string textId. selectedIndex keeps the string id.
    */
   public void setInfoText(int textId) {
      TextCache strings = this.game.strings;
      this.prevState = this.menuState;
      this.menuState = 3;
      this.selectedIndex = textId;
      this.currentText = strings.strings[textId];
      this.lineCount = this.game.painter.wrapLineCount(strings.strings[textId], 0, strings.strings[textId].length(), this.boxWidth - this.marginLeft - this.marginLeft, this.listLeft, this.game.screenHeight - this.boxHeight, 1, this.lineSpacing);
      this.scrollPos = 0;
   }

   /**
    * Asks the running network thread to stop. goBack calls this and then waits for status 6 before
    * leaving the download menu.
    */
   public void stopRequest() {
      this.networkThread.abort();
   }

   /**
    * Opens a dismissible result box (state 4) with string textId.
    */
   public void setResultText(int textId) {
      TextCache strings = this.game.strings;
      this.prevState = this.menuState;
      this.menuState = 4;
      this.selectedIndex = textId;
      this.currentText = strings.strings[textId];
      this.lineCount = this.game.painter.wrapLineCount(strings.strings[textId], 0, strings.strings[textId].length(), this.boxWidth - this.marginLeft - this.marginLeft, this.listLeft, this.game.screenHeight - this.boxHeight, 1, this.lineSpacing);
      this.scrollPos = 0;
   }

   /**
    * Carries out the selected item according to its flag bits. Several bits can apply to one item,
    * and they are checked in a fixed order.
    */
   public void activateItem() throws IOException {
      this.scrollingItem = -1;
      this.scrollForward = true;
      this.scrollChars = 0;
      TextCache strings = this.game.strings;
      MenuItem item = this.currentMenu.items[this.currentMenu.selected];
      int flags = item.flags;
      // Flag 2097152 is on the download entry of topMenu. The first activation only shows text 27
      // and sets needsBackNav. handleSelect then calls this method again, and that second pass
      // falls through to flag 4 and opens downloadMenu.
      if ((2097152 & flags) != 0 && !this.needsBackNav) {
         this.setInfoText(27);
         this.needsBackNav = true;
      } else {
         if ((flags & 1) != 0) {
            this.setInfoText(17);
         }

         if ((flags & 2) != 0) {
            this.goBack();
         }

         if ((33554432 & flags) != 0) {
            this.setInfoText(27);
         }

         // A pack entry shows the pack description in an info box. If a pack is already stored,
         // levelStarted makes the next confirm show text 56 before downloading.
         if ((1048576 & flags) != 0) {
            this.setText(this.packs[item.value].description);
            if (this.pendingPackIndex >= 0) {
               this.levelStarted = true;
            }
         }

         // Flag 524288 is the play-pack entry. Without a stored pack it shows message 412 and does
         // nothing else.
         if ((524288 & flags) != 0) {
            if (this.pendingPackIndex < 0) {
               this.setMessage(strings.strings[412]);
               return;
            }

            this.game.loadLevelSettings(0);
            this.game.tutorial = false;
            this.game.customLevel = true;
            this.game.introPending = true;
            this.game.tutorialStep = -1;
            this.game.flushPending();
            this.game.setView(8192);
         } else {
            // Activating any item without flag 524288 switches the game back to built-in levels.
            this.game.customLevel = false;
         }

         if ((flags & 8) != 0) {
            // Stage values 0 to 30 start that level. Values 31 and 32 are the two tutorial
            // entries, which use level 0 or 1 with tutorialStep 0 or 666.
            if (item.value >= 0 && item.value <= 30) {
               this.game.tutorial = false;
               this.game.introPending = true;
               this.game.loadLevelSettings(item.value);
               this.game.tutorialStep = -1;
               this.game.flushPending();
               this.game.setView(8192);
            } else if (item.value == 31 || item.value == 32) {
               this.game.gameMode = 1337;
               this.game.princeSize = 2;
               this.game.levelIndex = item.value == 31 ? 0 : 1;
               this.game.introPending = false;
               this.game.tutorial = true;
               this.game.tutorialStep = item.value == 31 ? 0 : 666;
               this.game.stepDone = false;
               this.game.levelResource = 901;
               this.game.levelEntry = 100;
               this.game.flushPending();
               this.game.setView(8192);
            }
         }

         // Help entries map their value to a text block id, offset by 38 ids per language. For
         // example, value 4 with language 2 gives 86 + 76 = 162.
         if ((262144 & flags) != 0) {
            int textId = 54;
            switch (item.value) {
               case 0:
                  textId = 51;
                  break;
               case 1:
                  textId = 52;
                  break;
               case 2:
                  textId = 53;
                  break;
               case 3:
                  textId = 54;
                  break;
               case 4:
                  textId = 86;
                  break;
               case 5:
                  textId = 87;
                  break;
               default:
                  GameCanvas.failAssert(0, "c:\\dvlproj\\acme\\dvl\\j2me\\katamari_2d\\katamari\\src\\menu_share.hpp", 210);
                  break;
            }

            int localizedId = textId + IntroScreen.savedLanguage * 38;
            this.game.flushPending();
            this.enterMenu(localizedId, true);
         }

         // On confirm, option entries behave as on a right press, except that 93 opens text 16 and
         // control mode simply alternates between 1 and 2.
         if ((131072 & flags) != 0) {
            switch (item.value) {
               case 90:
                  this.game.toggleVibration();
                  break;
               case 91:
                  this.game.toggleMusic();
                  break;
               case 93:
                  this.setInfoText(16);
                  break;
               case 94:
                  this.game.lowDetail = !this.game.lowDetail;
                  break;
               case 95:
                  this.game.hardMode = !this.game.hardMode;
                  break;
               case 96:
                  if (this.game.controlMode == 1) {
                     this.game.controlMode = 2;
                     break;
                  }
                  this.game.controlMode = 1;
                  break;
               case 97:
                  ++IntroScreen.savedLanguage;
                  // The language index wraps to 0 after the last name in languageNames, and the
                  // string table is reloaded so every label changes language.
                  if (IntroScreen.savedLanguage == IntroScreen.languageNames.length) {
                     IntroScreen.savedLanguage = 0;
                  }
                  this.game.beginBatch();
                  this.game.flushPending();
                  this.game.strings.loadStrings(0);
                  break;
               default:
                  break;
            }
         }

         // Recording the parent here is what lets goBack return to the menu the submenu was opened
         // from.
         if ((flags & 4) != 0 && item.submenu != null) {
            item.submenu.parent = this.currentMenu;
            this.setCurrentMenu(item.submenu);
         }

      }
   }

   /**
    * Per-frame step: refresh labels once, advance clocks and animations, move the title sprite,
    * then handle auto-scroll, direction keys and download polling for the current state.
    */
   public void update(int delta) throws RecordStoreNotOpenException, RecordStoreNotFoundException, IOException {
      this.initItems();
      this.clock += delta;
      ++this.frameTick;
      if (this.game.noticePending) {
         this.setResultText(26);
         this.game.noticePending = false;
      }

      this.animator.advance(delta, false);
      // Eases springX toward 16. For example, from -40 with delta 32: (56 * 32) >> 8 is 7, plus 1
      // gives -32. The +1 makes it settle at 17 once delta is 256 or less.
      this.springX = ((16 - this.springX) * delta >> 8) + 1 + this.springX;
      int sinceTilt = this.game.elapsedTime - this.lastTiltTick;
      boolean slow = Math.abs(this.tiltX) < 10;
      // A new random push happens while tiltX is below 10, or while it is at most 15 and a random
      // wait of up to 4095 units of elapsedTime has passed since the last push.
      if (slow || Math.abs(this.tiltX) <= 15 && sinceTilt > (this.game.nextRandom() >> 4 & 4095)) {
         // The push lies between -2047 and +2048 and is reversed when it would carry the sprite
         // further past the left or right edge.
         int pushX = (this.game.nextRandom() >> 4 & 4095) - 2047;
         if (this.playerX < 0 && pushX < 0) {
            pushX = -pushX;
         } else if (this.playerX > this.game.screenWidth << 8 && pushX > 0) {
            pushX = -pushX;
         }

         this.tiltX >>= 2;
         this.tiltX = pushX + this.tiltX;
         // The vertical push lies between -1279 and +768, so it leans upward.
         int pushY = (this.game.nextRandom() >> 4 & 2047) - 1279;
         this.tiltY >>= 1;
         this.tiltY = pushY + this.tiltY;
         this.lastTiltTick = this.game.elapsedTime;
      }

      this.tiltX = this.game.shrinkTowardZero(this.tiltX, delta + 1);
      this.tiltY = this.game.shrinkTowardZero(this.tiltY, delta + 1);
      // Velocity moves 1/16 of the way toward tilt each frame, which smooths the random pushes.
      this.velocityX = this.velocityX * 15 + this.tiltX >> 4;
      this.velocityY = this.velocityY * 15 + this.tiltY >> 4;
      this.playerX += this.velocityX * delta >> 7;
      // The -300 bias keeps the sprite rising. Once it is far above the top (Y below -20000, about
      // 78 pixels), it restarts centred just below the screen.
      this.playerY += (this.velocityY - 300) * delta >> 7;
      if (this.playerY < -20000) {
         this.playerX = this.game.screenWidth >> 1 << 8;
         this.playerY = this.game.screenHeight + 10 << 8;
         this.tiltY = 0;
      }

      if (this.menuState < 2) {
         if (this.autoScrolling) {
            // Auto-scroll speed is 4608/1000 of a 1/256 pixel per time unit, which is 18 pixels
            // for every 1000 units. Each time a full row has scrolled, the offset resets and the
            // page moves down one row.
            int step = delta * 4608 / 1000;
            this.scrollPixels -= step;
            if (this.scrollPixels >> 8 <= -this.rowHeight) {
               this.scrollPixels = 0;
               ++this.topIndex;
               if (this.topIndex >= this.totalTextHeight) {
                  this.autoScrolling = false;
                  // At the end of the text, auto-scroll ends by pressing back (mask 64) through
                  // handleKey.
                  this.handleKey(64);
               }
            }
         } else {
            this.game.counter += delta;
            if (this.menuState != 1) {
               // Held keys repeat after 400 ms
               if (this.game.counter > 400) {
                  this.game.counter = 0;
                  // clearedCount holds the direction mask that handleKey set for the last press,
                  // and each direction is checked as one of two equivalent key bits.
                  if ((this.game.clearedCount & 1) != 1 && (this.game.clearedCount & 262144) != 262144) {
                     if ((this.game.clearedCount & 2) != 2 && (this.game.clearedCount & 16777216) != 16777216) {
                        if ((this.game.clearedCount & 4) != 4 && (this.game.clearedCount & 1048576) != 1048576) {
                           if ((this.game.clearedCount & 8) == 8 || (this.game.clearedCount & 4194304) == 4194304) {
                              this.cycleOptionForward();
                           }
                        } else {
                           this.cycleOptionBack();
                        }
                     } else {
                        this.moveDown();
                     }
                  } else {
                     this.moveUp();
                  }
               }

               if (this.currentMenu == this.downloadMenu) {
                  // Status 1 means finished. 2, 3 and 4 map to result texts 173, 172 and 171 and
                  // return to topMenu. 6 means aborted and goes back. Switching away from
                  // downloadMenu is what stops the same status from being handled again on the
                  // next frame.
                  switch (this.packResponse.status) {
                     case 1:
                        if (this.requestMode == 1) {
                           if (!this.isValidPackList()) {
                              if (new String(this.packResponse.buffer, 0, 4).equals("E011")) {
                                 this.setResultText(175);
                              } else {
                                 this.setMessage(this.game.strings.strings[171]);
                              }

                              this.setCurrentMenu(this.topMenu);
                              this.currentMenu.selected = 0;
                              break;
                           }

                           // A valid list replaces the previous pack entries. packMenu becomes
                           // current, so backing out of a later download returns to it.
                           this.clearPackMenu();
                           this.parsePackList();
                           this.buildPackMenu();
                           this.setCurrentMenu(this.packMenu);
                           this.game.saveConfig();
                           break;
                        }

                        if (this.requestMode == 0) {
                           RecordStore store = null;

                           try {
                              store = RecordStore.open("download", true);
                              // The pack is kept as record 1: it is added when the store is empty
                              // and replaced otherwise. The last byte of the response is left out,
                              // as in isValidPackList.
                              if (store.getNumRecords() == 0) {
                                 store.addRecord(this.packResponse.buffer, 0, this.packResponse.length - 1);
                              } else {
                                 store.setRecord(1, this.packResponse.buffer, 0, this.packResponse.length - 1);
                              }

                              this.pendingPackIndex = this.packMenu.items[this.packMenu.selected].value;
                              this.setCurrentMenu(this.topMenu);
                              this.currentMenu.selected = 0;
                              this.setResultText(174);
                           } catch (RecordStoreFullException e) {
                              if (store != null) {
                                 store.close();
                                 store = null;
                              }

                              try {
                                 RecordStore.deleteStore("download");
                              } catch (Exception ex) {
                              }

                              RecordStore freshStore = RecordStore.open("download", true);
                              if (freshStore.getSizeAvailable() < this.packResponse.length) {
                                 this.setMessage(this.game.strings.strings[170]);
                              } else {
                                 freshStore.addRecord(this.packResponse.buffer, 0, this.packResponse.length - 1);
                              }

                              freshStore.close();
                              this.setCurrentMenu(this.topMenu);
                              this.currentMenu.selected = 0;
                           } catch (RecordStoreException e) {
                              this.setMessage("Record Store error whilst saving downloaded level. Please contact Acme for support.");
                              this.setCurrentMenu(this.topMenu);
                              this.currentMenu.selected = 0;
                           } finally {
                              if (store != null) {
                                 try {
                                    store.close();
                                 } catch (Exception e) {
                                 }
                              }

                           }
                        }
                        break;
                     case 2:
                        this.setResultText(173);
                        this.setCurrentMenu(this.topMenu);
                        this.currentMenu.selected = 0;
                        break;
                     case 3:
                        this.setResultText(172);
                        this.setCurrentMenu(this.topMenu);
                        this.currentMenu.selected = 0;
                        break;
                     case 4:
                        this.setResultText(171);
                        this.setCurrentMenu(this.topMenu);
                        this.currentMenu.selected = 0;
                        break;
                     case 6:
                        this.goBack();
                        this.packResponse = null;
                        break;
                     default:
                        break;
                  }
               } else if (this.currentMenu == this.optionsMenu) {
                  // Labels are refreshed every frame so that left or right presses show the new
                  // setting right away.
                  this.optionItems[0].textId = this.game.vibrationEnabled ? 34 : 35;
                  this.musicSlot = 0;
                  this.optionItems[1].textId = this.game.musicEnabled ? 36 : 37;
                  this.sfxSlot = 1;
                  this.optionItems[2].textId = 39;
                  this.slot2Index = 2;
                  this.optionItems[3].textId = this.game.lowDetail ? 41 : 42;
                  this.slot3Index = 3;
                  this.optionItems[4].textId = this.game.hardMode ? 177 : 176;
                  this.slot4Index = 4;
                  this.optionItems[5].textId = this.game.controlMode == 1 ? 43 : 44;
                  this.slot5Index = 5;
                  this.optionItems[7].textId = IntroScreen.savedLanguage + 250;
               } else if (this.currentMenu == this.sizeMenu) {
                  this.overlay.advance(delta, false);
               }

               // The direction mask is cleared at the end of each list frame.
               this.game.clearedCount = 0;
            } else {
               this.game.counter = 0;
               // On a text page, a held up or down moves one row per frame. Down stops once the
               // window reaches the end of the text, and up stops at row 0.
               if ((this.game.clearedCount & 1) != 1 && (this.game.clearedCount & 262144) != 262144) {
                  if ((this.game.clearedCount & 2) == 2 || (this.game.clearedCount & 16777216) == 16777216) {
                     this.game.clearedCount = 0;
                     if (this.topIndex + this.viewHeight / this.rowHeight - 2 < this.totalTextHeight) {
                        ++this.topIndex;
                     }
                  }
               } else {
                  this.game.clearedCount = 0;
                  if (this.topIndex > 0) {
                     --this.topIndex;
                     if (this.topIndex < 0) {
                        this.topIndex = 0;
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Moves the list window (firstVisible) so that the selection is among visibleCount non-hidden
    * rows, then starts the size menu animation that matches the selection.
    */
   public void updateScroll() {
      // When the selection is below the window start, the method walks back from it and counts
      // visible rows. With visibleCount 6, firstVisible 0 and selection 7 among all-visible rows,
      // counting stops at index 2, so rows 2 to 7 are shown with the selection last.
      if (this.firstVisible <= this.currentMenu.selected) {
         int index = this.currentMenu.selected;
         int visible = 1;

         do {
            --index;
            if (index < 0) {
               break;
            }

            if (!this.currentMenu.items[index].hidden) {
               ++visible;
               if (visible >= this.visibleCount) {
                  this.firstVisible = index;
                  break;
               }
            }
         } while (index > this.firstVisible);
      } else {
         // A selection above the window start becomes the new first row.
         this.firstVisible = this.currentMenu.selected;
      }

      if (this.currentMenu == this.sizeMenu) {
         // Size values 1, 2 and 4 each have their own overlay animation. The fallback value 8
         // leaves the current one playing.
         switch (this.currentMenu.items[this.currentMenu.selected].value) {
            case 1:
               this.overlay.play(968, true, false);
               break;
            case 2:
               this.overlay.play(1097, true, false);
               break;
            case 4:
               this.overlay.play(912, true, false);
               break;
            default:
               break;
         }
      }

   }

   /**
    * Loads text block textId into fresh 128-entry arrays and lays it out. The line count grows by
    * five, four of them blank lines, so the last real line can scroll up the page.
    */
   public void loadStrings(int textId) throws IOException {
      this.lineTexts = new String[128];
      this.lineFlags = new int[128];
      this.textLineCount = this.game.loadStrings(this.lineTexts, textId, 128);

      for (int extra = 1; extra < 5; ++extra) {
         this.lineTexts[this.textLineCount + extra] = "";
      }

      this.textLineCount = 5 + this.textLineCount;
      this.parseLineTags();
   }

   /**
    * A right press on an option entry steps its setting forward. Entries without flag 131072 are
    * ignored, and value 93 has no setting to change.
    */
   public void cycleOptionForward() throws IOException {
      MenuItem item = this.currentMenu.items[this.currentMenu.selected];
      if ((item.flags & 131072) != 0) {
         switch (item.value) {
            case 90:
               this.game.toggleVibration();
               break;
            case 91:
               this.game.toggleMusic();
               break;
            case 94:
               this.game.lowDetail = !this.game.lowDetail;
               break;
            case 95:
               this.game.hardMode = !this.game.hardMode;
               break;
            case 96:
               // Control mode cycles through 1 and 2.
               ++this.game.controlMode;
               if (this.game.controlMode > 2) {
                  this.game.controlMode = 1;
               }
               break;
            case 97:
               ++IntroScreen.savedLanguage;
               if (IntroScreen.savedLanguage == IntroScreen.languageNames.length) {
                  IntroScreen.savedLanguage = 0;
               }
               this.game.beginBatch();
               this.game.flushPending();
               this.game.strings.loadStrings(0);
               break;
            default:
               break;
         }
      }

   }

   public void resetHold(int key) {
      this.holdTicks = 0;
      this.game.counter = 0;
   }

   /**
    * A left press steps the setting backward, the mirror of cycleOptionForward. Control mode and
    * language wrap in the other direction.
    */
   public void cycleOptionBack() throws IOException {
      MenuItem item = this.currentMenu.items[this.currentMenu.selected];
      if ((item.flags & 131072) != 0) {
         switch (item.value) {
            case 90:
               this.game.toggleVibration();
               break;
            case 91:
               this.game.toggleMusic();
               break;
            case 94:
               this.game.lowDetail = !this.game.lowDetail;
               break;
            case 95:
               this.game.hardMode = !this.game.hardMode;
               break;
            case 96:
               --this.game.controlMode;
               if (this.game.controlMode < 1) {
                  this.game.controlMode = 2;
               }
               break;
            case 97:
               --IntroScreen.savedLanguage;
               if (IntroScreen.savedLanguage < 0) {
                  IntroScreen.savedLanguage = IntroScreen.languageNames.length - 1;
               }
               this.game.beginBatch();
               this.game.flushPending();
               this.game.strings.loadStrings(0);
               break;
            default:
               break;
         }
      }

   }

   /**
    * Handles one key press according to menuState. Up is mask 1 or 262144, down 2 or 16777216,
    * left 4 or 1048576, right 8 or 4194304, confirm 128, 256 or 2097152, and back 64, 512 or 1024.
    */
   public void handleKey(int key) throws IOException {
      // Presses within 400 units of elapsedTime after initLayout are ignored. They also reset
      // elapsedTime, so repeated early presses keep extending the wait.
      if (this.game.elapsedTime < 400) {
         this.game.clearedCount = 0;
         this.holdTicks = 0;
         this.game.elapsedTime = 0;
      } else {
         this.holdTicks = key;
         this.pressStartTime = this.clock;
         this.inputLocked = true;
         // The first press starts music track 6, unless the selected item has flag 33554432.
         if (this.game.menuPending && (this.currentMenu.items[this.currentMenu.selected].flags & 33554432) == 0) {
            this.game.updateMusic(6);
            this.game.menuPending = false;
         }

         if (this.menuState == 3) {
            // On a pack description, keys 256 and 2097152 confirm as well. Mask 128 confirms in
            // every info box.
            if ((this.currentMenu.items[this.currentMenu.selected].flags & 1048576) != 0 && ((key & 256) == 256 || (2097152 & key) == 2097152)) {
               this.menuState = 0;
               this.handleSelect();
            }

            if ((key & 128) == 128) {
               this.menuState = 0;
               this.handleSelect();
            } else if ((key & 64) == 64 || (key & 512) == 512 || (key & 1024) == 1024) {
               this.menuState = 0;
               this.releaseKey();
            }

            if (((key & 1) == 1 || (key & 262144) == 262144) && this.scrollPos > 0) {
               --this.scrollPos;
            }

            if (((key & 2) == 2 || (key & 16777216) == 16777216) && this.scrollPos + this.maxVisibleLines < this.lineCount) {
               ++this.scrollPos;
            }
         } else if (this.menuState == 4) {
            // Any confirm or back key closes the result box and returns to the list.
            if ((key & 128) == 128 || (key & 256) == 256 || (2097152 & key) == 2097152 || (key & 512) == 512
                  || (key & 1024) == 1024) {

               for (int step = 0; step < this.maxVisibleLines; ++step) {
                  if (this.scrollPos < this.lineCount - this.maxVisibleLines - 1) {
                     ++this.scrollPos;
                  }
               }

               this.menuState = this.prevState;
               this.menuState = 0;
               if (this.textDirty) {
                  this.textDirty = false;
               }
            }

            if (((key & 1) == 1 || (key & 262144) == 262144) && this.scrollPos > 0) {
               --this.scrollPos;
            }

            if (((key & 2) == 2 || (key & 16777216) == 16777216) && this.scrollPos + this.maxVisibleLines < this.lineCount) {
               ++this.scrollPos;
            }
         } else if (this.menuState == 1) {
            // On a text page, the press only records the held direction. update then scrolls one
            // row per frame while clearedCount stays set.
            if (!this.autoScrolling) {
               if ((key & 1) != 1 && (key & 262144) != 262144) {
                  if ((key & 2) != 2 && (key & 16777216) != 16777216) {
                     this.game.clearedCount = 0;
                     this.game.counter = 0;
                  } else {
                     this.game.clearedCount = 2;
                     this.game.counter = 101;
                  }
               } else {
                  this.game.clearedCount = 1;
                  this.game.counter = 101;
               }
            }

            if ((key & 64) == 64 || (key & 512) == 512 || (key & 1024) == 1024) {
               this.clearText();
               // Leaving a text page clears it and sets the game state flag 4096.
               this.game.stateFlags = 4096;
            }
         } else {
            // Visibility is recomputed before moving, so moveUp and moveDown skip entries that are
            // currently locked.
            this.updateCheckboxes();
            if ((key & 4) != 4 && (1048576 & key) != 1048576) {
               if ((key & 8) == 8 || (4194304 & key) == 4194304) {
                  this.cycleOptionForward();
                  this.game.clearedCount = 8;
                  this.game.counter = 0;
               }
            } else {
               this.cycleOptionBack();
               this.game.clearedCount = 4;
               this.game.counter = 0;
            }

            if ((key & 1) == 1 || (key & 262144) == 262144) {
               this.moveUp();
               this.game.clearedCount = 1;
               this.game.counter = 0;
            }

            if ((key & 2) == 2 || (key & 16777216) == 16777216) {
               this.moveDown();
               this.game.clearedCount = 2;
               this.game.counter = 0;
            }

            if ((key & 128) == 128 || (key & 256) == 256 || (2097152 & key) == 2097152) {
               this.activateItem();
            }

            if ((key & 64) == 64 || (key & 512) == 512 || (key & 1024) == 1024) {
               this.goBack();
            }
         }

         this.inputLocked = false;
      }
   }

   /**
    * Returns to the parent menu. In the download menu, it first aborts the request and leaves only
    * once status reads 6. Otherwise update calls this method again when the thread reports 6.
    */
   public void goBack() {
      if (this.currentMenu == this.downloadMenu) {
         this.stopRequest();
         if (this.packResponse.status != 6) {
            return;
         }
      }

      if (this.currentMenu.parent != null) {
         if (this.currentMenu == this.optionsMenu) {
            // Option changes are saved when leaving the options menu.
            this.game.saveConfig();
         }

         this.setCurrentMenu(this.currentMenu.parent);
      } else {
         // With no parent, back selects the main menu's last entry, which is built with flag 1,
         // and opens its text 17 box.
         this.mainMenu.selected = this.mainMenu.count - 1;
         this.updateScroll();
         this.currentMenu.items[this.currentMenu.selected].flags = 1;
         this.setInfoText(17);
      }

   }

   /**
    * Starts the download of pack index. The expected length from the list is stored first so that
    * the progress bar can compute its fraction.
    */
   public void startPackDownload(int index) {
      this.packResponse = new DownloadState();
      this.packResponse.length = this.packs[index].length;
      String url = this.packUrl;
      String query = "func=DownloadPack&sizecode=" + this.packs[index].sizeCode + "&packid=" + this.packs[index].packId;
      this.startRequest(this.packResponse, url, query);
      this.requestMode = 0;
   }

   /**
    * Back from an info box opened by a pack entry or by the download entry returns to topMenu. It
    * also clears needsBackNav so the next download starts from its first step.
    */
   public void releaseKey() {
      int flags = this.currentMenu.items[this.currentMenu.selected].flags;
      if ((1048576 & flags) != 0) {
         this.setCurrentMenu(this.topMenu);
      }

      if ((flags & 2097152) != 0) {
         this.setCurrentMenu(this.topMenu);
         this.needsBackNav = false;
      }

   }

   /**
    * Confirm inside an info box (state 3) acts on the item that opened it. The levelStarted and
    * needsBackNav steps are handled before the flag checks.
    */
   public void handleSelect() throws IOException {
      MenuItem item = this.currentMenu.items[this.currentMenu.selected];
      int flags = item.flags;
      if (this.levelStarted) {
         this.setInfoText(56);
         this.levelStarted = false;
      } else {
         // Second step of the download entry: fetch the pack list, then activate the entry again.
         // Because needsBackNav is still set, activateItem now opens downloadMenu.
         if (this.needsBackNav) {
            this.requestPackList();
            item.submenu = this.downloadMenu;
            this.activateItem();
            this.needsBackNav = false;
         }

         if ((flags & 1) != 0) {
            this.game.active = true;
            this.game.flushPending();
         } else if ((131072 & flags) != 0) {
            // Resets level state and reloads the configuration while keeping musicEnabled
            // unchanged across the save and load.
            boolean finished = this.game.musicEnabled;
            this.game.resetLevelState(false);
            this.game.saveConfig();
            this.game.loadConfig();
            this.game.musicEnabled = finished;
         } else if ((1048576 & flags) != 0) {
            this.startPackDownload(item.value);
            this.setCurrentMenu(this.downloadMenu);
         } else if ((33554432 & flags) != 0) {
            try {
               GameCanvas.host.openLink(this.game.pendingText);
            } catch (Exception e) {
            }
         }

      }
   }

   /**
    * One-time setup: creates the animator if needed, builds every menu, and records the default
    * colours as the page colours. It must run before initLayout.
    */
   public void create() {
      this.textColor = 16777215;
      this.bgColor = 0;
      this.accentColor = 0;
      this.game.textLines = new String[64];
      this.textDirty = false;
      this.menuState = 0;
      this.game.loadObject(806, false);
      this.visibleCount = 0;
      if (this.animator == null) {
         this.animator = new Sequencer();
      }

      this.animator.world = this.game;
      this.animator.stop();
      this.onLeave();
      this.buildMenus();
      this.savedBgColor = this.bgColor;
      this.savedTextColor = this.textColor;
   }

   /**
    * Releases every loaded object and the text buffer. initLayout and create must run again before
    * reuse.
    */
   public void destroy() {
      this.game.unloadAll();
      this.game.unloadObject(806);
      this.onClose();
      this.onDestroy();
      this.game.textLines = null;
   }

   /**
    * Fills the option labels from the current settings on the first update only. Later changes are
    * refreshed by update while the options menu is current.
    */
   public void initItems() {
      if (this.itemsBuilt) {
         this.optionItems[0].textId = this.game.vibrationEnabled ? 34 : 35;
         this.musicSlot = 0;
         this.optionItems[1].textId = this.game.musicEnabled ? 36 : 37;
         this.sfxSlot = 1;
         this.optionItems[2].textId = 39;
         this.slot2Index = 2;
         this.optionItems[3].textId = this.game.lowDetail ? 41 : 42;
         this.slot3Index = 3;
         this.optionItems[4].textId = this.game.hardMode ? 177 : 176;
         this.slot4Index = 4;
         this.optionItems[5].textId = this.game.controlMode == 1 ? 43 : 44;
         this.slot5Index = 5;
         this.optionItems[7].textId = IntroScreen.savedLanguage + 250;
         this.itemsBuilt = false;
      }

   }

   /**
    * Recomputes which entries are hidden from the progress masks. Menus that could otherwise be
    * empty keep one fallback entry visible and selected.
    */
   public void updateCheckboxes() {
      this.stageItems[0].hidden = false;
      if (this.game.tutorialsDone > 0) {
         this.stageItems[1].hidden = false;
      } else {
         this.stageItems[1].hidden = true;
      }

      // Stage entries 2 to 32 follow unlockedMask bits 0 to 30.
      for (int stage = 2; stage < 33; ++stage) {
         int bit = 1 << stage - 2;
         if ((this.game.unlockedMask & bit) == bit) {
            this.stageItems[stage].hidden = false;
         } else {
            this.stageItems[stage].hidden = true;
         }
      }

      boolean noneCleared = true;

      for (int level = 0; level < 31; ++level) {
         if ((this.game.clearedMask & 1 << level) != 0) {
            this.levelItems[level].hidden = false;
            noneCleared = false;
         } else {
            this.levelItems[level].hidden = true;
         }
      }

      // These two entries are forced hidden after the loops, whatever the masks say.
      this.levelItems[1].hidden = true;
      this.stageItems[1].hidden = true;
      if (noneCleared) {
         // With no cleared level, only the back entry (31) is shown and it becomes the selection.
         this.levelMenu.selected = 31;
         this.levelItems[31].hidden = false;
      } else {
         this.levelItems[31].hidden = true;
      }

      for (int cheat = 0; cheat < 6; ++cheat) {
         if ((this.game.rewardMask & 1 << cheat) != 0) {
            this.cheatItems[cheat].hidden = false;
         } else {
            this.cheatItems[cheat].hidden = true;
         }
      }

      // Entry 5 is set by bit 5 in the loop above, but this check replaces that: it is shown only
      // when none of the low 28 reward bits is set.
      if ((this.game.rewardMask & 268435455) == 0) {
         this.cheatMenu.selected = 5;
         this.cheatItems[5].hidden = false;
      } else {
         this.cheatItems[5].hidden = true;
      }

      for (int size = 0; size < 4; ++size) {
         int bit = 1 << size;
         if ((this.game.collectedMask & bit) == bit) {
            this.sizeItems[size].hidden = false;
         } else {
            this.sizeItems[size].hidden = true;
         }
      }

      // Entry 3 is likewise shown only when none of bits 0 to 3 is set, and entry 10 only when no
      // bit from 4 up is set.
      if ((this.game.collectedMask & 15) == 0) {
         this.sizeMenu.selected = 3;
         this.sizeItems[3].hidden = false;
      } else {
         this.sizeItems[3].hidden = true;
      }

      for (int upgrade = 0; upgrade < 11; ++upgrade) {
         int bit = 1 << upgrade + 4;
         if ((this.game.collectedMask & bit) == bit) {
            this.upgradeItems[upgrade].hidden = false;
         } else {
            this.upgradeItems[upgrade].hidden = true;
         }
      }

      if ((this.game.collectedMask & -16) == 0) {
         this.upgradeMenu.selected = 10;
         this.upgradeItems[10].hidden = false;
      } else {
         this.upgradeItems[10].hidden = true;
      }

   }

   /**
    * Prepares the screen each time it is entered: restarts music and timers, computes text and box
    * sizes from the font and art, loads the title graphics and opens the main menu. It writes into
    * optionItems, so create must have run.
    */
   public void initLayout() {
      this.game.flushPending();
      this.game.menuPending = false;
      this.game.updateMusic(6);
      this.game.flushPending();
      // The 400-unit input guard in handleKey measures from this reset.
      this.game.elapsedTime = 0;
      this.game.clearedCount = 0;
      this.holdTicks = 0;
      this.springX = -this.game.objectHeight(242);
      this.textDirty = false;
      this.menuState = 0;
      this.fontHeight = this.game.painter.getLineHeight();
      this.fontPad = 2;
      // A row is one font line plus 2 pixels, and 19 pixels are left at the bottom for the soft
      // key bar.
      this.rowHeight = this.fontHeight + this.fontPad;
      this.viewHeight = this.game.screenHeight - 0 - 19;
      this.scrollBarTop = 0;
      this.textIndent = 3;
      this.autoScrolling = false;
      this.inputLocked = false;
      this.firstVisible = 0;
      this.frameTick = 0;
      this.lineSpacing = 2;
      this.boxWidth = this.game.objectWidth(260);
      this.listLeft = this.game.screenWidth - this.boxWidth >> 1;
      this.marginLeft = this.game.objectWidth(268) << 1;
      this.listTop = this.game.screenHeight - this.game.objectHeight(236) + 125;
      // The box is centred on listTop, so its height is twice the gap from listTop to the soft key
      // bar. maxVisibleLines divides what is left after the frame art by the line pitch. For
      // example, a height of 200 with two 20-pixel frame parts and a 16-pixel pitch gives 10
      // lines.
      this.boxHeight = this.game.screenHeight - this.listTop - 19 - 4 << 1;
      this.maxVisibleLines = (this.boxHeight - this.game.objectHeight(260) - this.game.objectHeight(272)) / (this.game.painter.getLineHeight() + this.lineSpacing);
      this.optionItems[this.musicSlot].textId = this.game.vibrationEnabled ? 34 : 35;
      this.optionItems[this.sfxSlot].textId = this.game.musicEnabled ? 36 : 37;
      this.optionItems[this.slot2Index].textId = 39;
      this.spinForward = false;
      this.spinBackward = false;
      this.spinWrapped = false;
      this.game.loadObject(236, false);
      this.game.loadObject(276, false);
      this.game.loadObject(456, false);
      this.game.loadObject(428, false);
      this.game.loadObject(432, false);
      this.game.loadObject(242, false);
      this.game.loadObject(250, false);
      this.game.loadObject(254, false);
      this.game.loadObject(400, false);
      this.game.loadObject(436, false);
      this.game.loadObject(464, false);
      this.game.loadObject(460, false);
      if (this.overlay == null) {
         this.overlay = new Sequencer();
      }

      this.overlay.world = this.game;
      this.overlay.stop();
      this.setCurrentMenu(this.mainMenu);
      this.game.clearedCount = 0;
      this.game.counter = 0;
      this.tickCount = 0;
      this.animTicks = 0;
      this.playerX = this.game.screenWidth >> 1 << 8;
      this.playerY = this.game.screenHeight + 10 << 8;
      this.tiltX = 0;
      this.tiltY = -100;
      this.lastTiltTick = 0;
      this.velocityX = 0;
      this.velocityY = 0;
      this.phaseA = 0;
      this.phaseB = 1337;
      this.phaseC = 666;
      this.phaseD = 333;
      this.pendingClear = false;
      this.needsBackNav = false;
      this.levelStarted = false;
      // The pack server address comes from the application property, with a built-in default when
      // the property is absent.
      if ((this.packUrl = GameCanvas.host.getAppProperty("KatamariPackURL")) == null) {
         this.packUrl = "http://katamaripaks.example/query.php";
      }

      // Sets visibility before the first frame so that the first move skips locked entries.
      this.updateCheckboxes();
   }

   /**
    * Unloads the title graphics loaded by initLayout and stops the music. paint draws no list
    * while currentMenu is null.
    */
   public void releaseMenu() {
      this.currentMenu = null;
      this.game.unloadObject(456);
      this.game.unloadObject(428);
      this.game.unloadObject(432);
      this.game.unloadObject(276);
      this.game.unloadObject(236);
      this.game.unloadObject(400);
      this.game.unloadObject(436);
      this.game.unloadObject(242);
      this.game.unloadObject(250);
      this.game.unloadObject(254);
      this.game.unloadObject(464);
      this.game.unloadObject(460);
      this.game.stopMusic();
      this.game.menuReleased = true;
   }

   /**
    * Leaves the text page and drops its line buffers.
    */
   public void clearText() {
      this.lineTexts = null;
      this.lineFlags = null;
      this.autoScrolling = false;
      this.textDirty = false;
      this.menuState = 0;
      this.savedBgColor = this.bgColor;
      this.savedTextColor = this.textColor;
   }

   /**
    * Expands the backslash tags at the start of each text line and records, per line,
    * the number of wrapped rows (low byte) and the layout flags.
    */
   public void parseLineTags() {
      this.totalTextHeight = 1;
      int flags = 0;

      for (int line = 0; line < this.textLineCount; ++line) {
         // The \h style (1280) lasts for one line only. \c (256) and \l (512) carry on to the
         // following lines until another tag replaces them.
         if ((flags & 1280) == 1280) {
            flags &= -1281;
         }

         if (this.lineTexts[line].length() >= 2 && this.lineTexts[line].charAt(0) == '\\') {
            boolean stripTag;
            switch (this.lineTexts[line].charAt(1)) {
               case 'a': {
                  String name = GameCanvas.host.getAppProperty("MIDlet-Name");
                  // \a puts the application name in place of the tag and keeps the rest of the
                  // line. A line of three characters or fewer becomes just the name.
                  if (this.lineTexts[line].length() > 3) {
                     this.lineTexts[line] = name + this.lineTexts[line].substring(2);
                  } else {
                     this.lineTexts[line] = name;
                  }

                  stripTag = false;
                  break;
               }
               case 'c':
                  flags = 256;
                  stripTag = true;
                  break;
               case 'd': {
                  String version = GameApp.instance.getAppProperty("Internal-Version");
                  // Without a version property, both this line and the previous one are blanked,
                  // so \d must not be on the first line.
                  if (version != null) {
                     this.lineTexts[line] = "" + version;
                  } else {
                     this.lineTexts[line - 1] = "";
                     this.lineTexts[line] = "";
                  }

                  stripTag = false;
                  break;
               }
               case 'h':
                  stripTag = true;
                  flags = 1280;
                  break;
               case 'l':
                  flags = 512;
                  stripTag = true;
                  break;
               case 'n':
                  this.lineTexts[line] = this.game.strings.strings[425] + " " + GameCanvas.host.getAppProperty("MIDlet-Version");
                  stripTag = false;
                  break;
               case 'v':
                  this.lineTexts[line] = "" + GameCanvas.host.getAppProperty("MIDlet-Vendor");
                  stripTag = false;
                  break;
               default:
                  // Unknown tags are dropped and the line keeps its current style.
                  stripTag = true;
                  break;
            }

            if (stripTag) {
               this.lineTexts[line] = this.lineTexts[line].substring(2);
            }
         }

         int styleFlags = flags & -256;
         // Counts wrapped rows at the page width less 8. Empty lines still take one row, and a
         // count must stay under 255 to fit in the low byte.
         int rows = this.game.painter.wrapLineCount(this.lineTexts[line], 0, this.lineTexts[line].length(), this.game.screenWidth - 8, this.game.screenWidth / 2, 0, 0, 2);
         if (rows < 1) {
            rows = 1;
         }

         GameCanvas.assertCondition(rows < 255, "c:\\dvlproj\\acme\\dvl\\j2me\\katamari_2d\\katamari\\src\\menu_share.hpp", 2914);
         this.totalTextHeight += rows;
         flags = rows | styleFlags;
         this.lineFlags[line] = flags;
      }

   }

   /**
    * Moves the selection to the previous entry that has nonzero flags and is not hidden, wrapping
    * from the top to the bottom. At least one such entry must exist or the loop never ends, which
    * is why updateCheckboxes keeps fallback entries visible.
    */
   public void moveUp() {
      if (this.currentMenu.count >= 1) {
         this.prevMenuIndex = this.currentMenu.selected;
         boolean found = false;

         do {
            --this.currentMenu.selected;
            if (this.currentMenu.selected < 0) {
               this.currentMenu.selected = this.currentMenu.count - 1;
            }

            MenuItem item = this.currentMenu.items[this.currentMenu.selected];
            if (item.flags != 0 && !item.hidden) {
               // Every move starts the globe spin used by layout 1, upward for this direction,
               // timed from clock.
               this.spinBackward = true;
               this.spinForward = false;
               this.spinStartTime = this.clock;
               found = true;
            }
         } while (!found);

         this.updateScroll();
      }

   }

   /**
    * Moves to the next entry with nonzero flags that is not hidden, wrapping to the top, and
    * starts a downward spin. The same rule applies: at least one such entry must exist.
    */
   public void moveDown() {
      if (this.currentMenu.count >= 1) {
         this.prevMenuIndex = this.currentMenu.selected;
         boolean found = false;

         do {
            ++this.currentMenu.selected;
            if (this.currentMenu.selected >= this.currentMenu.count) {
               this.currentMenu.selected = 0;
            }

            MenuItem item = this.currentMenu.items[this.currentMenu.selected];
            if (item.flags != 0 && !item.hidden) {
               this.spinBackward = false;
               this.spinForward = true;
               this.spinStartTime = this.clock;
               found = true;
            }
         } while (!found);

         this.updateScroll();
      }

   }

   /**
    * Draws one frame: the full-screen text page, or the current menu's picture plus soft keys and
    * list rows, and then any open message box on top.
    */
   public void paint() {
      // Button coordinates are cleared every frame and set again only where a blinking arrow is
      // actually drawn.
      GameCanvas.upButtonY = 0;
      GameCanvas.upButtonX = 0;
      GameCanvas.downButtonY = 0;
      GameCanvas.downButtonX = 0;
      this.game.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
      TextCache strings = this.game.strings;
      if (this.game.stateFlags == 4098 && this.menuState != 1) {
         this.game.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight, 0);

         try {
            this.game.flushPending();
            GameCanvas.failAssert(0, "c:\\dvlproj\\acme\\dvl\\j2me\\katamari_2d\\katamari\\src\\menu_share.hpp", 3437);
            this.scrollPixels += this.game.screenHeight << 8;
         } catch (Exception e) {
         }
      } else if (this.menuState == 1) {
         this.game.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight, 5021392);
         this.game.setClip(0, 0, this.game.screenWidth, this.viewHeight);
         this.drawTextLines(this.scrollPixels + 0, this.topIndex, this.viewHeight / this.rowHeight);
         // The scrollbar is shown only when the text is taller than the view and auto-scroll is
         // off. Thumb size is (track / rowHeight) * track / (rows + 1), so a 300-pixel track with
         // 15-pixel rows and 59 rows gives a 100-pixel thumb, with its top at row 30 * 300 / 59 =
         // 152.
         if (this.totalTextHeight * this.rowHeight > this.viewHeight && !this.autoScrolling) {
            int trackHeight = this.viewHeight - 0;
            this.game.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
            this.game.fillRect(this.game.screenWidth - 5, this.scrollBarTop + 0, 4, trackHeight, 3035237);
            int thumbTop = this.topIndex * trackHeight / this.totalTextHeight + 0;
            int thumbSize = trackHeight / this.rowHeight * trackHeight / (this.totalTextHeight + 1);
            // The thumb is cut short when it would run past the end of the track.
            int thumbHeight = thumbTop + thumbSize - 0 > trackHeight ? trackHeight - thumbTop + 0 : thumbSize;
            this.game.fillRect(this.game.screenWidth - 4, thumbTop + this.scrollBarTop, 2, thumbHeight, 16777215);
         }

         this.game.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
         this.game.drawSoftKeyBar();
         this.game.tickHook(0);
         this.game.drawSoftKey(13, 1);
      } else {
         if (this.currentMenu == null) {
            return;
         }

         this.drawMenu(this.game.screenHeight);
         this.game.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
         int flags = this.currentMenu.items[this.currentMenu.selected].flags;
         if (this.menuState == 3) {
            if (this.currentMenu == this.packMenu) {
               this.game.drawSoftKey(169, 0);
               this.game.drawSoftKey(51, 1);
            } else {
               this.game.drawSoftKey(1, 0);
               this.game.drawSoftKey(2, 1);
            }
         } else if (this.menuState != 4 && this.menuState != 5) {
            // The left soft key is drawn only for entries with nonzero flags that lack 16777216.
            // The right key is labelled according to the current menu.
            if (flags != 0 && (flags & 16777216) == 0) {
               this.game.drawSoftKey(11, 0);
            } else {
               this.game.tickHook(0);
            }

            if (this.currentMenu == this.mainMenu) {
               this.game.drawSoftKey(10, 1);
            } else if (this.currentMenu == this.downloadMenu) {
               this.game.drawSoftKey(51, 1);
            } else {
               this.game.drawSoftKey(13, 1);
            }
         } else {
            this.game.tickHook(1);
            this.game.drawSoftKey(12, 0);
         }

         if (this.menuState == 2) {
            this.game.painter.setColor(this.savedBgColor);
            this.game.painter.drawString(this.message, 0, this.message.length(), this.game.screenWidth / 2, this.game.screenHeight / 2 - this.rowHeight, 1);
            return;
         }

         int x = this.game.screenWidth >> 1;
         int baseY = this.game.screenHeight - this.game.objectHeight(236) + 66;
         this.visibleCount = 6;
         int rowY = baseY - 100;
         if (this.currentMenu.layout == 0 && this.menuState != 3 && this.menuState != 4 && this.menuState != 5) {
            if (this.menuState != 3 && this.menuState != 4 && this.menuState != 5 && this.firstVisible != 0 && (this.game.elapsedTime >> 9 & 1) != 0) {
               GameCanvas.upButtonX = this.game.screenWidth / 2 - 4;
               GameCanvas.upButtonY = rowY - 11;
               this.game.drawObject(400, this.game.screenWidth / 2 - 4, rowY - 11);
            }

            int count = this.currentMenu.count;

            // Every entry's position is cleared and only drawn rows get a real position, so hidden
            // or scrolled-out entries keep zero coordinates.
            for (int index = 0; index < count; ++index) {
               this.currentMenu.items[index].setPosition(0, 0);
            }

            int item = this.firstVisible;

            // Draws up to visibleCount rows from firstVisible, 41 pixels apart, skipping hidden
            // entries.
            for (int shown = 0; item < count && shown < this.visibleCount; ++item) {
               while (item < count && this.currentMenu.items[item].hidden) {
                  ++item;
               }

               // Stage rows, other than the back entry with flag 2, are shifted left and narrowed
               // to leave room for the status icon.
               if (this.currentMenu == this.stageMenu && item < count && (this.currentMenu.items[item].flags & 2) == 0) {
                  x = (this.game.screenWidth >> 1) - 22;
               }

               if (item >= count) {
                  break;
               }

               int textId = this.currentMenu.items[item].textId;
               if (item != this.currentMenu.selected) {
                  this.game.painter.setColor(this.savedBgColor);
               } else {
                  this.game.painter.setColor(this.savedTextColor);
                  this.game.drawHighlight(rowY, true, false);
               }

               // Option rows with flag 4194304 show blinking left and right arrows while selected.
               if ((this.currentMenu.items[item].flags & 4194304) != 0 && item == this.currentMenu.selected && (this.game.elapsedTime >> 9 & 1) == 1) {
                  this.game.drawLeftArrow(57, rowY + 7);
                  this.game.drawRightArrow(this.game.screenWidth - 57 - 5, rowY + 7);
               }

               this.currentMenu.items[item].setPosition(x, rowY);
               if ((this.currentMenu.items[item].flags & 1048576) != 0) {
                  this.game.painter.drawString(this.packs[this.currentMenu.items[item].value].name, 0, this.packs[this.currentMenu.items[item].value].name.length(), x, rowY + 1, 1);
               } else if ((this.currentMenu.items[item].flags & 524288) != 0) {
                  // The play-pack entry shows string 411 until a pack is stored, and the stored
                  // pack's name after that.
                  if (this.pendingPackIndex < 0) {
                     int width = this.game.screenWidth - 114;
                     this.drawItemText(strings.strings[411], x, rowY, width, item, this.currentMenu.selected, this.currentMenu.items[item].flags);
                  } else {
                     String label = "Play " + this.packs[this.pendingPackIndex].name;
                     this.game.painter.drawString(label, 0, label.length(), x, rowY + 1, 1);
                  }
               } else if (textId >= 250) {
                  this.game.painter.drawString(IntroScreen.languageNames[IntroScreen.savedLanguage], 0, IntroScreen.languageNames[IntroScreen.savedLanguage].length(), x, rowY + 1, 1);
               } else {
                  int defaultWidth = this.game.screenWidth - 114;
                  int width;
                  if (this.currentMenu == this.stageMenu) {
                     width = this.game.screenWidth - (this.game.screenWidth >> 3) - 12 - 57 - 27;
                     x = (this.game.screenWidth >> 1) - 2 - (defaultWidth - width >> 1);
                  } else {
                     width = defaultWidth;
                  }

                  this.drawItemText(strings.strings[textId], x, rowY, width, item, this.currentMenu.selected, this.currentMenu.items[item].flags);
               }

               if (this.currentMenu == this.stageMenu && (this.currentMenu.items[item].flags & 2) == 0) {
                  int iconX = this.game.screenWidth - (this.game.screenWidth >> 3) - 12 - 27;
                  // Level rows take their icon from the cleared bit for item - 2. The two tutorial
                  // rows use tutorialsDone: a tutorial row counts as done when tutorialsDone is
                  // greater than its index.
                  if (item != 0 && item != 1) {
                     if ((1 << item - 2 & this.game.clearedMask) != 0) {
                        this.game.drawObject(460, iconX, rowY - 2);
                     } else {
                        this.game.drawObject(464, iconX, rowY - 2);
                     }
                  } else if (this.game.tutorialsDone > item) {
                     this.game.drawObject(460, iconX, rowY - 2);
                  } else {
                     this.game.drawObject(464, iconX, rowY - 2);
                  }
               }

               ++shown;
               rowY += 41;
            }

            // The down arrow blinks only when rows remain below the window. In the stage menu, the
            // next entry must also be visible.
            if (this.menuState != 3 && this.menuState != 4 && this.menuState != 5 && item != this.currentMenu.count && count > 0
                  && (this.currentMenu != this.stageMenu || !this.currentMenu.items[item].hidden) && (this.game.elapsedTime >> 9 & 1) == 1) {
               GameCanvas.downButtonX = this.game.screenWidth / 2 - 4;
               GameCanvas.downButtonY = rowY + 0;
               this.game.drawObject(436, this.game.screenWidth / 2 - 4, rowY + 0);
            }
         } else if (this.currentMenu.layout == 4) {
            int topHeight = this.game.objectHeight(260);
            int panelWidth = this.game.objectWidth(260);
            int middleHeight = this.game.objectHeight(268);
            int sideWidth = this.game.objectWidth(268);
            int totalHeight = topHeight + middleHeight + this.game.objectHeight(272);
            int panelY = this.listTop - (totalHeight >> 1);
            int panelX = this.game.screenWidth - panelWidth >> 1;
            this.game.drawObject(260, panelX, panelY);
            this.game.drawObject(268, panelX, panelY + topHeight);
            this.game.drawObject(264, panelX + panelWidth - sideWidth, panelY + topHeight);
            this.game.drawObject(272, panelX, panelY + topHeight + middleHeight);
            this.game.fillRect(panelX + sideWidth, panelY + topHeight, panelWidth - sideWidth - 3, middleHeight, 5021386);
            int textY = (topHeight + topHeight + middleHeight >> 1) + panelY - 8;
            // While listing, string 208 is drawn with a dot that steps 2 pixels every 500 units of
            // elapsedTime, over four positions.
            if (this.requestMode == 1) {
               this.game.painter.drawWrapped(strings.strings[208], 0, strings.strings[208].length(), this.game.screenWidth - 4, this.game.screenWidth >> 1, textY, 1, 0, -1,
                     -1);
               int dotX = (this.game.painter.measureWidth(strings.strings[208], 0, strings.strings[208].length()) + this.game.screenWidth >> 1)
                     + (this.game.elapsedTime / 500 % 4 << 1);
               this.game.painter.drawString(".", 0, ".".length(), dotX + 3, textY, 4);
            } else if (this.requestMode == 0) {
               this.game.painter.drawString("", 0, "".length(), this.game.screenWidth >> 1, textY, 5);
               int dotX = (this.game.painter.measureWidth("", 0, "".length()) + this.game.screenWidth >> 1) + (this.game.elapsedTime / 500 % 4 << 1);
               this.game.painter.drawString(".", 0, ".".length(), dotX + 4, textY, 4);
               // Download progress bar
               int barY = textY + (this.game.painter.getLineHeight() + this.lineSpacing) * 2;
               int barWidth = this.game.screenWidth - (64 << 1);
               this.game.fillRect(64 - 2, barY - 2, barWidth + 4, 16 + 4, 16777215);
               this.game.fillRect(64, barY, barWidth, 16, 185);
               // The filled part of the bar is offset * barWidth / (length + 1). For example, 500
               // of 999 bytes on a 112-pixel bar fills 56 pixels.
               this.game.fillRect(64, barY, this.packResponse.offset * barWidth / (this.packResponse.length + 1), 16, 8442599);
            }
         }
      }

      // The message box frame is built from enough middle segments to hold the visible lines, at
      // least one, and is centred on listTop.
      if (this.menuState == 3 || this.menuState == 4 || this.menuState == 5) {
         int visibleLines = this.lineCount;
         if (visibleLines > this.maxVisibleLines) {
            visibleLines = this.maxVisibleLines;
         }

         int segmentHeight = this.game.objectHeight(268);
         int segments = (this.game.painter.getLineHeight() + this.lineSpacing) * visibleLines / segmentHeight;
         if (segments < 1) {
            segments = 1;
         }

         int topHeight = this.game.objectHeight(260);
         int bottomHeight = this.game.objectHeight(272);
         int sideWidth = this.game.objectWidth(268);
         int boxTop = this.listTop - (bottomHeight + topHeight + segments * segmentHeight >> 1);
         this.game.drawObject(260, this.listLeft, boxTop);

         for (int segment = 0; segment < segments; ++segment) {
            int segmentY = boxTop + topHeight + segment * segmentHeight;
            this.game.drawObject(268, this.listLeft, segmentY);
            this.game.drawObject(264, this.listLeft + this.boxWidth - sideWidth, segmentY);
         }

         this.game.drawObject(272, this.listLeft, boxTop + topHeight + segments * segmentHeight);
         int innerX = this.listLeft + sideWidth;
         int innerY = topHeight + boxTop;
         int innerWidth = this.boxWidth - sideWidth - sideWidth;
         int innerHeight = segments * segmentHeight;
         this.game.fillRect(innerX, innerY, innerWidth, innerHeight, 5021386);
         int upArrowY = innerY - 2;
         int downArrowY = innerY + innerHeight + 2;
         int arrowX = this.listLeft + (this.boxWidth >> 1);
         // The down and up arrows blink only when more lines lie below or above the shown range.
         if (this.scrollPos + this.maxVisibleLines < this.lineCount && (this.game.elapsedTime >> 9 & 1) == 1) {
            this.game.drawDownArrow(arrowX, downArrowY);
         }

         if (this.scrollPos > 0 && (this.game.elapsedTime >> 9 & 1) == 1) {
            this.game.drawUpArrow(arrowX, upArrowY);
         }

         this.game.painter.setColor(this.textColor);
         // Only wrapped lines scrollPos to scrollPos + visibleLines - 1 are drawn, with the same
         // wrap width that lineCount was computed with.
         this.game.painter.drawWrapped(this.currentText, 0, this.currentText.length(), this.boxWidth - this.marginLeft - this.marginLeft, this.listLeft + (this.boxWidth >> 1), innerY, 1, this.lineSpacing, this.scrollPos, this.scrollPos + visibleLines - 1);
      }

   }

   /**
    * Creates every menu and links the main menu to its submenus. Menus are created before the
    * menus that list them as submenus, and downloadMenu and topMenu come before buildPackMenu.
    */
   public void buildMenus() {
      this.stageItems = new MenuItem[33];
      // Stage entries 0 and 1 are the tutorials (values 31 and 32). Entry n + 2 starts level n.
      this.stageItems[0] = new MenuItem(68, 8, 31, null);
      this.stageItems[1] = new MenuItem(69, 8, 32, null);
      this.stageItems[2] = new MenuItem(70, 8, 0, null);
      this.stageItems[3] = new MenuItem(71, 8, 1, null);
      this.stageItems[4] = new MenuItem(72, 8, 2, null);
      this.stageItems[5] = new MenuItem(73, 8, 3, null);
      this.stageItems[6] = new MenuItem(74, 8, 4, null);
      this.stageItems[7] = new MenuItem(75, 8, 5, null);
      this.stageItems[8] = new MenuItem(76, 8, 6, null);
      this.stageItems[9] = new MenuItem(77, 8, 7, null);
      this.stageItems[10] = new MenuItem(78, 8, 8, null);
      this.stageItems[11] = new MenuItem(79, 8, 9, null);
      this.stageItems[12] = new MenuItem(80, 8, 10, null);
      this.stageItems[13] = new MenuItem(81, 8, 11, null);
      this.stageItems[14] = new MenuItem(82, 8, 12, null);
      this.stageItems[15] = new MenuItem(83, 8, 13, null);
      this.stageItems[16] = new MenuItem(84, 8, 14, null);
      this.stageItems[17] = new MenuItem(85, 8, 15, null);
      this.stageItems[18] = new MenuItem(86, 8, 16, null);
      this.stageItems[19] = new MenuItem(87, 8, 17, null);
      this.stageItems[20] = new MenuItem(88, 8, 18, null);
      this.stageItems[21] = new MenuItem(89, 8, 19, null);
      this.stageItems[22] = new MenuItem(90, 8, 20, null);
      this.stageItems[23] = new MenuItem(91, 8, 21, null);
      this.stageItems[24] = new MenuItem(92, 8, 22, null);
      this.stageItems[25] = new MenuItem(93, 8, 23, null);
      this.stageItems[26] = new MenuItem(94, 8, 24, null);
      this.stageItems[27] = new MenuItem(95, 8, 25, null);
      this.stageItems[28] = new MenuItem(96, 8, 26, null);
      this.stageItems[29] = new MenuItem(97, 8, 27, null);
      this.stageItems[30] = new MenuItem(98, 8, 28, null);
      this.stageItems[31] = new MenuItem(99, 8, 29, null);
      this.stageItems[32] = new MenuItem(100, 8, 30, null);
      this.stageMenu = new ObjectGroup(3, this.stageItems, 33, 0);
      this.optionItems = new MenuItem[8];
      int flipText = this.game.musicEnabled ? 36 : 37;
      int soundText = this.game.vibrationEnabled ? 34 : 35;
      int detailText = this.game.lowDetail ? 41 : 42;
      int modeText = this.game.hardMode ? 177 : 176;
      int controlText = this.game.controlMode == 1 ? 43 : 44;
      // Flags 4325376 combine 131072 (setting) and 4194304 (arrows). Entry 6 has only 131072, so
      // it shows no arrows and left or right does nothing to it.
      this.optionItems[0] = new MenuItem(soundText, 4325376, 90, null);
      this.optionItems[1] = new MenuItem(flipText, 4325376, 91, null);
      this.optionItems[2] = new MenuItem(39, 4325376, 92, null);
      this.optionItems[2].hidden = true;
      this.optionItems[3] = new MenuItem(detailText, 4325376, 94, null);
      this.optionItems[4] = new MenuItem(modeText, 4325376, 95, null);
      this.optionItems[5] = new MenuItem(controlText, 4325376, 96, null);
      this.optionItems[6] = new MenuItem(101, 131072, 93, null);
      this.optionItems[7] = new MenuItem(IntroScreen.savedLanguage, 4325376, 97, null);
      this.optionItems[5].hidden = true;
      this.optionsMenu = new ObjectGroup(6, this.optionItems, 8, 0);
      this.levelItems = new MenuItem[32];

      int level;
      for (level = 0; level < 31; ++level) {
         // Entries 0 to 30 are the levels, and entry 31 is the back entry with value 666, which
         // drawMenu treats as "show level 0".
         this.levelItems[level] = new MenuItem(45, 16777216, level, null);
      }

      this.levelItems[level] = new MenuItem(13, 16777216, 666, null);
      this.levelMenu = new ObjectGroup(45, this.levelItems, 32, 1);
      this.sizeItems = new MenuItem[4];
      // Size values are single bits (1, 2, 4), and 8 is the fallback entry. Upgrade values run
      // from bit 4 to bit 13, with 16384 as the fallback entry.
      this.sizeItems[0] = new MenuItem(46, 16777216, 1, null);
      this.sizeItems[1] = new MenuItem(46, 16777216, 2, null);
      this.sizeItems[2] = new MenuItem(46, 16777216, 4, null);
      this.sizeItems[3] = new MenuItem(13, 16777216, 8, null);
      this.sizeMenu = new ObjectGroup(46, this.sizeItems, 4, 2);
      this.upgradeItems = new MenuItem[11];
      this.upgradeItems[0] = new MenuItem(47, 16777216, 16, null);
      this.upgradeItems[1] = new MenuItem(47, 16777216, 32, null);
      this.upgradeItems[2] = new MenuItem(47, 16777216, 64, null);
      this.upgradeItems[3] = new MenuItem(47, 16777216, 128, null);
      this.upgradeItems[4] = new MenuItem(47, 16777216, 256, null);
      this.upgradeItems[5] = new MenuItem(47, 16777216, 512, null);
      this.upgradeItems[6] = new MenuItem(47, 16777216, 1024, null);
      this.upgradeItems[7] = new MenuItem(47, 16777216, 2048, null);
      this.upgradeItems[8] = new MenuItem(47, 16777216, 4096, null);
      this.upgradeItems[9] = new MenuItem(47, 16777216, 8192, null);
      this.upgradeItems[10] = new MenuItem(13, 16777216, 16384, null);
      this.upgradeMenu = new ObjectGroup(47, this.upgradeItems, 11, 3);
      this.cheatItems = new MenuItem[6];
      this.cheatItems[0] = new MenuItem(178, 8388608, 1, null);
      this.cheatItems[1] = new MenuItem(179, 8388608, 2, null);
      this.cheatItems[2] = new MenuItem(180, 8388608, 3, null);
      this.cheatItems[3] = new MenuItem(181, 8388608, 4, null);
      this.cheatItems[4] = new MenuItem(182, 8388608, 5, null);
      this.cheatItems[5] = new MenuItem(183, 16777216, 0, null);
      this.cheatMenu = new ObjectGroup(48, this.cheatItems, 6, 0);
      this.rootItems = new MenuItem[4];
      this.rootItems[0] = new MenuItem(45, 4, 0, this.levelMenu);
      this.rootItems[1] = new MenuItem(46, 4, 0, this.sizeMenu);
      this.rootItems[2] = new MenuItem(47, 4, 0, this.upgradeMenu);
      this.rootItems[3] = new MenuItem(48, 4, 0, this.cheatMenu);
      this.rootItems[3].hidden = true;
      this.rootMenu = new ObjectGroup(5, this.rootItems, 4, 0);
      this.helpItems = new MenuItem[6];
      // Each help value is mapped to a text block id in activateItem.
      this.helpItems[0] = new MenuItem(28, 262144, 3, null);
      this.helpItems[1] = new MenuItem(29, 262144, 5, null);
      this.helpItems[2] = new MenuItem(30, 262144, 1, null);
      this.helpItems[3] = new MenuItem(31, 262144, 4, null);
      this.helpItems[4] = new MenuItem(32, 262144, 2, null);
      this.helpItems[5] = new MenuItem(33, 262144, 0, null);
      this.helpMenu = new ObjectGroup(7, this.helpItems, 6, 0);
      this.downloadItems = new MenuItem[1];
      this.downloadItems[0] = new MenuItem(13, 16777216, 0, null);
      this.downloadMenu = new ObjectGroup(55, this.downloadItems, 1, 4);
      this.topItems = new MenuItem[2];
      // Entry 0 plays the stored pack. Entry 1 (flags 2097152 and 4) starts the two-step download
      // flow into downloadMenu.
      this.topItems[0] = new MenuItem(-1, 524288, 0, null);
      this.topItems[1] = new MenuItem(55, 2097156, 0, this.downloadMenu);
      this.topMenu = new ObjectGroup(4, this.topItems, 2, 0);
      this.buildPackMenu();
      this.itemCount = 6;
      ++this.itemCount;
      String downloadSetting = GameCanvas.host.getAppProperty("LevelDownload");
      boolean downloadEnabled;
      if (downloadSetting != null && downloadSetting.equals("on")) {
         downloadEnabled = true;
      } else {
         downloadEnabled = false;
      }

      this.mainItems = new MenuItem[this.itemCount];
      this.mainItems[0] = new MenuItem(3, 4, 0, this.stageMenu);
      int index = 1;
      this.mainItems[index] = new MenuItem(4, 4, 0, this.topMenu);
      // The download entry always sits at index 1. When downloads are disabled by the
      // LevelDownload property it is hidden rather than removed, so the later indexes stay fixed.
      int downloadIndex = !downloadEnabled ? index : 0;
      ++index;
      int rootIndex = index;
      this.mainItems[index] = new MenuItem(5, 4, 0, this.rootMenu);
      ++index;
      this.mainItems[index] = new MenuItem(6, 4, 0, this.optionsMenu);
      ++index;
      this.mainItems[index] = new MenuItem(7, 4, 0, this.helpMenu);
      ++index;
      this.mainItems[index] = new MenuItem(8, 33554432, 0, null);
      ++index;
      if (!downloadEnabled) {
         this.mainItems[downloadIndex].hidden = true;
      }

      this.mainItems[rootIndex].hidden = true;
      if (!this.game.linkEnabled) {
         // The entry just before the last, flag 33554432, opens a link and is hidden unless
         // linkEnabled.
         this.mainItems[index - 1].hidden = true;
      }

      // The last entry has flag 1, which goBack selects when there is no parent menu.
      this.mainItems[index] = new MenuItem(10, 1, 0, null);
      this.mainMenu = new ObjectGroup(24, this.mainItems, this.itemCount, 0);
      this.currentMenu = this.mainMenu;
      this.textDirty = false;
   }

   public void onDestroy() {
   }

   /**
    * Starts fetching the pack list. update then sees status 1 with requestMode 1 and calls
    * parsePackList.
    */
   public void requestPackList() {
      this.packResponse = new DownloadState();
      String url = this.packUrl;
      String query = "func=ListAllPacks&sizecode=" + "jhigh";
      this.startRequest(this.packResponse, url, query);
      this.requestMode = 1;
   }

   /**
    * Parses the tab separated pack list, one pack per line:
    * id, name, description, size code, length, date (yyyy-mm-dd) and details.
    */
   public void parsePackList() {
      String response = new String(this.packResponse.buffer);
      this.packCount = 0;
      this.packs = new PackEntry[10];
      int lineStart = 0;

      while (true) {
         // Each pack ends with a newline (character 10). Text after the last newline is ignored.
         int lineEnd = response.indexOf(10, lineStart);
         if (lineEnd == -1) {
            return;
         }

         String line = response.substring(lineStart, lineEnd);
         // The array grows in steps of 10 entries, keeping the packs parsed so far.
         if (this.packCount == this.packs.length) {
            PackEntry[] grown = new PackEntry[this.packCount + 10];
            System.arraycopy(this.packs, 0, grown, 0, this.packCount);
            this.packs = grown;
         }

         this.packs[this.packCount] = new PackEntry();
         // Each field ends at the next tab, so a line needs six tabs. Everything after the sixth
         // tab becomes details.
         int idEnd = line.indexOf('\t', 0);
         this.packs[this.packCount].packId = Integer.valueOf(line.substring(0, idEnd));
         int nameStart = idEnd + 1;
         int nameEnd = line.indexOf('\t', nameStart);
         this.packs[this.packCount].name = line.substring(nameStart, nameEnd);
         int descriptionStart = nameEnd + 1;
         int descriptionEnd = line.indexOf('\t', descriptionStart);
         this.packs[this.packCount].description = line.substring(descriptionStart, descriptionEnd);
         int sizeStart = descriptionEnd + 1;
         int sizeEnd = line.indexOf('\t', sizeStart);
         this.packs[this.packCount].sizeCode = line.substring(sizeStart, sizeEnd);
         int lengthStart = sizeEnd + 1;
         int lengthEnd = line.indexOf('\t', lengthStart);
         this.packs[this.packCount].length = Integer.valueOf(line.substring(lengthStart, lengthEnd));
         int dateStart = lengthEnd + 1;
         int dateEnd = line.indexOf('\t', dateStart);
         String date = line.substring(dateStart, dateEnd);
         this.packs[this.packCount].date = 0;
         // The date is packed as year << 16, month << 8 and day in the low byte, read from fixed
         // positions 0 to 3, 5 to 6 and 8 to 9. An empty field leaves 0.
         if (date.length() > 0) {
            this.packs[this.packCount].date = Integer.valueOf(date.substring(0, 4)).intValue() << 16;
            this.packs[this.packCount].date |= Integer.valueOf(date.substring(5, 7)).intValue() << 8;
            PackEntry entry = this.packs[this.packCount];
            int packed = entry.date;
            entry.date = Integer.valueOf(date.substring(8, 10)).intValue() | packed;
         }

         int detailsStart = dateEnd + 1;
         int length = line.length();
         this.packs[this.packCount].details = line.substring(detailsStart, length);
         // Steps past this line and its newline to the start of the next pack.
         lineStart += length + 1;
         ++this.packCount;
      }
   }
}
