/*
 * Drives the /fgfareas subcommands and the plug-in's timed jobs through console lines and checks
 * the exact chat, action bar, sound, dispatch and block lines they print. Most tests start from
 * arena(), which makes the 20 s area Arena from 0 64 0 to 4 66 4, with Steve as op and Alex
 * without op. Each "wait n" moves the clock on by n seconds, so a countdown can be traced: 20
 * minus 2 waited seconds reads 18.
 */
package de.talsavel.fGFarea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/** One test for each job of the plug-in, as a server owner runs it. */
class JobsTest extends ServerTest {

    @Test
    void startCopiesConfigOnceAndRestartBringsAreasBack() throws IOException {
        // The plug-in writes config.yml into its folder on start, before any command runs.
        assertTrue(pluginFile("config.yml").isFile());
        arena();
        // The prefix is edited before the restart. Seeing "[Areas]" afterwards shows the edited
        // file is read again and not overwritten by a fresh copy.
        replaceInFile("config.yml", "prefix: \"§d[FGFarea] \"", "prefix: \"[Areas] \"");
        // Alex places a block, broadcast is switched to area-only, and 3 seconds pass, so the
        // countdown is 20 − 3 = 17 when the server stops.
        run("place Alex 1 64 1 stone", "as Steve fgfareas broadcast Arena", "wait 3");
        // Only what the plug-in wrote into the folder carries over the restart, so players have to
        // join again.
        restart();
        run("join Steve op", "join Alex");
        // Reset 17s and BC: Area show that the countdown and the broadcast flag were saved and
        // read back, not reset to 20 and World.
        assertEquals(List.of("[Steve] §d--- Active FGFareas ---",
                "[Steve] §7- §fArena §7(World: world, Reset: 17s) §8[BC: Area] §8[Restore: OFF]"),
                run("as Steve fgfareas list"));
        // The silent break shows the block Alex placed before the restart is still known as
        // placed; a map block would give ONLY_PLACED.
        assertEquals(List.of(), run("break Alex 1 64 1"));
        // Alex has no op, so list is refused, and the reply already uses the edited prefix.
        assertEquals(List.of("[Alex] [Areas] §cNo permission."), run("as Alex fgfareas list"));
    }

    @Test
    void infoForAnyoneAndEverythingElseForAdmins() {
        run("join Alex", "join Steve op");
        // The bare command prints the version header to anyone, but a player without permission
        // does not get the admin command lines.
        List<String> info = run("as Alex fgfareas");
        assertEquals("[Alex] §d§l--- FGFarea v1.2 ---", info.get(0));
        assertFalse(info.contains("[Alex] §7/fgfareas pos1 §f- Set selection pos1"));
        assertEquals(List.of("[Alex] " + PREFIX + "§cNo permission."), run("as Alex fgfareas help"));
        // For an op, both help and an unknown word print the command list.
        for (String word : List.of("help", "nonsense")) {
            assertPrinted(run("as Steve fgfareas " + word), "[Steve] §7/fgfareas pos1 §f- Set selection pos1");
        }
    }

    @Test
    void createMakesAnAreaBetweenThePositions() throws IOException {
        // arena() also prints join lines, so only these three are checked for presence.
        assertPrinted(arena(), "[Steve] " + PREFIX + "§aPosition 1 successfully set!",
                "[Steve] " + PREFIX + "§aPosition 2 successfully set!",
                "[Steve] " + PREFIX + "§aArea 'Arena' created with a 20s timer!");
        // The area is written to areas.yml at once, not only on stop.
        assertTrue(Files.readString(pluginFile("areas.yml").toPath()).contains("name: Arena"));
        // set changes blocks without counting as a player placement. 4 66 4 is pos2, and 5 66 4 is
        // one block past it.
        run("set 4 66 4 stone", "set 5 66 4 stone");
        // Only one refusal comes back. The corner 4 66 4 counts as inside, so bounds are
        // inclusive, while 5 66 4 lies outside and breaks silently.
        assertEquals(List.of("[Alex] " + ONLY_PLACED), run("break Alex 4 66 4", "break Alex 5 66 4"));
    }

    @Test
    void removeDeletesTheArea() throws IOException {
        arena();
        // The lowercase "arena" finds Arena, so names match regardless of case, and the reply
        // echoes the name as typed.
        assertEquals(List.of("[Steve] " + PREFIX + "§aArea 'arena' has been removed."),
                run("as Steve fgfareas remove arena"));
        assertEquals(List.of("[Steve] §d--- Active FGFareas ---"), run("as Steve fgfareas list"));
        // The removal is saved to areas.yml, not only dropped from memory.
        assertFalse(Files.readString(pluginFile("areas.yml").toPath()).contains("Arena"));
    }

