// Stand-in for the obfuscated d.a.a.b.a_2: RxAndroid's AndroidSchedulers.
package d.a.a.b;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class a_2 {

    private a_2() {
    }

    /**
     * The main-thread scheduler.
     */
    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
