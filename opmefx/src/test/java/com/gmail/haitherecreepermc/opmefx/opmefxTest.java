/*
 * Tests drive the plug-in end to end: start writes an optional config.yml into a temporary folder,
 * loads the compiled classes and joins Steve, and run sends one command line and returns only the
 * output lines it added. Lines of the form "wait N" let N ticks pass, so delayed tasks show up in
 * later output. Each test calls start first, because the server and player come from it, and a
 * second start in the same folder reloads whatever config the first one saved.
 */
package com.gmail.haitherecreepermc.opmefx;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Runs the plug-in, loaded through its plugin.yml, on the stand-in server as the README's start does. */
class opmefxTest {
    /**
     * OpDelay 100 gives 100 / 50 = 2 ticks to "JK!" and 12 to the grave and death; FreezeDelay 150
     * gives teleports at ticks 1 to 3 and death at tick 4, all within the 20 ticks waited.
     */
    private static final String SMALL_DELAYS = "OpDelay: 100\nFreezeDelay: 150\n";
    /** Put into a command's output where the ticks that follow it begin. */
    private static final String LATER = "(20 ticks later)";
    /**
     * The grave lines come from the bundled defaults, since no test config sets them, with
     * "playername" already replaced by Steve.
     */
    private static final String GRAVE = "sign at 0, 64, 0: R.I.P. | Steve | asked for op | :(";
    /** A line that shows each of the six deaths of /opme, in the order of the code's cases. */
    private static final String[] DEATHS = {"explosion at 0.5, 64.0, 0.5 power 4.0",
        "effect SMOKE for Steve at 0.5, 64.0, 0.5", "lightning at 0.5, 64.0, 0.5", "Steve teleported to 0.5, -3.0, 0.5",
        "message to Steve: \u00a7eYou are now op!", "Steve teleported to 0.5, 64.0, 0.5"};

    /**
     * JUnit gives each test a fresh folder, so only calls within one test share a config.
     */
    @TempDir
    File dir;
    private StandInServer server;

    private File configFile() {
        return new File(dir, "plugins/OpMeFX/config.yml");
    }

    /**
     * With null, any existing config.yml is left alone: absent on the first start, or as saved by
     * the plug-in on a later one.
     */
    private Player start(String config) throws Exception {
        if (config != null) {
            configFile().getParentFile().mkdirs();
            Files.write(configFile().toPath(), config.getBytes(StandardCharsets.UTF_8));
        }
        server = new StandInServer(dir);
        server.load(new File("target/classes"));
        server.run("Steve");
        return server.getPlayer("Steve");
    }

    private List<String> run(String line) {
        // The size is taken before running, so earlier output is cut off.
        int from = server.lines.size();
        server.run(line);
        return new ArrayList<>(server.lines.subList(from, server.lines.size()));
    }

    /** Runs /opme from the given height until each death was seen; the output of each death's first run and 20 ticks. */
    private Map<Integer, List<String>> everyDeath(Player steve, double y) {
        Map<Integer, List<String>> seen = new HashMap<>();
        // With six equal outcomes, the odds that a given death stays unseen after 150 tries are
        // (5/6)^150, about 1e-12.
        for (int i = 0; i < 150 && seen.size() < DEATHS.length; i++) {
            // The player is put back before each try, because the void and freeze deaths move him.
            steve.teleport(new Location(steve.getWorld(), 0.5, y, 0.5));
            List<String> out = run("Steve /opme");
            out.add(LATER);
            out.addAll(run("wait 20"));
            for (int death = 0; death < DEATHS.length; death++) {
                // Marker heights follow y; for y = 100 the text "64.0" becomes "100.0".
                if (out.contains(DEATHS[death].replace("64.0", String.valueOf(y)))) {
                    // The first matching marker in DEATHS order decides, so a run is filed under
                    // only one death, and only its first sighting is kept.
                    seen.putIfAbsent(death, out);
                    break;
                }
            }
        }
        assertEquals(DEATHS.length, seen.size(), "deaths seen: " + seen.keySet());
        return seen;
    }

    @Test
    void enableWritesTheBundledConfigOnceAndDisableLogs() throws Exception {
        start(null);
        // The first enable writes the bundled file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("target/classes/config.yml").toPath()),
                Files.readAllBytes(configFile().toPath()));
        assertTrue(server.lines.containsAll(Arrays.asList("[INFO] [OpMeFX] OpMeFX started successfully!",
                "[INFO] [OpMeFX] OpMeFX Metrics started successfully!")));
        server.disable();
        assertTrue(server.lines.contains("[INFO] [OpMeFX] OpMeFX closed!"));

