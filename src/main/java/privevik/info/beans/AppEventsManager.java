/*
 * Acts as an app-wide event bus: send pushes any object into one PublishSubject, and
 * subscribeEvent returns a view of that stream narrowed to one class. A subscriber gets only
 * events sent after it subscribes, because a PublishSubject replays nothing.
 */
package privevik.info.beans;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class AppEventsManager {

    private final Subject<Object> eventSubject;

    private int instanceCount = 0;

    AppEventsManager() {
        Log.d("LogRatesEventManager", "AppEventsManager (" + ++instanceCount + ")");
        eventSubject = PublishSubject.create();
    }

    public <T> void send(T event) {
        Log.d("LogRatesEventManager", "(" + instanceCount + ") send " + event.toString());
        eventSubject.onNext(event);
    }

    public <T> Observable<T> subscribeEvent(final Class<T> eventClass) {
        Log.d("LogRatesEventManager", "(" + instanceCount + ") subscribeEvent for " + eventClass.getName());
        // hide() stops callers from casting the result back to a Subject and emitting into it. The
        // isInstance filter also lets subclasses through, so subscribing with Object.class
        // receives every event.
        return eventSubject.hide()
                .filter(eventClass::isInstance).map(eventClass::cast);
    }
}
