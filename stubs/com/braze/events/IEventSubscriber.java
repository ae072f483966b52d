// Stand-in for Braze's event subscriber interface.
package com.braze.events;

public interface IEventSubscriber<T> {
    void trigger(T event);
}