    @Test
    void listShowsWorldCountdownAndFlags() {
        arena();
        // One second after create, the countdown reads 19. BC: World is the default, and restore
        // now shows ON.
        run("as Steve fgfareas restore Arena on", "wait 1");
        assertEquals(List.of("[Steve] §d--- Active FGFareas ---",
                "[Steve] §7- §fArena §7(World: world, Reset: 19s) §8[BC: World] §8[Restore: ON]"),
                run("as Steve fgfareas list"));
    }

    @Test
    void stopPausesAndResumesTheCountdown() {
        arena();
        // stop is a toggle: the first call pauses the countdown.
        assertEquals(List.of("[Steve] " + PREFIX + "§7Area 'Arena' timer is now §cPAUSED"),
                run("as Steve fgfareas stop Arena"));
        run("wait 2");
        // Two seconds while paused leave the countdown at 20.
        assertEquals(20, countdown());
        // The second call resumes the countdown, so two more seconds give 18.
        assertEquals(List.of("[Steve] " + PREFIX + "§7Area 'Arena' timer is now §aRUNNING"),
                run("as Steve fgfareas stop Arena"));
        run("wait 2");
        assertEquals(18, countdown());
    }

    @Test
    void timeAppliesToTheRunningCountdownAndLaterResets() {
        arena();
        // The countdown is now 18 when time is changed.
        run("wait 2");
        assertEquals(List.of("[Steve] " + PREFIX + "§7Reset time for §fArena§7 updated to: §a30s"),
                run("as Steve fgfareas time arena 30"));
        // time sets the running countdown as well as the timer, so it jumps from 18 to 30.
        assertEquals(30, countdown());
        // After 5 s the countdown is 25. The reset restarts it from the new timer of 30, and one
        // more second gives 29.
        run("wait 5", "as Steve fgfareas reset Arena", "wait 1");
        assertEquals(29, countdown());
    }

    @Test
    void broadcastLimitsMessagesToPlayersInside() {
        arena();
        // 10 64 10 is outside the area.
        run("tp Alex 10 64 10");
        // With the default world-wide broadcast, the reset message reaches Alex outside the area.
        assertPrinted(run("as Steve fgfareas reset Arena", "wait 1"), "[Alex] " + RESET_SUCCESS);
        assertEquals(List.of("[Steve] " + PREFIX + "§7World-wide broadcast for §fArena§7 is now: §cDISABLED (Only inside area)"),
                run("as Steve fgfareas broadcast Arena"));
        // With area-only broadcast, Steve, still inside at 4 66 4, gets the reset message and Alex
        // does not.
        List<String> reset = run("as Steve fgfareas reset Arena", "wait 1");
        assertPrinted(reset, "[Steve] " + RESET_SUCCESS);
        assertFalse(reset.contains("[Alex] " + RESET_SUCCESS));
    }

    @Test
    void restoreOnPutsBackTheSnapshot() {
        arena();
        // Both blocks are set after create but before restore is switched on.
        run("set 1 64 1 stone", "set 3 64 3 oak_slab[waterlogged=true]");
        // The later restore brings back stone and the waterlogged slab, so the snapshot holds the
        // blocks as they stand when restore is enabled.
        assertEquals(List.of("[Steve] " + PREFIX + "§7Full restore for §fArena§7 is now: §aENABLED"),
                run("as Steve fgfareas restore Arena on"));
        // The changes use set, so they are not player placements, and 2 65 2 gets a block where
        // the snapshot had none.
        run("set 1 64 1 dirt", "set 3 64 3 oak_slab", "set 2 65 2 stone", "as Steve fgfareas reset Arena", "wait 1");
        assertBlock("stone", "1 64 1");
        assertBlock("oak_slab[waterlogged=true]", "3 64 3");
        // 2 65 2 was air in the snapshot, so the full restore clears the new stone as well.
        assertBlock("air", "2 65 2");
    }

    @Test
    void allowbreakLetsPlayersBreakMapBlocks() {
        arena();
        // A map block that no player placed.
        run("set 1 64 1 stone");
        assertEquals(List.of("[Steve] " + PREFIX + "§7Breaking any block for §fArena§7 is now: §aENABLED"),
                run("as Steve fgfareas allowbreak Arena on"));
        // With allowbreak on, a block that would give ONLY_PLACED breaks silently.
        assertEquals(List.of(), run("break Alex 1 64 1"));
        assertBlock("air", "1 64 1");
    }

