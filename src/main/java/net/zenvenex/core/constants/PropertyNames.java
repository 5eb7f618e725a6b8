package net.zenvenex.core.constants;

/**
 * Exposes the ZenveNex property names that can be set via a {@link java.util.Properties}.
 */
public final class PropertyNames
{
    /**
     * The name of the property that sets the location of the XML configuration file (if required).
     */
    public static final String XML_CONFIGURATION_FILE_URL = "zenvenex.xml.configuration.file.url";

    /**
     * The name of the property that specifies the size of the thread pool (if needed) servicing async event listeners.
     */
    public static final String ASYNC_EVENT_LISTENER_THREAD_POOL_SIZE = "zenvenex.async.event.listener.thread.pool.size";

    /**
     * Holds constants only.
     */
    private PropertyNames()
    {
        // Prevents instantiation.
    }
}
