/*
 * Part of the local replacement for the NIM SDK (the IM cloud can't be reached here),
 * written from the app's calls: observers of one event.
 */
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

/** The observers of one kind of event; each hears an event on the main thread if still registered. */
final class ObserverList<T> {
    private final List<Observer<T>> observers = new ArrayList<>();

    void register(Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    void fire(final T event) {
        for (final Observer<T> observer : new ArrayList<>(observers)) {
            LocalImServer.post(new Runnable() {
                @Override
                public void run() {
                    if (observers.contains(observer)) {
                        observer.onEvent(event);
                    }
                }
            });
        }
    }

    void clear() {
        observers.clear();
    }
}
