/*
 * Runs one air hockey table. start loads a sprite group chosen by state, builds the camera view,
 * the puck trail and the three bodies, and serves the puck. onPointer then advances input,
 * physics, scoring and the banner HUD once per call. render draws goals and score into a 128 by
 * 128 back buffer and the moving bodies straight onto the screen, and paint clears the screen and
 * copies that buffer. States 0 and 1 share one update and draw path and state 2 has another;
 * onRoundEnd resets the bodies after each goal and decides which banner follows.
 */
package unnamed;

import lanredex.AirHockeyMIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TableScene {
   /**
    * Passed unchanged to the HUD banner and power-up calls; nothing here reads it otherwise.
    */
   public int mode;
   /**
    * Index 0 is the puck: it owns the trail, is tested for leaving the table and is collided
    * against each body. Indices 1 and 2 are the paddles, whose goals fields hold the score.
    */
   public Puck[] objects;
   /**
    * While its ready flag is set, a goal is credited to the opposite paddle.
    */
   private SpellController powerUp;
   /**
    * Render clips the bodies to the area between these two, vertically in states 0 and 1 and
    * horizontally in state 2.
    */
   public Goal[] goals;
   public Camera camera;
   public Overlay overlay;
   public ImageSet paddleSprites;
   public ImageSet ballSprites;
   public ImageSet puckSprites;
   public ImageSet tableSprites;
   public ImageSet farGoalSprites;
   public ImageSet nearGoalSprites;
   public ImageSet powerUpSprites;
   /**
    * scoreSprites is filled only for states 0 and 1, and the near and far sets only for state 2;
    * drawScore relies on that pairing.
    */
   public ImageSet scoreSprites;
   public ImageSet nearScoreSprites;
   public ImageSet farScoreSprites;
   public ImageSet bannerSprites;
   public ImageSet trailSprites;
   public Table trail;
   /**
    * While its index is non-zero, a puck that leaves the table is stopped and reported to this
    * sequence instead of scoring.
    */
   public InputSequence flow;
   public GameHud indicator;
   /**
    * 0 and 1 load asset group 1 and share one path, and 2 loads group 2. Any other value leaves
    * onPointer advancing only elapsed and render drawing only the goals.
    */
   public int state = 0;
   /**
    * Sum of delta over calls made while the banner HUD is inactive, so it pauses during banners.
    */
   public int elapsed = 0;
   /**
    * Last value returned by drawIndex for each score slot, or -1 after clearScores.
    */
   private int[] scoreDigits = new int[4];
   /**
    * Made in start and given the camera's table once; render adds goals and score to it and paint
    * copies it to the screen.
    */
   private Image backBuffer;

   /**
    * Creates the helpers and bodies; every sprite set stays null until start, so nothing may be
    * drawn before start runs.
    */
   public TableScene() {
      this.mode = 0;
      this.indicator = new GameHud(this);
      this.flow = new InputSequence(this);
      this.overlay = new Overlay(this);
      this.camera = new Camera();
      this.powerUp = new SpellController();
      this.powerUp.scene = this;
      this.flow.reset(false);
      this.goals = new Goal[2];

      int i;
      for(i = 0; i < 2; ++i) {
         this.goals[i] = new Goal();
         this.goals[i].scene = this;
      }

      this.objects = new Puck[3];

      for(i = 0; i < this.objects.length; ++i) {
         this.objects[i] = new Puck();
         this.objects[i].scene = this;
      }

      this.paddleSprites = null;
      this.puckSprites = null;
      this.tableSprites = null;
      this.farGoalSprites = null;
      this.nearGoalSprites = null;
      this.powerUpSprites = null;
      this.bannerSprites = null;
      this.scoreSprites = null;
      this.ballSprites = null;
      this.trailSprites = null;
      this.nearScoreSprites = null;
      this.farScoreSprites = null;
      this.trail = null;
      this.reset();
   }

   /**
    * Re-links every part to this scene, loads the asset group for newState and places each body,
    * then prepares the back buffer. The two branches differ in group, sprite indices, trail
    * setting, the second paddle's third setup argument and one flag of the first paddle, and the
    * state 0/1 branch opens with a banner only when no scripted flow is running. Always returns
    * true.
    */
   public final boolean start(int variant, int newState) {
      this.state = newState;

      int i;
      for(i = 0; i < this.objects.length; ++i) {
         this.objects[i].scene = this;
      }

      this.goals[0].scene = this;
      this.goals[1].scene = this;
      this.overlay.scene = this;
      if (newState == 0 || newState == 1) {
         GameEngine.getInstance().assetGroups[1].load();
         this.paddleSprites = GameEngine.getInstance().assetGroups[1].get(4);
         this.ballSprites = GameEngine.getInstance().assetGroups[1].get(8);
         this.puckSprites = GameEngine.getInstance().assetGroups[1].get(7);
         this.tableSprites = GameEngine.getInstance().assetGroups[1].get(0);
         this.farGoalSprites = GameEngine.getInstance().assetGroups[1].get(10);
         this.nearGoalSprites = GameEngine.getInstance().assetGroups[1].get(5);
         this.powerUpSprites = GameEngine.getInstance().assetGroups[1].get(2);
         GameEngine.getInstance().assetGroups[1].get(9);
         this.scoreSprites = GameEngine.getInstance().assetGroups[1].get(6);
         this.bannerSprites = GameEngine.getInstance().assetGroups[1].get(1);
         this.trailSprites = GameEngine.getInstance().assetGroups[1].get(3);
         this.nearScoreSprites = null;
         this.farScoreSprites = null;
         GameEngine.getInstance().assetGroups[1].get(11);
         this.camera.init(this.tableSprites, 16);
         this.trail = new Table();
         this.trail.init(this.trailSprites, 0);
         this.objects[1].setup(1, 0, 1212416, 98304, 98304, 0, 0, 32768, 49152, 1, this.paddleSprites, 1, null);
         this.objects[2].setup(1, 0, 196608, 98304, 98304, 0, 0, 32768, 49152, 2, this.paddleSprites, 0, null);
         this.objects[0].setup(1, 0, Puck.CENTRE, 90112, 90112, 4096, -24576, 16384, 45056, 0, this.puckSprites, 2, this.trail);
         this.powerUp.setup(1, 0, Puck.CENTRE, 81920, 81920, 0, 0, 0, 40960, 5, this.powerUpSprites, null);
         this.goals[0].setup(1, 0, Puck.LENGTH, 0, this.farGoalSprites);
         this.goals[1].setup(1, 0, Puck.LENGTH, 1, this.nearGoalSprites);
         // Serves the puck for side 1; if the flow has a pending scripted step, this also places
         // the puck from it.
         this.onRoundEnd(1);
         if (this.flow.index == 0) {
            this.indicator.begin(8, 0, this.mode, this.bannerSprites, newState);
         }
      } else {
         GameEngine.getInstance().assetGroups[2].load();
         this.paddleSprites = GameEngine.getInstance().assetGroups[2].get(7);
         this.ballSprites = GameEngine.getInstance().assetGroups[2].get(9);
         this.puckSprites = GameEngine.getInstance().assetGroups[2].get(8);
         this.tableSprites = GameEngine.getInstance().assetGroups[2].get(0);
         this.farGoalSprites = GameEngine.getInstance().assetGroups[2].get(6);
         this.nearGoalSprites = GameEngine.getInstance().assetGroups[2].get(5);
         this.powerUpSprites = GameEngine.getInstance().assetGroups[2].get(2);
         this.nearScoreSprites = GameEngine.getInstance().assetGroups[2].get(3);
         this.farScoreSprites = GameEngine.getInstance().assetGroups[2].get(4);
         this.bannerSprites = GameEngine.getInstance().assetGroups[2].get(1);
         this.trailSprites = GameEngine.getInstance().assetGroups[2].get(10);
         this.scoreSprites = null;
         GameEngine.getInstance().assetGroups[2].get(11);
         this.camera.init(this.tableSprites, 16);
         this.trail = new Table();
         this.trail.init(this.trailSprites, 3);
         this.objects[1].setup(1, 0, 1212416, 98304, 98304, 0, 0, 32768, 49152, 1, this.paddleSprites, 0, null);
         this.objects[2].setup(1, 0, 98304, 98304, 98304, 0, 0, 32768, 49152, 2, this.paddleSprites, 0, null);
         this.objects[0].setup(1, 0, Puck.CENTRE, 90112, 90112, 4096, -24576, 16384, 45056, 0, this.puckSprites, 2, this.trail);
         this.powerUp.setup(1, 0, Puck.CENTRE, 81920, 81920, 0, 0, 0, 40960, 5, this.powerUpSprites, null);
         this.goals[0].setup(1, 0, Puck.LENGTH, 0, this.farGoalSprites);
         this.goals[1].setup(1, 0, Puck.LENGTH, 1, this.nearGoalSprites);
         this.onRoundEnd(1);
         this.indicator.begin(8, 0, this.mode, this.bannerSprites, newState);
      }

      // Filled with colour (1,1,1) before the camera draws the table, so any part the camera
      // leaves untouched stays that colour.
      this.backBuffer = Image.createImage(128, 128);
      this.backBuffer.getGraphics().setColor(1, 1, 1);
      this.backBuffer.getGraphics().fillRect(0, 0, 128, 128);
      this.camera.draw(this.backBuffer.getGraphics());
      return true;
   }

   /**
    * Unloads both asset groups and drops the sprite references; the trail and bodies keep theirs.
    * Until start runs again, render and drawScore would meet null sprite sets.
    */
   public final void release() {
      GameEngine.getInstance().assetGroups[2].unload();
      GameEngine.getInstance().assetGroups[1].unload();
      this.ballSprites = null;
      this.scoreSprites = null;
      this.nearScoreSprites = null;
      this.farScoreSprites = null;
      this.bannerSprites = null;
      this.powerUpSprites = null;
      this.tableSprites = null;
      this.puckSprites = null;
      this.paddleSprites = null;
      this.farGoalSprites = null;
      this.nearGoalSprites = null;
      this.trailSprites = null;
   }

   /**
    * Always returns 0. While a scripted flow screen shows in state 0 or 1, it only clears the
    * screen and sets both clip trackers to the full 128 by 128 area; otherwise it clears and
    * copies the back buffer at the top-left corner (anchor 20 is TOP plus LEFT).
    */
   public final int paint(Graphics graphics) {
      if (this.state == 1 || this.state == 0) {
         if (this.flow.isShowing()) {
            Gfx.setClipBounds(0, 128, 0, 128);
            GameEngine.getInstance().screenManager.clip.addBounds(0, 0, 128, 128);
            graphics.setClip(0, 0, 128, 128);
            graphics.setColor(1, 1, 1);
            graphics.fillRect(0, 0, 128, 128);
            return 0;
         }
      }

      graphics.setClip(0, 0, 128, 128);
      graphics.setColor(1, 1, 1);
      graphics.fillRect(0, 0, 128, 128);
      if (this.state == 2) {
         graphics.translate(0, 0);
      } else {
         graphics.translate(0, 0);
      }

      graphics.setClip(0, 0, 128, 128);
      graphics.setColor(1, 1, 1);
      graphics.fillRect(0, 0, 128, 128);
      graphics.drawImage(this.backBuffer, 0, 0, 20);
      if (this.state == 2) {
         graphics.translate(0, 0);
      } else {
         graphics.translate(0, 0);
      }

      return 0;
   }

   /**
    * Goals and score go into the back buffer, while trail, bodies and HUD go straight to graphics,
    * clipped to the space between the goals and then widened again for the HUD.
    */
   public final void render(Graphics graphics) {
      graphics.translate(0, 0);
      Gfx.setClipBounds(0, 127, 0, 127);
      this.goals[0].draw(this.camera.view, this.backBuffer.getGraphics());
      this.goals[1].draw(this.camera.view, this.backBuffer.getGraphics());
      if (this.state != 1 && this.state != 0) {
         if (this.state == 2) {
            this.drawScore(this.backBuffer.getGraphics(), 3);
            // Clip runs from just right of goal 0 to just left of goal 1, at full height.
            Gfx.setClipBounds(this.goals[0].getRight() + 1, this.goals[1].getLeft() - 1, 0, 127);
            if (GameEngine.getInstance().twoPlayerPowerUps) {
               this.powerUp.paint(graphics, 3, this.mode);
            }

            // The trail is drawn first so the bodies are drawn over it.
            this.objects[0].trail.draw(graphics);

            for(int i = 0; i < 3; ++i) {
               this.objects[i].draw(graphics, 3);
            }

            if (this.indicator.isActive() || GameEngine.getInstance().twoPlayerPowerUps) {
               Gfx.setClipBounds(0, 127, 0, 127);
            }

            this.indicator.paint(graphics);
            if (GameEngine.getInstance().twoPlayerPowerUps) {
               this.powerUp.paintHud(graphics, 3, this.mode);
            }
         }
      } else {
         // A showing flow screen replaces all table drawing and skips the final translate.
         if (this.flow.isShowing()) {
            graphics.translate(0, 0);
            this.flow.paint(graphics);
            return;
         }

         // Power-ups run only in state 0 and only with the engine switch on; onPointer uses the
         // same test.
         boolean powerUpsActive = GameEngine.getInstance().powerUpsEnabled && this.state == 0;
         this.drawScore(this.backBuffer.getGraphics(), 0);
         // Clip runs from just below goal 0 to just above goal 1, at full width.
         Gfx.setClipBounds(0, 127, this.goals[0].getBottom() + 1, this.goals[1].getTop() - 1);
         if (powerUpsActive) {
            this.powerUp.paint(graphics, 0, this.mode);
         }

         this.objects[0].trail.draw(graphics);
         // draw the puck and paddles back to front by their y position
         if (this.objects[1].y < this.objects[0].y) {
            // Example: paddle 1 at y 10 and puck at y 30 take this branch and the puck is drawn
            // first; paddle 2's y is not looked at here.
            this.objects[0].draw(graphics, 0);
            this.objects[1].draw(graphics, 0);
            this.objects[2].draw(graphics, 0);
         } else if (this.objects[2].y < this.objects[0].y) {
            this.objects[1].draw(graphics, 0);
            this.objects[0].draw(graphics, 0);
            this.objects[2].draw(graphics, 0);
         } else {
            // The puck's y is not greater than either paddle's y, so it is drawn over both.
            this.objects[1].draw(graphics, 0);
            this.objects[2].draw(graphics, 0);
            this.objects[0].draw(graphics, 0);
         }

         // Restoring the full clip lets the banner and power-up HUD draw over the goal areas.
         if (this.indicator.isActive() || powerUpsActive || this.flow.isShowing()) {
            Gfx.setClipBounds(0, 127, 0, 127);
         }

         this.indicator.paint(graphics);
         if (powerUpsActive) {
            this.powerUp.paintHud(graphics, 0, this.mode);
         }
      }

      graphics.translate(0, 0);
   }

   /**
    * Advances the scene by one tick of delta. Returns false only when the exit keys leave the
    * table; every other path returns true, including when the HUD moves to another screen.
    */
   public final boolean onPointer(int delta, int input, int keys) {
      // exit request: pick the screen to return to
      if ((keys & 12582912) != 0 && !this.flow.isShowing()) {
         // Stage 8 is the default; state 0 or 1 with no running flow, or state 2, swaps it for 6
         // or 7 before the menu is shown.
         GameEngine.getInstance().stage = 8;
         switch(this.state) {
         case 0:
            if (this.flow.index == 0) {
               GameEngine.getInstance().stage = 6;
            }
            break;
         case 1:
            if (this.flow.index == 0) {
               GameEngine.getInstance().stage = 7;
            }
            break;
         case 2:
            GameEngine.getInstance().stage = 6;
         }

         GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
         return false;
      } else {
         int i;
         if (this.state != 1 && this.state != 0) {
            if (this.state == 2) {
               // For each body: read input, prepare, project through the camera, then collide the
               // puck with it.
               for(i = 0; i < 3; ++i) {
                  this.objects[i].update(input, keys);
                  this.objects[i].prepare();
                  this.objects[i].project(this.camera);
                  this.objects[0].collideWith(this.objects[i]);
               }

               this.goals[0].update(delta);
               this.goals[1].update(delta);
               if (GameEngine.getInstance().twoPlayerPowerUps) {
                  this.powerUp.tick(delta);
                  this.powerUp.checkCollision(this.objects[0]);
                  this.powerUp.checkCollision(this.objects[1]);
                  this.powerUp.checkCollision(this.objects[2]);
                  this.powerUp.step();
                  this.powerUp.advance(3);
               }

               // In state 2 every body steps twice per call, in this loop and the next, while the
               // power-up steps once; only this first pass updates the puck trail.
               for(i = 0; i < 3; ++i) {
                  this.objects[i].step();
                  this.objects[i].advance(3);
                  if (i == 0) {
                     this.objects[i].trail.attach(this.objects[i]);
                     this.objects[i].trail.update();
                  }
               }

               for(i = 0; i < 3; ++i) {
                  this.objects[i].step();
                  this.objects[i].advance(3);
               }

               // The puck is out once its y is below minus its radius. Paddle 1 normally scores,
               // but a ready power-up credits paddle 2.
               if (this.objects[0].y < -this.objects[0].radius) {
                  if (this.powerUp.ready) {
                     this.objects[2].goals++;
                  } else {
                     this.objects[1].goals++;
                  }

                  this.onRoundEnd(1);
                  GameEngine.getInstance().sounds.play(18, false);
               } else if (this.objects[0].y > Puck.LENGTH + this.objects[0].radius) {
                  if (this.powerUp.ready) {
                     this.objects[1].goals++;
                  } else {
                     this.objects[2].goals++;
                  }

                  this.onRoundEnd(2);
                  GameEngine.getInstance().sounds.play(18, false);
               }

               // Tick codes 1 to 3 start follow-up banners 5 to 7. Code 4 goes to the match
               // screen, 5 goes to the menu with stage 0, and 6 shows banner 10 once either paddle
               // has exactly 6 goals.
               switch(this.indicator.tick(delta, keys)) {
               case 1:
                  this.indicator.begin(5, 0, this.mode, this.bannerSprites, this.state);
                  break;
               case 2:
                  this.indicator.begin(6, 0, this.mode, this.bannerSprites, this.state);
                  break;
               case 3:
                  this.indicator.begin(7, 0, this.mode, this.bannerSprites, this.state);
                  break;
               case 4:
                  // The sprites are unloaded before the screen changes, so this scene must be
                  // started again before it is reused.
                  this.release();
                  GameEngine.getInstance().screenManager.showScreen(GameEngine.getInstance().matchStateId);
                  return true;
               case 5:
                  this.release();
                  GameEngine.getInstance().stage = 0;
                  GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
                  return true;
               case 6:
                  if (this.objects[1].goals == 6 || this.objects[2].goals == 6) {
                     this.indicator.begin(10, 0, this.mode, this.bannerSprites, this.state);
                  }
               }
            }
         } else {
            // Same order as state 2, but with one step per body and advance argument 0.
            for(i = 0; i < 3; ++i) {
               this.objects[i].update(input, keys);
               this.objects[i].prepare();
               this.objects[i].project(this.camera);
               this.objects[0].collideWith(this.objects[i]);
            }

            this.goals[0].update(delta);
            this.goals[1].update(delta);
            boolean powerUpsActive = GameEngine.getInstance().powerUpsEnabled && this.state == 0;
            if (powerUpsActive) {
               this.powerUp.tick(delta);
               this.powerUp.checkCollision(this.objects[0]);
               this.powerUp.checkCollision(this.objects[1]);
               this.powerUp.checkCollision(this.objects[2]);
               this.powerUp.step();
               this.powerUp.advance(0);
            }

            for(i = 0; i < 3; ++i) {
               this.objects[i].step();
               this.objects[i].advance(0);
               switch(i) {
               case 0:
                  this.objects[i].trail.attach(this.objects[i]);
                  this.objects[i].trail.update();
                  break;
               default:
                  break;
               }
            }

            // With a scripted flow running, the puck is halted and reported as key 10 for leaving
            // below y zero, or key 9 for leaving past LENGTH, instead of scoring.
            if (this.objects[0].y < -this.objects[0].radius) {
               if (this.flow.index == 0) {
                  if (this.powerUp.ready) {
                     this.objects[2].goals++;
                  } else {
                     this.objects[1].goals++;
                  }

                  this.onRoundEnd(1);
                  GameEngine.getInstance().sounds.play(18, false);
               } else {
                  this.objects[0].state = 0;
                  this.objects[0].vx = this.objects[0].vy = 0;
                  this.flow.pressKey(10);
               }
            } else if (this.objects[0].y > Puck.LENGTH + this.objects[0].radius) {
               if (this.flow.index == 0) {
                  if (this.powerUp.ready) {
                     this.objects[1].goals++;
                  } else {
                     this.objects[2].goals++;
                  }

                  this.onRoundEnd(2);
                  GameEngine.getInstance().sounds.play(18, false);
               } else {
                  this.objects[0].state = 0;
                  this.objects[0].vx = this.objects[0].vy = 0;
                  this.flow.pressKey(9);
               }
            }

            switch(this.indicator.tick(delta, keys)) {
            case 1:
               this.indicator.begin(5, 0, this.mode, this.bannerSprites, this.state);
               break;
            case 2:
               this.indicator.begin(6, 0, this.mode, this.bannerSprites, this.state);
               break;
            case 3:
               // In state 1 with the level complete, code 3 shows banner 9; otherwise it falls
               // through to code 7, which unloads and goes to the menu with stage 19.
               if (this.state == 1 && GameEngine.getInstance().isLevelComplete()) {
                  this.indicator.begin(9, 0, this.mode, this.bannerSprites, this.state);
                  break;
               }
            case 7:
               this.release();
               GameEngine.getInstance().stage = 19;
               GameEngine.getInstance().screenManager.showScreen(GameEngine.menuStateId);
               return true;
            case 6:
               if (this.objects[1].goals == 6 || this.objects[2].goals == 6) {
                  this.indicator.begin(10, 0, this.mode, this.bannerSprites, this.state);
               }
               break;
            default:
               break;
            }

            // When the flow reports true, the puck is served again, which also takes its next
            // scripted spawn.
            if (this.flow.onKeyEvent(delta, keys)) {
               this.onRoundEnd(1);
            }
         }

         // Runs for every state, including ones that update nothing else.
         if (!this.indicator.isActive()) {
            this.elapsed += delta;
         }

         return true;
      }
   }

   /**
    * Draws each score figure, passing the slot's previous drawIndex result and storing the new
    * one. Variant 0 needs scoreSprites and variant 3 needs the near and far sets; any other
    * variant draws nothing. Slots 1 and 3 use goals plus 8, e.g. 3 goals gives frame 11.
    */
   public final void drawScore(Graphics graphics, int variant) {
      switch(variant) {
      case 0:
         this.scoreDigits[0] = this.scoreSprites.drawIndex(graphics, this.scoreDigits[0], 0, 0, this.objects[2].goals);
         this.scoreDigits[1] = this.scoreSprites.drawIndex(graphics, this.scoreDigits[1], 0, 0, this.objects[1].goals + 8);
         break;
      case 3:
         this.scoreDigits[0] = this.farScoreSprites.drawIndex(graphics, this.scoreDigits[0], 0, 0, this.objects[1].goals);
         this.scoreDigits[1] = this.farScoreSprites.drawIndex(graphics, this.scoreDigits[1], 0, 0, this.objects[1].goals + 8);
         this.scoreDigits[2] = this.nearScoreSprites.drawIndex(graphics, this.scoreDigits[2], 0, 0, this.objects[2].goals);
         this.scoreDigits[3] = this.nearScoreSprites.drawIndex(graphics, this.scoreDigits[3], 0, 0, this.objects[2].goals + 8);
      }

   }

   /**
    * Resets the paddles, the puck and the power-up, then picks what follows: a scripted spawn, the
    * match-end banner at 7 goals for paddle side, a goal banner, or with no goals a plain restart.
    * Always returns true.
    */
   public final boolean onRoundEnd(int side) {
      System.gc();
      this.objects[1].reset();
      this.objects[2].reset();
      Puck puck = this.objects[0];
      int kind;
      // kind is 2 when the puck's side differs from side; otherwise 1 for one hit, else hitCount +
      // 1, e.g. hitCount 4 gives 3 + 4 - 2 = 5.
      if (puck.side != side) {
         kind = 2;
      } else if (puck.hitCount == 1) {
         kind = 1;
      } else {
         kind = 3 + puck.hitCount - 2;
      }

      // Comes after kind is worked out, which reads side and hitCount from the puck.
      puck.reset();
      puck.vx = 32768;
      this.powerUp.reset();
      // Side 2 serves from y 819200, any other side from 491520.
      if (side == 2) {
         puck.y = 819200;
      } else {
         puck.y = 491520;
      }

      puck.serving = true;
      this.goals[0].setMode(0);
      this.goals[1].setMode(0);
      Spawn step;
      // A pending scripted step replaces the serve position and velocity; a step vx of -1 leaves
      // the puck in state 0.
      if ((step = this.flow.nextStep()) != null) {
         puck.y = step.y;
         puck.x = step.x;
         puck.vx = step.vx;
         puck.vy = step.vy;
         this.objects[1].state = 0;
         if (step.vx == -1) {
            this.objects[0].state = 0;
         } else {
            this.objects[0].state = 1;
         }
      } else if (this.objects[side].goals == 7) {
         if (this.state == 1) {
            GameEngine.getInstance().onGoal(this.objects[1].goals, this.objects[2].goals);
         }

         if (side == 2) {
            this.indicator.begin(2, kind, this.mode, this.bannerSprites, this.state);
         } else {
            this.indicator.begin(4, kind, this.mode, this.bannerSprites, this.state);
         }

         this.reportGoal(side, kind);
         if (this.state == 1) {
            GameEngine.getInstance().awardBonuses(this.objects[1].goals, this.objects[2].goals);
         }

         this.objects[1].state = 0;
         this.objects[2].state = 0;
         this.objects[0].state = 0;
      } else if (this.objects[side].goals != 0) {
         if (side == 2) {
            this.indicator.begin(1, kind, this.mode, this.bannerSprites, this.state);
         } else {
            this.indicator.begin(3, kind, this.mode, this.bannerSprites, this.state);
         }

         this.reportGoal(side, kind);
      } else {
         // No goals for that side means no banner; paddle 1 and the puck become active, and paddle
         // 2 keeps whatever state its reset left.
         this.objects[1].state = 1;
         this.objects[0].state = 1;
      }

      return true;
   }

   /**
    * Bonus counters change only in state 1. For side 2, kind 1 adds to slot 5 and kinds 3 to 6 add
    * to slots 1 to 4; for any other side only kind 2 counts, in slot 6. In every state it then
    * vibrates for 500 ms when enabled and plays sound 14.
    */
   private void reportGoal(int side, int kind) {
      if (this.state == 1) {
         if (side == 2) {
            switch(kind) {
            case 1:
               GameEngine.getInstance().bonusCounts[5]++;
               break;
            case 2:
            default:
               break;
            case 3:
               GameEngine.getInstance().bonusCounts[1]++;
               break;
            case 4:
               GameEngine.getInstance().bonusCounts[2]++;
               break;
            case 5:
               GameEngine.getInstance().bonusCounts[3]++;
               break;
            case 6:
               GameEngine.getInstance().bonusCounts[4]++;
            }
         } else if (kind == 2) {
            GameEngine.getInstance().bonusCounts[6]++;
         }
      }

      if (GameEngine.getInstance().vibrationEnabled) {
         Display.getDisplay(AirHockeyMIDlet.getInstance()).vibrate(500);
      }

      GameEngine.getInstance().sounds.play(14, false);
   }

   /**
    * drawIndex receives -1 as the previous value on the next draw of each slot.
    */
   private void clearScores() {
      for(int i = 0; i < this.scoreDigits.length; ++i) {
         this.scoreDigits[i] = -1;
      }

   }

   /**
    * Called from the constructor; clears goal state and score slots but leaves the bodies and
    * their goal counts untouched.
    */
   public final void reset() {
      for(int i = 0; i < this.goals.length; ++i) {
         this.goals[i].reset();
      }

      this.clearScores();
   }
}