        // The written config must stay unchanged, because defaults are merged in memory only.
        start(SMALL_DELAYS);
        assertEquals(SMALL_DELAYS, new String(Files.readAllBytes(configFile().toPath()), StandardCharsets.UTF_8));
    }

    @Test
    void opmeKillsInEachOfSixWaysAndLeavesAGrave() throws Exception {
        // Keys are case numbers minus one: 1 smoke, 4 the fake op, 5 freeze.
        Map<Integer, List<String>> deaths = everyDeath(start(SMALL_DELAYS), 64);
        assertTrue(deaths.get(1).contains("sound CHICKEN_EGG_POP for Steve at 0.5, 64.0, 0.5"));
        List<String> jk = deaths.get(4);
        assertTrue(jk.indexOf("message to Steve: \u00a7eYou are now op!") < jk.indexOf(LATER));
        assertTrue(jk.indexOf(LATER) < jk.indexOf("message to Steve: \u00a74JK!"));
        List<String> freeze = deaths.get(5);
        // The first freeze teleport follows the marker, so none happen during the command itself.
        assertEquals(LATER, freeze.get(freeze.indexOf(DEATHS[5]) - 1));
        // 150 / 50 = 3 teleports back to the spot.
        assertEquals(3, Collections.frequency(freeze, DEATHS[5]));
        for (int death = 0; death < DEATHS.length; death++) {
            List<String> out = deaths.get(death);
            // Only the explosion places no grave.
            assertEquals(death != 0, out.contains(GRAVE), "grave after death " + death);
            // The void drop never sets health; the fall does the killing.
            assertEquals(death != 3, out.contains("health of Steve set to 0.0"), "health after death " + death);
            assertFalse(out.contains("inventory of Steve cleared"));
        }
    }

    @Test
    void opmeLeavesNoGraveOverAir() throws Exception {
        // Height 100 is expected to stand over air, so no sign or block change may appear.
        for (List<String> out : everyDeath(start(SMALL_DELAYS), 100).values()) {
            assertFalse(out.stream().anyMatch(line -> line.startsWith("sign at") || line.startsWith("block at")), out::toString);
        }
    }

    @Test
    void potatoModeFillsTheInventoryBeforeTheDrop() throws Exception {
        List<String> drop = everyDeath(start(SMALL_DELAYS + "PotatoMode: true\n"), 64).get(3);
        int cleared = drop.indexOf("inventory of Steve cleared");
        assertTrue(cleared >= 0);
        // Thirty-six stacks follow the clear directly, and the drop comes right after them.
        assertEquals(Collections.nCopies(36, "Steve got 64 POTATO_ITEM"), drop.subList(cleared + 1, cleared + 37));
        assertEquals(DEATHS[3], drop.get(cleared + 37));
    }

    @Test
    void opmeRefusesWhenDisabledFromTheConsoleAndWithAnArgument() throws Exception {
        start(SMALL_DELAYS + "Enabled: false\n");
        // Any Enabled value other than the text "true" refuses.
        assertEquals(Arrays.asList("message to Steve: \u00a7cOpMeFX is disabled."), run("Steve /opme"));
        assertTrue(run("console /opme").contains("message to console: This command can only be run by a player."));
        // With an argument the command returns false, so the usage text is sent.
        assertEquals(Arrays.asList("message to Steve: /opme"), run("Steve /opme now"));
    }

    @Test
    void fakeopKillsTheNamedPlayer() throws Exception {
        start(SMALL_DELAYS);
        // The lower-case name still finds Steve.
        assertEquals(Arrays.asList("message to Steve: \u00a7eYou are now op!"), run("console /fakeop steve"));
        assertEquals(Arrays.asList("message to Steve: \u00a74JK!"), run("wait 2"));
        assertEquals(Arrays.asList(), run("wait 9"));
        // 2 + 9 + 1 = 12 ticks, matching jkTicks + 10.
        assertEquals(Arrays.asList("block at 0, 64, 0 set to SIGN_POST", GRAVE, "health of Steve set to 0.0"), run("wait 1"));
        assertEquals(Arrays.asList("message to console: \u00a7cThat player isn't online!"), run("console /fakeop Alex"));
        assertEquals(Arrays.asList("message to console: /fakeop <player>"), run("console /fakeop"));
    }

    @Test
    void forceopmeMakesThePlayerRunOpme() throws Exception {
        start(SMALL_DELAYS);
        List<String> out = run("console /forceopme Steve");
        out.addAll(run("wait 20"));
        assertTrue(Arrays.stream(DEATHS).anyMatch(out::contains), out::toString);
        assertEquals(Arrays.asList("message to console: \u00a7cThat player isn't online!"), run("console /forceopme Alex"));
        run("console /opmefx");
        // The forced /opme runs as Steve, so he gets the refusal.
        assertEquals(Arrays.asList("message to Steve: \u00a7cOpMeFX is disabled."), run("console /forceopme Steve"));
    }

    @Test
    void opmefxTogglesAndSavesEnabled() throws Exception {
        start(SMALL_DELAYS);
        assertEquals(Arrays.asList("message to console: \u00a7cOpMeFX disabled."), run("console /opmefx"));
        // A restart without a new config keeps the value the toggle saved.
        start(null);
        assertEquals(Arrays.asList("message to Steve: \u00a7cOpMeFX is disabled."), run("Steve /opme"));
        assertEquals(Arrays.asList("message to console: \u00a7aOpMeFX enabled."), run("console /opmefx"));
        start(null);
        assertFalse(run("Steve /opme").contains("message to Steve: \u00a7cOpMeFX is disabled."));
    }
}
