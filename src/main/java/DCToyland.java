/*
 * Runs a small game shell as a state machine: state 0 loads resources over ten ticks, state 2
 * shows menu screens built on demand, states 3 and 4 are timed full-screen pages, and state 5
 * hands updates, keys and drawing to g or d depending on gameMode. Key events are queued by a(int,
 * int) and handled at the start of the next b(int) tick, before any pending state or screen change
 * is applied. startTransition and goToScreen only record a request in pendingState and
 * targetScreen, which b(int) applies in that order on its next call, so a screen switch always
 * sees its state already set. Scores, the run counter and a few settings are written to record "s"
 * by saveData and read back in the same byte order by initSettings.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every field is static, so the instance callbacks and the static helpers all read and write one
 * shared set of state.
 */
public class DCToyland extends c {
    /**
     * Set once the full sequence is typed; after that, gameKeys 42 and 48 get special handling in
     * processInput, and changeState stops recording high scores.
     */
    public static boolean codeEntered;

    // Key sequence typed on the title screen that unlocks the cheat screen.
    private static int codeIndex;
    /**
     * Compared with the raw key code, not the game key. A wrong key resets the index without being
     * tested against the first element, so typing 7,7,2,6,8,2 fails: the second 7 resets the index
     * and the rest never match '7'.
     */
    private static byte[] codeSequence = new byte[]{'7', '2', '6', '8', '2'};

    /**
     * The value 1 means nothing is pending. The field starts at 0, so the first b(int) call
     * applies state 0 and starts the loading ticks.
     */
    private static int pendingState;
    /**
     * 0 loading, 2 menu screens, 3 and 4 timed pages, 5 game; 6 to 10 are updated and drawn the
     * same way as 2.
     */
    public static int state;

    /**
     * The last selection given to selectMode, replayed when the player confirms on screen 21 or
     * 22.
     */
    private static int menuId;
    /**
     * 2 routes game input, updates and drawing to g; any other value routes them to d.
     */
    public static int gameMode;
    /**
     * gameMode as it was when the menu was opened from the game; applyPendingState checks it when
     * entering state 5.
     */
    private static int previousGameMode;

    /**
     * b(int) runs an update only once at least 25 ms have passed since lastTick; elapsedMillis
     * keeps the full gap.
     */
    public static long now;
    public static long lastTick;
    public static int elapsedMillis;

    private static Image menuImage;

    /**
     * A single-slot queue: the first event of a frame is stored here and handled once by
     * processInput.
     */
    private static int inputKey;
    private static int inputState;
    private static boolean inputPending;
    private static boolean releasePending;

    /**
     * Indexed by screen id 0 to 22. buildScreen fills a slot only when it is null, apart from ids
     * 3, 5 and 18, which it rebuilds on every visit, and switchScreen nulls the slot of the screen
     * being left.
     */
    private static f[] screens = new f[23];
    /**
     * Back target per screen, recorded only while the entry is 0, so the first path into a screen
     * fixes it. If screen 6 is first entered from 5 it stores 5, and a later entry from 3 still
     * returns to 5.
     */
    private static int[] screenBacks = new int[23];
    /**
     * 0 means no switch is pending, so screen 0 can never be reached through it.
     */
    private static int targetScreen;
    private static int currentScreen;
    private static Image[] images;
    private static String[] texts;

    /**
     * Index 0 counts loading progress in steps of 10, 2 marks a finished run, 3 is the
     * milliseconds spent in state 3 or 4, 5 makes screen 3 offer selection 107, 6 requests one
     * overlay frame, and 7 blocks key input while above zero.
     */
    private static int[] counters = new int[10];

    /**
     * Raised when a run is ended from screen 8; runIds tags each score row with the run that set
     * it, so one run holds at most one row.
     */
    private static int runCount;
    private static int[] runIds = new int[5];
    /**
     * Row 0 is the level column and row 1 the score column; updateScores keeps each column sorted
     * from highest to lowest.
     */
    private static int[][] scores = new int[2][5];
    // The level that this program's games last put in the level column.
    private static int recordedLevel;

