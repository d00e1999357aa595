package ads.overlay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Flurry analytics SDK, which no registry serves: it keeps the state that the app sets and sends nothing.
 * A value source: publish hands a value to every subscribed observer; post runs a task at once.
 */
public class Observable<T> {
    private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();

    public void subscribe(Observer<T> observer) {
        observers.add(observer);
    }

    public final void publish(T value) {
        for (Observer<T> observer : observers) observer.onUpdate(value);
    }

    public final void post(Runnable task) {
        task.run();
    }
}
