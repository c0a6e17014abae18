/*
 * Gives access to a settings source, a session source and an event source.
 */
package unnamed;

public interface ServiceContainer {
    SettingsSource getConfig();

    SessionSource getSession();

    EventSource getEvents();
}
