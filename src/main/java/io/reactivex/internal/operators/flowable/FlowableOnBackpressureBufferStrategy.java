/*
 * Buffers every upstream item in an unbounded upstream request and hands items to the downstream
 * only as it requests them. subscribeActual wraps the downstream in BackpressureBufferSubscriber.
 * That subscriber requests Long.MAX_VALUE upstream and keeps items in a deque whose own monitor
 * guards each access. When the deque already holds bufferSize items, the overflow strategy picks
 * what to drop or signals an error. The inherited AtomicInteger is a work-in-progress counter
 * shared by drain and cancel, so only one thread at a time emits to the downstream or clears the
 * queue.
 */
package io.reactivex.internal.operators.flowable;

import io.reactivex.BackpressureOverflowStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.functions.Action;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class FlowableOnBackpressureBufferStrategy<T> extends AbstractFlowableWithUpstream<T, T> {

  final long bufferSize;
  final Action onOverflow;
  final BackpressureOverflowStrategy overflowStrategy;

  public FlowableOnBackpressureBufferStrategy(Flowable<T> source, long bufferSize,
      Action onOverflow, BackpressureOverflowStrategy overflowStrategy) {
    super(source);
    this.bufferSize = bufferSize;
    this.onOverflow = onOverflow;
    this.overflowStrategy = overflowStrategy;
  }

  @Override
  protected void subscribeActual(Subscriber<? super T> s) {
    source.subscribe(new BackpressureBufferSubscriber<T>(s, onOverflow, overflowStrategy,
        bufferSize));
  }

  static final class BackpressureBufferSubscriber<T>
  extends AtomicInteger
  implements FlowableSubscriber<T>, Subscription {

    private static final long serialVersionUID = 3240706908776709697L;

    final Subscriber<? super T> actual;
    final Deque<T> queue;
    final BackpressureOverflowStrategy strategy;
    final long bufferSize;
    final AtomicLong requested;
    final Action onOverflow;

    Subscription upstream;

    volatile boolean cancelled;

    volatile boolean done;
    Throwable error;

    BackpressureBufferSubscriber(Subscriber<? super T> actual, Action onOverflow,
        BackpressureOverflowStrategy strategy, long bufferSize) {
      this.actual = actual;
      this.onOverflow = onOverflow;
      this.strategy = strategy;
      this.bufferSize = bufferSize;
      this.requested = new AtomicLong();
      this.queue = new ArrayDeque<T>();
    }

    @Override
    public void onSubscribe(Subscription s) {
      if (SubscriptionHelper.validate(this.upstream, s)) {
        this.upstream = s;

        actual.onSubscribe(this);

        s.request(Long.MAX_VALUE);
      }
    }

    @Override
    public void onNext(T t) {
      if (done) {
        return;
      }
      boolean callOnOverflow = false;
      boolean callError = false;
      Deque<T> dq = queue;

      synchronized (dq) {
        // The buffer is full here. For example, with bufferSize 2 and [a, b] queued, DROP_LATEST
        // gives [a, t] and DROP_OLDEST gives [b, t]. Any other strategy leaves the deque untouched
        // and ends the stream with an error.
        if (dq.size() == bufferSize) {
          switch (strategy) {
          case DROP_LATEST:
            dq.pollLast();
            dq.offer(t);
            callOnOverflow = true;
            break;
          case DROP_OLDEST:
            dq.poll();
            dq.offer(t);
            callOnOverflow = true;
            break;
          default:
            // overflow without a drop strategy signals an error
            callError = true;
            break;
          }
        } else {
          dq.offer(t);
        }
      }

      // The callback and the error paths run outside the synchronized block. A failing onOverflow
      // cancels upstream and is routed through onError like any other terminal error.
      if (callOnOverflow) {
        if (onOverflow != null) {
          try {
            onOverflow.run();
          } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            upstream.cancel();
            onError(e);
          }
        }
      } else
      if (callError) {
        upstream.cancel();
        onError(new MissingBackpressureException());
      } else {
        drain();
      }
    }

    @Override
    public void onError(Throwable t) {
      // A second terminal error cannot reach the downstream, so it goes to the global
      // RxJavaPlugins handler instead.
      if (done) {
        RxJavaPlugins.onError(t);
        return;
      }
      // error is written before the volatile done, so a drain that reads done as true also sees
      // the error.
      error = t;
      done = true;
      drain();
    }

    @Override
    public void onComplete() {
      done = true;
      drain();
    }

    @Override
    public void request(long n) {
      if (SubscriptionHelper.validate(n)) {
        BackpressureHelper.add(requested, n);
        drain();
      }
    }

    @Override
    public void cancel() {
      cancelled = true;
      upstream.cancel();
      // Clears only when no drain is running. Otherwise the running drain sees cancelled and
      // clears the queue itself.
      if (getAndIncrement() == 0) {
        clear(queue);
      }
    }

    void clear(Deque<T> dq) {
      synchronized (dq) {
        dq.clear();
      }
    }

    void drain() {
      // Only the caller that moves the counter from 0 drains. Other callers just bump it, which
      // makes the loop below run again.
      if (getAndIncrement() != 0) {
        return;
      }

      // missed is the number of drain requests this pass has accounted for. It is subtracted at
      // the end so that calls arriving meanwhile force another pass.
      int missed = 1;
      final Deque<T> dq = queue;
      Subscriber<? super T> a = actual;

      for (;;) {

        long r = requested.get();
        long e = 0L;

        while (e != r) {
          if (cancelled) {
            clear(dq);
            return;
          }

          // done is read before polling. So done with an empty poll means no item can still
          // arrive, and completion is safe.
          boolean d = done;

          boolean empty;
          T v;
          synchronized (dq) {
            v = dq.poll();
          }
          empty = v == null;

          if (d) {
            Throwable ex = error;
            // An error is delivered at once and any items still queued are discarded.
            if (ex != null) {
              clear(dq);
              a.onError(ex);
              return;
            } else
            if (empty) {
              a.onComplete();
              return;
            }
          }

          if (empty) {
            break;
          }

          a.onNext(v);

          e++;
        }

        // Demand is used up, but terminal events need no demand. An error, or completion with an
        // empty queue, is delivered here rather than waiting for the next request.
        if (e == r) {
          if (cancelled) {
            clear(dq);
            return;
          }

          boolean d = done;

          boolean empty;

          synchronized (dq) {
            empty = dq.isEmpty();
          }

          if (d) {
            Throwable ex = error;
            if (ex != null) {
              clear(dq);
              a.onError(ex);
              return;
            } else
            if (empty) {
              a.onComplete();
              return;
            }
          }
        }

        if (e != 0L) {
          // Subtracts the emitted count from requested. BackpressureHelper.produced leaves an
          // unbounded Long.MAX_VALUE request in place.
          BackpressureHelper.produced(requested, e);
        }

        missed = addAndGet(-missed);
        if (missed == 0) {
          break;
        }
      }
    }
  }
}