    /**
     * Starts at -1, the code playMusic treats as a stop request, so a first stop request matches
     * it and is ignored.
     */
    public static int activeMusic = -1;
    private static boolean musicEnabled = true;
    private static final void processInput() {
        // gameKey is the mapped key; the code sequence below compares inputKey, the raw key,
        // instead.
        int gameKey = e.a_7(inputKey);
        // Only presses in state 2 advance the sequence; a press of the last key jumps to screen 20
        // and returns, so that key never reaches the screen.
        if (inputState == 0 && state == 2) {
            if (inputKey == codeSequence[codeIndex]) {
                codeIndex++;
                if (codeIndex == codeSequence.length) {
                    codeIndex = 0;
                    codeEntered = true;
                    goToScreen(20);
                    return;
                }
            } else {
                codeIndex = 0;
            }
        }

        if (codeEntered && inputState == 0) {
            // On screen 18 gameKey 42 calls d.f_3 and reloads the screen; buildScreen always
            // rebuilds 18, so its locked rows are rechecked against d.c.
            if (state == 2 && currentScreen == 18 && gameKey == 42) {
                d.f_3();
                goToScreen(18);
            } else if (gameKey == 48) {
                e.g();
                e.f();
                c.a().a(0);
                return;
            }
        }

        switch (state) {
            case 0:
                return;
            case 2:
                screens[currentScreen].c(inputKey, inputState);
                return;
            case 3:
            case 4:
                // A press sets the timer to 65535, beyond both the 3000 and 8600 ms limits, so the
                // next tick ends the page.
                if (inputState == 0) {
                    counters[3] = 0xFFFF;
                }
                return;
            case 5:
                if (gameMode == 2) {
                    g.a_5(inputKey, inputState);
                } else {
                    d.a_5(inputKey, inputState);
                }

                // Replacing 5 with 0 makes the next switchScreen clear slot 0 instead of screen
                // 5's entry, and leaves slot 5 in place.
                if (currentScreen == 5) {
                    currentScreen = 0;
                    return;
                }

                return;
            default:
                return;
        }
    }

    /**
     * State 2 events are dropped, and so are all events while counters[7] is above zero, which
     * blocks input for a couple of ticks after each transition. Only the first event per frame is
     * kept. A release of the key of a queued press sets releasePending, so the release is replayed
     * in the next frame.
     */
    public final void a(int key, int keyState) {
        if (keyState == 2 || counters[7] > 0) {
            return;
        }

        if (!inputPending) {
            inputKey = key;
            inputState = keyState;
            inputPending = true;
            releasePending = false;
        }

        // The OR keeps the flag once it is set, even when several events arrive in the same frame.
        releasePending |= key == inputKey && inputState == 0 && keyState == 1;
    }

    public final void a(int command) {
        // Command 2 restarts from state 0, which runs all the loading steps again.
        if (command == 2) {
            startTransition(0);
        } else if (command == 0) {
            g.d_7 = false;
            d.b_8 = false;
            // Clearing activeMusic makes the next playMusic request start its track even if it
            // matches the previous one.
            activeMusic = -1;

            // Leaving the game opens the menu on screen 5, and the request for no music on that
            // screen is swallowed.
            if (state == 5) {
                // musicEnabled set to false makes the next playMusic call return without playing.
                // It resets to true on that call, so the suppression lasts exactly one call.
                musicEnabled = false;
                openMainMenu();
            } else if (state == 0) {
                musicEnabled = false;
            } else if (state != 2) {
                musicEnabled = false;
            }
        }
    }

    /**
     * Moving lastTick to now keeps the time spent building a screen or applying a state out of the
     * next elapsedMillis, and makes the next update wait at least 25 ms.
     */
    public static final void resetClock() {
        c.a().d();
        lastTick = System.currentTimeMillis();
    }

