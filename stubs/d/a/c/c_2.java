// Stand-in for the obfuscated d.a.c.c_2: a subscription handle that hands on to io.reactivex.disposables.Disposable.
package d.a.c;

import io.reactivex.disposables.Disposable;

public class c_2 implements Disposable {

    private final Disposable disposable;

    public c_2(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void dispose() {
        disposable.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposable.isDisposed();
    }
}
