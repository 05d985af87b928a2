package com.lorlenix.org.reactivestreams;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

/**
 * A Processor is both a Publisher and a Subscriber.
 *
 * @param <T> the type received by the Subscriber portion
 * @param <R> the type published by the Publisher portion
 */
public interface Processor<T, R> extends Publisher<R>, Subscriber<T> {
}