    /**
     * Each call handles the queued event first, then the pending state, then the pending screen,
     * and only then the timed update.
     */
    public final void b(int step) {
        if (inputPending) {
            processInput();
            // inputPending is cleared only after handling, so events that arrive during
            // processInput are ignored rather than overwriting the one being handled.
            inputPending = false;

            if (releasePending) {
                // inputPending has just been cleared, so the release is queued as a fresh event
                // with state 1 and handled on the next call, unless counters[7] is above zero by
                // then.
                a(inputKey, 1);
            }
        }

        // Setting counters[7] to 2 drops key events for the next two updated ticks, so presses
        // made during a change do not act on the new state.
        if (pendingState != 1) {
            counters[7] = 2;
            applyPendingState();
        }

        // Runs after applyPendingState, so the state 2 set by goToScreen is in place before the
        // screen is built.
        if (state == 2 && targetScreen != 0) {
            counters[7] = 2;
            switchScreen();
        }

        now = System.currentTimeMillis();
        int delta = (int) (now - lastTick);
        // An early return also skips the counters[7] decrement, so the input block counts updated
        // ticks rather than calls.
        if (delta < 25) {
            return;
        }

        elapsedMillis = delta;
        // Only the game update gets the capped value; a 900 ms gap passes 200 to g or d, while the
        // page timers below add all 900.
        int boundedElapsed = Math.min(elapsedMillis, 200);
        lastTick = now;

        switch (state) {
            case 0:
                updateIntro();
                break;
            case 2:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                updateScreen();
                break;
            case 3:
                // counters[3] is zeroed by startTransition, so page 3 lasts 3000 ms and page 4
                // lasts 8600 ms from their own starts.
                counters[3] += elapsedMillis;
                if (counters[3] >= 3000) {
                    startTransition(4);
                }
                break;
            case 4:
                counters[3] += elapsedMillis;
                if (counters[3] >= 8600) {
                    goToScreen(3);
                }
                break;
            case 5:
                if (gameMode == 2) {
                    g.a(boundedElapsed);
                } else {
                    d.a(boundedElapsed);
                }
                break;
        }

        // The counter goes below zero and keeps falling; a(int, int) accepts events whenever it is
        // zero or less.
        counters[7]--;
    }

    /**
     * Raises the overlay flag and zeroes the page timer; the new state takes effect on the next
     * b(int) call.
     */
    public static final void startTransition(int stateId) {
        counters[6] = 1;
        e.b();
        counters[3] = 0;
        pendingState = stateId;
    }

    /**
     * targetScreen is set after startTransition, which leaves it untouched, so the next tick
     * applies state 2 and then builds the screen.
     */
    public static final void goToScreen(int screenId) {
        startTransition(2);
        targetScreen = screenId;
    }

    public static final void openMainMenu() {
        // While g.a_2 is set the call does nothing except clear the flag, so exactly one request
        // is swallowed.
        if (!g.a_2) {
            prepareTransition();

            if (gameMode == 1 && d.a_6 == 11 && d.f_2 == 2) {
                d.c_3();
                d.a_6 = 4;
            }

            // Kept for applyPendingState, which calls d.b() on entering state 5 only when this is
            // 1.
            previousGameMode = gameMode;
            goToScreen(5);
        }

        g.a_2 = false;
    }

    /**
     * Dropping the entry of the screen being left makes buildScreen create it again on the next
     * visit.
     */
    private static final void clearScreen() {
        screens[currentScreen] = null;
    }

    /**
     * The old screen is cleared before the back target is recorded and the new one built, and the
     * build must finish before buildScoreScreen writes rows into it and a() is called.
     */
    private static final void switchScreen() {
        clearScreen();
        if (screenBacks[targetScreen] == 0) {
            screenBacks[targetScreen] = currentScreen;
        }
        currentScreen = targetScreen;

        buildScreen(currentScreen);
        // Entering screen 3 frees images, texts and screen 2; images is only filled again by
        // loading step 20.
        if (currentScreen == 3) {
            images = null;
            texts = null;
            screens[2] = null;
        }
        buildScoreScreen();

        // Screen 2 keeps whatever is playing, 5 and 6 stop the music, and every other screen asks
        // for 65537, which playMusic ignores when that code is already active.
        if (currentScreen != 2) {
            if (currentScreen == 6 || currentScreen == 5) {
                playMusic(-1, 1);
            } else {
                playMusic(65537, 0);
            }
        }

        screens[currentScreen].a();

        // Clearing the target stops b(int) from switching again on the next call.
        targetScreen = 0;
        resetClock();
    }

    private static final void applyPendingState() {
        switch (pendingState) {
            // Case 3 falls through into case 0, so both zero the loading counter and case 3 also
            // calls e.b().
            case 3:
                e.b();
            case 0: {
                counters[0] = 0;
                break;
            }
            case 5: {
                clearScreen();

                // The game in d is resumed here only when a resumable game exists and the menu was
                // opened from a d game.
                if (counters[5] != 0 && previousGameMode == 1) {
                    d.b();
                }

                counters[5] = 0;
                break;
            }
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10: {
                // The text for state 4 and the menu screens is split from string 2 to the screen
                // width less 6.
                texts = f.a(e.a_8(2), g.c, e.d_3() - 6);
                playMusic(65537, 0);

                break;
            }
        }

        state = pendingState;
        // Setting 1 marks the request as handled so the next tick does not apply it again.
        pendingState = 1;
        resetClock();
    }