    @Test
    void cmdRunsCommandsAtEachResetForEachPlayerOfTheWorld() {
        arena();
        // Alex moves to the nether world, and Bob joins the area's world.
        run("tp Alex 0 64 0 nether", "join Bob");
        assertEquals(List.of("[Steve] " + PREFIX + "§aAdded command: §fgive {player} diamond 1"),
                run("as Steve fgfareas cmd Arena add give {player} diamond 1"));
        // "commands" does the same as "cmd": both entries appear in the list.
        run("as Steve fgfareas commands Arena add say reset");
        assertEquals(List.of("[Steve] " + PREFIX + "§dReset commands for §fArena§d:", "[Steve] §71. §fgive {player} diamond 1",
                "[Steve] §72. §fsay reset"), run("as Steve fgfareas cmd Arena list"));
        // {player} is filled once for each player in the area's world (Steve and Bob, not Alex in
        // the nether), while a command without it runs once.
        assertEquals(List.of("[Server] dispatched: give Steve diamond 1", "[Server] dispatched: give Bob diamond 1",
                "[Server] dispatched: say reset"), run("as Steve fgfareas reset Arena"));
        // remove takes the 1-based index that list prints.
        assertEquals(List.of("[Steve] " + PREFIX + "§aRemoved command: §fgive {player} diamond 1"),
                run("as Steve fgfareas cmd Arena remove 1"));
    }

    @Test
    void buildModeBuildsTheMapAndReminds() {
        arena();
        run("set 1 64 1 stone");
        assertEquals(List.of("[Steve] " + PREFIX + "§7Build mode: §aENABLED"), run("as Steve fgfareas build"));
        // In build mode, Steve breaks a map block and places a block with no refusal.
        assertEquals(List.of(), run("break Steve 1 64 1", "place Steve 2 64 2 stone"));
        assertBlock("air", "1 64 1");
        String reminder = "[Steve] " + PREFIX + "§eReminder: You are still in BUILD MODE!";
        // Over 5 seconds the reminder comes exactly once.
        assertEquals(1, Collections.frequency(run("wait 5"), reminder));
        assertEquals(List.of("[Steve] " + PREFIX + "§7Build mode: §cDISABLED"), run("as Steve fgfareas build"));
        // A block placed in build mode is not recorded as placed, so after build mode it counts as
        // a map block and is refused.
        assertEquals(List.of("[Steve] " + ONLY_PLACED), run("break Steve 2 64 2"));
        assertFalse(run("wait 5").contains(reminder));
    }

    @Test
    void debugReportsBlockEventsOfThatPlayer() {
        arena();
        // Debug is switched on for Steve only.
        assertEquals(List.of("[Steve] " + PREFIX + "§7Debug mode: §aENABLED"), run("as Steve fgfareas debug"));
        assertEquals(List.of("[Steve] §b[DEBUG] §7Action: §fPLACED §7| Area: §fArena §7| Block: §fSTONE §7| Loc: §f1, 64, 1 §7| World: §fworld",
                "[Steve] action bar: §aSuccessfully Targeted: §fArena §7(PLACED)"), run("place Steve 1 64 1 stone"));
        // Breaking a block that was placed reports Placed: true.
        assertPrinted(run("break Steve 1 64 1"), "[Steve] action bar: §aSuccessfully Targeted: §fArena §7(BREAK (Placed: true))");
        // A bucket placement is reported as a source, and only after a second has passed.
        assertPrinted(run("bucket Steve 2 64 2 water", "wait 1"), "[Steve] action bar: §aSuccessfully Targeted: §fArena §7(SOURCE PLACED)");
        // Alex's placement prints nothing, because debug output follows the player who switched it
        // on.
        assertEquals(List.of(), run("place Alex 3 64 3 stone"));
    }

    @Test
    void resetNowRemovesPlacedBlocksAndRestartsTheCountdown() {
        arena();
        // Alex places planks and 5 seconds pass, so the countdown reads 15.
        run("place Alex 2 64 2 oak_planks", "wait 5");
        // The reset message also goes to the console.
        assertPrinted(run("as Steve fgfareas reset Arena", "wait 1"), "[Console] " + RESET_SUCCESS);
        assertBlock("air", "2 64 2");
        // The countdown restarts at 20, and one second later it reads 19.
        assertEquals(19, countdown());
    }

