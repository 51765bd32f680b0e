// Stand-in for the obfuscated RxJava 2 Observable wrapper d.a.ab: hands on to io.reactivex.Observable (RxJava 2.2.21).
package d.a;

import d.a.c.c_2;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function4;

public class ab<T> {

    private final Observable<T> observable;

    public ab(Observable<T> observable) {
        this.observable = observable;
    }

    /**
     * zip of two
     */
    public static <T1, T2, R> ab<R> b(ab<? extends T1> source1, ab<? extends T2> source2,
                                      BiFunction<? super T1, ? super T2, ? extends R> zipper) {
        return new ab<>(Observable.zip(source1.observable, source2.observable, zipper));
    }

    /**
     * zip of four
     */
    public static <T1, T2, T3, T4, R> ab<R> b(ab<? extends T1> source1, ab<? extends T2> source2,
                                              ab<? extends T3> source3, ab<? extends T4> source4,
                                              Function4<? super T1, ? super T2, ? super T3, ? super T4, ? extends R> zipper) {
        return new ab<>(Observable.zip(source1.observable, source2.observable, source3.observable, source4.observable, zipper));
    }

    /**
     * doOnSubscribe
     */
    public ab<T> h(Consumer<? super c_2> onSubscribe) {
        return new ab<>(observable.doOnSubscribe(disposable -> onSubscribe.accept(new c_2(disposable))));
    }

    /**
     * observeOn
     */
    public ab<T> a(Scheduler scheduler) {
        return new ab<>(observable.observeOn(scheduler));
    }

    /**
     * doOnNext
     */
    public ab<T> g(Consumer<? super T> onNext) {
        return new ab<>(observable.doOnNext(onNext));
    }

    /**
     * subscribe
     */
    public c_2 b(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return new c_2(observable.subscribe(onNext, onError));
    }
}