    /**
     * Selection 102 starts a d game and every other value starts a g game.
     */
    private static final void selectMode(int selection) {
        menuId = selection;

        // Guards apply only when a g game is resumable and g.f_4 is at least 100. Confirming on
        // screen 21 or 22 zeroes counters[5] and calls back in with menuId, so the second call
        // skips the guard and starts the game.
        if (counters[5] != 0 && gameMode == 2 && g.f_4 >= 100) {
            if (g.b_3 != g.LEVEL_SECONDS) {
                goToScreen(21);
                return;
            }

            if (g.e_5 != 1) {
                goToScreen(22);
                return;
            }
        }

        if (selection == 102) {
            gameMode = 1;

            // When d.a_7 is set and d.a_3() returns false, the player is sent to screen 18, whose
            // selections 111 to 113 start the game instead.
            if (d.a_7) {
                if (!d.a_3()) {
                    counters[5] = 0;
                    goToScreen(18);
                    return;
                }
            } else {
                d.a_5[8] = 0;
            }

            if (!d.a_7) {
                d.h();
            } else {
                d.l();
            }

            // d.k() runs after the state request is made but before the next tick applies it.
            startTransition(5);
            d.k();
        } else {
            gameMode = 2;
            g.b_3 = g.LEVEL_SECONDS;
            g.c();
            startTransition(5);
        }
    }

    private static final void updateScreen() {
        f screen = screens[currentScreen];
        // A null action means nothing was chosen this frame; otherwise action[0] is 1 for a
        // selection and 0 for a back action, with the id or code in action[1].
        int[] action = screen.a_3(elapsedMillis);

        if (action != null) {
            if (action[0] == 1) {
                int selected = action[1];
                // Ids 1 to 22 are screen ids; larger values are commands.
                if (selected > 0 && selected < 23) {
                    goToScreen(selected);
                } else if (selected == 110) {
                    g.c();
                    startTransition(5);
                } else if (selected == 102) {
                    selectMode(102);
                } else if (selected >= 111 && selected <= 113) {
                    // Maps 111, 112 and 113 to 0, 1 and 2, so 112 stores 1 in d.b_3 before the d
                    // game starts.
                    d.b_3 = selected - 111;
                    d.g_3();
                    d.a_6 = 4;
                    d.l();
                    startTransition(5);
                } else if (selected == 108) {
                    selectMode(108);
                } else if (selected == 107) {
                    startTransition(5);
                    if (gameMode == 2) {
                        g.e_4();
                    } else {
                        d.b();
                    }
                } else if (selected == 106) {
                    // The value stored through e.c(int) is read back as soon as it is set; when it
                    // is nonzero the calls to e.g() and e.f() run before it is applied and 65538
                    // is requested after.
                    e.c(screen.a_4(2));
                    boolean soundOn = e.c() != 0;
                    if (soundOn) {
                        e.g();
                        e.f();
                    }

                    e.a(e.c());

                    if (soundOn) {
                        e.a(65538, 1);
                    }
                }
            } else if (action[0] == 0) {
                int backAction = action[1];
                switch (currentScreen) {
                    case 5:
                        // Marking the game as resumable makes screen 3, reached through
                        // changeState, show selection 107 as its first row.
                        counters[5] = 1;
                        changeState(2, 3);
                        break;
                    case 6:
                        changeState(2, screenBacks[currentScreen]);
                        break;
                    case 18:
                        goToScreen(3);
                        break;
                    case 2:
                        // Back code 2 sets option value 3 only when the current value is 0; any
                        // other code sets it to 0, and both go on to state 3.
                        if (backAction == 2) {
                            if (e.c() == 0) {
                                e.c(3);
                                e.a(3);
                            }
                        } else {
                            e.c(0);
                            e.a(0);
                        }
                        changeState(3, -1);
                        break;
                    case 3:
                        goToScreen(4);
                        break;
                    case 4:
                    case 17:
                        if (backAction == 2) {
                            c.a().b_2 = true;
                        } else {
                            goToScreen(screenBacks[currentScreen]);
                        }
                        break;
                    case 8:
                        if (backAction == 2) {
                            // Marks the run as ended so changeState counts it before saving.
                            counters[2] = 1;
                            changeState(2, 3);
                        } else {
                            goToScreen(screenBacks[currentScreen]);
                        }
                        break;
                    case 21:
                        if (backAction == 2) {
                            counters[5] = 0;
                            selectMode(menuId);
                        } else {
                            goToScreen(screenBacks[currentScreen]);
                        }
                        break;
                    case 22:
                        if (backAction == 2) {
                            counters[5] = 0;
                            selectMode(menuId);
                        } else {
                            goToScreen(screenBacks[currentScreen]);
                        }
                        break;
                    default:
                        // Only back code 5 leaves; other codes leave the screen open.
                        if (backAction == 5) {
                            goToScreen(screenBacks[currentScreen]);
                        }
                        break;
                }
            }
        }

        // Runs every frame so the option rows on screens 5 and 6 follow the current value.
        updateSoundOption();
    }

