import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RequestLoadTest extends ProgramHarness {
    @Test
    public void aLoadInFlightRefusesItsKindAndTheAllKindsRequest() {
        started();
        show("INTERSTITIAL", false, false);
        assertTrue(mediator.isAdReadyForType(1, 1));
        assertFalse(mediator.isAdReadyForType(1, 0));
        assertFalse(mediator.isAdReadyForType(1, 1));
        assertTrue(mediator.isAdReadyForType(1, 3));
        idle();
        assertTrue(mediator.isAdReadyForType(1, 0));

        show("VIDEO_1", false, false);
        assertTrue(mediator.isAdReadyForType(3, 3));
        assertFalse(mediator.isAdReadyForType(3, 0));
        idle();
        assertTrue(mediator.isAdReadyForType(3, 0));
    }
}
