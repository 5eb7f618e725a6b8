package net.zenvenex.core.event;

import com.google.common.collect.Maps;

import java.util.Map;

import net.zenvenex.core.concurrent.AsyncEventListenerThreadPool;
import net.zenvenex.core.visitor.Visitor;
import net.zenvenex.core.visitor.VisitorException;

/**
 * An {@link EventListener} implementation that handles events asynchronously by delegating to
 * another {@link EventListener} on the async event listener thread pool.
 */
public final class AsynchronousEventListener extends EventListener
{
    /**
     * Shares the delegate's name and priority, so it equals the delegate and takes the same place
     * in an event's listener order.
     */
    private final EventListener delegateListener;

    /**
     * Delegate to the supplied synchronous {@link EventListener}.
     *
     * @param delegateListener the (synchronous) delegate.
     */
    public AsynchronousEventListener(final EventListener delegateListener)
    {
        super(delegateListener.getName(), delegateListener.getPriority());
        this.delegateListener = delegateListener;
    }

    @Override
    public void handleEvent(final String eventName)
    {
        // An empty mutable context is handed on so the delegate always receives a map.
        handleEvent(eventName, Maps.newHashMap());
    }

    @Override
    public void handleEvent(final String eventName, final Map<String, String> context)
    {
        // Returns at once; any exception from the delegate is raised on the pool thread and never
        // reaches the caller of fire.
        AsyncEventListenerThreadPool.execute(new Runnable()
        {

            @Override
            public void run()
            {
                delegateListener.handleEvent(eventName, context);
            }
        });
    }

    @Override
    public void accept(final Visitor visitor) throws VisitorException
    {
        // Visitors see the delegate, not this wrapper.
        delegateListener.accept(visitor);
    }
}