    /**
     * Does the same input block and overlay as a transition but leaves pendingState alone, so
     * callers set the next state themselves.
     */
    public static final void prepareTransition() {
        counters[7] = 2;
        e.b();
        counters[6] = 1;
        e.a_4();
    }

    /**
     * counters[0] rises by 10 on each updated tick and runs one loading step at 10, 20, 30, 40 and
     * 50. It reaches 100 on the tenth tick, so loading takes at least ten ticks of 25 ms, and the
     * value also drives the progress drawn in state 0.
     */
    private static final void updateIntro() {
        int stage = counters[0];

        if (stage == 10) {
            a.b_2();
            g.a();
            // Saved data is read before initMenu and before the d calls at step 50.
            initSettings();
            initMenu();
        } else if (stage == 20) {
            images = new Image[]{e.a_5(65539), null, null};
        } else if (stage == 30) {
            prefetchSounds();
        } else if (stage == 40) {
            g.a(e.a_3(65536), 38);
        } else if (stage == 50) {
            d.a();
            d.j();
        }

        counters[0] += 10;

        if (counters[0] == 100) {
            finishIntro();
        }
    }

    private static final void finishIntro() {
        goToScreen(2);
    }

    /**
     * Unlike goToScreen, it sets pendingState and targetScreen directly, so any state can be
     * paired with a screen. A target of -1 with state 3 is never switched to, because b(int)
     * switches only in state 2, and the next goToScreen replaces it.
     */
    public static final void changeState(int stateId, int screenId) {
        prepareTransition();
        // Sessions with the code entered record no scores, though the save below still runs.
        if (!codeEntered) {
            updateScores();
        }

        // updateScores has already run, so the finished run's score is tagged with the old
        // runCount before it is raised.
        if (counters[2] == 1) {
            runCount++;
            d.d_3();
            g.b = false;
            counters[2] = 0;
            counters[5] = 0;
        }

        d.i();
        // Saving after the increment stores the id that the next run will use.
        saveData();
        resetClock();

        pendingState = stateId;
        targetScreen = screenId;
    }

    private static final void updateSoundOption() {
        int soundOption = e.c();

        // The option has two labels, so any value above 1 is shown as the second one.
        if (soundOption > 1) {
            soundOption = 1;
        }

        // Visits slot 6 and then slot 5: slotsLeft drops from 2 to 1 for slot 6, then to 0 for
        // slot 5, then to -1, which ends the loop.
        for (int slot = 6, slotsLeft = 2; --slotsLeft >= 0; slot = 5) {
            if (screens[slot] != null) {
                screens[slot].d(2, soundOption);
            }
        }
    }

    /**
     * Writes 79 bytes: a boolean, one byte, the run count, five rows of three ints from row 4 down
     * to row 0, then d.a_5 from index 12 down to 0. initSettings reads the same order, and the two
     * must change together.
     */
    private static final void saveData() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(buffer);

        try {
            output.writeBoolean(g.b);
            // write(int) keeps only the low 8 bits of the value.
            output.write(e.c());
            output.writeInt(runCount);

            for (int i = 5; --i >= 0;) {
                output.writeInt(runIds[i]);
                output.writeInt(scores[0][i]);
                output.writeInt(scores[1][i]);
            }

            for (int i = 13; --i >= 0;) {
                output.writeByte(d.a_5[i]);
            }

            output.close();
        } catch (Exception ex) {
        }

