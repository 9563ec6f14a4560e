package mediation.config;

/**
 * What the host asks of a mediator.
 */
public interface MediationListener {
    AdConfig getAdUnit(String placement);
}
