/*
 * Checks the refusals and edge cases behind the jobs: bad create arguments, unknown area names,
 * out-of-range command indexes, the partial reset of liquids and paths, and silencing sounds
 * through config. Each test builds its state with console lines on the shared ServerTest base and
 * compares printed lines or block states.
 */
package de.talsavel.fGFarea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules, branches and error paths that the jobs rest on. */
class RulesTest extends ServerTest {

    @Test
    void createRefusesMissingWordsPositionsAndTimer() {
        run("join Steve op");
        // Missing the timer prints usage. With both words but no positions set, create refuses.
        assertEquals(List.of("[Steve] " + PREFIX + "§eUsage: /fgfareas create <name> <timer_seconds>",
                "[Steve] " + PREFIX + "§cPlease set both pos1 and pos2 first!"),
                run("as Steve fgfareas create Arena", "as Steve fgfareas create Arena 20"));
        // Both positions are Steve's join spot, so the only remaining fault is the timer word.
        run("as Steve fgfareas pos1", "as Steve fgfareas pos2");
        assertEquals(List.of("[Steve] " + PREFIX + "§cError: Invalid timer value. Please use a number."),
                run("as Steve fgfareas create Arena soon"));
        // None of the refused attempts left an area behind.
        assertEquals(List.of("[Steve] §d--- Active FGFareas ---"), run("as Steve fgfareas list"));
    }

    @Test
    void unknownAreaIsReported() {
        arena();
        for (String words : List.of("stop", "time Nowhere 5", "broadcast", "restore Nowhere on", "allowbreak Nowhere on",
                "reset", "cmd Nowhere list")) {
            // One-word entries get " Nowhere" appended, while longer entries already name it, so
            // every command targets an unknown area.
            String line = words.contains(" ") ? words : words + " Nowhere";
            List<String> reply = run("as Steve fgfareas " + line);
            // Exactly one line comes back, with the line itself as the failure label.
            assertEquals(1, reply.size(), line);
            assertTrue(reply.get(0).endsWith("not found."), line);
        }
    }

    @Test
    void cmdRemoveRefusesIndexesOutsideTheList() {
        arena();
        run("as Steve fgfareas cmd Arena add say hi");
        String invalid = "[Steve] " + PREFIX + "§cInvalid index.";
        // With one command in the list, 0 and 2 are both refused, so valid indexes run from 1 to
        // the list size. A non-number gets its own message.
        assertEquals(List.of(invalid, invalid, "[Steve] " + PREFIX + "§cPlease provide a number."),
                run("as Steve fgfareas cmd Arena remove 0", "as Steve fgfareas cmd Arena remove 2",
                        "as Steve fgfareas cmd Arena remove first"));
        // The refused removals left the command in place.
        assertPrinted(run("as Steve fgfareas cmd Arena list"), "[Steve] §71. §fsay hi");
    }

    @Test
    void partialResetClearsTrackedLiquidsAndRestoresPaths() {
        arena();
        run("set 3 64 3 oak_slab", "set 2 64 3 dirt_path", "set 0 65 0 water",
                "bucket Alex 1 65 1 water", "bucket Alex 3 64 3 water", "bucket Alex 2 65 2 lava",
                "flow 1 65 1 1 65 2", "place Alex 2 65 3 stone", "set 2 64 3 dirt",
                "as Steve fgfareas reset Arena", "wait 1");
        // Water Alex poured and the water that flowed from it to 1 65 2 are both cleared.
        assertBlock("air", "1 65 1");
        assertBlock("air", "1 65 2");
        // Lava from a bucket is cleared like water.
        assertBlock("air", "2 65 2");
        // Water bucketed into the slab is removed by unsetting waterlogged, so the slab itself
        // stays.
        assertBlock("oak_slab[waterlogged=false]", "3 64 3");
        assertBlock("air", "2 65 3");
        // The path turned to dirt by set, after stone was placed above it, comes back as
        // dirt_path.
        assertBlock("dirt_path", "2 64 3");
        // Water made by set is not tracked, so the reset leaves it.
        assertBlock("water", "0 65 0");
    }

    @Test
    void playSoundsOffKeepsAnnouncementsSilent() throws IOException {
        arena();
        // play_sounds is read on reload, so the changed file takes effect without a restart.
        replaceInFile("config.yml", "play_sounds: true", "play_sounds: false");
        run("fgfareas reload");
        List<String> lines = run("wait 6");
        // Announcements still print when sounds are off.
        assertPrinted(lines, "[Steve] " + PREFIX + "§eArea Arena will reset in 15 seconds!");
        assertFalse(lines.contains("[Steve] sound: BLOCK_NOTE_BLOCK_PLING"));
    }
}
