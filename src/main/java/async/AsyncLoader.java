package async;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.DisposableContainer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;

/**
 * Runs loadData() of a task off the main thread, then fillData() on the main thread. The
 * subscription goes into the given container (when there is one), so a screen can cancel it when
 * it closes; an error is logged and fillData() is then not called.
 */
public class AsyncLoader {

    public static Disposable execute(DisposableContainer container, ILoadDataAsync task) {
        Disposable disposable = Completable.fromAction(task::loadData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task::fillData, CommonUtils::logException);
        if (container != null) {
            container.add(disposable);
        }
        return disposable;
    }
}
