package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Context cho view của toast: khi cửa sổ đã đóng (API 25 ném BadTokenException lúc thêm view)
 * thì bỏ qua toast đó thay vì làm ứng dụng dừng
 */
final class ToastContextWrapper extends ContextWrapper {

    private final Toast toast;

    ToastContextWrapper(Context base, Toast toast) {
        super(base);
        this.toast = toast;
    }

    @Override
    public Context getApplicationContext() {
        return new ContextWrapper(getBaseContext().getApplicationContext()) {
            @Override
            public Object getSystemService(String name) {
                Object service = super.getSystemService(name);
                if (Context.WINDOW_SERVICE.equals(name) && service instanceof WindowManager) {
                    return safeWindowManager((WindowManager) service);
                }
                return service;
            }
        };
    }

    /**
     * WindowManager chuyển mọi lời gọi về base, riêng addView lỗi BadTokenException thì huỷ toast
     */
    private WindowManager safeWindowManager(final WindowManager base) {
        return (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    try {
                        return method.invoke(base, args);
                    } catch (InvocationTargetException e) {
                        if ("addView".equals(method.getName()) && e.getCause() instanceof WindowManager.BadTokenException) {
                            CommonUtils.logException((Exception) e.getCause());
                            toast.cancel();
                            return null;
                        }
                        throw e.getCause();
                    }
                });
    }
}
