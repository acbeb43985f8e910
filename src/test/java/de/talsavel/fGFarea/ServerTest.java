/*
 * Gives each test a fresh StandInServer in its own temporary folder, so the plug-in files exist on
 * disk where tests can read and edit them. Every printed line goes into out, and run returns only
 * the lines printed during that call. arena, countdown and the assert helpers build on run.
 * restart swaps in a new server on the same folder and the same out list.
 */
package de.talsavel.fGFarea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Starts FGFarea in the stand-in server and drives it with console lines. */
abstract class ServerTest {
    /**
     * The plug-in's default message prefix, as written in config.yml before any test edits it.
     */
    static final String PREFIX = "§d[FGFarea] ";
    static final String RESET_SUCCESS = PREFIX + "§aArea 'Arena' has been reset to its original state!";
    static final String ONLY_PLACED = PREFIX + "§cYou can only break placed blocks!";

    @TempDir
    File folder;
    /**
     * Collects every printed line and keeps them across restart, so run can slice off what one
     * call printed.
     */
    final List<String> out = new ArrayList<>();
    StandInServer server;

    @BeforeEach
    void start() {
        server = new StandInServer(folder, out::add);
    }

    void restart() {
        // The old server is stopped before the new one is started, so files it saves on stop are
        // there for the new one to load.
        server.stop();
        server = new StandInServer(folder, out::add);
    }

    /** Runs console lines and gives what they printed. */
    List<String> run(String... lines) {
        // Marks where this call's output starts.
        int from = out.size();
        for (String line : lines) {
            server.run(line);
        }
        // A copy, so lines printed later do not change the returned list.
        return new ArrayList<>(out.subList(from, out.size()));
    }

    /** Steve (op, at 4 66 4) creates Arena from 0 64 0 to 4 66 4 with 20 s; Alex joins at 0 64 0. */
    List<String> arena() {
        return run("join Steve op", "as Steve fgfareas pos1", "tp Steve 4 66 4", "as Steve fgfareas pos2",
                "as Steve fgfareas create Arena 20", "join Alex");
    }

    /** The countdown that /fgfareas list shows for the first area. */
    int countdown() {
        return Integer.parseInt(run("as Steve fgfareas list").get(1).replaceAll(".*Reset: (-?\\d+)s.*", "$1"));
    }

    void assertBlock(String data, String position) {
        assertEquals(List.of("[Server] block " + position + ": minecraft:" + data), run("block " + position));
    }

    static void assertPrinted(List<String> lines, String... expected) {
        for (String line : expected) {
            // The message is built only on failure and shows every line that was printed.
            assertTrue(lines.contains(line), () -> "missing: " + line + "\nin:\n" + String.join("\n", lines));
        }
    }

    File pluginFile(String name) {
        return new File(folder, "plugins/FGFarea/" + name);
    }

    void replaceInFile(String name, String text, String replacement) throws IOException {
        String content = Files.readString(pluginFile(name).toPath());
        // Fails when the text is absent, so a replace that does nothing cannot pass unnoticed.
        assertTrue(content.contains(text), text);
        Files.writeString(pluginFile(name).toPath(), content.replace(text, replacement));
    }
}
