/*
 * Checks trackPuzzleClear: a ready INTERSTITIAL logs available with its cached 2.50 CPM, timestamp
 * and unit id, a VIDEO_1 already shown logs not_available, and an unknown placement logs nothing.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PuzzleClearTest extends ProgramHarness {
    @Test
    public void puzzleClearLogsTheCachedCpmAndAvailability() {
        started();
        // Built before the call so the timestamp matches the one the log should carry.
        String cached = "2.50@" + config("INTERSTITIAL").getTimestamp();
        dart("trackPuzzleClear", "placement", "INTERSTITIAL", "type", "level", "rewarded", false);
        assertEquals(1, events("INTERSTITIAL|puzzle_clear|level|available@false@"));
        assertEquals(1, events("|" + cached + "|interstitial-unit-id|"));

        show("VIDEO_1", false, false);
        dart("trackPuzzleClear", "placement", "VIDEO_1", "type", "hint", "rewarded", true);
        assertEquals(1, events("VIDEO_1|puzzle_clear|hint|not_available@true@"));
        dart("trackPuzzleClear", "placement", "NOPE", "type", "level", "rewarded", false);
        assertEquals(2, events("|puzzle_clear|"));
    }
}
