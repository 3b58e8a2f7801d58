package unnamed;

import io.reactivex.Flowable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.fuseable.HasUpstreamPublisher;

import org.reactivestreams.Publisher;

/**
 * Base of operators that take one upstream Flowable: RxJava 2's package-private
 * AbstractFlowableWithUpstream, reachable from outside its package.
 */
public abstract class FlowableWithUpstream<T, R> extends Flowable<R> implements HasUpstreamPublisher<T> {

    protected final Flowable<T> source;

    protected FlowableWithUpstream(Flowable<T> source) {
        this.source = ObjectHelper.requireNonNull(source, "source is null");
    }

    @Override
    public final Publisher<T> source() {
        return source;
    }
}