        // Stored even if writing failed, in which case the buffer holds only the bytes written
        // before the exception.
        e.a("s", buffer.toByteArray());
    }

    public static final a getAdapter() {
        return null;
    }

    public static final boolean playMusic(int code, int loops) {
        // Requesting the track already active does nothing. activeMusic is updated even when sound
        // is off, so the same code stays a no-op after sound is turned on.
        if (code == activeMusic || !musicEnabled) {
            musicEnabled = true;
            return false;
        }

        // When the option value is 0 nothing plays, but the code is still recorded below.
        if (e.c() != 0) {
            // The current sound stops before the new music starts or the music stops.
            playEffect(-1);

            if (code == -1) {
                e.g();
            } else {
                e.a(code, loops);
            }
        }

        activeMusic = code;
        musicEnabled = true;
        return true;
    }

    /**
     * -1 stops playback through e.f(); any other code goes to e.c(int, int) with 1 as the second
     * argument.
     */
    public static final void playEffect(int code) {
        if (code == -1) {
            e.f();
            return;
        }

        e.c(code, 1);
    }

    private static final void updateScores() {
        int finalScore = d.b_5();
        int maxLevel = g.a_3();
        int[] localScores = scores[1];
        int[] levels = scores[0];

        // A score counts only if it beats row 4, the lowest after sorting. If the current run
        // already holds a row it is raised there; otherwise row 4 is replaced. Scores 900, 800,
        // 700, 600, 500 and a new run scoring 650 give 900, 800, 700, 600, 650, which the sort
        // turns into 900, 800, 700, 650, 600.
        if (finalScore > localScores[4]) {
            boolean found = false;

            for (int i = 5; --i >= 0;) {
                if (runIds[i] == runCount) {
                    found = true;
                    if (finalScore > localScores[i]) {
                        localScores[i] = finalScore;
                    }
                }
            }

            if (!found) {
                runIds[4] = runCount;
                localScores[4] = finalScore;
            }
        }

        // A new highest level raises the row recorded before, or else the last slot. The sort then
        // lifts it to its rank, so the column holds the five highest levels, one for this program.
        if (maxLevel > recordedLevel) {
            int slot = 4;
            for (int i = 5; --i >= 0;) {
                if (levels[i] == recordedLevel) {
                    slot = i;
                }
            }
            levels[slot] = Math.max(levels[slot], maxLevel);
            recordedLevel = maxLevel;
        }

        // Four passes of a bubble sort, highest first; equal values are not swapped. Only score
        // swaps move runIds, so the level column sorts on its own.
        for (int pass = 0; pass < 4; pass++) {
            for (int i = 0; i < 4 - pass; i++) {
                if (localScores[i + 1] > localScores[i]) {
                    int tmp = localScores[i];
                    localScores[i] = localScores[i + 1];
                    localScores[i + 1] = tmp;

                    int tmpRun = runIds[i];
                    runIds[i] = runIds[i + 1];
                    runIds[i + 1] = tmpRun;
                }

                if (levels[i + 1] > levels[i]) {
                    int tmpLevel = levels[i];
                    levels[i] = levels[i + 1];
                    levels[i + 1] = tmpLevel;
                }
            }
        }
    }

    private static final void initSettings() {
        byte[] serialized = e.a("s");

        // Defaults are set before reading, so with no record they stay. A failed read keeps every
        // value read before the failure.
        e.c(3);
        e.a(3);
        runCount = 1;

        if (serialized != null) {
            try {
                DataInputStream input = new DataInputStream(new ByteArrayInputStream(serialized));

                g.b = input.readBoolean();
                e.c(input.read());
                e.a(e.c());
                runCount = input.readInt();

                for (int i = 5; --i >= 0;) {
                    runIds[i] = input.readInt();
                    scores[0][i] = input.readInt();
                    scores[1][i] = input.readInt();
                }

                for (int i = 13; --i >= 0;) {
                    d.a_5[i] = input.readByte();
                }

                input.close();
            } catch (Exception ex) {
            }
        }
    }

    public static final void drawBackground(Graphics graphics) {
        f.a(graphics, 0, 5036112, 2315294, 3);
    }

    public final void b(Graphics graphics) {
        int width = e.d_3();
        int height = e.a();

        switch (state) {
            case 0:
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, width, height);
                f.a(graphics, counters[0], true);
                break;
            case 2:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10: {
                // The screen's top is placed at height minus its b_2 and e.b_3().
                int bottomOffset = screens[currentScreen].b_2 + e.b_3();

                if (currentScreen == 2) {
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, width, height);
                } else {
                    drawBackground(graphics);
                }

                screens[currentScreen].a(graphics, 0, height - bottomOffset);
                break;
            }
            case 3:
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, width, height);
                graphics.drawImage(images[0], width >> 1, height >> 1, 3);
                break;
            case 4:
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, width, height);
                g.a(graphics, texts, 0, height, g.c);
                break;
            case 5:
                if (gameMode == 2) {
                    g.b(graphics);
                } else {
                    d.a(graphics);
                }
                break;
        }

        // Transitions raise this flag, so one overlay frame is drawn over the new state, never
        // during loading, and the flag is then cleared.
        if (counters[6] == 1) {
            if (state != 0) {
                graphics.setClip(0, 0, width, height);
                f.a(graphics, 50, false);
            }
            counters[6] = 0;
        }
    }

    private static final void initMenu() {
        // Loaded once, so running the loading steps again reuses the same image.
        if (menuImage == null) {
            menuImage = a.a_6(65541);
        }

        e.a(3, 161, null, 1);
        e.a(4, 162, null, 1);
        e.a(8, 163, null, 4);
        e.a(10, 164, null, 2);
        e.a(21, 165, null, 0);
        e.a(13, 175, null, 2);
        e.a(1, 166, null, 0);
        e.a(0, 167, null, 0);
        e.a(2, 168, null, 0);
        e.a(5, 169, null, 2);
        e.a(6, 170, null, 3);
        e.a(7, 171, null, 2);
        e.a(9, 172, menuImage, 2);
        e.a(11, 173, null, 2);
        e.a(14, 177, null, 0);
        e.a(22, 178, null, 0);
        e.a(23, 179, null, 0);
        e.a(25, 180, null, 2);
        e.a(12, 174, null, 0);
    }

    private static final void prefetchSounds() {
        e.b_2(-1);
        e.b_2(65537);
        e.b_2(-1);
        e.b_2(65538);
        e.b_2(-1);
        e.b_2(-1);
        e.b_2(-1);
        e.b_2(-1);
    }

    /**
     * Ids 3, 5 and 18 are rebuilt on every call because their rows depend on counters[5], gameMode
     * and d.c.
     */
    private static final void buildScreen(int screenId) {
        int bottomY = e.a() - e.b_3();

        if (screens[screenId] == null || screenId == 5 || screenId == 3 || screenId == 18) {
            f screen = new f();

            if (screenId == 3) {
                screen.a(0, 10, 0);
                screen.a(0, 0);
                screen.a(6, 1);

                int row = 0;

                // With a resumable game, selection 107 takes row 0 and the others move down one
                // row, so 10 ends on row 6 instead of 5.
                if (counters[5] != 0) {
                    screen.b(row, 0, e.a_8(5), 107);
                    row++;
                }

                screen.b(row, 0, e.a_8(4), 108);
                row++;
                screen.b(row, 0, e.a_8(3), 102);
                row++;
                screen.b(row, 0, e.a_8(6), 14);
                row++;
                screen.b(row, 0, e.a_8(9), 6);
                row++;
                screen.b(row, 0, e.a_8(12), 9);
                row++;
                screen.b(row, 0, e.a_8(10), 10);
                screen.a(e.a_8(2), null, 1);
            } else if (screenId == 2) {
                screen.a(1, 2, 3);
                screen.a(2, 0);
                screen.a(7, 1);
                screen.a(0, 1, e.a_8(160), -1);
                screen.a(g.d_2);
            } else if (screenId == 4) {
                screen.a(1, 1, 3);
                screen.a(e.a_8(13), null, 1);
                screen.a(2, 0);
                screen.a(7, 1);
                screen.a(0, 1, e.a_8(22), -1);
            } else if (screenId == 21) {
                screen.a(1, 1, 3);
                screen.a(e.a_8(147), null, 1);
                screen.a(2, 0);
                screen.a(7, 1);
                screen.a(0, 1, e.a_8(148), -1);
            } else if (screenId == 22) {
                screen.a(1, 1, 3);
                screen.a(e.a_8(147), null, 1);
                screen.a(2, 0);
                screen.a(7, 1);
                screen.a(0, 1, e.a_8(149), -1);
            } else if (screenId == 5) {
                screen.a(0, 4, 0);
                screen.a(e.a_8(14), null, 1);
                screen.a(0, 0);
                screen.a(13, 1);
                screen.b(0, 0, e.a_8(16), 107);

                if (gameMode == 2) {
                    screen.b(1, 0, e.a_8(23), 110);
                }

                addOptionButton(screen);
            } else if (screenId == 6) {
                screen.a(0, 5, 0);
                screen.a(e.a_8(9), null, 1);
                screen.a(0, 0);
                screen.a(5, 1);
                screen.b(0, 0, e.a_8(15), 8);
                addOptionButton(screen);
            } else if (screenId == 8) {
                screen.a(1, 1, 3);
                screen.a(e.a_8(15), null, 1);
                screen.a(2, 0);
                screen.a(7, 1);
                screen.a(0, 1, e.a_8(17), -1);
            } else if (screenId == 9) {
                screen.a(0, 4, 0);
                screen.a(e.a_8(12), null, 1);
                screen.a(0, 0);
                screen.a(5, 1);
                screen.b(0, 0, e.a_8(24), 11);
                screen.b(1, 0, e.a_8(26), 12);
                screen.b(2, 0, e.a_8(28), 13);
                screen.b(3, 0, e.a_8(30), 19);
            } else if (screenId == 10) {
                screen = buildSimpleScreen(10, 18);
                screen.a(1, 1, e.a_8(20), -1);
            } else if (screenId == 11) {
                screen = buildSimpleScreen(24, 25);
            } else if (screenId == 12) {
                screen = buildSimpleScreen(26, 27);
            } else if (screenId == 19) {
                screen.a(1, 1, 0);
                screen.a(e.a_8(30), null, 1);

                String[] values = new String[7];
                for (int value = values.length; --value >= 0;) {
                    // Integer division by 768 drops the remainder, so 1535 shows as 1.
                    values[value] = Integer.toString(g.c_7[38 + value] / 768);
                }

                screen.a(0, 1, e.a(e.a_8(31), values), -1);
                screen.a(5, 1);
            } else if (screenId == 13) {
                screen = buildSimpleScreen(28, 29);
            } else if (screenId == 20) {
                screen = buildSimpleScreen(44, 44);
            } else if (screenId == 18) {
                screen.a(0, 3, 0);
                screen.a(e.a_8(49), null, 1);
                screen.a(0, 0, e.a_8(126), 111);

                String lockedText = e.a_8(129);
                // Locked levels get a text row with id -1, so they cannot be chosen.
                if (d.c >= 1) {
                    screen.a(1, 0, e.a_8(127), 112);
                } else {
                    screen.b(1, 0, lockedText, -1);
                }

                if (d.c >= 2) {
                    screen.a(2, 0, e.a_8(128), 113);
                } else {
                    screen.b(2, 0, lockedText, -1);
                }

                screen.a(0, 0);
                screen.a(13, 1);
            } else if (screenId == 14) {
                screen.a(0, 2, 0);
                screen.a(e.a_8(6), null, 1);

                int choice = 0;
                screen.a(choice++, 0, e.a_8(7), 15);
                screen.a(choice, 0, e.a_8(8), 16);
                screen.a(0, 0);
                screen.a(5, 1);
            } else if (screenId == 15) {
                screen.a(1, 5, 0);
                screen.a(e.a_8(7), null, 1);
                screen.a(5, 1);
            } else {
                screen.a(1, 5, 0);
                screen.a(e.a_8(8), null, 1);
                screen.a(5, 1);
            }

            screen.b(e.d_3(), bottomY);
            screens[screenId] = screen;
        }

        // Runs even for a cached screen so its option row shows the current value.
        updateSoundOption();
    }

    private static final void buildScoreScreen() {
        // Screen 15 lists the level column and 16 the score column, as rows 1 to 5, from positions
        // 0 to 4.
        if (currentScreen != 15 && currentScreen != 16) {
            return;
        }

        int[] values = scores[1];
        if (currentScreen == 15) {
            values = scores[0];
        }

        String format = e.a_8(34);
        for (int i = 5; --i >= 0;) {
            screens[currentScreen].a(i, 1,
                    e.a(format, new String[]{Integer.toString(i + 1), Integer.toString(values[i])}), -1);
        }

        // Layout is computed again after the rows are written, since buildScreen laid the screen
        // out before they existed.
        int bottomY = e.a() - e.b_3();
        screens[currentScreen].b(e.d_3(), bottomY);
    }

    /**
     * Builds a page with a title string, one text string and back code 5.
     */
    private static final f buildSimpleScreen(int titleKey, int textKey) {
        f screen = new f();
        screen.a(1, 3, 0);
        screen.a(e.a_8(titleKey), null, 1);
        screen.a(0, 1, e.a_8(textKey), -1);
        screen.a(5, 1);
        return screen;
    }

    /**
     * The two labels match the clamped 0 or 1 value, and selection 106 is handled in updateScreen.
     */
    private static final void addOptionButton(f screen) {
        String[] labels = new String[]{e.a_8(155), e.a_8(156)};
        screen.a(2, e.a_8(157), getAdapter(), labels, null, 106);
    }
}
