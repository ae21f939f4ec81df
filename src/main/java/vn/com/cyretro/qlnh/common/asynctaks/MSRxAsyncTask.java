package vn.com.cyretro.qlnh.common.asynctaks;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.DisposableContainer;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Runs a job off the main thread and hands its result to a consumer on the main thread. The
 * subscription is added to the given container (when there is one), so that the screen can
 * cancel it when it closes; an error is logged.
 */
public class MSRxAsyncTask<T> {

    private final Callable<T> job;

    private MSRxAsyncTask(Callable<T> job) {
        this.job = job;
    }

    public static <T> MSRxAsyncTask<T> create(Callable<T> job) {
        return new MSRxAsyncTask<>(job);
    }

    public static <T> MSRxAsyncTask<T> fromCallable(Callable<T> job) {
        return create(job);
    }

    public static <T> MSRxAsyncTask<T> createForList(Callable<T> job) {
        return create(job);
    }

    public static <T> MSRxAsyncTask<T> execute(Callable<T> job) {
        return create(job);
    }

    /** A task with no job: the consumer runs at once, on the caller's thread. */
    public static MSRxAsyncTask<Object> create() {
        return new MSRxAsyncTask<>(null);
    }

    public Disposable subscribe(DisposableContainer container, Consumer<T> onResult) {
        if (job == null) {
            return Single.just((T) new Object()).subscribe(onResult, CommonUtils::logException);
        }
        Disposable disposable = Single.fromCallable(job)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, CommonUtils::logException);
        if (container != null) {
            container.add(disposable);
        }
        return disposable;
    }

    public Disposable execute(DisposableContainer container, Consumer<T> onResult) {
        return subscribe(container, onResult);
    }
}