    @Test
    void reloadReadsConfigAndAreasAgainFromTheConsole() throws IOException {
        arena();
        replaceInFile("config.yml", "prefix: \"§d[FGFarea] \"", "prefix: \"[Areas] \"");
        // currentTimer is the saved countdown, so reload should show 45 instead of the running
        // value.
        replaceInFile("areas.yml", "currentTimer: 20", "currentTimer: 45");
        // The reply still carries the old prefix, while the next message shows the new one.
        assertEquals(List.of("[Console] " + PREFIX + "§aConfiguration and Areas successfully reloaded!"), run("fgfareas reload"));
        assertEquals(45, countdown());
        assertEquals(List.of("[Steve] [Areas] §aPosition 1 successfully set!"), run("as Steve fgfareas pos1"));
        // reload works from the console, but list is refused there.
        assertEquals(List.of("[Console] Admin commands are for players only."), run("fgfareas list"));
    }

    @Test
    void tabCompletesSubcommandsAreasFlagsAndIndexes() {
        arena();
        // Two commands, so remove can complete the indexes 1 and 2.
        run("as Steve fgfareas cmd Arena add say a", "as Steve fgfareas cmd Arena add say b");
        // Completion filters subcommands by prefix in a fixed order, matches "a" to Arena
        // regardless of case, offers on/off after a flag subcommand and indexes after remove, and
        // gives nothing to Alex, who has no permission.
        assertEquals(List.of("[Server] tab: remove, restore, reset, reload", "[Server] tab: Arena", "[Server] tab: on, off",
                "[Server] tab: add, remove, list", "[Server] tab: 1, 2", "[Server] tab: "),
                run("tab Steve fgfareas re", "tab Steve fgfareas stop a", "tab Steve fgfareas allowbreak Arena ",
                        "tab Steve fgfareas cmd Arena ", "tab Steve fgfareas cmd Arena remove ", "tab Alex fgfareas "));
    }

    @Test
    void countdownAnnouncesWithSoundsInsideThenResets() {
        arena();
        // Alex stands outside the area.
        run("tp Alex 10 64 10");
        String warning = PREFIX + "§eArea Arena will reset in 15 seconds!";
        // After 6 s the countdown has passed 15, so the warning goes out.
        List<String> first = run("wait 6");
        assertPrinted(first, "[Steve] " + warning, "[Steve] sound: BLOCK_NOTE_BLOCK_PLING", "[Alex] " + warning);
        // Alex gets the warning but not the sound, so the sound is only played inside the area.
        assertFalse(first.contains("[Alex] sound: BLOCK_NOTE_BLOCK_PLING"));
        // By 11 s the countdown has passed 10, and this announcement uses a different sound.
        assertPrinted(run("wait 5"), "[Steve] " + PREFIX + "§cReset in 10...", "[Steve] sound: BLOCK_NOTE_BLOCK_BIT");
        // By 22 s the 20 s countdown has run out, and the world-wide reset message reaches Alex.
        assertPrinted(run("wait 11"), "[Alex] " + RESET_SUCCESS);
    }

    @Test
    void playersBreakOnlyWhatWasPlacedOrFormedAndResetRemovesIt() {
        arena();
        run("set 1 64 1 stone");
        assertEquals(List.of("[Alex] " + ONLY_PLACED), run("break Alex 1 64 1"));
        assertBlock("stone", "1 64 1");
        // Planks Alex placed and ice formed by the world both count as placed and break silently.
        // The planks are then placed again for the reset to clear.
        assertEquals(List.of(), run("place Alex 2 64 2 oak_planks", "break Alex 2 64 2", "form 3 64 3 ice",
                "break Alex 3 64 3", "place Alex 2 64 2 oak_planks"));
        assertBlock("air", "3 64 3");
        run("as Steve fgfareas reset Arena", "wait 1");
        // The reset clears the placed planks and keeps the map stone.
        assertBlock("air", "2 64 2");
        assertBlock("stone", "1 64 1");
    }

    @Test
    void placeholderGivesTheCountdown() {
        arena();
        run("wait 2");
        // The area name in the placeholder matches regardless of case and gives 18 after 2 s. An
        // unknown area gives 0, and an unknown parameter is left as written.
        assertEquals(List.of("[Server] papi: 18 0 %fgfarea_other%"),
                run("papi Alex %fgfarea_reset_time_ARENA% %fgfarea_reset_time_nowhere% %fgfarea_other%"));
    }
}
